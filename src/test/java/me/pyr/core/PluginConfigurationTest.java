/*
 * Tests PluginConfiguration on Extra's config.yml: copying the bundled default when the file is
 * missing, falling back key by key to that default with logged warnings, typed getters that log
 * and return null on a type mismatch, and reload after invalid or edited files. A handler added to
 * Extra's logger collects each message into a shared list so tests can check the warnings. All
 * tests rewrite the same file, so each writes what it needs before reading.
 */
package me.pyr.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import me.pyr.core.api.config.PluginConfiguration;
import me.pyr.core.api.plugin.PyrPlugin;
import me.pyr.core.api.util.ListenerRegisterer;

import org.bukkit.Material;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.StubServer;

class PluginConfigurationTest {
    static StubServer server;
    static PyrPlugin extra;
    static File file;
    /**
     * A copy-on-write list, so the logger can add to it while a test reads it.
     */
    static final List<String> logged = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(null);
        extra = CorePlugin.INSTANCE.getPluginByName("Extra");
        file = new File(extra.getDataFolder(), "config.yml");
        extra.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the message text is kept, without level, so tests compare plain strings.
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    void defaultIsCopiedOnlyWhenAbsentAndEachKeyFallsBack() throws Exception {
        // With no file present, the constructor writes the bundled default from the test resources
        // unchanged.
        Files.delete(file.toPath());
        new PluginConfiguration(extra);
        assertEquals(Files.readString(new File("target/test-classes/extra/config.yml").toPath()), Files.readString(file.toPath()));
        // An existing user file is kept as written, not replaced by the default.
        Files.writeString(file.toPath(), "name: User\n");
        PluginConfiguration config = new PluginConfiguration(extra);
        assertEquals("name: User\n", Files.readString(file.toPath()));
        assertEquals("User", config.getString("name"));
        logged.clear();
        // count is missing from the user file, so the getter returns the default's 2 and logs the
        // two lines below; the raw config still lacks it, so the fallback is not written back.
        assertEquals(2, config.getInteger("count"));
        assertEquals(List.of("Missing configuration option: count (config.yml)", "Using default configuration instead"), logged);
        // A key in neither file gives null.
        assertNull(config.getString("missing"));
        assertFalse(config.getRawConfig().contains("count"));
    }

    @Test
    void typedGettersReturnTheirTypeOrLogAndReturnNull() throws Exception {
        // An empty file makes every key fall back to the bundled default, which supplies the
        // values below.
        Files.writeString(file.toPath(), "");
        PluginConfiguration config = new PluginConfiguration(extra);
        // 5000000000 is beyond int range, so getLong has to read it as a long.
        assertEquals(5000000000L, config.getLong("big"));
        // The same 0.5 is read both as a float and as a double.
        assertEquals(0.5f, config.getFloat("ratio"));
        assertEquals(0.5, config.getDouble("ratio"));
        assertEquals(true, config.getBoolean("enabled"));
        assertEquals(Material.DIAMOND, config.getMaterial("block"));
        // A name with no matching Material, or a section in place of a name, gives null.
        assertNull(config.getMaterial("unknown-block"));
        assertNull(config.getMaterial("nested"));
        logged.clear();
        // Each key read as the wrong type, a number as a string or a name as a number, returns
        // null and logs one "Key was not of expected type" line, six in all.
        assertNull(config.getString("count"));
        assertNull(config.getInteger("name"));
        assertNull(config.getLong("name"));
        assertNull(config.getFloat("name"));
        assertNull(config.getDouble("name"));
        assertNull(config.getBoolean("name"));
        assertEquals(6, logged.stream().filter(message -> message.startsWith("Key was not of expected type")).count());
    }

    @Test
    void anInvalidFileFallsBackAndReloadReadsEdits() throws Exception {
        PluginConfiguration config = extra.getPluginConfig();
        // An unclosed flow list is not valid YAML; the config then answers from the bundled
        // default, where name is Extra.
        Files.writeString(file.toPath(), "name: [unclosed\n");
        config.reload();
        assertEquals("Extra", config.getString("name"));
        Files.writeString(file.toPath(), "name: Edited\n");
        // A later reload still reads the edited file, so one failed load does not block further
        // reloads.
        config.reload();
        assertEquals("Edited", config.getString("name"));
    }

    @Test
    void listenersAreHandedToThePluginManager() {
        Listener first = new Listener() {
        };
        Listener second = new Listener() {
        };
        // register returns the registerer so calls chain, and the server keeps the listeners in
        // the order given.
        new ListenerRegisterer(extra).register(first).register(second);
        assertEquals(List.of(first, second), server.getListeners(extra));
    }
}
