/*
 * Converts raw values read from YAML into the Java type a caller asks for, choosing a Transformer
 * from the type described by a Guava TypeToken. Fixed transformers are built once into a static
 * index keyed by the class name each one produces. Types missing from the index get a new enum,
 * list or direct-cast transformer on each call. Enum and list transformers call back into
 * transformObject for their text or their elements, so nested types such as a list of doubles
 * resolve recursively.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.DirectCastTransformer;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.DoubleTransformer;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.EnumTransformer;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.IntegerTransformer;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.ListTransformer;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.PotionEffectTypeTransformer;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.StringCrafter;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers.Transformer;
import com.github.prisarix.damagepotioneffects.utils.MessageUtil;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransformingUtil {

    /**
     * All transformers with the keys being their to types;
     */
    private static final Map<String, Transformer> transformers = createTransformersIndex(
            StringCrafter.class, DoubleTransformer.class, IntegerTransformer.class, PotionEffectTypeTransformer.class
    );

    /**
     * Returns a map with as key being the type the transformer transforms to, and as value the transformer.
     *
     * @param transformerClasses An arrays of transformers to index.
     * @return The map containing the transformers, with the key being the type the transformer transforms to,
     * and the value being the transformer.
     */

    public static Map<String, Transformer> createTransformersIndex(Class<? extends Transformer>... transformerClasses) {
        // Each class is created through its no-argument constructor and keyed by getT, which is
        // the return type of its own transform method; for example, DoubleTransformer goes under
        // "java.lang.Double".
        Map<String, Transformer> transformers = new HashMap<>();

        for (Class<? extends Transformer> transformerClass : transformerClasses) {
            try {
                Transformer transformerObject = transformerClass.newInstance();
                transformers.put(transformerObject.getT().getName(), transformerObject);
            } catch (InstantiationException | IllegalAccessException ex) {
                // A transformer that cannot be created only produces a warning and is left out, so
                // its type later falls through to the enum, list or direct-cast branches of
                // getTransformer.
                MessageUtil.sendWarning("Failed to instantiate transformer: " + transformerClass.getName() +
                        "The plugin may not work as expected. Please consider using a previous version and reporting this bug.");
            }
        }

        // Primitive type names use the same transformers as their wrapper types.
        transformers.put("double", new DoubleTransformer());
        // getT gives the boxed classes, but a TypeToken for a primitive field has a raw type named
        // "double" or "int", so those names need entries of their own.
        transformers.put("int", new IntegerTransformer());

        return transformers;
    }

    public static <T> T transformObject(TypeToken<T> typeRequired, Object object)
            throws ImpossibleTransformationException {
        return getTransformer(typeRequired).transform(object);
    }

    /**
     * The checks run in order: an exact class-name match in the index wins, then enums, then List
     * subtypes, and anything else is cast unchanged. For example, List<Double> misses the index
     * and the enum test and gets a ListTransformer, whose Double element token then hits the
     * index.
     */
    private static <T> Transformer<T> getTransformer(TypeToken<T> classRequired) {
        if (transformers.containsKey(classRequired.getRawType().getName()))
            return (Transformer<T>) transformers.get(classRequired.getRawType().getName());
        else if (classRequired.getRawType().isEnum())
            return (Transformer<T>) new EnumTransformer(classRequired.getRawType());
        else if (List.class.isAssignableFrom(classRequired.getRawType())) {
            // The token must carry its type argument, as in List<String>; a raw List type is not a
            // ParameterizedType, so this cast would throw ClassCastException.
            ParameterizedType listType = (ParameterizedType) classRequired.getType();
            // Only the first type argument is read, which is the list's element type.
            Type elementType = listType.getActualTypeArguments()[0];
            TypeToken elementToken = TypeToken.of(elementType);
            return (Transformer<T>) new ListTransformer<>(elementToken);
        } else
            return (Transformer<T>) new DirectCastTransformer(classRequired.getRawType());
    }
}
