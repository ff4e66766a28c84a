/*
 * Returns the object unchanged after Class.cast checks it against the target class, so a mismatch
 * throws ClassCastException and null passes through as null.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

public class DirectCastTransformer<T> implements Transformer<T> {
    private final Class<T> typeToTransformTo;

    public DirectCastTransformer(Class<T> typeToTransformTo) {
        this.typeToTransformTo = typeToTransformTo;
    }

    @Override
    public T transform(Object object) {
        return typeToTransformTo.cast(object);
    }
}
