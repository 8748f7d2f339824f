package com.tonyodev.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;

import org.junit.Test;

/** The weighted average behind the download queue's speed and ETA. */
public class WeightedAverageTest {

    @Test
    public void newerValuesWeighMore() throws Throwable {
        a_2 calculator = new a_2();
        calculator.a(10.0);
        calculator.a(20.0);
        calculator.a(30.0);
        assertEquals(23.333, a_2.a(calculator, 0, 1, null), 0.001);
        assertEquals(26.667, calculator.a(2), 0.001);
    }

    @Test
    public void capDropsOldestAndArrayGrows() throws Throwable {
        a_2 capped = new a_2(2);
        for (int value = 1; value <= 40; value++) capped.a((double) value);
        assertEquals(2, capped.a());
        assertEquals((40 * 2 + 39) / 3.0, capped.a(2), 0.001);
        Field values = a_2.class.getDeclaredField("c");
        values.setAccessible(true);
        assertEquals(16, ((double[]) values.get(capped)).length);
        a_2 uncapped = new a_2(5, 1, null);
        for (int value = 1; value <= 40; value++) uncapped.a((double) value);
        assertEquals(40, uncapped.a());
        assertEquals(40, uncapped.a(1), 0.001);
    }

    @Test
    public void inclusionCountOutsideTheValuesIsRejected() {
        a_2 calculator = new a_2();
        assertEquals(0, calculator.a());
        assertThrows(IllegalArgumentException.class, () -> calculator.a(1));
        calculator.a(10.0);
        assertThrows(IllegalArgumentException.class, () -> calculator.a(0));
        assertThrows(IllegalArgumentException.class, () -> calculator.a(2));
    }
}
