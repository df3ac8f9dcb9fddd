// Stand-in for Bukkit's BukkitScheduler: runs tasks off the main thread; times are in ticks of 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    void runTaskAsynchronously(Plugin plugin, Runnable task);

    void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
