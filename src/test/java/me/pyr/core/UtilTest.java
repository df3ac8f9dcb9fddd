/*
 * Tests EntityUtil and InventoryUtil on Bukkit types built as lambdas and anonymous classes, so
 * each test object supplies only what the utils read. The entity checks trace which object each
 * link method returns; the inventory checks count and take stone across several stacks in a slot
 * array that the lambda inventory returns directly.
 */
package me.pyr.core;

import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import me.pyr.core.api.util.EntityUtil;
import me.pyr.core.api.util.InventoryUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.junit.jupiter.api.Test;

class UtilTest {
    /**
     * Both an entity and a projectile source, so it can be the shooter that linkProjectile
     * resolves to.
     */
    interface Mob extends Entity, ProjectileSource {
    }

    @Test
    void projectilesAndTntLinkToTheirSourceEntity() {
        Mob skeleton = new Mob() {
        };
        Projectile arrow = () -> skeleton;
        Projectile fromBlock = () -> new ProjectileSource() {
        };
        Projectile unshot = () -> null;
        TNTPrimed lit = () -> skeleton;
        TNTPrimed unlit = () -> null;
        // A projectile resolves to its shooter when that is an entity; a block source, no shooter,
        // or something that is not a projectile gives back the argument itself.
        assertSame(skeleton, EntityUtil.linkProjectile(arrow));
        assertSame(fromBlock, EntityUtil.linkProjectile(fromBlock));
        assertSame(unshot, EntityUtil.linkProjectile(unshot));
        assertSame(skeleton, EntityUtil.linkProjectile(skeleton));
        // Lit TNT resolves to its source entity; unlit TNT and anything that is not TNT give back
        // the argument itself.
        assertSame(skeleton, EntityUtil.linkTnt(lit));
        assertSame(unlit, EntityUtil.linkTnt(unlit));
        assertSame(arrow, EntityUtil.linkTnt(arrow));
    }

    @Test
    void itemsAreCountedAndTakenAcrossSimilarStacks() {
        ItemStack[] slots = {new ItemStack(STONE, 10), null, new ItemStack(DIRT, 5), new ItemStack(STONE, 64)};
        Inventory inventory = () -> slots;
        // 10 + 64 = 74 stone, skipping the null slot and the dirt; an ItemStack matches by type,
        // its own amount of 3 ignored.
        assertEquals(74, InventoryUtil.amountOf(inventory, STONE));
        assertEquals(74, InventoryUtil.amountOf(inventory, new ItemStack(STONE, 3)));
        // Taking 20 empties the first stack of 10, then takes the other 10 from the 64, leaving
        // 54.
        InventoryUtil.takeItem(inventory, STONE, 20);
        assertEquals(0, slots[0].getAmount());
        assertEquals(54, slots[3].getAmount());
        // Asking for 100 when only 54 remain takes all the stone and leaves the dirt alone.
        InventoryUtil.takeItem(inventory, new ItemStack(STONE), 100);
        assertEquals(0, InventoryUtil.amountOf(inventory, STONE));
        assertEquals(5, InventoryUtil.amountOf(inventory, DIRT));
    }
}
