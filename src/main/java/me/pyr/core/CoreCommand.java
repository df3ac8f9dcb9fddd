/*
 * Handles the core admin command and its tab completion for the core plugin and every plugin
 * registered with it. onCommand dispatches on the first argument. Info, or no argument, lists the
 * core plugin and each registered plugin with its version. Reload, save and the help text need the
 * permission made from the core plugin's lowercased name plus ".core". Reload and save report
 * elapsed milliseconds from the timing done by CorePlugin and PyrPlugin. onTabComplete offers the
 * same subcommand names and, after reload, registered plugin names, only to senders with that
 * permission. Both read CorePlugin.INSTANCE, so it must be set before the command is used.
 */
package me.pyr.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.pyr.core.api.plugin.PyrPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class CoreCommand implements TabExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label,
                             String[] args) {
        // Info needs no permission. The core plugin is printed on its own line because it sets
        // INSTANCE in its own onLoad without registering itself, so it never appears in
        // getPlugins.
        if (args.length == 0 || args[0].equalsIgnoreCase("info")) {
            sender.sendMessage(ChatColor.GREEN + "This server is using Pyr's plugins");
            sender.sendMessage(ChatColor.GREEN.toString() + ChatColor.BOLD + CorePlugin.INSTANCE.getName() +
                    " (v" + CorePlugin.INSTANCE.getDescription().getVersion() + ")");
            for (PyrPlugin plugin : CorePlugin.INSTANCE.getPlugins())
                sender.sendMessage(ChatColor.GREEN + plugin.getName() + " (v" + plugin.getDescription().getVersion() + ")");
        } else {
            // Every non-info argument is checked against the permission first, so a sender without
            // it gets only the denial message, even for an unknown subcommand.
            if (!sender.hasPermission(CorePlugin.INSTANCE.getName().toLowerCase() + ".core"))
                sender.sendMessage(ChatColor.RED + "You don't have enough permissions to use any subcommands");
            else if (args[0].equalsIgnoreCase("reload")) {
                if (args.length == 1) {
                    // With no name given, the core config is reloaded first, then each registered
                    // plugin in registration order, and each line shows that plugin's own time.
                    sender.sendMessage(ChatColor.GREEN.toString() + ChatColor.BOLD +
                            "Reloaded " + CorePlugin.INSTANCE.getName() +
                            " (" + CorePlugin.INSTANCE.timedReload() + "ms)");
                    for (PyrPlugin plugin : CorePlugin.INSTANCE.getPlugins())
                        sender.sendMessage(ChatColor.GREEN + "Reloaded " + ChatColor.BOLD + plugin.getName() + ChatColor.GREEN +
                                " (" + plugin.timedReload() + "ms)");
                } else {
                    // The name is matched as a case-insensitive prefix, so "reload sh" reloads the
                    // first registered plugin whose name starts with sh.
                    PyrPlugin plugin = CorePlugin.INSTANCE.getPluginByName(args[1]);
                    if (plugin == null)
                        sender.sendMessage(ChatColor.RED + args[1] + " is not a valid plugin");
                    else
                        sender.sendMessage(ChatColor.GREEN + "Reloaded " +
                                ChatColor.BOLD + plugin.getName() + ChatColor.GREEN + " (" + plugin.timedReload() + "ms)");
                }
            } else if (args[0].equalsIgnoreCase("save")) {
                // The timing covers the save of every registered storage, which runs inside this
                // call.
                long before = System.currentTimeMillis();
                CorePlugin.INSTANCE.saveAll();
                sender.sendMessage(ChatColor.GREEN + "Saved all data in all storages in " +
                        (System.currentTimeMillis() - before) + "ms");
            } else
                sender.sendMessage(ChatColor.GREEN + "Available subcommands include:\n" +
                        " /" + label + " info - Gives info about the currently loaded plugins\n" +
                        " /" + label + " save - Force saves all Pyr's Plugins data\n" +
                        " /" + label + " reload [name] - Reloads all or a specific plugin's config");
        }
        // Always returns true, so Bukkit never prints the usage message for this command.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias,
                                      String[] args) {
        if (sender.hasPermission(CorePlugin.INSTANCE.getName().toLowerCase() + ".core")) {
            // Filters by case-insensitive prefix, for example "RE" yields only reload.
            if (args.length == 1)
                return Stream.of("info", "save", "reload").filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                        .collect(Collectors.toList());
            if (args.length == 2 && args[0].equalsIgnoreCase("reload"))
                return CorePlugin.INSTANCE.getPlugins().stream().map(PyrPlugin::getName)
                        .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }
        // An empty list rather than null, so nothing is offered for other argument positions or to
        // senders without the permission.
        return new ArrayList<>();
    }

}
