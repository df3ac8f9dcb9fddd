package me.pyr.core.api.storage;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * Caches the data for easy retrieval
 * Should only be used when the data is relatively small in size, otherwise MultiFileInstance-/Raw-Storage should be used instead
 * This cache is available to this class ONLY. It should therefore be TOTALLY disregarded externally at all times!
 *
 * @param <T> data to be cached.
 */
public class SingleCachedStorage<T extends ConfigurationSerializable> extends SingleRawStorage {
    private final HashMap<String, T> map; // All data

    public SingleCachedStorage(File dataFile) {
        super(dataFile);
        map = new HashMap<>();

        // Only top-level keys are loaded. Each value is cast to T unchecked, so a mismatched entry
        // only fails where it is used as T.
        for (String s : getConfig().getKeys(false)) {
            map.put(s, (T) getConfig().get(s));
        }
    }

    public T get(String path) {
        return map.get(path);
    }

    public void set(String path, T instance) {
        map.put(path, instance);
    }

    public boolean exists(String path) {
        return map.containsKey(path);
    }

    /**
     * The key leaves both the map and the config, so saveAll drops it from the file.
     */
    public void remove(String path) {
        map.remove(path);
        getConfig().set(path, null);
    }

    @Override
    public void saveAll() {
        // Entries are copied into the parent's config before the parent writes the file.
        for (Map.Entry<String, T> entry : new HashSet<>(map.entrySet())) {
            getConfig().set(entry.getKey(), entry.getValue());
        }

        super.saveAll();
    }

    public Set<String> getIds() {
        return map.keySet();
    }

    public Collection<T> getValues() {
        return map.values();
    }
}
