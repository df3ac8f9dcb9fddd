// Stand-in for a player on the server: a named sender with the stable offline UUID of its name.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

public class StubPlayer extends StubSender implements Player {
    StubPlayer(String name) {
        super(name, false);
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
