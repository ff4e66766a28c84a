/*
 * Applies configured potion effects to living entities when they take damage. On each damage event
 * it tests every trigger in the trigger-to-effects multimap built from configuration. For each
 * trigger whose conditions match, it adds all of that trigger's effects to the damaged entity.
 */
package com.github.prisarix.damagepotioneffects;

import com.github.prisarix.damagepotioneffects.configuration.configurable.DamageBasedTrigger;
import com.google.common.collect.LinkedListMultimap;

import java.util.List;
import java.util.Set;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;

final class DamageListener implements Listener {

	private final LinkedListMultimap<DamageBasedTrigger,PotionEffect> potionEffects;

	private final Set<DamageBasedTrigger> damageBasedTriggers;

	DamageListener(LinkedListMultimap<DamageBasedTrigger,PotionEffect> potionEffects ){
		this.potionEffects = potionEffects;
		// Guava's keySet is a view of the multimap, so each trigger appears once even when it maps
		// to several effects.
		damageBasedTriggers = potionEffects.keySet();
	}

	@EventHandler

	public void onDamageEvent(EntityDamageEvent damageEvent){
		// Damage to entities that are not living, which cannot hold potion effects, is ignored.
		if(damageEvent.getEntity() instanceof LivingEntity){
			LivingEntity affectedEntity = (LivingEntity) damageEvent.getEntity();
			for(DamageBasedTrigger damageBasedTrigger : damageBasedTriggers){
				if(damageBasedTrigger.areConditionsMet(damageEvent)){
					List<PotionEffect> effectsToApply = potionEffects.get(damageBasedTrigger);
					for(PotionEffect potionEffect : effectsToApply){
						affectedEntity.addPotionEffect(potionEffect);
					}
				}
			}
		}
	}

}
