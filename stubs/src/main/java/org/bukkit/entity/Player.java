// Stand-in for Bukkit's Player: an entity that sends commands, known by its UUID.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
    UUID getUniqueId();
}
