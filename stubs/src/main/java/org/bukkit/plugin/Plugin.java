// Stand-in for the Bukkit API's Plugin: only what the plugin and bStats call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

    File getDataFolder();

    /**
     * Copies the resource of that name bundled in the plugin into its data folder.
     */
    void saveResource(String resourcePath, boolean replace);

    Logger getLogger();

    boolean isEnabled();
}
