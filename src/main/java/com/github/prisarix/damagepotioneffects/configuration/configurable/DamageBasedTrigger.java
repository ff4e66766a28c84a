/*
 * Decides whether a damage event should fire an effect, using four settings read from a YmlObject
 * through Configurable.getField. Any list setting that is absent falls back to a list holding only
 * null, and a null entry acts as a wildcard in areConditionsMet. A missing damage threshold falls
 * back to zero. The settings are fixed after construction, and equals and hashCode compare them by
 * value, leaving out the origin object.
 */
package com.github.prisarix.damagepotioneffects.configuration.configurable;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnlocatedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.Configurable;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.YmlObject;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public final class DamageBasedTrigger extends Configurable {

    /**
     * Field initializers run after super(originObject) returns, so getField already has its
     * source. The name given must match the declared field, because getField looks that field up
     * by reflection to learn the target type.
     */
    private final List<EntityType> affectedEntities = getField("affectedEntities", Arrays.asList((EntityType) null));
    private final List<EntityDamageEvent.DamageCause> damageCauses;
    private final double damageRequired;

    private final List<EntityType> attackerEntities = getField("attackerEntities", Arrays.asList((EntityType) null));

    public DamageBasedTrigger(YmlObject originObject) throws UnlocatedConfigurationException {
        super(originObject);
        damageCauses = getField("damageCauses", Arrays.asList((EntityDamageEvent.DamageCause) null));
        damageRequired = getField("damageRequired", 0d);
    }


    public boolean areConditionsMet(EntityDamageEvent e) {
        // Damage must strictly exceed damageRequired. With the default 0, a hit of 0 damage fails;
        // with 2.0, a hit of exactly 2.0 fails while 2.5 passes. The attacker check groups as
        // contains(null) OR (entity-caused AND damager listed). A null entry therefore accepts
        // even damage with no attacker, while a list without null rejects any event that is not an
        // EntityDamageByEntityEvent.
        if (    e.getDamage() > damageRequired &&
                (damageCauses.contains(e.getCause()) || damageCauses.contains(null)) &&
                (affectedEntities.contains(e.getEntityType()) || affectedEntities.contains(null)) &&
                (attackerEntities.contains(null) || e instanceof EntityDamageByEntityEvent &&
                        attackerEntities.contains(((EntityDamageByEntityEvent) e).getDamager().getType())
                )
                ) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.affectedEntities);
        hash = 97 * hash + Objects.hashCode(this.damageCauses);
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.damageRequired) ^ (Double.doubleToLongBits(this.damageRequired) >>> 32));
        hash = 97 * hash + Objects.hashCode(this.attackerEntities);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DamageBasedTrigger other = (DamageBasedTrigger) obj;
        if (Double.doubleToLongBits(this.damageRequired) != Double.doubleToLongBits(other.damageRequired)) {
            return false;
        }
        if (!Objects.equals(this.affectedEntities, other.affectedEntities)) {
            return false;
        }
        if (!Objects.equals(this.damageCauses, other.damageCauses)) {
            return false;
        }
        if (!Objects.equals(this.attackerEntities, other.attackerEntities)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "DamageBasedTrigger{" + "affectedEntities=" + affectedEntities + ", damageCauses=" + damageCauses + ", damageRequired=" + damageRequired + ", attackerEntities=" + attackerEntities + '}';
    }
    
    

}
