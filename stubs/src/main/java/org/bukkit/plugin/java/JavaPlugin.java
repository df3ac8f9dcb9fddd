// Stand-in for Bukkit's JavaPlugin, the base of a plug-in's main class. The stand-in server makes
// each one through create(), which hands its description, data folder and resources to the fields
// below, so that they are set before the subclass's own field initializers run.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final List<JavaPlugin> plugins = new ArrayList<>();
    private static ClassLoader classes = JavaPlugin.class.getClassLoader(); // Loads every plug-in's classes
    private static PluginDescriptionFile nextDescription;
    private static File nextDataFolder;
    private static URLClassLoader nextResources;

    private final PluginDescriptionFile description = nextDescription;
    private final File dataFolder = nextDataFolder;
    private final URLClassLoader resources = nextResources; // Finds files in this plug-in's jar only
    private final Logger logger = Logger.getLogger(description.getName());

    /**
     * Constructs the description's main class, loaded by classes; resources holds the plug-in's own
     * jar or folder.
     */
    public static JavaPlugin create(PluginDescriptionFile description, File dataFolder, URLClassLoader resources,
                                    ClassLoader classes) throws ReflectiveOperationException {
        JavaPlugin.classes = classes;
        nextDescription = description;
        nextDataFolder = dataFolder;
        nextResources = resources;
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, classes).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        return plugin;
    }

    public static ClassLoader pluginClasses() {
        return classes;
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        for (JavaPlugin plugin : plugins)
            if (plugin.getClass() == clazz) return clazz.cast(plugin);
        throw new IllegalArgumentException(clazz.getName() + " is not loaded");
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public InputStream getResource(String filename) {
        try {
            URL url = resources.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the bundled config.yml into the data folder unless a file is there already.
     */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream stream = getResource("config.yml")) {
            file.getParentFile().mkdirs();
            Files.copy(stream, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    public FileConfiguration getConfig() {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
