package com.github.prisarix.damagepotioneffects.configuration.base.exceptions;

/**
 * A configured value that cannot be converted into the type its field needs.
 */
public class ImpossibleTransformationException extends Exception {

    public ImpossibleTransformationException(String typeName, Object value) {
        super("Could not transform the value: " + value + " into a " + typeName);
    }

    public ImpossibleTransformationException(String typeName, Object value, Exception exception) {
        super("Could not transform the value: " + value + " into a " + typeName, exception);
    }
}
