// Stand-in for Bukkit's Command: a name, its aliases and the permission that running it needs.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String permission;
    private String permissionMessage;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setAliases(List<String> aliases) {
        this.aliases = aliases;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
    }

    /**
     * True when no permission is set or the sender has it; otherwise the sender is sent the
     * permission message.
     */
    public boolean testPermission(CommandSender target) {
        if (permission == null || target.hasPermission(permission)) return true;
        if (permissionMessage != null) target.sendMessage(permissionMessage);
        return false;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
