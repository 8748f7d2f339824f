/*
 * Checks AverageCalculator through its public API plus one reflective look at its private array:
 * the weighting of newer values, the dropping of old values at a cap with reuse of the array, and
 * rejection of inclusion counts outside one to count().
 */
package com.tonyodev.fetch2core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;

import org.junit.Test;

/** The weighted average behind the download queue's speed and ETA. */
public class WeightedAverageTest {

    @Test
    public void newerValuesWeighMore() throws Throwable {
        AverageCalculator calculator = new AverageCalculator();
        calculator.add(10.0);
        calculator.add(20.0);
        calculator.add(30.0);
        // Mask bit 1 replaces the 0 with count(), which is 3.
        assertEquals(23.333, AverageCalculator.getMovingAverageWithWeightOnRecentValues(calculator, 0, 1, null), 0.001);
        // With the two newest values: (30*2 + 20)/3 = 26.667.
        assertEquals(26.667, calculator.getMovingAverageWithWeightOnRecentValues(2), 0.001);
    }

    @Test
    public void capDropsOldestAndArrayGrows() throws Throwable {
        AverageCalculator capped = new AverageCalculator(2);
        for (int value = 1; value <= 40; value++) capped.add((double) value);
        assertEquals(2, capped.count());
        assertEquals((40 * 2 + 39) / 3.0, capped.getMovingAverageWithWeightOnRecentValues(2), 0.001);
        Field values = AverageCalculator.class.getDeclaredField("values");
        values.setAccessible(true);
        // Under a cap of 2 makeRoom moves the two values back to the start instead of doubling, so
        // the array stays at its initial 16.
        assertEquals(16, ((double[]) values.get(capped)).length);
        // Mask bit 1 turns the 5 into 0, meaning no cap, so all 40 values stay and the array
        // doubles from 16 to 32 and then to 64.
        AverageCalculator uncapped = new AverageCalculator(5, 1, null);
        for (int value = 1; value <= 40; value++) uncapped.add((double) value);
        assertEquals(40, uncapped.count());
        assertEquals(40, uncapped.getMovingAverageWithWeightOnRecentValues(1), 0.001);
    }

    @Test
    public void inclusionCountOutsideTheValuesIsRejected() {
        AverageCalculator calculator = new AverageCalculator();
        assertEquals(0, calculator.count());
        assertThrows(IllegalArgumentException.class, () -> calculator.getMovingAverageWithWeightOnRecentValues(1));
        calculator.add(10.0);
        assertThrows(IllegalArgumentException.class, () -> calculator.getMovingAverageWithWeightOnRecentValues(0));
        assertThrows(IllegalArgumentException.class, () -> calculator.getMovingAverageWithWeightOnRecentValues(2));
    }
}
