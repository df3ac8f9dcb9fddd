// Stand-in for Bukkit's CommandMap: the server's commands by label.
package org.bukkit.command;

public interface CommandMap {
    /**
     * Registers the command under its label, "<fallbackPrefix>:<label>" and its aliases. Returns
     * false when the plain label was taken already.
     */
    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);
}
