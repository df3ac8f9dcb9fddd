package me.pyr.core.api.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.pyr.core.CorePlugin;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * General purpose storage
 *
 * @param <K> storage key
 */
public class MultiRawStorage<K> implements DataStorage {
    private final File dataFolder; // The folder to store data in
    private final Function<K, String> hashingFunction; // The function to generate keys to store data in

    private final Map<String, YamlConfiguration> cache; // The cache of all loaded configurations
    private final Map<String, YamlConfiguration> writing; // Saved configurations whose async write has not finished

    public MultiRawStorage(File dataFolder, Function<K, String> hashingFunction) {
        this.dataFolder = dataFolder;
        this.hashingFunction = hashingFunction;
        this.cache = new HashMap<>();
        this.writing = new ConcurrentHashMap<>();

        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        if (!dataFolder.isDirectory()) {
            throw new RuntimeException("File passed in place of a directory");
        }

        CorePlugin.INSTANCE.registerStorage(this);
    }

    public YamlConfiguration get(K key) {
        return get(hashingFunction.apply(key));
    }

    public void save(K key) {
        save(hashingFunction.apply(key));
    }

    /**
     * A cache hit returns directly, and a save still being written is cached again instead of the
     * older file. Otherwise the file is created if absent, so a new key loads as an empty, cached
     * configuration.
     */
    private YamlConfiguration get(String key) {
        if (cache.containsKey(key)) return cache.get(key);
        YamlConfiguration pending = writing.get(key);
        if (pending != null) {
            cache.put(key, pending);
            return pending;
        }

        File file = getFile(key);
        try {
            // createNewFile does nothing when the file already exists.
            file.createNewFile();

            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            cache.put(key, config);
            return config;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the returned configuration is not cached, so save(key) finds nothing to
            // write.
            return new YamlConfiguration();
        }
    }

    private File getFile(String key) {
        // This storage uses ".yml" files.
        return new File(dataFolder, key + ".yml");
    }

    public void save(String identifier) {
        if (!cache.containsKey(identifier)) return;

        // The entry leaves the cache before the write, and until the write on an async Bukkit task
        // has finished, the next get takes it back instead of reloading from disk.
        YamlConfiguration config = cache.remove(identifier);
        writing.put(identifier, config);
        Bukkit.getScheduler().runTaskAsynchronously(CorePlugin.getPlugin(CorePlugin.class), () -> {
            try {
                config.save(getFile(identifier));
            } catch (IOException e) {
                e.printStackTrace();
            }
            writing.remove(identifier, config);
        });
    }

    public List<String> getNames() {
        File[] files = dataFolder.listFiles();
        // listFiles returns null when the folder cannot be listed; an empty list is returned then.
        if (files == null) return new ArrayList<>();

        // Only the last extension is dropped. "a.b.yml" gives "a.b", and a name with no dot gives
        // "".
        return Arrays.stream(files)
                .filter(File::isFile)
                .map(file -> file.getName().split("\\."))
                .map(array -> Arrays.copyOfRange(array, 0, array.length - 1))
                .map(array -> String.join(".", array))
                .collect(Collectors.toList());
    }

    @Override
    public void saveAll() {
        // Unlike save, this writes on the calling thread and keeps every entry cached.
        for (Map.Entry<String, YamlConfiguration> entry : new HashSet<>(cache.entrySet())) {
            try {
                entry.getValue().save(getFile(entry.getKey()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasKey(K key) {
        String hashed = hashingFunction.apply(key);
        // The cache is checked first, so a key never written to disk still counts as present.
        return cache.containsKey(hashed) || getFile(hashed).exists();
    }

    public void delete(K key) {
        String hashed = hashingFunction.apply(key);
        cache.remove(hashed);
        getFile(hashed).delete();
    }
}
