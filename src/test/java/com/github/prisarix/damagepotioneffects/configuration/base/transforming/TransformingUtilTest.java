/*
 * Checks how TransformingUtil.transformObject converts raw YAML values to a field's type. Numeric
 * strings parse, and integers refuse fractions whether they arrive as text or as a Double. Enum
 * names match regardless of case, "Any" inside a list becomes null, and unknown names throw
 * ImpossibleTransformationException.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.transforming;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;
import com.google.common.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TransformingUtilTest {

    @Test
    void numbersAndEnumsConvertByTheirRules() throws Exception {
        assertEquals(1.5, TransformingUtil.transformObject(TypeToken.of(double.class), "1.5"));
        assertEquals(7, TransformingUtil.transformObject(TypeToken.of(Integer.class), "7"));
        assertThrows(ImpossibleTransformationException.class, () -> TransformingUtil.transformObject(TypeToken.of(Integer.class), "1.5"));
        // A Double with a fraction is refused rather than truncated to 1.
        assertThrows(ImpossibleTransformationException.class, () -> TransformingUtil.transformObject(TypeToken.of(Integer.class), 1.5));
        // "lava" resolves to LAVA, and "Any" becomes a null element rather than an error.
        assertEquals(Arrays.asList(DamageCause.LAVA, null), TransformingUtil.transformObject(new TypeToken<List<DamageCause>>() { }, Arrays.asList("lava", "Any")));
        assertThrows(ImpossibleTransformationException.class, () -> TransformingUtil.transformObject(TypeToken.of(DamageCause.class), "LAVAA"));
    }
}
