/*
 * Renders any value as text with String.valueOf, so 5 becomes "5" and null becomes "null"; it
 * never throws.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

public class StringCrafter implements Transformer<String> {

    @Override
    public String transform(Object object) {
        return String.valueOf(object);
    }

}
