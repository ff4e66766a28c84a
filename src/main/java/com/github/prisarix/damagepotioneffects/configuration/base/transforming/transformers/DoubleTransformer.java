/*
 * Turns a YAML value into a Double. Text is parsed, so "1.5" gives 1.5; an Integer is widened, so
 * 3 gives 3.0; anything else must already be a Double, and null comes back as null.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;

public class DoubleTransformer implements Transformer<Double> {

    @Override
    public Double transform(Object object) throws ImpossibleTransformationException {
        try {
            if (object instanceof String)
                return Double.valueOf((String) object);
            else if (object instanceof Integer)
                return Double.valueOf((Integer) object);
            else
                return (Double) object;
        } catch (NumberFormatException | ClassCastException e) {
            // Parse and cast failures are both rethrown as ImpossibleTransformationException,
            // naming Double and the original value.
            throw new ImpossibleTransformationException(Double.class.getSimpleName(), object, e);
        }
    }
}
