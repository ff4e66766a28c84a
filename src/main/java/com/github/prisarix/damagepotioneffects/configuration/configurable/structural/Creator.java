package com.github.prisarix.damagepotioneffects.configuration.configurable.structural;

/**
 * Implemented by configurables that build a runtime object from their parsed fields.
 */
public interface Creator<T> {

    /**
     * Forms a new T from a Configurable
     *
     * @return The newly formed object
     */
    T create();
}
