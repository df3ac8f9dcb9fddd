// Stand-in for Bukkit's ChatColor: the formatting codes used here, each written as '§' and its code.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
