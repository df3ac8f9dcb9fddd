// Stand-in for Bukkit's Plugin: what the core asks of any plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
    String getName();

    File getDataFolder();

    Logger getLogger();

    /**
     * A file bundled in the plug-in's own jar, or null when there is none.
     */
    InputStream getResource(String filename);
}
