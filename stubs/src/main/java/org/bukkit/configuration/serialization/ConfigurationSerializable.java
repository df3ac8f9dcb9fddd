// Stand-in for Bukkit's ConfigurationSerializable: an object that a configuration stores as a map. A
// class that implements it also has a static deserialize(Map<String, Object>) that reads it back.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
