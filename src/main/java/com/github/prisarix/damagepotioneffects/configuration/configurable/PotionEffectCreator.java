/*
 * Builds a Bukkit PotionEffect from configured values. Each field is read once when the object is
 * constructed, and each create call returns a new effect from those stored values. effectType has
 * no default, so a missing entry makes construction fail with UnlocatedConfigurationException.
 */
package com.github.prisarix.damagepotioneffects.configuration.configurable;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnlocatedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.Configurable;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.Creator;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.YmlObject;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionEffectCreator extends Configurable implements Creator<PotionEffect> {

    private final PotionEffectType effectType = getField("effectType");
    /**
     * Example: a configured intensity of 2 is stored as amplifier 1, and the default 1 becomes 0.
     */
    private final Integer intensity = getField("intensity", 1) - 1; // The plugin iterates from 1 to infinite, while bukkit iterates from 0 to infinite
    private final Integer duration = getField("duration", 60);
    private final Boolean showParticles = getField("showParticles", false);
    private final Boolean transparentParticles = getField("transparentParticles", false);

    public PotionEffectCreator(YmlObject originObject) throws UnlocatedConfigurationException {
        super(originObject);
    }

    @Override
    public PotionEffect create() {
        // transparentParticles fills Bukkit's ambient flag and showParticles the particles flag.
        // Duration is in game ticks, so the default 60 lasts three seconds.
        return new PotionEffect(effectType, duration, intensity, transparentParticles, showParticles);
    }

    @Override
    public String toString() {
        return "PotionEffectCreator{" + "type=" + effectType + ", intensity=" + intensity + ", duration=" + duration + ", showParticles=" + showParticles + ", transparentParticles=" + transparentParticles + '}';
    }

}
