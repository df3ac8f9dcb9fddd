// Stand-in for Bukkit's ProjectileSource: whatever can shoot a projectile, an entity or a block.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
