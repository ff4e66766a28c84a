/*
 * Maps a value to an enum constant by turning it into text through the String transformer,
 * upper-casing it and looking it up by constant name, so "fall" becomes FALL.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.TransformingUtil;
import com.google.common.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnumTransformer<T extends Enum<T>> implements Transformer<T> {
    private final Class<T> enumClass;

    public EnumTransformer(Class<T> enumClass) {
        this.enumClass = enumClass;
    }

    @Nullable
    @Override
    public T transform(@NotNull Object object) throws ImpossibleTransformationException {
        // A null input becomes the text "NULL" here, because StringCrafter uses String.valueOf.
        String objectAsS = TransformingUtil.transformObject(TypeToken.of(String.class), object).toUpperCase();
        try {
            return Enum.valueOf(enumClass, objectAsS);
        } catch (IllegalArgumentException e) {
            // The lookup runs first, so an enum that has an ANY constant returns that constant.
            // Otherwise "ANY" in any letter case yields null, and every other unknown name throws
            // with the upper-cased text.
            if (objectAsS.equals("ANY"))
                return null;
            throw new ImpossibleTransformationException(enumClass.getSimpleName(), objectAsS, e);
        }
    }
}
