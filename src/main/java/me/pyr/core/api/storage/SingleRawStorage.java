/*
 * Wraps one YAML file as a DataStorage. The constructor creates the file and its parent folders
 * when absent, loads it into a YamlConfiguration and registers itself with the core plugin, so the
 * plugin can later call saveAll to write the configuration back.
 */
package me.pyr.core.api.storage;

import java.io.File;
import java.io.IOException;

import me.pyr.core.CorePlugin;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Simply houses a YamlConfiguration under a common interface
 */
public class SingleRawStorage implements DataStorage {
    private final File dataFile; // The file the data is stored in
    private YamlConfiguration config; // The data in question

    public SingleRawStorage(File dataFile) {
        this.dataFile = dataFile;

        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();

            try {
                dataFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // This check runs after the creation attempt, so a path that names an existing directory
        // throws here instead of being loaded.
        if (dataFile.isDirectory()) {
            throw new RuntimeException("Directory passed in place of a file");
        }

        this.config = YamlConfiguration.loadConfiguration(dataFile);
        CorePlugin.INSTANCE.registerStorage(this);
    }

    public YamlConfiguration getConfig() {
        if (config != null) return config;

        config = YamlConfiguration.loadConfiguration(dataFile);
        return config;
    }

    @Override
    public void saveAll() {
        try {
            // This writes the same object that getConfig returns, so edits made through getConfig
            // are saved. A failed write is only printed.
            config.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
