/*
 * Wraps a YAML file in a plugin's data folder, with a same-named resource bundled in the plugin as
 * its defaults. The constructor loads the bundled defaults, copies them to disk if the file is
 * absent, then calls reload to read the disk file. Typed getters go through get, which falls back
 * to the bundled value when a key is missing on disk and logs each miss. A value missing
 * everywhere, or of the wrong type, yields null after a severe log rather than an exception.
 * reload can be called again to reread the disk file into the same object.
 */
package me.pyr.core.api.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.NumberConversions;

public class PluginConfiguration {
    private final Plugin plugin;
    private final File file;
    private final YamlConfiguration config;
    private final YamlConfiguration defaultConfig;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public PluginConfiguration(Plugin plugin, File file) {
        this.plugin = plugin;
        this.file = file;
        this.config = new YamlConfiguration();
        this.defaultConfig = new YamlConfiguration();
        try {
            // Load errors here are logged, not thrown. A missing bundled resource is different:
            // the RuntimeException from getDefaultConfig is not caught and escapes the
            // constructor.
            this.defaultConfig.load(new InputStreamReader(getDefaultConfig()));
        } catch (FileNotFoundException e) {
            plugin.getLogger().severe("Default configuration file not found: " + file.getName());
        } catch (IOException e) {
            plugin.getLogger().severe("Could not open default configuration file: " + file.getName());
            e.printStackTrace();
        } catch (InvalidConfigurationException e) {
            plugin.getLogger().severe("Invalid default configuration file: " + file.getName());
        }
        // On first run the bundled file is written to disk, creating the parent folder first so
        // the copy has a destination.
        if (!file.exists()) {
            try (InputStream stream = getDefaultConfig()) {
                file.getParentFile().mkdirs();
                Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException exception) {
                plugin.getLogger().severe("Could not copy default config for: " + file.getName());
                exception.printStackTrace();
            }
        }
        reload();
    }

    /**
     * Opens a fresh stream on each call, so callers must close it. The resource is looked up by
     * the file's name alone, not its path.
     */
    public InputStream getDefaultConfig() {
        InputStream stream = plugin.getResource(file.getName());
        if (stream == null)
            throw new RuntimeException("Default Configuration missing for: " + file.getName());
        return stream;
    }

    /**
     * Defaults to config.yml in the plugin's data folder.
     */
    public PluginConfiguration(Plugin plugin) {
        this(plugin, "config.yml");
    }

    public PluginConfiguration(Plugin plugin, String name) {
        this(plugin, new File(plugin.getDataFolder(), name));
    }

    /**
     * Reads the disk file into the same YamlConfiguration object, so a reference taken from
     * getRawConfig still sees the reloaded values. Load errors are logged and the method returns
     * normally.
     */
    public void reload() {
        try {
            this.config.load(file);
        } catch (FileNotFoundException e) {
            plugin.getLogger().severe("Configuration file not found: " + file.getName());
        } catch (IOException e) {
            plugin.getLogger().severe("Could not open configuration file: " + file.getName());
            e.printStackTrace();
        } catch (InvalidConfigurationException e) {
            plugin.getLogger().warning("Invalid configuration file: " + file.getName());
            plugin.getLogger().warning("Using default configuration instead");
        }
    }

    /**
     * Looks in the disk config, then in the bundled defaults, then gives up with null. A key
     * missing from both logs a warning and a severe line here, plus the type error in the calling
     * getter.
     */
    private Object get(String key) {
        if (!this.config.contains(key)) {
            plugin.getLogger().warning("Missing configuration option: " + key + " (" + file.getName() + ")");
            if (!this.defaultConfig.contains(key)) {
                plugin.getLogger().severe("Configuration and default configuration don't contain value: " + key);
                return null;
            }
            plugin.getLogger().warning("Using default configuration instead");
            return this.defaultConfig.get(key);
        }
        return config.get(key);
    }

    public String getString(String key) {
        Object obj = get(key);
        if (obj instanceof String value)
            return value;
        else
            plugin.getLogger().severe("Key was not of expected type String: " + key + " (" + file.getName() + ")");
        return null;
    }

    /**
     * Any Number is accepted and narrowed through NumberConversions, so 2.7 in the file gives 2.
     */
    public Integer getInteger(String key) {
        Object obj = get(key);
        if (obj instanceof Number value)
            return NumberConversions.toInt(value);
        else
            plugin.getLogger().severe("Key was not of expected type Number (Integer): " + key + " (" + file.getName() + ")");
        return null;
    }

    public Long getLong(String key) {
        Object obj = get(key);
        if (obj instanceof Number value)
            return NumberConversions.toLong(value);
        else
            plugin.getLogger().severe("Key was not of expected type Number (Long): " + key + " (" + file.getName() + ")");
        return null;
    }

    public Float getFloat(String key) {
        Object obj = get(key);
        if (obj instanceof Number value)
            return NumberConversions.toFloat(value);
        else
            plugin.getLogger().severe("Key was not of expected type Number (Float): " + key + " (" + file.getName() + ")");
        return null;
    }

    public Double getDouble(String key) {
        Object obj = get(key);
        if (obj instanceof Number value)
            return NumberConversions.toDouble(value);
        else
            plugin.getLogger().severe("Key was not of expected type Number (Double): " + key + " (" + file.getName() + ")");
        return null;
    }

    /**
     * Only a real YAML boolean passes. A quoted "true" is a String and yields null.
     */
    public Boolean getBoolean(String key) {
        Object obj = get(key);
        if (obj instanceof Boolean value)
            return value;
        else
            plugin.getLogger().severe("Key was not of expected type Boolean: " + key + " (" + file.getName() + ")");
        return null;
    }

    public Material getMaterial(String key) {
        String materialName = getString(key);
        // getString already logged the missing or mistyped value
        if (materialName == null)
            return null;
        // Names are uppercased before lookup, so "diamond_sword" matches DIAMOND_SWORD. An unknown
        // name logs a warning and returns null.
        Material material = Material.getMaterial(materialName.toUpperCase());
        if (material == null)
            plugin.getLogger().warning("Invalid material provided for key: " + key + " (" + file.getName() + ")");
        return material;
    }

    /**
     * Returns the disk config only, so keys missing from it get no default fallback.
     */
    public YamlConfiguration getRawConfig() {
        return config;
    }
}
