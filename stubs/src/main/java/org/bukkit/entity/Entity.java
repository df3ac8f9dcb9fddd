// Stand-in for Bukkit's Entity: nothing here calls a member of it.
package org.bukkit.entity;

public interface Entity {
}
