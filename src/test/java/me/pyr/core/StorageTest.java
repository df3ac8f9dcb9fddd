/*
 * Tests the core's four storage kinds, each in its own folder under a shared temporary root. Data
 * reaches disk through "core save", which saves every storage registered with the core, or through
 * a storage's own save calls; each test then builds a fresh storage on the same path to read back
 * what was written. Home is a ConfigurationSerializable record, so the cached and per-file
 * instance storages can round-trip whole objects through YAML.
 */
package me.pyr.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import me.pyr.core.api.storage.MultiFileInstanceStorage;
import me.pyr.core.api.storage.MultiRawStorage;
import me.pyr.core.api.storage.SingleCachedStorage;
import me.pyr.core.api.storage.SingleRawStorage;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.StubServer;

public class StorageTest {
    static StubServer server;
    @TempDir
    static File root; // Kept until every test has run, as the core still saves the storages in it

    /**
     * Written as a map of its class name under "==" plus owner and x, and rebuilt through
     * deserialize found by reflection; record equality lets tests compare read-back instances.
     */
    public record Home(String owner, int x) implements ConfigurationSerializable {
        @Override
        public Map<String, Object> serialize() {
            return Map.of("owner", owner, "x", x);
        }

        public static Home deserialize(Map<String, Object> map) {
            // YAML reads a small whole number as an Integer, which is why this cast holds.
            return new Home((String) map.get("owner"), (Integer) map.get("x"));
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(null);
    }

    void save() {
        server.dispatch(server.console, "core save");
    }

    @Test
    void singleRawStorageCreatesItsFileAndSavesIt() {
        File folder = new File(root, "raw");
        File file = new File(folder, "a/b/data.yml");
        // The constructor creates the missing folders and the file at once, before any save.
        SingleRawStorage storage = new SingleRawStorage(file);
        assertTrue(file.isFile());
        storage.getConfig().set("a", 1);
        storage.getConfig().set("b.c", "d");
        save();
        YamlConfiguration read = new SingleRawStorage(file).getConfig();
        assertEquals(1, read.get("a"));
        assertEquals("d", read.get("b.c"));
        // A directory given in place of a file makes the constructor throw.
        assertThrows(RuntimeException.class, () -> new SingleRawStorage(folder));
    }

    @Test
    void singleCachedStorageReadsBackEqualInstances() {
        File folder = new File(root, "cached");
        File file = new File(folder, "homes.yml");
        SingleCachedStorage<Home> storage = new SingleCachedStorage<>(file);
        storage.set("home", new Home("steve", 1));
        storage.set("base", new Home("alex", 2));
        save();
        SingleCachedStorage<Home> read = new SingleCachedStorage<>(file);
        // The ids are the top-level keys of the saved file.
        assertEquals(Set.of("home", "base"), read.getIds());
        assertEquals(new Home("steve", 1), read.get("home"));
        assertEquals(new Home("alex", 2), read.get("base"));
        read.remove("base");
        // saveAll writes only this storage, without the core's save, and the removed id is then
        // gone from the file.
        read.saveAll();
        assertEquals(Set.of("home"), new SingleCachedStorage<Home>(file).getIds());
    }

    @Test
    void multiRawStorageKeepsAFilePerKey() throws Exception {
        File folder = new File(root, "multi");
        // The key function names each file, so "Steve" and "Alex" are kept as steve.yml and
        // alex.yml.
        MultiRawStorage<String> storage = new MultiRawStorage<>(folder, String::toLowerCase);
        storage.get("Steve").set("fly", true);
        storage.get("Alex").set("fly", false);
        save();
        // getNames gives the file names produced by the key function, not the keys passed in.
        assertEquals(Set.of("steve", "alex"), Set.copyOf(storage.getNames()));
        MultiRawStorage<String> read = new MultiRawStorage<>(folder, String::toLowerCase);
        // The new storage reaches the same file with "steve", since the key function maps it to
        // the same name.
        assertTrue(read.get("steve").getBoolean("fly", false));
        assertTrue(read.hasKey("alex"));
        read.delete("alex");
        assertFalse(read.hasKey("alex"));
        // A file given in place of a folder makes the constructor throw.
        assertThrows(RuntimeException.class, () -> new MultiRawStorage<String>(new File(folder, "steve.yml"), s -> s));
    }

    @Test
    void multiRawStorageSavesOneKeyOnAnAsyncTask() throws Exception {
        File folder = new File(root, "async");
        MultiRawStorage<Integer> storage = new MultiRawStorage<>(folder, id -> "p" + id);
        storage.get(7).set("fly", true);
        Semaphore busy = new Semaphore(0); // Holds both threads of the stand-in's async pool
        for (int i = 0; i < 2; i++)
            Bukkit.getScheduler().runTaskAsynchronously(null, busy::acquireUninterruptibly);
        // save(7) queues the write on an async task and returns at once.
        storage.save(7);
        assertTrue(storage.get(7).getBoolean("fly", false)); // Read again before the write has run
        busy.release(2);
        File file = new File(folder, "p7.yml");
        // The file already exists but is empty, so a non-zero size shows the write has run; this
        // waits at most 100 times 50 ms, five seconds.
        for (int i = 0; i < 100 && Files.size(file.toPath()) == 0; i++)
            Thread.sleep(50);
        assertEquals(true, YamlConfiguration.loadConfiguration(file).get("fly"));
    }

    @Test
    void multiFileInstanceStorageSavesEachInstanceAndOffloadsAsAsked() {
        File folder = new File(root, "instances");
        // Homes are keyed by owner, and the predicate marks those with a negative x to be
        // offloaded after saving.
        MultiFileInstanceStorage<Home> storage = new MultiFileInstanceStorage<>(folder, Home::owner, home -> home.x() < 0);
        storage.add(new Home("steve", 1));
        storage.add(new Home("alex", -1));
        save();
        // After the save alex is offloaded: gone from the loaded ids but still on disk as
        // alex.yaml.
        assertEquals(Set.of("steve"), storage.getAllLoadedIds());
        assertTrue(new File(folder, "alex.yaml").isFile());
        MultiFileInstanceStorage<Home> read = new MultiFileInstanceStorage<>(folder, Home::owner, home -> false);
        // get loads an offloaded id from its file; an id with no file gives null.
        assertEquals(new Home("alex", -1), read.get("alex"));
        assertNull(read.get("nobody"));
        // remove deletes the file as well, leaving only steve's.
        read.remove("alex");
        assertEquals(List.of("steve.yaml"), List.of(folder.list()));
        assertThrows(RuntimeException.class, () -> new MultiFileInstanceStorage<Home>(new File(folder, "steve.yaml"), Home::owner, home -> false));
        // This storage offloads every instance after saving it.
        MultiFileInstanceStorage<Home> failing = new MultiFileInstanceStorage<>(new File(root, "failing"), Home::owner, home -> true);
        failing.add(new Home("bob", 3));
        // A directory where bob's file would be written makes his save fail.
        new File(root, "failing/bob.yaml").mkdir(); // So that its save fails
        save();
        // bob stays loaded because his save failed, so his data is not dropped.
        assertEquals(Set.of("bob"), failing.getAllLoadedIds());
    }
}
