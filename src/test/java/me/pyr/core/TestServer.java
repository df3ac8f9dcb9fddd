package me.pyr.core;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/**
 * Starts the stand-in server in a new plugins folder with the core and ExtraPlugin
 */
public class TestServer {
    /**
     * @param coreConfig the core's config.yml, or null for the bundled one
     */
    public static StubServer start(String coreConfig) throws Exception {
        File folder = Files.createTempDirectory("plugins").toFile();
        if (coreConfig != null) {
            new File(folder, "Core").mkdirs();
            Files.writeString(new File(folder, "Core/config.yml").toPath(), coreConfig);
        }
        StubServer server = new StubServer(folder);
        server.load(new File("target/classes"), new File("target/test-classes/extra"));
        return server;
    }
}
