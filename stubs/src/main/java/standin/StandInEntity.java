// Stand-in for a living entity of a Bukkit server: it keeps the potion effects it is given.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;

public class StandInEntity implements LivingEntity {

    private final EntityType type;
    private final List<PotionEffect> effects = new ArrayList<>();

    public StandInEntity(EntityType type) {
        this.type = type;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect);
    }

    public List<PotionEffect> getEffects() {
        return effects;
    }
}
