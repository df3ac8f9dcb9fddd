// Stand-in for Bukkit's TNTPrimed: lit TNT and the entity that lit it, if any.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    Entity getSource();
}
