// Stand-in for Mojang's profile API, its one call GET /users/profiles/minecraft/<name>: answers
// {"id": "<32 hex digits>", "name": "<name>"} for a name it was given, matched in any case, and 204
// with no body for any other. It serves HTTPS on 127.0.0.1:443 with the key of the store that the
// JVM setting javax.net.ssl.keyStore names.
package stubs.profile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ProfileServer {
    private final HttpsServer server;

    public ProfileServer(Map<String, UUID> profiles) throws IOException, GeneralSecurityException {
        Map<String, String> answers = new HashMap<>();
        profiles.forEach((name, uuid) -> answers.put(name.toLowerCase(),
                "{\"id\": \"" + uuid.toString().replace("-", "") + "\", \"name\": \"" + name + "\"}"));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/users/profiles/minecraft/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = answers.get(path.substring(path.lastIndexOf('/') + 1).toLowerCase());
            if (answer == null) exchange.sendResponseHeaders(204, -1);
            else {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the profiles of a file with a "name uuid" line each.
     */
    public static void main(String[] args) throws Exception {
        Map<String, UUID> profiles = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2) profiles.put(words[0], UUID.fromString(words[1]));
        }
        new ProfileServer(profiles);
    }
}
