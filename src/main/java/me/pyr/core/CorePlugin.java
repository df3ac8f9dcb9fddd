/*
 * Central plugin that other PyrPlugins register with. It exposes itself through the static
 * INSTANCE and keeps the lists of registered plugins and data storages. It saves every storage on
 * a repeating asynchronous timer and again on disable, and it registers the core command. INSTANCE
 * is assigned in onLoad, so this plugin must load before any PyrPlugin whose onLoad calls
 * registerPlugin.
 */
package me.pyr.core;

import java.util.ArrayList;

import me.pyr.core.api.plugin.PyrPlugin;
import me.pyr.core.api.storage.DataStorage;
import me.pyr.core.api.util.CommandRegisterer;

import org.bukkit.scheduler.BukkitRunnable;

public class CorePlugin extends PyrPlugin {
    public static CorePlugin INSTANCE;
    private final ArrayList<DataStorage> storages = new ArrayList<>();
    private final ArrayList<PyrPlugin> plugins = new ArrayList<>();

    @Override
    public void onLoad() {
        // Overrides PyrPlugin.onLoad without calling it, so this plugin never appears in its own
        // plugins list.
        INSTANCE = this;
    }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Converts the data-autosave value from seconds to server ticks at 20 per second, so 300
        // becomes 6000, used as both the first delay and the period.
        long savePeriod = getPluginConfig().getLong("data-autosave") * 20L;
        new BukkitRunnable() {
            @Override
            public void run() {
                saveAll();
            }
        }.runTaskTimerAsynchronously(this, savePeriod, savePeriod);

        new CommandRegisterer(this).registerNoPermission("core", new CoreCommand());
    }

    @Override
    public void onDisable() {
        saveAll();
        // Storages are cleared only after the final save has written them.
        storages.clear();
    }

    public void registerStorage(DataStorage storage) {
        this.storages.add(storage);
    }

    public void registerPlugin(PyrPlugin plugin) {
        this.plugins.add(plugin);
    }

    public ArrayList<PyrPlugin> getPlugins() {
        return plugins;
    }

    /**
     * Returns the first registered plugin whose name starts with the given text, ignoring case, or
     * null if none does. When several names share the prefix, registration order decides.
     */
    public PyrPlugin getPluginByName(String name) {
        for (PyrPlugin plugin : plugins)
            if (plugin.getName().toLowerCase().startsWith(name.toLowerCase()))
                return plugin;
        return null;
    }

    public void saveAll() {
        this.storages.forEach(DataStorage::saveAll);
    }

}
