package me.pyr.core.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/**
 * Registers commands instead of using plugin.yml
 * This bypasses many restrictions implemented by having to write command info to the yml file (such as programmable permissions)
 * This also allows commands to be completely in plugin jars without any yml info
 */
public class CommandRegisterer {
    private final Plugin plugin; // The plugin that owns the commands
    private final CommandMap commandMap; // The server's current command map

    public CommandRegisterer(Plugin plugin) {
        this.plugin = plugin;
        // The command map is looked up once, when this object is created.
        this.commandMap = CommandReflectionUtil.getCommandMap();
    }

    /**
     * Registers a new command
     *
     * @param cmd of the new command
     * @param executor of the command
     * @param aliases of the command
     * @param requirePermission whether or not the command will require <plugin>.<cmd>
     * @return instance of this 'registerer'
     */
    public CommandRegisterer register(String cmd, CommandExecutor executor, List<String> aliases, boolean requirePermission) {
        // Build command
        PluginCommand command = CommandReflectionUtil.newPluginCommand(cmd, plugin);
        // The permission is "<lowercased plugin name>.<cmd>". For example, plugin "Core" and cmd
        // "home" give "core.home"; cmd itself is not lowercased.
        if (requirePermission) {
            command.setPermission(plugin.getName().toLowerCase() + "." + cmd);
        }
        // The message is set even when no permission is required.
        command.setPermissionMessage(ChatColor.RED + "You do not have the required permission for this command");
        command.setAliases(aliases);
        command.setExecutor(executor);

        return register(command);
    }

    /**
     * Registers a new command with the default permission <plugin>.<cmd>
     *
     * @param cmd of the new command
     * @param executor of the command
     * @param aliases of the command
     * @return instance of this 'registerer'
     */
    public CommandRegisterer register(String cmd, CommandExecutor executor, String... aliases) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        return register(cmd, executor, Arrays.asList(aliases), true);
    }

    /**
     * Registers a new command with the default permission <plugin>.<cmd>
     *
     * @param cmd of the new command
     * @param executor of the command
     * @return instance of this 'registerer'
     */
    public CommandRegisterer register(String cmd, CommandExecutor executor) {
        return register(cmd, executor, new ArrayList<>(), true);
    }

    /**
     * Registers an already built command
     *
     * @param command instance to register
     * @return instance of this 'registerer'
     */
    public CommandRegisterer register(Command command) {
        // The plugin name is the fallback prefix, so the command is also reachable as
        // "<plugin>:<cmd>". CommandMap.register reports via its return value whether the plain
        // label was taken, and that value is ignored here.
        commandMap.register(plugin.getName(), command);
        // Returns this so registrations can be chained.
        return this;
    }

    /**
     * Registers a new command without requiring a permission
     *
     * @param cmd of the new command
     * @param executor of the command
     * @param aliases of the command
     * @return instance of this 'registerer'
     */
    public CommandRegisterer registerNoPermission(String cmd, CommandExecutor executor, String... aliases) {
        return register(cmd, executor, Arrays.asList(aliases), false);
    }

    /**
     * Registers a new command without requiring a permission
     *
     * @param cmd of the new command
     * @param executor of the command
     * @return instance of this 'registerer'
     */
    public CommandRegisterer registerNoPermission(String cmd, CommandExecutor executor) {
        return register(cmd, executor, new ArrayList<>(), false);
    }
}
