// Stand-in for the Bukkit API's Server: only what the plugin calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();
}
