/*
 * Turns a YAML value into an Integer. Text is parsed, so "12" gives 12 while "1.5" fails; anything
 * else must already be an Integer.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;

public class IntegerTransformer implements Transformer<Integer> {

    @Override
    public Integer transform(Object object) throws ImpossibleTransformationException {
        try {
            if (object instanceof String)
                return Integer.valueOf((String) object);
            else
                return ((Integer) object).intValue();
        } catch (NumberFormatException | ClassCastException e) {
            // Only NumberFormatException and ClassCastException are wrapped here, so a null object
            // fails in intValue with a NullPointerException that is not wrapped.
            throw new ImpossibleTransformationException(Integer.class.getSimpleName(), object, e);
        }
    }
}
