// Stand-in for Bukkit's Listener: marks a class of event handlers (no events are fired here).
package org.bukkit.event;

public interface Listener {
}
