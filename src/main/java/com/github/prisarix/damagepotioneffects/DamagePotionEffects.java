/*
 * Plugin entry point that builds the configuration-driven damage listener when the plugin is
 * enabled. reload reads PluginSettings and registers a DamageListener over its trigger-to-effect
 * map. It starts bStats Metrics only when the settings enable it. A SevereConfigurationException
 * skips both steps and is passed to MessageUtil.errorDisable.
 */
package com.github.prisarix.damagepotioneffects;

import com.github.prisarix.damagepotioneffects.configuration.PluginSettings;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.SevereConfigurationException;
import org.bstats.bukkit.Metrics;
import com.github.prisarix.damagepotioneffects.utils.MessageUtil;

import org.bukkit.plugin.java.JavaPlugin;

public class DamagePotionEffects extends JavaPlugin {

    @Override
    public void onEnable() {
        reload();
    }

    public void reload(){
        try {
            PluginSettings pluginSettings = new PluginSettings(this);
            DamageListener damageListener = new DamageListener(pluginSettings.getPotionEffects());
            getServer().getPluginManager().registerEvents(damageListener,this);
            if(pluginSettings.isbStatsEnabled()){
                new Metrics(this, 10197);
            }
        } catch (SevereConfigurationException ex) {
            MessageUtil.errorDisable(ex);
        }
    }




}
