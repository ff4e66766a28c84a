// Stand-in for the Bukkit API's PotionEffectType: the effect types of 1.16, by their Bukkit names.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public final class PotionEffectType {

    private static final Map<String, PotionEffectType> byName = new HashMap<>();

    static {
        for (String name : new String[] {"SPEED", "SLOW", "FAST_DIGGING", "SLOW_DIGGING", "INCREASE_DAMAGE", "HEAL",
                "HARM", "JUMP", "CONFUSION", "REGENERATION", "DAMAGE_RESISTANCE", "FIRE_RESISTANCE",
                "WATER_BREATHING", "INVISIBILITY", "BLINDNESS", "NIGHT_VISION", "HUNGER", "WEAKNESS", "POISON",
                "WITHER", "HEALTH_BOOST", "ABSORPTION", "SATURATION", "GLOWING", "LEVITATION", "LUCK", "UNLUCK",
                "SLOW_FALLING", "CONDUIT_POWER", "DOLPHINS_GRACE", "BAD_OMEN", "HERO_OF_THE_VILLAGE"}) {
            byName.put(name, new PotionEffectType(name));
        }
    }

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    /**
     * Null when no effect type has that name.
     */
    public static PotionEffectType getByName(String name) {
        // This lookup is case-sensitive, and a null name gives null; Bukkit lowercases the name
        // first and rejects null.
        return byName.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
