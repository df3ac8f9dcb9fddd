// Stand-in for the server's command map: commands by lower-case label, "<prefix>:<label>" and alias.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;

/**
 * A label here never replaces another command's earlier alias, unlike Bukkit, where a label wins
 * over an alias.
 */
public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> commands = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase();
        commands.put(fallbackPrefix.toLowerCase() + ":" + label, command);
        for (String alias : command.getAliases())
            commands.putIfAbsent(alias.toLowerCase(), command);
        return commands.putIfAbsent(label, command) == null;
    }

    @Override
    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
