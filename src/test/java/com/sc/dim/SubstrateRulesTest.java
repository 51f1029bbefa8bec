/*
 * The rules the Substrate's generation rests on, for several seeds: every canyon floor runs
 * evenly from one node's plaza to the next and lies in the canyon belt; the ruins of a cell keep
 * clear of the origin and of each other; the compass of the finder points the right way; a storm
 * fits in its day after its warning.
 */
package com.sc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.hazard.StormRulesSC;
import com.sc.ruin.CampLayoutSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.ruin.RuinLayoutSC;

import org.junit.Test;

/** Tests of the terrain, layout, compass and storm rules. */
public class SubstrateRulesTest {

    /**
     * A negative seed is among them.
     */
    private static final long[] SEEDS = {1L, 4242L, -77L};

    @Test
    public void canyonsRunEvenlyFromPlazaToPlazaInsideTheBelt() {
        // i and j index 256-block cells, so node (i, j) sits at x = i * 256, z = j * 256.
        for (long seed : SEEDS)
            for (int i = -3; i <= 3; i++)
                for (int j = -3; j <= 3; j++) {
                    // a is the floor of node (i, j), b that of the next node south, (i, j + 1).
                    int a = SubstrateTerrainSC.nodeFloorY(seed, i, j), b = SubstrateTerrainSC.nodeFloorY(seed, i, j + 1);
                    // A point 9 blocks east and 9 north of the node still lies on its plaza and
                    // has the node's floor.
                    assertEquals(a, SubstrateTerrainSC.canyonFloorY(seed, i * 256 + 9, j * 256 - 9));
                    int last = a;
                    // Walks the canyon along z from just past one plaza to just before the next;
                    // each floor must lie between a and b and differ from the one before by at
                    // most 1.
                    for (int t = SubstrateTerrainSC.PLAZA + 1; t < 256 - SubstrateTerrainSC.PLAZA; t++) {
                        int f = SubstrateTerrainSC.canyonFloorY(seed, i * 256, j * 256 + t);
                        assertTrue(f >= Math.min(a, b) && f <= Math.max(a, b) && Math.abs(f - last) <= 1);
                        assertTrue(SubstrateTerrainSC.inCanyonBelt(i * 256 + SubstrateTerrainSC.HALF_MAX, j * 256 + t));
                        last = f;
                    }
                    // canyonFloorY gives -1 off the canyon floor, so half is the last x offset
                    // that still counts as canyon.
                    int half = SubstrateTerrainSC.canyonHalfWidth(seed, i);
                    assertTrue(SubstrateTerrainSC.canyonFloorY(seed, i * 256 + half, j * 256 + 100) >= 0);
                    assertEquals(-1, SubstrateTerrainSC.canyonFloorY(seed, i * 256 + half + 1, j * 256 + 100));
                    // Clamping i to -1..1 means only the cells (-1, 0), (0, 0) and (1, 0) are
                    // checked to be plateaus.
                    assertEquals(SubstrateCellsSC.PLATEAUS, SubstrateCellsSC.kind(seed, Math.max(-1, Math.min(1, i)), 0));
                }
        // cellOf rounds down: -1 is in cell -1 and -257 in cell -2, where plain division by 256
        // would give 0 and -1.
        assertEquals(-1, SubstrateCellsSC.cellOf(-1));
        assertEquals(-2, SubstrateCellsSC.cellOf(-257));
    }

    @Test
    public void ruinsKeepClearOfTheOriginAndOfEachOther() {
        for (long seed : SEEDS)
            for (int cx = -10; cx <= 10; cx++)
                for (int cz = -10; cz <= 10; cz++) {
                    // cx and cz are cell indices here, matched by shifting a site's block
                    // coordinates right by 8.
                    int[] litho = RuinLayoutSC.lithoSite(seed, cx, cz), camp = CampLayoutSC.site(seed, cx, cz);
                    // No litho or camp site lies within one cell of the origin.
                    if (Math.abs(cx) <= 1 && Math.abs(cz) <= 1) assertTrue(litho == null && camp == null);
                    if (litho != null) {
                        assertNull(camp);
                        assertTrue(litho[0] >> 8 == cx && litho[1] >> 8 == cz);
                        assertTrue(SubstrateTerrainSC.canyonFloorY(seed, litho[0], litho[1]) < 0);
                    }
                    // The search bound is inclusive: the camp is found 10 blocks away with radius
                    // 10, but not 11 blocks away.
                    if (camp != null) assertTrue(CampLayoutSC.siteNear(seed, camp[0] + 10, camp[1], 10) != null
                            && CampLayoutSC.siteNear(seed, camp[0] + 11, camp[1], 10) == null);
                }
    }

    @Test
    public void theCompassPointsTheRightWayAndStormsFitTheirDay() {
        // direction takes an x and z offset, with negative z north, and gives an index into DIRS.
        String[] dirs = ItemRuinFinderSC.DIRS;
        assertEquals("n", dirs[ItemRuinFinderSC.direction(0, -10)]);
        assertEquals("ne", dirs[ItemRuinFinderSC.direction(7, -7)]);
        assertEquals("e", dirs[ItemRuinFinderSC.direction(10, 1)]);
        assertEquals("s", dirs[ItemRuinFinderSC.direction(0, 10)]);
        assertEquals("sw", dirs[ItemRuinFinderSC.direction(-5, 5)]);
        assertEquals("w", dirs[ItemRuinFinderSC.direction(-10, 0)]);
        assertEquals("nw", dirs[ItemRuinFinderSC.direction(-6, -7)]);
        int storms = 0;
        // Days 0 to 1999 with seed 1 in dimension -1414; s[0] is the start and s[1] the length, in
        // ticks of a 24000-tick day.
        for (long day = 0; day < 2000; day++) {
            int[] s = StormRulesSC.storm(1L, -1414, day);
            if (s == null) continue;
            storms++;
            assertTrue(s[0] >= StormRulesSC.WARNING && s[0] + s[1] <= 24000
                    && s[1] >= StormRulesSC.LENGTH_MIN && s[1] <= StormRulesSC.LENGTH_MAX);
        }
        // The storm count must lie between 340 and 460 of the 2000 days.
        assertTrue(storms > 340 && storms < 460);
    }
}
