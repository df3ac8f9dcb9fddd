package me.pyr.core.api.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import me.pyr.core.CorePlugin;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * This class is a general purpose class for a cache backed by files
 * It provides a system to dynamically load and offload class instances ondemand
 *
 * @param <T> instance
 */
public class MultiFileInstanceStorage<T extends ConfigurationSerializable> implements DataStorage {
    private final File dataFolder; // The folder that files are stored in
    private final Function<T, String> hashingFunction; // The function to resolve the ID of a class instance
    private final Function<T, Boolean> offloadFunction; // The function to resolve if a class instance should be offloaded

    private final Map<String, T> cache; // The cache of loaded class instances

    public MultiFileInstanceStorage(File dataFolder, Function<T, String> hashingFunction, Function<T, Boolean> offloadFunction) {
        this.dataFolder = dataFolder;
        this.hashingFunction = hashingFunction;
        this.offloadFunction = offloadFunction;
        this.cache = new HashMap<>();

        // The folder is created before the directory check, so a missing path becomes a folder. An
        // existing plain file at the path fails the check below.
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        if (!dataFolder.isDirectory()) {
            throw new RuntimeException("File passed in place of a directory");
        }

        // Registration comes last, so a rejected path is never registered.
        CorePlugin.INSTANCE.registerStorage(this);
    }

    /**
     * Resolves the ID of a class instance
     *
     * @param instance class instance
     * @return class instance id
     */
    public String idOf(T instance) {
        return hashingFunction.apply(instance);
    }

    /**
     * Gets the file associated with an id
     * The instance does not need to be loaded to resolve its file
     *
     * @param id the id in question
     * @return the id's data file
     */
    public File fileFor(String id) {
        // Ids map directly to file names. For example, id "abc" is stored as abc.yaml inside
        // dataFolder.
        return new File(dataFolder, id + ".yaml");
    }

    /**
     * Calls fileFor(String) with an instance of the class
     *
     * @param instance the class instance
     * @return the instance's data file
     */
    public File fileFor(T instance) {
        return fileFor(hashingFunction.apply(instance));
    }

    /**
     * Resolves if a class instance should be offloaded
     *
     * @param id of the class instance to check
     * @return if the class instance should be offloaded
     */
    public boolean shouldOffload(String id) {
        // An id that isn't loaded is never reported for offload, even if its file exists.
        if (!cache.containsKey(id)) return false;

        return shouldOffload(cache.get(id));
    }

    /**
     * Resolves if a class instance should be offloaded
     *
     * @param instance class instance to verify
     * @return if the instance should be offloaded
     */
    public boolean shouldOffload(T instance) {
        return offloadFunction.apply(instance);
    }

    /**
     * Gets all the currently loaded ids
     *
     * @return set of all ids
     */
    public Set<String> getAllLoadedIds() {
        // This is the live key view of the cache, so removing from it removes cached instances.
        return cache.keySet();
    }

    /**
     * Gets all the currently loaded class instances
     *
     * @return class instances
     */
    public Collection<T> getAllLoadedInstances() {
        // This is the live value view of the cache, not a copy.
        return cache.values();
    }

    /**
     * Gets the class instance associated with an id
     * If the instance is not currently loaded it will load it from file, or return null if no file exists
     *
     * @param id to grab a class instance from
     * @return class instance or null
     */
    public T get(String id) {
        // A cache hit never touches disk. A missing file returns null and caches nothing, so later
        // calls check disk again.
        if (cache.containsKey(id)) return cache.get(id);

        File file = fileFor(id);
        if (!file.exists()) return null;

        // Reads the "instance" key, the same key saveSync writes.
        T instance = (T) YamlConfiguration.loadConfiguration(file).get("instance");
        cache.put(id, instance);
        return instance;
    }

    /**
     * Adds an already existing instance to the storage
     *
     * @param instance class instance to add to the storage
     */
    public void add(T instance) {
        // Only the cache changes here; nothing reaches disk until saveSync or saveAll. An instance
        // with an existing id replaces the cached one.
        cache.put(idOf(instance), instance);
    }

    /**
     * Removes a class instance from storage
     *
     * @param instance to remove
     */
    public void remove(T instance) {
        remove(idOf(instance));
    }

    /**
     * Removes a class instance matching an id from storage
     *
     * @param id to remove
     */
    public void remove(String id) {
        // Drops the cached instance and its file. An unknown id changes nothing.
        cache.remove(id);

        File file = fileFor(id);
        if (file.exists()) file.delete();
    }

    /**
     * Saves the loaded class instance matching an id to its file
     *
     * @param id of the class instance to save
     */
    public void saveSync(String id) throws IOException {
        // Only loaded instances are written; an unloaded id leaves its file untouched.
        if (!cache.containsKey(id)) return;

        File file = fileFor(id);
        if (!file.exists()) file.createNewFile();

        // A fresh configuration replaces the whole file, so only the "instance" key is written.
        YamlConfiguration config = new YamlConfiguration();
        config.set("instance", cache.get(id));
        config.save(file);
    }

    /**
     * Saves all loaded instances and offloads instances as necessary
     */
    @Override
    public void saveAll() {
        List<String> offloads = new ArrayList<>();
        // Offloads are collected and applied after the loop, so the cache is not modified while
        // its ids are iterated.
        for (String id : new HashSet<>(cache.keySet())) {
            try {
                saveSync(id);
            } catch (IOException e) {
                // A failed save is logged and its instance stays loaded, so its changes are kept
                // for the next save.
                e.printStackTrace();
                continue;
            }

            // The offload check comes after the save, so an offloaded instance has just been
            // written.
            if (shouldOffload(id)) {
                offloads.add(id);
            }
        }

        for (String id : offloads) {
            cache.remove(id);
        }
    }
}
