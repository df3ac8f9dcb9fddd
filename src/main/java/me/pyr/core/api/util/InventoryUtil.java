package me.pyr.core.api.util;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Collection of Inventory utility methods
 */
public class InventoryUtil {
    /**
     * Takes an item from an inventory
     *
     * @param inv to remove from
     * @param item to remove
     * @param amount to remove
     */
    public static void takeItem(Inventory inv, ItemStack item, int amount) {
        // Matching stacks are emptied in getContents order. If fewer items match than amount, all
        // of them are taken and the shortfall is ignored; an amount of zero or less takes nothing.
        int remaining = amount;
        for (ItemStack slot : inv.getContents()) {
            if (remaining <= 0) break;

            if (slot == null || !slot.isSimilar(item)) continue;

            int amt = slot.getAmount();
            if (amt <= remaining) {
                remaining -= amt;
                slot.setAmount(0);
            } else {
                // Partial take. For example, a stack of 64 with 10 remaining is left at 54.
                slot.setAmount(slot.getAmount() - remaining);
                remaining = 0;
            }
        }
    }

    /**
     * Takes an item from an inventory
     *
     * @param inv to remove from
     * @param mat material to remove
     * @param amount to remove
     */
    public static void takeItem(Inventory inv, Material mat, int amount) {
        // isSimilar compares everything but amount, so named or enchanted items of this material
        // do not match a plain stack.
        takeItem(inv, new ItemStack(mat), amount);
    }

    /**
     * Gets the amount of matching items in an inventory
     *
     * @param inv to search
     * @param item to search for
     * @return amount of matching items
     */
    public static int amountOf(Inventory inv, ItemStack item) {
        int amt = 0;
        for (ItemStack slot : inv.getContents()) {
            // Sums amounts over every similar stack, across all slots.
            if (slot != null && slot.isSimilar(item)) {
                amt += slot.getAmount();
            }
        }

        return amt;
    }

    /**
     * Gets the amount of matching items in an inventory
     *
     * @param inv to search
     * @param material to search for
     * @return amount of matching items
     */
    public static int amountOf(Inventory inv, Material material) {
        // Like takeItem, this matches only plain items of the material.
        return amountOf(inv, new ItemStack(material));
    }
}
