/*
 * Judges which airfield a new embassy site takes, from the biome source alone (no chunk is made or
 * loaded). A FULL runway is tried on the seed's side first, then on the other: its level ground
 * must hold no water, snow or mountain and at most 10 % hills; each approach box must hold no
 * snow or mountain and at most 20 % hills (water and forest under it are fine). An end whose
 * approach fails, or whose terrain rises through the 1:20 plane, or whose long funnel would cut
 * into land already on disk, gets no ILS; a side with no usable end gets no FULL runway. Without a
 * FULL runway on either side the embassy takes the short strip on the seed's side. Samples are
 * tallied as {samples, water, snow, high, steep, hills, forest, pierces}.
 */
package com.sc.embassy;

import com.sc.embassy.EmbassyAirfieldSC.Field;

import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;

/**
 * The airfield decision of a site and its pure judgements: sample flags, tallies, the level and
 * approach rules, the ILS plane and the choice of kind, side and ILS ends.
 */
public final class EmbassyAirSiteSC {

    private EmbassyAirSiteSC() {}

    /** Sample flags. */
    public static final int WATER = 1, SNOW = 2, HIGH = 4, STEEP = 8, HILLS = 16, FOREST = 32;
    /** Tally slots. */
    public static final int T_SAMPLES = 0, T_WATER = 1, T_SNOW = 2, T_HIGH = 3, T_STEEP = 4, T_HILLS = 5,
            T_FOREST = 6, T_PIERCE = 7;
    /** A hill takes this share of the samples at most, %: on the level ground, under an approach. */
    public static final int LEVEL_HILLS_PCT = 10, APPROACH_HILLS_PCT = 20;
    /** Samples are taken every this many blocks. */
    public static final int STEP = 8;
    /** Root height from which land is high, variation from which it is steep or hilly. */
    private static final float HIGH_ROOT = 1.0F, STEEP_VAR = 0.5F, HILL_ROOT = 0.45F, HILL_VAR = 0.3F;

    /** The flags of one sample. */
    public static int flags(boolean water, boolean snow, boolean hilly, boolean forest, float root, float variation) {
        int f = (water ? WATER : 0) | (snow ? SNOW : 0) | (hilly ? HILLS : 0) | (forest ? FOREST : 0);
        if (root >= HIGH_ROOT) f |= HIGH;
        if (variation >= STEEP_VAR) f |= STEEP;
        return f;
    }

    /** The flags of a biome: water below the sea, snow, hills by height, forest by its trees. */
    static int flagsOf(BiomeGenBase b) {
        if (b == null) return WATER;
        float root = b.field_76748_D, var = b.field_76749_E;
        return flags(root < 0.0F, b.func_150559_j(), root >= HILL_ROOT || var >= HILL_VAR,
                b.field_76760_I != null && b.field_76760_I.field_76832_z > 0, root, var);
    }

    /** A fresh tally. */
    public static int[] tally() {
        return new int[8];
    }

    /** Adds one sample's flags to a tally. */
    public static void count(int[] t, int flags) {
        t[T_SAMPLES]++;
        if ((flags & WATER) != 0) t[T_WATER]++;
        if ((flags & SNOW) != 0) t[T_SNOW]++;
        if ((flags & HIGH) != 0) t[T_HIGH]++;
        if ((flags & STEEP) != 0) t[T_STEEP]++;
        if ((flags & HILLS) != 0) t[T_HILLS]++;
        if ((flags & FOREST) != 0) t[T_FOREST]++;
    }

    /** Why the level ground fails, or null. */
    public static String levelProblem(int[] t) {
        if (t[T_SAMPLES] == 0) return "no samples";
        if (t[T_WATER] > 0) return "water " + t[T_WATER];
        if (t[T_SNOW] > 0) return "snow " + t[T_SNOW];
        if (t[T_HIGH] + t[T_STEEP] > 0) return "mountains " + (t[T_HIGH] + t[T_STEEP]);
        if (t[T_HILLS] * 100 > LEVEL_HILLS_PCT * t[T_SAMPLES]) return "hills " + t[T_HILLS] * 100 / t[T_SAMPLES] + " %";
        return null;
    }

    /** Why an approach fails, or null; water and forest under it are fine. */
    public static String approachProblem(int[] t) {
        if (t[T_SAMPLES] == 0) return "no samples";
        if (t[T_SNOW] > 0) return "snow " + t[T_SNOW];
        if (t[T_HIGH] + t[T_STEEP] > 0) return "mountains " + (t[T_HIGH] + t[T_STEEP]);
        if (t[T_HILLS] * 100 > APPROACH_HILLS_PCT * t[T_SAMPLES]) return "hills " + t[T_HILLS] * 100 / t[T_SAMPLES] + " %";
        return null;
    }

    /** Why an approach's end can't have an ILS (a hill through the 1:20 plane), or null. */
    public static String ilsProblem(int[] t) {
        return t[T_PIERCE] > 0 ? "hills over the 1:" + EmbassyAirfieldSC.FUNNEL_SLOPE + " plane " + t[T_PIERCE] : null;
    }

    /**
     * Does a hilly sample rise through the glide plane: its highest ground, 64 + 24 (root +
     * variation), above the floor plus one and one block per 20 past the threshold?
     */
    public static boolean pierces(int flags, float root, float variation, int floorY, int past) {
        if ((flags & HILLS) == 0) return false;
        float top = EmbassyLayoutSC.FLOOR_BASE + EmbassyLayoutSC.FLOOR_K * (root + variation);
        return top > floorY + 1 + Math.max(0, past) / (float) EmbassyAirfieldSC.FUNNEL_SLOPE;
    }

    /** The tally of a FULL field's level ground. */
    public static int[] levelTally(WorldChunkManager m, Field f) {
        int[] t = tally();
        for (int[] q : f.level) sample(m, f, q, t, -1);
        return t;
    }

    /** The tally of one end's approach box (0 the low end, 1 the high), with its ILS plane. */
    public static int[] approachTally(WorldChunkManager m, Field f, int end) {
        int[] t = tally();
        if (end >= 0 && end < f.approaches.length) sample(m, f, f.approaches[end], t, end);
        return t;
    }

    private static void sample(WorldChunkManager m, Field f, int[] q, int[] t, int end) {
        for (int a = q[0]; a <= q[2]; a += STEP)
            for (int c = q[1]; c <= q[3]; c += STEP) {
                BiomeGenBase b = m.func_76935_a(f.x(a, c), f.z(a, c));
                int fl = flagsOf(b);
                count(t, fl);
                if (end >= 0 && b != null) {
                    int past = end == 0 ? f.thresholdLow - a : a - f.thresholdHigh;
                    if (pierces(fl, b.field_76748_D, b.field_76749_E, f.floorY, past)) t[T_PIERCE]++;
                }
            }
    }

    /** A FULL runway fits a side: its ground fits and at least one approach does. */
    public static boolean fullFits(boolean fits, boolean approachLow, boolean approachHigh) {
        return fits && (approachLow || approachHigh);
    }

    /** The ILS ends of a FULL runway: an end with a good approach and no funnel land on disk. */
    public static int fullIls(boolean approachLow, boolean approachHigh, boolean diskLow, boolean diskHigh) {
        return (approachLow && !diskLow ? EmbassyAirfieldSC.ILS_LOW : 0)
                | (approachHigh && !diskHigh ? EmbassyAirfieldSC.ILS_HIGH : 0);
    }

    /**
     * The decision {kind, side, ils}: FULL on the seed's side, else on the other, else SHORT on
     * the seed's side. The arrays are indexed [seed's side, other side] and then [low, high end].
     */
    public static int[] decide(int seedSide, boolean[] fits, boolean[][] approaches, boolean[][] funnelOnDisk) {
        for (int i = 0; i < 2; i++)
            if (fullFits(fits[i], approaches[i][0], approaches[i][1]))
                return new int[] {EmbassyAirfieldSC.FULL, i == 0 ? seedSide : -seedSide,
                        fullIls(approaches[i][0], approaches[i][1], funnelOnDisk[i][0], funnelOnDisk[i][1])};
        return new int[] {EmbassyAirfieldSC.SHORT, seedSide, 0};
    }

    /** The FULL field a site would take on a side, with both ILS ends. */
    public static Field fullField(EmbassySiteSC.Site s, int side) {
        return Field.of(s.x, s.z, s.radius, s.floorY, EmbassyLayoutSC.gateDir(s.seed), EmbassyAirfieldSC.FULL,
                side, EmbassyAirfieldSC.ILS_LOW | EmbassyAirfieldSC.ILS_HIGH, EmbassyAirfieldSC.VERSION);
    }

    /** Does land of the end's long funnel already exist (loaded, or on disk)? */
    public static boolean funnelOnDisk(World w, Field f, int end) {
        if (w == null || end < 0 || end >= f.funnels.length) return false;
        int[] b = f.world(f.funnels[end]);
        return EmbassySiteSC.known(w, b[0], b[1], b[2], b[3]);
    }

    /** The decision for a site in its world, or null without a site. */
    public static int[] choose(World w, EmbassySiteSC.Site s) {
        return w == null ? null : choose(w.func_72959_q(), w, s);
    }

    /** The decision for a site over a biome source; the world (may be null) tells land on disk. */
    public static int[] choose(WorldChunkManager m, World w, EmbassySiteSC.Site s) {
        if (m == null || s == null) return null;
        int seedSide = EmbassyAirfieldSC.sideOf(s.seed);
        boolean[] fits = new boolean[2];
        boolean[][] approaches = new boolean[2][2], disk = new boolean[2][2];
        for (int i = 0; i < 2; i++) {
            Field f = fullField(s, i == 0 ? seedSide : -seedSide);
            fits[i] = levelProblem(levelTally(m, f)) == null;
            for (int end = 0; end < 2; end++) {
                int[] t = approachTally(m, f, end);
                approaches[i][end] = approachProblem(t) == null && ilsProblem(t) == null;
                disk[i][end] = funnelOnDisk(w, f, end);
            }
        }
        return decide(seedSide, fits, approaches, disk);
    }
}
