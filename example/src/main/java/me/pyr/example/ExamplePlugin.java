package me.pyr.example;

import java.io.File;

import me.pyr.core.api.commands.ToggleCommand;
import me.pyr.core.api.plugin.PyrPlugin;
import me.pyr.core.api.storage.MultiRawStorage;
import me.pyr.core.api.util.CommandRegisterer;

import org.bukkit.entity.Player;

/**
 * Lets each player turn their notifications on and off with /notify (or /n), which needs
 * example.notify. The values are kept in a file per player, saved with the core's storages.
 */
public class ExamplePlugin extends PyrPlugin {
    @Override
    public void onEnable() {
        MultiRawStorage<Player> players = new MultiRawStorage<>(new File(getDataFolder(), "players"),
                player -> player.getUniqueId().toString());
        new CommandRegisterer(this).register("notify",
                new ToggleCommand(players, "Notifications", "notify", getPluginConfig().getBoolean("notify-default")), "n");
    }
}
