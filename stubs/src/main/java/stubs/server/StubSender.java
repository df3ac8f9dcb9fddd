// Stand-in for the server's console sender, and the base of its players: prints and keeps each
// message it is sent; an operator has every permission, anyone else none.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class StubSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    protected final String name;
    boolean op;

    StubSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return op;
    }
}
