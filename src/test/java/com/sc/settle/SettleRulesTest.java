/*
 * The settlement rules that are plain numbers: the relay region key of a cell (negative
 * coordinates included), the size classes' seeded rolls, table rows and saved ordinals, the
 * violations' stages and penalties, the trade's prices and caps, the names' codes, the caravans'
 * schedule and the settlements' plans.
 */
package com.sc.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Tests of the settlements' rules. */
public class SettleRulesTest {

    @Test
    public void regionKeyFloorsNegativeCellsAndKeepsRegionsApart() {
        // Cells -4..-1 are one region, below 0; -5 is the next one down.
        assertEquals(RelayRulesSC.regionKey(-4, -4), RelayRulesSC.regionKey(-1, -1));
        // Cell -1 and cell 0 sit on either side of zero, so truncating division, which sends both
        // to region 0, would fail this line; the key has to floor.
        assertNotEquals(RelayRulesSC.regionKey(-1, -1), RelayRulesSC.regionKey(0, 0));
        // Floored by the region width of 4, cell -4 is in region -1 and cell -5 in region -2.
        assertNotEquals(RelayRulesSC.regionKey(-4, 0), RelayRulesSC.regionKey(-5, 0));
        // The region's x fills the high 32 bits and its z the low 32: cell 9 floors to region 2,
        // and cell -1 is region -1, whose two's-complement form fills the low half with
        // 0xffffffff.
        assertEquals((2L << 32) | 0xffffffffL, RelayRulesSC.regionKey(9, -1));
        // A negative z must not spill into the x half: every region near the origin has its own key.
        Set<Long> keys = new HashSet<Long>();
        // Seven by seven regions, each probed at cell rz*4+3, the top cell of its region; 49
        // distinct keys means no negative z reached into the x half.
        for (int rx = -3; rx <= 3; rx++)
            for (int rz = -3; rz <= 3; rz++)
                keys.add(RelayRulesSC.regionKey(rx * 4, rz * 4 + 3));
        assertEquals(49, keys.size());
    }

    @Test
    public void sizeRollsStayInRangeAndFollowTheSeed() {
        for (SettlementSizeSC s : SettlementSizeSC.values()) {
            // The seeds include zero, all ones and the most negative long, so sign bits and
            // overflow in the roll are covered for every size class.
            for (long seed : new long[] {0L, -1L, Long.MIN_VALUE, 0x123456789ABCDEFL, 7L << 17}) {
                int r = s.radius(seed);
                assertTrue(s + " radius " + r, r >= s.radiusMin && r <= s.radiusMax);
                // A second call with the same seed must give the same radius, so the roll depends
                // on the seed alone.
                assertEquals(s.radius(seed), r);
            }
        }
        // One pinned CITY value, so any change to how the radius is drawn from the seed shows up
        // here.
        assertEquals(56 + 2, SettlementSizeSC.CITY.radius(20L << 17));
        assertTrue(SettlementSizeSC.CITY.captain(-1L));
        // With the same all-ones seed CITY has a captain and OUTPOST has none, so the outcome
        // depends on the class and not only on the seed.
        assertFalse(SettlementSizeSC.OUTPOST.captain(-1L));
        // SETTLEMENT's 30%: a roll of 29 has a captain, 30 has none.
        assertTrue(SettlementSizeSC.SETTLEMENT.captain(29L << 23));
        assertFalse(SettlementSizeSC.SETTLEMENT.captain(130L << 23));
    }

    @Test
    public void classesCountInTheirRowsAndComeBackFromSaves() {
        // Size classes share table rows: RELAY reads row 0, SETTLEMENT row 1 and EMBASSY row 2.
        assertEquals(0, SettlementSizeSC.RELAY.tableIndex());
        assertEquals(2, SettlementSizeSC.EMBASSY.tableIndex());
        assertEquals(1, SettlementSizeSC.SETTLEMENT.tableIndex());
        assertFalse(SettlementSizeSC.EMBASSY.substrate());
        assertTrue(SettlementSizeSC.CITY.substrate());
        // Saved ordinals come back through of(): 4 gives RELAY, while 5 and -1, which are outside
        // the values, both fall back to OUTPOST.
        assertEquals(SettlementSizeSC.RELAY, SettlementSizeSC.of(4));
        assertEquals(SettlementSizeSC.OUTPOST, SettlementSizeSC.of(5));
        assertEquals(SettlementSizeSC.OUTPOST, SettlementSizeSC.of(-1));
        assertEquals("sc.settle.size.city", SettlementSizeSC.CITY.langKey());
    }

    @Test
    public void violationsGrowInStagesAndOnlyHitsProvokeWithoutTheRule() {
        // a repeat within REPEAT is the same act; a break after a long pause is a first warning again
        assertTrue(ViolationRulesSC.repeats(105, 100));
        // The repeat window is open at its end, so a break exactly REPEAT ticks after the last one
        // is a new act.
        assertFalse(ViolationRulesSC.repeats(100 + ViolationRulesSC.REPEAT, 100));
        // stageAt takes the current tick and two earlier acts, with 0 for none; each earlier act
        // near enough adds one to the stage, up to 3.
        assertEquals(1, ViolationRulesSC.stageAt(1000, 0, 0));
        assertEquals(2, ViolationRulesSC.stageAt(1000, 900, 0));
        assertEquals(3, ViolationRulesSC.stageAt(1000, 900, 800));
        // At 5000 the act at 4000 still counts but the one at 100 does not, so the stage is 2; at
        // 10000 both have aged out and the stage falls back to 1.
        assertEquals(2, ViolationRulesSC.stageAt(5000, 4000, 100));
        assertEquals(1, ViolationRulesSC.stageAt(10000, 4000, 3000));
        // The penalty is nothing for kind 0 at stage 1, VIOLATION_LAST for kind 1 at stage 3, and
        // HIT_WARDEN for kind 5 at stage 0.
        assertEquals(0, ViolationRulesSC.penalty(0, 1));
        assertEquals(ReputationSC.VIOLATION_LAST, ViolationRulesSC.penalty(1, 3));
        assertEquals(ReputationSC.HIT_WARDEN, ViolationRulesSC.penalty(5, 0));
        // With the rule off, kind 0 does not provoke even at stage 3; with it on, stage 3 provokes
        // and stage 2 does not; kind 5 provokes with the rule off.
        assertFalse(ViolationRulesSC.provokes(0, 3, false));
        assertTrue(ViolationRulesSC.provokes(0, 3, true));
        assertFalse(ViolationRulesSC.provokes(0, 2, true));
        assertTrue(ViolationRulesSC.provokes(5, 0, false));
        // Guards charge again once CHARGE_TICKS have passed since the last charge: from 1000 the
        // gap is exactly that and passes, while from 1100 it is 100 ticks short.
        assertFalse(ViolationRulesSC.chargesAgain(1100, 1000 + ViolationRulesSC.CHARGE_TICKS));
        assertTrue(ViolationRulesSC.chargesAgain(1000, 1000 + ViolationRulesSC.CHARGE_TICKS));
    }

    @Test
    public void pricesFollowLevelAndSpreadAndTheDayCapsChips() {
        // at a partner's 1.00 with no spread the base is the price; never below one chip
        long seed = 42L;
        // The seeded spread for key "k" must stay within SPREAD both ways.
        int pct = com.sc.settle.trade.TradeRulesSC.seedPct(seed, "k");
        assertTrue(pct >= -com.sc.settle.trade.TradeRulesSC.SPREAD && pct <= com.sc.settle.trade.TradeRulesSC.SPREAD);
        // The price by hand is base 10 times a stranger's 150 times (100 + pct), divided by 10000
        // and rounded up by the +9999, then at least 1; with pct 0 that is 150000 / 10000 = 15
        // chips.
        int want = (int) Math.max(1, (10L * 150 * (100 + pct) + 9999) / 10000);
        assertEquals(want, com.sc.settle.trade.TradeRulesSC.playerSide(10, ReputationSC.STRANGER, seed, "k"));
        // A base of 0 still costs one chip, even at the best level.
        assertEquals(1, com.sc.settle.trade.TradeRulesSC.playerSide(0, ReputationSC.HONOURED, seed, "k"));
        // A request is capped by what is left of a 64-chip day: with 60 taken, 4 of 5 are allowed;
        // with 64, none; with a negative count, the whole request.
        assertEquals(4, com.sc.settle.trade.TradeRulesSC.chipsAllowed(60, 5));
        assertEquals(0, com.sc.settle.trade.TradeRulesSC.chipsAllowed(64, 1));
        assertEquals(5, com.sc.settle.trade.TradeRulesSC.chipsAllowed(-3, 5));
        // period counts whole periods, so 23 / 7 is 3; a negative input gives -1.
        assertEquals(3, com.sc.settle.trade.TradeRulesSC.period(23, 7));
        assertEquals(-1, com.sc.settle.trade.TradeRulesSC.period(-1, 7));
    }

    @Test
    public void namesPackIntoOneCodeWithZeroForNone() {
        // Every seventh element is packed with number 42 and unpacked, and both halves must
        // survive the round trip.
        for (int e = 0; e < com.sc.settle.npc.NpcNamesSC.ELEMENTS.length; e += 7) {
            int code = com.sc.settle.npc.NpcNamesSC.code(e, 42);
            assertEquals(e, com.sc.settle.npc.NpcNamesSC.element(code));
            assertEquals(42, com.sc.settle.npc.NpcNamesSC.number(code));
        }
        // Element -1 packs to code 0, and code 0 or an out-of-range code reads back as element -1,
        // so 0 stands for no name.
        assertEquals(0, com.sc.settle.npc.NpcNamesSC.code(-1, 5));
        assertEquals(-1, com.sc.settle.npc.NpcNamesSC.element(0));
        assertEquals(-1, com.sc.settle.npc.NpcNamesSC.element(999999));
    }

    @Test
    public void caravansRunOnTheirDaysAndADealLastsUntilUsed() {
        // With 13 as the first argument, a third argument of 12 is open and 13 is not; true as the
        // second argument shuts the deal even at 10.
        assertTrue(com.sc.settle.caravan.CaravanRulesSC.dealOpen(13, false, 12));
        assertFalse(com.sc.settle.caravan.CaravanRulesSC.dealOpen(13, false, 13));
        assertFalse(com.sc.settle.caravan.CaravanRulesSC.dealOpen(13, true, 10));
        // 48000 is two whole days of 24000 ticks, so the window is judged by the time within the
        // day: 1000 ticks in is inside it and 6000 is not.
        assertTrue(com.sc.settle.caravan.CaravanRulesSC.inWindow(48000 + 1000));
        assertFalse(com.sc.settle.caravan.CaravanRulesSC.inWindow(48000 + 6000));
        // Day 4 is a caravan day and day 5 is not.
        assertTrue(com.sc.settle.caravan.CaravanRulesSC.caravanDay(4) && !com.sc.settle.caravan.CaravanRulesSC.caravanDay(5));
    }

    @Test
    public void plansKeepTheGateInsideEveryTunerInItsHouseAndNoTwoOnOnePost() {
        // Three seeds over a five by five block of regions; regions without a site are skipped.
        for (long seed : new long[] {1L, -7L, 12345L}) {
            for (int rx = -2; rx <= 2; rx++)
                for (int rz = -2; rz <= 2; rz++) {
                    com.sc.settle.gen.SettlementLayoutSC.Site site = com.sc.settle.gen.SettlementLayoutSC.site(seed, rx, rz);
                    if (site == null) continue;
                    com.sc.settle.gen.SettlementLayoutSC.Plan p = com.sc.settle.gen.SettlementLayoutSC.plan(seed, site);
                    // The gate must lie at least two blocks inside the radius; the distances are
                    // compared squared, with no square root.
                    int[] gate = p.points.get(p.pointNames.indexOf("gate"));
                    double gx = gate[0] - p.coreX, gz = gate[2] - p.coreZ;
                    assertTrue(gx * gx + gz * gz <= (p.radius - 2) * (p.radius - 2));
                    int houses = 0;
                    java.util.Set<String> taken = new java.util.HashSet<String>();
                    for (com.sc.settle.gen.SettlementLayoutSC.Post q : p.posts) {
                        // Set.add returns false on a duplicate, so two posts on one block fail
                        // with the post's kind and core in the message.
                        assertTrue(q.kind + " " + p.coreX + " " + p.coreZ, taken.add(q.x + " " + q.y + " " + q.z));
                        // Guard posts and the Elder's post are not tied to a house, so they are
                        // not checked against lots.
                        if (q.kind.guard || q.kind == NpcKindSC.ELDER) continue;
                        boolean in = false;
                        // The comparisons are strict, so a post on a lot's edge does not count as
                        // inside it.
                        for (com.sc.settle.gen.SettlementLayoutSC.Lot l : p.lots)
                            in |= q.x > l.x0 && q.x < l.x1 && q.z > l.z0 && q.z < l.z1;
                        assertTrue(in);
                        houses++;
                    }
                    // The house posts must number exactly as many as the lots.
                    assertEquals(p.lots.size(), houses);
                    for (int i = 0; i < p.lots.size(); i++)
                        for (int j = i + 1; j < p.lots.size(); j++) {
                            com.sc.settle.gen.SettlementLayoutSC.Lot a = p.lots.get(i), b = p.lots.get(j);
                            // Strict inequalities, so two lots may not even share an edge
                            // coordinate.
                            assertTrue(a.x1 < b.x0 || b.x1 < a.x0 || a.z1 < b.z0 || b.z1 < a.z0);
                        }
                }
        }
    }
}
