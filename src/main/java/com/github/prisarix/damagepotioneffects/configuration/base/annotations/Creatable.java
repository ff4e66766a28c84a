package com.github.prisarix.damagepotioneffects.configuration.base.annotations;

import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.Creator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field annotated with this annotation can be created through the given creator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Creatable {
    /**
     * Defaults to the Creator base class itself when no specific creator is named.
     */
    Class<? extends Creator> creator() default Creator.class;
}
