/*
 * Base class for the Pyr plugins. Each instance builds its PluginConfiguration for config.yml at
 * construction and registers itself with CorePlugin.INSTANCE in onLoad. CoreCommand calls its
 * timedReload to reload the config and report the time taken in milliseconds.
 */
package me.pyr.core.api.plugin;

import me.pyr.core.CorePlugin;
import me.pyr.core.api.config.PluginConfiguration;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PyrPlugin extends JavaPlugin {
    private final PluginConfiguration configuration = new PluginConfiguration(this);
    @Override
    public void onLoad() {
        CorePlugin.INSTANCE.registerPlugin(this);
    }

    public PluginConfiguration getPluginConfig() {
        return configuration;
    }

    /**
     * Returns Bukkit's own config object, which is separate from the PluginConfiguration used by
     * getPluginConfig and timedReload.
     */
    @Deprecated
    @Override
    public FileConfiguration getConfig() {
        return super.getConfig();
    }

    public long timedReload() {
        long before = System.currentTimeMillis();
        configuration.reload();
        return System.currentTimeMillis() - before;
    }
}
