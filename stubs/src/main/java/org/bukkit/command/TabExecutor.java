// Stand-in for Bukkit's TabExecutor: both executor and tab completer.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
