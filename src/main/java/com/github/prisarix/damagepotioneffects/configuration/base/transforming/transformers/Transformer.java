package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;

/**
 * A field transformer is in charge of object conversion from an object returned by a YAML file to the field type.
 */
public interface Transformer<T> {

    /**
     * @return The type this class transforms into.
     * @throws UnsupportedOperationException If the 'transform' method cannot be accessed.
     */
    default Class getT() {
        // Only the implementing class's own transform(Object) is found. An inherited one is not
        // found, so this throws UnsupportedOperationException. For generic classes such as
        // ListTransformer the result is the erased type, List. TransformingUtil uses the returned
        // class name as its index key.
        try {
            return getClass().getDeclaredMethod("transform", Object.class).getReturnType();
        } catch (SecurityException | NoSuchMethodException e) {
            throw new UnsupportedOperationException("Could not access 'transform' method when " +
                    "trying to use the field crafter");
        }
    }


    /**
     * Transforms an object into the new format
     *
     * @param object The object to transform. As it is parsed from YAML, it SHOULD be a parsable type by the YAML-Bukkit
     *               API. However this method is somewhat agnostic from this fact and can parse yaml transformation into
     *               another type and other transformation, but it will most likely be specific to the Transformer and
     *               class given to it, that is why you should only use this method with this object if you know what you
     *               are doing.
     * @return The transformed object of type T.
     * @throws ImpossibleTransformationException - The transformation impossible for this method. This means that given
     *                                          particular configuration is invalid.
     */
    T transform(Object object) throws ImpossibleTransformationException;
}
