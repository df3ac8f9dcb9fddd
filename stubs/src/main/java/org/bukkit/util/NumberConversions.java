// Stand-in for Bukkit's NumberConversions: narrows a Number to the primitive asked for.
package org.bukkit.util;

public final class NumberConversions {
    public static int toInt(Object object) {
        return ((Number) object).intValue();
    }

    public static long toLong(Object object) {
        return ((Number) object).longValue();
    }

    public static float toFloat(Object object) {
        return ((Number) object).floatValue();
    }

    public static double toDouble(Object object) {
        return ((Number) object).doubleValue();
    }
}
