package me.pyr.core.api.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/**
 * Provides the groundwork for registering commands in runtime
 */
public class CommandReflectionUtil {
    private static boolean initialized = false; // If the reflection has been initialized

    private static Field bukkitCommandMapField; // Server.commandMap field (for getting the server's CommandMap instance)
    private static Constructor<PluginCommand> pluginCommandConstructor; // PluginCommand constructor (for creating new commands)

    /**
     * Finds the private commandMap field on the runtime server class and the non-public (String,
     * Plugin) PluginCommand constructor, and makes both accessible. On any lookup failure,
     * initialized stays false, so the next getCommandMap retries.
     */
    private static void init() {
        try {
            bukkitCommandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMapField.setAccessible(true);

            pluginCommandConstructor = (Constructor<PluginCommand>) Class.forName("org.bukkit.command.PluginCommand")
                    .getDeclaredConstructor(String.class, Plugin.class);
            pluginCommandConstructor.setAccessible(true);

            initialized = true;
        } catch (NoSuchFieldException | ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the server's current CommandMap
     *
     * @return CommandMap instance
     */
    public static CommandMap getCommandMap() {
        if (!initialized) init();

        // Null is returned when field access is refused.
        CommandMap map = null;
        try {
            map = (CommandMap) bukkitCommandMapField.get(Bukkit.getServer());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Creates a new instance of PluginCommand
     *
     * @param name of the command
     * @param ownerPlugin of the command
     * @return PluginCommand instance
     */
    public static PluginCommand newPluginCommand(String name, Plugin ownerPlugin) {
        // Relies on getCommandMap having run first, since only init sets the constructor. Returns
        // null if construction fails.
        PluginCommand command = null;
        try {
            command = pluginCommandConstructor.newInstance(name, ownerPlugin);
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return command;
    }
}
