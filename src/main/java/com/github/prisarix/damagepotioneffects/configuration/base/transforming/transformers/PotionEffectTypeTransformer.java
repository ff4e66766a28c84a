/*
 * Resolves a text value to a Bukkit PotionEffectType by upper-casing it and looking it up with
 * getByName, so "speed" becomes SPEED.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;

import org.bukkit.potion.PotionEffectType;

public class PotionEffectTypeTransformer implements Transformer<PotionEffectType> {
    @Override
    public PotionEffectType transform(Object object) throws ImpossibleTransformationException {
        // A value that is not a String fails this cast with ClassCastException rather than
        // ImpossibleTransformationException.
        String typeName = String.class.cast(object).toUpperCase();
        PotionEffectType potionEffectType = PotionEffectType.getByName(typeName);
        // An unknown name makes getByName return null, which is reported as
        // ImpossibleTransformationException with the original value.
        if (potionEffectType != null)
            return potionEffectType;
        else
            throw new ImpossibleTransformationException("PotionEffectType", object);
    }
}
