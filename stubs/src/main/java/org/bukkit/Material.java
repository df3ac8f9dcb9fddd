// Stand-in for Bukkit's Material: a few item types, looked up by their exact name.
package org.bukkit;

public enum Material {
    STONE, DIRT, DIAMOND;

    public static Material getMaterial(String name) {
        for (Material material : values())
            if (material.name().equals(name)) return material;
        return null;
    }
}
