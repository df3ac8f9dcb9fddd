// Stand-in for Bukkit's FileConfiguration, the base of configurations kept in a file; the YAML one
// does the work.
package org.bukkit.configuration.file;

public abstract class FileConfiguration {
}
