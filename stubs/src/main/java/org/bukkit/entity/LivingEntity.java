// Stand-in for the Bukkit API's LivingEntity.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {

    boolean addPotionEffect(PotionEffect effect);
}
