package com.github.prisarix.damagepotioneffects.configuration.configurable.structural;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnlocatedConfigurationException;

import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies raw field values by key for a Configurable to convert.
 */
public abstract class YmlObject {

    /**
     * Get a field of this YmlObject.
     *
     * @param fieldKey The name of the field
     * @return The field value
     * @throws NullPointerException If the field does not exist
     * @throws IllegalArgumentException If the field is invalid
     */
    @Nullable
    abstract Object getField(@NotNull String fieldKey) throws IllegalArgumentException, NullPointerException;

    /**
     * The class needs a public constructor that takes exactly one YmlObject.
     */
    public final <T extends Configurable> T createConfigurable(Class<T> configurableClass) throws UnlocatedConfigurationException {
        try {
            return configurableClass.getConstructor(YmlObject.class).newInstance(this);
        } catch (    IllegalAccessException |
                IllegalArgumentException |
                InstantiationException |
                NoSuchMethodException |
                SecurityException |
                InvocationTargetException e) {
            // A failure inside that constructor arrives wrapped in InvocationTargetException, so
            // the original exception is the cause of the cause.
            throw new UnlocatedConfigurationException("Could not form a " + configurableClass.getSimpleName() + " From a YmlObject. ", e);
        }
    }

}
