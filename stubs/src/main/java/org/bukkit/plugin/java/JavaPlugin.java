// Stand-in for the Bukkit API's JavaPlugin: only what the plugin, bStats and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();

    private Server server;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    /**
     * Called by the server that loaded the plugin, before it is enabled.
     */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        logger = Logger.getLogger(name);
        plugins.put(getClass(), this);
    }

    /**
     * The plugin that was last loaded from that main class.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> pluginClass) {
        // A class whose plugin was never initialized gives null here, while Bukkit throws instead.
        return pluginClass.cast(plugins.get(pluginClass));
    }

    public Server getServer() {
        return server;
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
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs onEnable when the plugin is enabled.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // Disabling calls no onDisable in this stub, unlike Bukkit, whose setEnabled(false)
            // runs onDisable.
            if (enabled) {
                onEnable();
            }
        }
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        File outFile = new File(dataFolder, resourcePath);
        if (outFile.exists() && !replace) {
            // Bukkit logs a warning when it skips an existing file; this stub returns silently.
            return;
        }
        try (InputStream resource = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (resource == null) {
                throw new IllegalArgumentException("The plugin bundles no resource named " + resourcePath);
            }
            outFile.getParentFile().mkdirs();
            Files.copy(resource, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not copy " + resourcePath + " to " + outFile, e);
        }
    }

    public void onEnable() {
    }
}
