/*
 * The settlement rules that are plain numbers: the relay region key of a cell (negative
 * coordinates included) and the size classes' seeded rolls, table rows and saved ordinals.
 */
package com.sc.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Tests of {@link RelayRulesSC} and {@link SettlementSizeSC}. */
public class SettleRulesTest {

    @Test
    public void regionKeyFloorsNegativeCellsAndKeepsRegionsApart() {
        // Cells -4..-1 are one region, below 0; -5 is the next one down.
        assertEquals(RelayRulesSC.regionKey(-4, -4), RelayRulesSC.regionKey(-1, -1));
        assertNotEquals(RelayRulesSC.regionKey(-1, -1), RelayRulesSC.regionKey(0, 0));
        assertNotEquals(RelayRulesSC.regionKey(-4, 0), RelayRulesSC.regionKey(-5, 0));
        assertEquals((2L << 32) | 0xffffffffL, RelayRulesSC.regionKey(9, -1));
        // A negative z must not spill into the x half: every region near the origin has its own key.
        Set<Long> keys = new HashSet<Long>();
        for (int rx = -3; rx <= 3; rx++)
            for (int rz = -3; rz <= 3; rz++)
                keys.add(RelayRulesSC.regionKey(rx * 4, rz * 4 + 3));
        assertEquals(49, keys.size());
    }

    @Test
    public void sizeRollsStayInRangeAndFollowTheSeed() {
        for (SettlementSizeSC s : SettlementSizeSC.values()) {
            for (long seed : new long[] {0L, -1L, Long.MIN_VALUE, 0x123456789ABCDEFL, 7L << 17}) {
                int r = s.radius(seed);
                assertTrue(s + " radius " + r, r >= s.radiusMin && r <= s.radiusMax);
                assertEquals(s.radius(seed), r);
            }
        }
        assertEquals(56 + 2, SettlementSizeSC.CITY.radius(20L << 17));
        assertTrue(SettlementSizeSC.CITY.captain(-1L));
        assertFalse(SettlementSizeSC.OUTPOST.captain(-1L));
        // SETTLEMENT's 30%: a roll of 29 has a captain, 30 has none.
        assertTrue(SettlementSizeSC.SETTLEMENT.captain(29L << 23));
        assertFalse(SettlementSizeSC.SETTLEMENT.captain(130L << 23));
    }

    @Test
    public void classesCountInTheirRowsAndComeBackFromSaves() {
        assertEquals(0, SettlementSizeSC.RELAY.tableIndex());
        assertEquals(2, SettlementSizeSC.EMBASSY.tableIndex());
        assertEquals(1, SettlementSizeSC.SETTLEMENT.tableIndex());
        assertFalse(SettlementSizeSC.EMBASSY.substrate());
        assertTrue(SettlementSizeSC.CITY.substrate());
        assertEquals(SettlementSizeSC.RELAY, SettlementSizeSC.of(4));
        assertEquals(SettlementSizeSC.OUTPOST, SettlementSizeSC.of(5));
        assertEquals(SettlementSizeSC.OUTPOST, SettlementSizeSC.of(-1));
        assertEquals("sc.settle.size.city", SettlementSizeSC.CITY.langKey());
    }
}
