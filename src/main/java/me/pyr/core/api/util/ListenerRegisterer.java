/*
 * Sends listener registration to a PluginManager under one owning plugin, and register returns
 * this so calls can be chained. The one-argument constructor uses the server's plugin manager from
 * Bukkit.getPluginManager().
 */
package me.pyr.core.api.util;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Similar use to CommandRegisterer
 * Outsources Bukkit event registration calls
 */
public class ListenerRegisterer {
    private final PluginManager pluginManager;
    private final Plugin plugin;

    public ListenerRegisterer(Plugin plugin, PluginManager manager) {
        this.pluginManager = manager;
        this.plugin = plugin;
    }

    public ListenerRegisterer(Plugin plugin) {
        this(plugin, Bukkit.getPluginManager());
    }

    public ListenerRegisterer register(Listener listener) {
        pluginManager.registerEvents(listener, plugin);
        return this;
    }
}
