// Stand-in for Bukkit's PluginDescriptionFile: the name, version, main class and dependencies that a
// plug-in's plugin.yml gives.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads name, version, main and depend from plugin.yml without checks: a missing key gives null,
 * or "null" for version, unlike Bukkit, which throws InvalidDescriptionException.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;

    public PluginDescriptionFile(InputStream stream) throws IOException, InvalidConfigurationException {
        YamlConfiguration yml = new YamlConfiguration();
        yml.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        this.name = (String) yml.get("name");
        this.version = String.valueOf(yml.get("version"));
        this.main = (String) yml.get("main");
        this.depend = yml.get("depend") instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getDepend() {
        return depend;
    }
}
