// Stand-in for Bukkit's Inventory: its slots, each a stack or null; changing a stack changes the slot.
package org.bukkit.inventory;

public interface Inventory {
    ItemStack[] getContents();
}
