/*
 * Reads the plugin's three YAML files and derives the settings the plugin runs on. The debug and
 * bStats flags come from config.yml. A trigger-to-potion-effect multimap is built from the damage
 * reactions in config.yml, whose relations name triggers defined in Damage Triggers.yml and
 * effects defined in Potion Effects.yml. Any failure that stops a file or a required section from
 * loading becomes a SevereConfigurationException.
 */
package com.github.prisarix.damagepotioneffects.configuration;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.SevereConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnexpectedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnlocatedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.configurable.DamageBasedTrigger;
import com.github.prisarix.damagepotioneffects.configuration.configurable.PotionEffectCreator;
import com.github.prisarix.damagepotioneffects.utils.CollectionUtils;
import com.github.prisarix.damagepotioneffects.utils.MessageUtil;
import com.google.common.collect.LinkedListMultimap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

public final class PluginSettings {

    private final boolean bStatsEnabled;

    private final LinkedListMultimap<DamageBasedTrigger,PotionEffect> potionEffects;

    public PluginSettings(Plugin plugin) throws SevereConfigurationException{
        // Creates the data folder up front so the default files can be copied into it.
        plugin.getDataFolder().mkdirs();
        OnyxianConfiguration mainConfig = createConfiguration(plugin,"config");
        OnyxianConfiguration damageTriggersC = createConfiguration(plugin,"Damage Triggers");
        OnyxianConfiguration potionEffectsC = createConfiguration(plugin,"Potion Effects");
        // Both flags default to false when their key is missing from config.yml.
        MessageUtil.setDebug(mainConfig.getBoolean("debug",false));
        bStatsEnabled = mainConfig.getBoolean("bStats",false);
        try{
            ConfigurationSection globalTriggersSection = damageTriggersC.getValidSection(damageTriggersC,"damage triggers");
            ConfigurationSection globalEffectsSection = potionEffectsC.getValidSection(potionEffectsC,"potion effects");
            ConfigurationSection relationsSection = mainConfig.getValidSection(mainConfig,"damage reactions");
            // Relations read their key list from "damage triggers" and their value list from
            // "potion effects", the same names as the top-level sections. CollectionUtils then
            // turns the PotionEffectCreator values into the PotionEffect values that the listener
            // applies.
            potionEffects = CollectionUtils.getMapWithCreatedsValues(mainConfig.getRelationMap(relationsSection, DamageBasedTrigger.class,"damage triggers",globalTriggersSection, PotionEffectCreator.class,globalEffectsSection,"potion effects"));
        }catch (UnexpectedConfigurationException | UnlocatedConfigurationException e){
            // Construction ends here on either configuration exception, so a PluginSettings object
            // exists only after all three sections were read.
            throw new SevereConfigurationException("Could not read a vital part of the configuration.",e);
        }
    }

    private OnyxianConfiguration createConfiguration(Plugin plugin, String name)throws SevereConfigurationException{
        try{
            return new OnyxianConfiguration(plugin,name);
        }catch (UnlocatedConfigurationException e){
            throw new SevereConfigurationException("Could not read the config file: " + name,e);
        }

    }

    public boolean isbStatsEnabled() {
        return bStatsEnabled;
    }

    public LinkedListMultimap<DamageBasedTrigger,PotionEffect> getPotionEffects(){
        return potionEffects;
    }
}
