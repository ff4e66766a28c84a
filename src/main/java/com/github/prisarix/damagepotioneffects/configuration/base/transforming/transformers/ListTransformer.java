/*
 * Builds a list of the element type by sending each item back through
 * TransformingUtil.transformObject with the stored element token, so lists of enums, numbers or
 * potion types reuse the element transformers.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming.transformers;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.TransformingUtil;
import com.google.common.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class ListTransformer<T2> implements Transformer<List<T2>> {
    private final TypeToken<T2> elementToken;

    public ListTransformer(TypeToken<T2> elementToken) {
        this.elementToken = elementToken;
    }

    @Override
    public List<T2> transform(Object object) throws ImpossibleTransformationException {
        List objectList;
        if (object instanceof List)
            objectList = List.class.cast(object);
        else {
            // A single non-list value is wrapped as a one-element list, so both speed and [speed]
            // in YAML give a one-element result.
            objectList = new LinkedList<>();
            objectList.add(object);
        }


        LinkedList<T2> transformedList = new LinkedList<>();

        // Items keep their order, and an empty list gives an empty result. The first item that
        // fails aborts the whole list with its exception.
        for (Object listObject : objectList) {
            transformedList.add(TransformingUtil.transformObject(elementToken, listObject));
        }
        return transformedList;
    }
}
