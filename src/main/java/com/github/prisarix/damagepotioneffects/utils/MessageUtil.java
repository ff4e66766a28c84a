package com.github.prisarix.damagepotioneffects.utils;

import com.github.prisarix.damagepotioneffects.DamagePotionEffects;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.SevereConfigurationException;

import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Writes the plugin's messages to its logger.
 */
public final class MessageUtil {

    /**
     * With debug on, warnings about exceptions carry their stack traces.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        MessageUtil.debug = debug;
    }

    public static void sendWarning(String warning) {
        getPlugin().getLogger().warning(warning);
    }

    public static void sendWarning(Exception exception) {
        if (debug) {
            getPlugin().getLogger().log(Level.WARNING, exception.getMessage(), exception);
        } else {
            getPlugin().getLogger().warning(exception.getMessage());
        }
    }

    /**
     * Logs the error with what caused it, then disables the plugin.
     */
    public static void errorDisable(SevereConfigurationException exception) {
        DamagePotionEffects plugin = getPlugin();
        plugin.getLogger().log(Level.SEVERE, exception.getMessage(), exception);
        plugin.getServer().getPluginManager().disablePlugin(plugin);
    }

    private static DamagePotionEffects getPlugin() {
        return JavaPlugin.getPlugin(DamagePotionEffects.class);
    }
}
