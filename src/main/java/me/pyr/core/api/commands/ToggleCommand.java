/*
 * Flips one boolean setting per player in a MultiRawStorage keyed by Player and reports the new
 * state to the player using the given display name. The change is written into the
 * YamlConfiguration returned by the storage, not to disk here.
 */
package me.pyr.core.api.commands;

import me.pyr.core.api.storage.MultiRawStorage;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public record ToggleCommand(MultiRawStorage<Player> storage, String name, String key, boolean def)
        implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Other senders are refused because the setting is stored per player.
        if (sender instanceof Player player) {
            YamlConfiguration config = storage.get(player);
            // A missing key reads as def, so the first use stores the opposite of def.
            boolean enabled = !config.getBoolean(key, def);
            config.set(key, enabled);
            player.sendMessage(ChatColor.GREEN + this.name + " " + ChatColor.GREEN + ((enabled) ? "enabled" : "disabled"));
        } else sender.sendMessage("Only players can use this command");
        return true;
    }
}
