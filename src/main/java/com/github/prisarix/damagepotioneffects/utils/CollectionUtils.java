package com.github.prisarix.damagepotioneffects.utils;

import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.Creator;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CollectionUtils {

    /**
     * A new, mutable map of the same entries in the same order.
     *
     * @throws ClassCastException If a key or value is not of the given class.
     */
    public static <K, V> Map<K, V> safelyCastMap(Map<?, ?> map, Class<K> keyClass, Class<V> valueClass) {
        Map<K, V> castMap = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            castMap.put(keyClass.cast(entry.getKey()), valueClass.cast(entry.getValue()));
        }
        return castMap;
    }

    /**
     * The same keys in the same order, each value replaced by what it creates.
     */
    public static <K, T> LinkedListMultimap<K, T> getMapWithCreatedsValues(Multimap<K, ? extends Creator<T>> relationMap) {
        LinkedListMultimap<K, T> createdsMap = LinkedListMultimap.create();
        for (Map.Entry<K, ? extends Creator<T>> entry : relationMap.entries()) {
            createdsMap.put(entry.getKey(), entry.getValue().create());
        }
        return createdsMap;
    }
}
