// Stand-in for Bukkit's YamlConfiguration: a tree of sections, read and written by SnakeYAML, where
// a path names a nested key with '.' between sections. A ConfigurationSerializable value is written
// as a map of its class name under "==" and its serialize(), and read back through that class's
// static deserialize(Map).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    /**
     * A file that cannot be read or is not valid gives an empty configuration, with a warning.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("YamlConfiguration").warning("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /**
     * Replaces every value; what was there before is gone even when the new text is not valid.
     */
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        root = new LinkedHashMap<>();
        Object data;
        try {
            data = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data instanceof Map<?, ?> map)
            root = section(map);
        else if (data != null)
            throw new InvalidConfigurationException("Top level is not a map of keys");
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(write(root), writer);
        }
    }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) return null;
            value = section.get(key);
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    /**
     * Sets a value, making the sections on its path; null removes it.
     */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++)
            section = (Map<String, Object>) section.compute(keys[i], (k, v) -> v instanceof Map ? v : new LinkedHashMap<>());
        if (value == null) section.remove(keys[keys.length - 1]);
        else section.put(keys[keys.length - 1], value);
    }

    /**
     * The keys of the top level; nothing here lists deeper keys.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(root.keySet());
    }

    private static Map<String, Object> section(Map<?, ?> map) throws InvalidConfigurationException {
        Map<String, Object> section = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet())
            section.put(String.valueOf(entry.getKey()), entry.getValue() instanceof Map<?, ?> child ? read(child) : entry.getValue());
        return section;
    }

    private static Object read(Map<?, ?> map) throws InvalidConfigurationException {
        Map<String, Object> section = section(map);
        if (!section.containsKey("==")) return section;
        try {
            return Class.forName((String) section.get("=="), true, JavaPlugin.pluginClasses())
                    .getMethod("deserialize", Map.class).invoke(null, section);
        } catch (ReflectiveOperationException e) {
            throw new InvalidConfigurationException("Cannot deserialize " + section.get("==") + ": " + e);
        }
    }

    private static Object write(Object value) {
        if (value instanceof ConfigurationSerializable serializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", value.getClass().getName());
            map.putAll(serializable.serialize());
            value = map;
        }
        if (!(value instanceof Map<?, ?> map)) return value;
        Map<String, Object> section = new LinkedHashMap<>();
        map.forEach((key, child) -> section.put(String.valueOf(key), write(child)));
        return section;
    }
}
