/*
 * The comparator signal of a store: 0 only when empty, 15 only when full, 1..14 between.
 */
package com.sc.energy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Tests of {@link ComparatorSC#level}. */
public class ComparatorSCTest {

    @Test
    public void levelIsZeroOnlyWhenEmptyAndFifteenOnlyWhenFull() {
        assertEquals(0, ComparatorSC.level(0, 10));
        assertEquals(0, ComparatorSC.level(-5, 10));
        assertEquals(0, ComparatorSC.level(5, 0));
        assertEquals(0, ComparatorSC.level(5, Double.NaN));
        assertEquals(1, ComparatorSC.level(1, 2_000_000_000_000D));
        assertEquals(5, ComparatorSC.level(3, 10));
        assertEquals(14, ComparatorSC.level(9.99, 10));
        assertEquals(15, ComparatorSC.level(10, 10));
        assertEquals(15, ComparatorSC.level(12, 10));
    }
}
