/*
 * The rules the embassy's jobs rest on: where its sites may stand, which airfield a site takes,
 * every resident's post on the plan, the levelling of the raw ground, and the flights' windows.
 */
package com.sc.embassy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.settle.NpcKindSC;
import com.sc.settle.gen.SettlementLayoutSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;

import org.junit.Test;

/** Tests of the embassy's rules. */
public class EmbassyRulesTest {

    @Test
    public void sitesStandHalfAGridApartOnFittingLand() {
        // Each candidate must lie within a quarter grid (512) of its cell's centre; for cell (3,
        // -2) with grid 2048 that centre is x 3*2048+1024 = 7168 and z -2*2048+1024 = -3072.
        int grid = 2048;
        for (int[] c : EmbassySiteSC.candidates(7L, 3, -2, grid)) {
            assertTrue(Math.abs(c[0] - (3 * grid + grid / 2)) <= grid / 4);
            assertTrue(Math.abs(c[1] - (-2 * grid + grid / 2)) <= grid / 4);
        }
        // The last argument gates the roll: 0 refuses this cell and 100 accepts it, for the same
        // seed and cell.
        assertFalse(EmbassySiteSC.rolls(7L, 3, -2, 0));
        assertTrue(EmbassySiteSC.rolls(7L, 3, -2, 100));
        // biomeProblem writes one value into this one-slot array, and floorY turns it into the
        // floor height, 67 here.
        float[] root = new float[1];
        assertNull(EmbassySiteSC.biomeProblem(new WorldChunkManager(1L, WorldType.field_77138_c), 0, 0, 90, root));
        assertEquals(67, EmbassyLayoutSC.floorY(root[0]));
        // The overridden lookup answers field_76771_b past x 100 and field_76772_c elsewhere, and
        // biomeProblem reports a problem for that mix where the plain world gave null.
        assertNotNull(EmbassySiteSC.biomeProblem(new WorldChunkManager(1L, WorldType.field_77137_b) {
            @Override
            public BiomeGenBase func_76935_a(int x, int z) {
                return x > 100 ? BiomeGenBase.field_76771_b : BiomeGenBase.field_76772_c;
            }
        }, 0, 0, 90, root));
    }

    @Test
    public void aSiteTakesAFullRunwayOnTheBestSideElseAShortStrip() {
        boolean[] both = {true, true};
        boolean[][] good = {{true, true}, {true, true}}, none = {{false, false}, {false, false}};
        // Each expected triple starts with 3 where good marks a side, and with 2 where good marks
        // nothing; its second element is the side taken, -1 or 1.
        assertArrayEquals(new int[] {3, -1, 3}, EmbassyAirSiteSC.decide(-1, both, good, none));
        assertArrayEquals(new int[] {3, 1, 2}, EmbassyAirSiteSC.decide(1, both, good, new boolean[][] {{true, false}, {false, false}}));
        assertArrayEquals(new int[] {3, -1, 3}, EmbassyAirSiteSC.decide(1, both, new boolean[][] {{false, false}, {true, true}}, none));
        assertArrayEquals(new int[] {3, 1, 1}, EmbassyAirSiteSC.decide(-1, new boolean[] {false, true},
                new boolean[][] {{true, true}, {true, false}}, none));
        assertArrayEquals(new int[] {2, -1, 0}, EmbassyAirSiteSC.decide(-1, both, none, none));
        // water under an approach is fine, not on the level ground; a hill through the 1:20 plane takes the ILS
        int[] t = EmbassyAirSiteSC.tally();
        // Only the first of ten samples gets the first flag, so a single such sample spoils the
        // level ground while the approach still passes.
        for (int i = 0; i < 10; i++) EmbassyAirSiteSC.count(t, EmbassyAirSiteSC.flags(i == 0, false, false, false, 0.1F, 0.05F));
        assertNotNull(EmbassyAirSiteSC.levelProblem(t));
        assertNull(EmbassyAirSiteSC.approachProblem(t));
        // The same hill sample pierces at 190 but not at 400, with the floor at 67.
        int hill = EmbassyAirSiteSC.flags(false, false, true, false, 0.45F, 0.3F);
        assertTrue(EmbassyAirSiteSC.pierces(hill, 0.45F, 0.3F, 67, 190));
        assertFalse(EmbassyAirSiteSC.pierces(hill, 0.45F, 0.3F, 67, 400));
    }

    @Test
    public void everyResidentHasAPostAndTheFieldsPostsTheirGuards() {
        // Three kinds times two sides give six plans; the site size 88+4*kind runs 92, 96, 100.
        for (int kind = 1; kind <= 3; kind++)
            for (int side = -1; side <= 1; side += 2) {
                EmbassySiteSC.Site s = new EmbassySiteSC.Site(2000, -1500, 88 + 4 * kind, 67, EmbassySiteSC.siteSeed(5L, 2000, -1500), false);
                EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(5L, s, 67, new int[] {kind, side, 3, 2});
                List<NpcKindSC> roster = EmbassyLayoutSC.roster(s);
                assertNull(EmbassyQuartersSC.problem(p, roster));
                assertNull(EmbassyAirfieldSC.problem(p));
                if (kind == 3) {
                    // the fifth Sentry stands on the field's first post
                    int at = roster.indexOf(NpcKindSC.SENTRY) + 4;
                    assertEquals(p.field.x(p.field.posts[0][0], p.field.posts[0][1]), p.posts.get(at).x);
                    SettlementLayoutSC.Post q = p.posts.get(at);
                    // Moving that post one block east, with its home kept, must make problem
                    // report a fault.
                    p.posts.set(at, new SettlementLayoutSC.Post(q.kind, q.x + 1, q.y, q.z, q.homeX, q.homeY, q.homeZ));
                    assertNotNull(EmbassyQuartersSC.problem(p, roster));
                }
            }
    }

    @Test
    public void theGroundIsLevelledByMovingItsSurface() {
        Block[] blocks = new Block[65536];
        byte[] metas = new byte[65536];
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                // The west half (x below 8) tops out at 63 and the east half at 80; y 0 stays null
                // in every column.
                int base = x << 12 | z << 8, top = x < 8 ? 63 : 80;
                for (int y = 1; y < top; y++) blocks[base | y] = Blocks.field_150348_b;
                blocks[base | top] = Blocks.field_150349_c;
            }
        byte[] band = new byte[256];
        // a core far to the north: the chunk's first rows lie in the blend band, the floor 67
        // eased into the land, low in the west and high in the east
        int set = EmbassyTerrainSC.levelChunk(blocks, metas, 0, 0, 8, -125, 120, 67, null, band);
        // levelChunk returns 48 here.
        assertEquals(48, set);
        int raised = band[0] & 255, cut = band[15] & 255;
        assertTrue(raised > 63 && raised < 67 && cut > 67 && cut < 80);
        // The raised column's new top takes field_150349_c with nothing above it, while the old
        // top at 63 is now field_150348_b.
        assertEquals(Blocks.field_150349_c, blocks[raised]);
        assertNull(blocks[raised + 1]);
        assertEquals(Blocks.field_150348_b, blocks[63]);
        assertEquals(Blocks.field_150349_c, blocks[15 << 12 | cut]);
        assertNull(blocks[15 << 12 | 80]);
        // Column x 15, z 3 keeps its top at 80, so the cut reaches only the band's rows.
        assertEquals(Blocks.field_150349_c, blocks[15 << 12 | 3 << 8 | 80]);
        // A remembered band is read back per column, and clearBand makes bandTarget answer -1.
        EmbassyTerrainSC.rememberBand(0, 0, band);
        assertEquals(raised, EmbassyTerrainSC.bandTarget(0, 0));
        EmbassyTerrainSC.clearBand();
        assertEquals(-1, EmbassyTerrainSC.bandTarget(0, 0));
    }

    @Test
    public void flightsKeepTheirWindows() {
        // From 1000, a rescue is allowed at 49000 but refused at 49001, 48000 ticks later; a
        // non-negative last argument of 1500 refuses it even within that window.
        assertTrue(EmbassyRulesSC.rescuable(true, 1000L, 49000L, -1L));
        assertFalse(EmbassyRulesSC.rescuable(true, 1000L, 49001L, -1L));
        assertFalse(EmbassyRulesSC.rescuable(true, 1000L, 2000L, 1500L));
        // backValid accepts 72000 and 72000 but refuses 0 and 0.
        assertTrue(EmbassyRulesSC.backValid(72000L, 72000L));
        assertFalse(EmbassyRulesSC.backValid(0L, 0L));
        // A code with no key of its own gets the unknown key.
        assertEquals("sc.flight.refuse.unknown", EmbassyRulesSC.refuseKey(99));
    }
}
