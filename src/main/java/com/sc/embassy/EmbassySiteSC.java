/*
 * Where the Tuners' embassies stand in the Overworld, from the world seed and its biome source
 * alone. The Overworld is cut into square regions of the grid; a region rolls the embassy chance,
 * then tries its 16 seeded candidates (each within a quarter grid of the region's centre, so two
 * embassies stand at least half a grid apart) and takes the first whose land is flat, dry and
 * open and which stands far enough from the world spawn. One guaranteed site is decided once per
 * world on its first load, in a ring round the spawn, and kept in the world's data; it replaces its
 * region's own site. Land explored before (chunks present, or region files on disk) or reached by
 * a player's field zone gets no new embassy. The region picks are cached per seed.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.DimensionManager;

/**
 * The embassy sites: the region grid, its candidates and chance, the land rule, the guaranteed
 * site, and the explored-land and field-zone checks.
 */
public final class EmbassySiteSC {

    private EmbassySiteSC() {}

    /** Candidates a region tries, in seeded order. */
    public static final int CANDIDATES = 16;
    /** Land samples are taken every this many blocks. */
    public static final int SAMPLE_STEP = 16;
    /** The land may hold at most this share of hills, and of forest, %. */
    public static final int HILLS_PCT = 25, FOREST_PCT = 40;
    /** When no site fits the guaranteed ring, the search goes on out to this distance. */
    public static final int RING_FAR = 4000;

    private static final long CAND_SALT = 0x3e8ba55cL, ROLL_SALT = 0x7011e4L, SITE_SALT = 0x51735eedL;

    /** Name of the world data that keeps the guaranteed site. */
    public static final String DATA = "SiliconAgeEmbassy";

    /** An embassy site: centre, dome radius, floor height, seed; made once a record stands there. */
    public static final class Site {
        public final int x, z, radius, floorY;
        public final long seed;
        public final boolean guaranteed;
        /** An embassy record stands at its centre. */
        public boolean made;

        public Site(int x, int z, int radius, int floorY, long seed, boolean guaranteed) {
            this.x = x;
            this.z = z;
            this.radius = radius;
            this.floorY = floorY;
            this.seed = seed;
            this.guaranteed = guaranteed;
        }

        public int chunkX() {
            return x >> 4;
        }

        public int chunkZ() {
            return z >> 4;
        }

        public double distSq(double px, double pz) {
            double dx = px - x, dz = pz - z;
            return dx * dx + dz * dz;
        }

        @Override
        public String toString() {
            return x + " " + z + " (r " + radius + ", floor " + floorY + (guaranteed ? ", guaranteed" : "")
                    + (made ? ", made" : "") + ")";
        }
    }

    /** The region size in use: the configured grid, within 1024..16384, a multiple of 64. */
    public static int grid() {
        return Math.max(1024, Math.min(16384, SubstrateConfigSC.embassyGrid)) / 64 * 64;
    }

    /** The region of a block coordinate. */
    public static int region(int block, int grid) {
        return Math.floorDiv(block, grid);
    }

    /** A 64-bit mix of three values. */
    public static long mix(long a, long b, long c) {
        long h = a * 0x9E3779B97F4A7C15L + b;
        h = (h ^ (h >>> 31)) * 0xBF58476D1CE4E5B9L + c;
        h = (h ^ (h >>> 29)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 32);
    }

    /** 0..n-1 from a hash. */
    public static int pick(long hash, int n) {
        return (int) ((hash >>> 1) % n);
    }

    /** A site's own seed, from the world seed and its centre. */
    public static long siteSeed(long worldSeed, int x, int z) {
        return mix(worldSeed ^ SITE_SALT, x, z);
    }

    /** The dome radius a site seed rolls. */
    public static int radius(long siteSeed) {
        return SettlementSizeSC.EMBASSY.radius(siteSeed);
    }

    /** Does region (rx, rz) roll an embassy at this chance, %? */
    public static boolean rolls(long seed, int rx, int rz, int chance) {
        return pick(mix(seed ^ ROLL_SALT, rx, rz), 100) < chance;
    }

    /** The region's candidates, block {x, z}, in the order they are tried. */
    public static int[][] candidates(long seed, int rx, int rz, int grid) {
        int[][] out = new int[CANDIDATES][];
        int span = grid / 2 + 1;
        for (int i = 0; i < CANDIDATES; i++) {
            long h = mix(seed ^ CAND_SALT, rx * 31L + i, rz);
            out[i] = new int[] {rx * grid + grid / 4 + pick(h, span), rz * grid + grid / 4 + pick(h >>> 24, span)};
        }
        return out;
    }

    /**
     * Why the land round (x, z) can't take an embassy of radius r, or null when it can; root[0]
     * gets the mean root height. The land is sampled every 16 blocks over the level ground and its
     * blend band: no water, snow or mountain; at most 25 % hills and 40 % forest.
     */
    public static String biomeProblem(WorldChunkManager m, int x, int z, int r, float[] root) {
        int reach = r + EmbassyLayoutSC.LEVEL_OUT + EmbassyLayoutSC.BLEND;
        int[] t = EmbassyAirSiteSC.tally();
        float sum = 0.0F;
        for (int dx = -reach; dx <= reach; dx += SAMPLE_STEP)
            for (int dz = -reach; dz <= reach; dz += SAMPLE_STEP) {
                if (dx * dx + dz * dz > reach * reach) continue;
                BiomeGenBase b = m.func_76935_a(x + dx, z + dz);
                EmbassyAirSiteSC.count(t, EmbassyAirSiteSC.flagsOf(b));
                sum += b == null ? 0.0F : b.field_76748_D;
            }
        if (root != null && root.length > 0) root[0] = t[0] == 0 ? 0.0F : sum / t[0];
        if (t[1] > 0) return "water " + t[1];
        if (t[2] > 0) return "snow " + t[2];
        if (t[3] + t[4] > 0) return "mountains " + (t[3] + t[4]);
        if (t[5] * 100 > HILLS_PCT * t[0]) return "hills " + t[5] * 100 / t[0] + " %";
        if (t[6] * 100 > FOREST_PCT * t[0]) return "forest " + t[6] * 100 / t[0] + " %";
        return null;
    }

    /** Does the world take embassies: a default or large-biomes Overworld. */
    public static boolean worldFits(World w) {
        if (w == null || w.field_73011_w == null || w.field_73011_w.field_76574_g != 0
                || w.func_72912_H() == null) return false;
        WorldType t = w.func_72912_H().func_76067_t();
        return t != null && ("default".equals(t.func_77127_a()) || "largeBiomes".equals(t.func_77127_a()));
    }

    /** The site of region (rx, rz), or null: the guaranteed one when it lies there. */
    public static Site site(World w, int rx, int rz) {
        int grid = grid();
        Site g = guaranteed(w);
        if (g != null && region(g.x, grid) == rx && region(g.z, grid) == rz) return g;
        long seed = w.func_72905_C();
        if (!rolls(seed, rx, rz, SubstrateConfigSC.embassyChance)) return null;
        Site s = pure(w, rx, rz, grid);
        if (s == null) return null;
        Site out = new Site(s.x, s.z, s.radius, s.floorY, s.seed, false);
        out.made = recorded(w, out);
        return out;
    }

    /** The site whose centre lies in chunk (cx, cz), or null (site gives the guaranteed one of the chunk's region). */
    public static Site siteAtChunk(World w, int cx, int cz) {
        int grid = grid();
        Site s = site(w, region(cx << 4, grid), region(cz << 4, grid));
        return s != null && s.chunkX() == cx && s.chunkZ() == cz ? s : null;
    }

    /** The site centred exactly on (x, z), or null. */
    public static Site siteAtCore(World w, int x, int z) {
        int grid = grid();
        Site s = site(w, region(x, grid), region(z, grid));
        return s != null && s.x == x && s.z == z ? s : null;
    }

    /** The site of the embassy start whose ground piece is centred on (x, z), or null. */
    public static Site siteOfStart(World w, int x, int z) {
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        StructureEmbassyStartSC st = m == null ? null : m.startAt(w, x >> 4, z >> 4);
        ComponentEmbGroundSC g = st == null ? null : ComponentEmbGroundSC.of(st);
        if (g == null || g.coreX() != x || g.coreZ() != z) return null;
        return new Site(x, z, g.radius(), g.floor(), siteSeed(w.func_72905_C(), x, z), false);
    }

    /** The sites within reach of (x, z), nearest first. */
    public static List<Site> near(World w, int x, int z, int reach) {
        int grid = grid();
        List<Site> out = new ArrayList<Site>();
        for (int rx = region(x - reach, grid); rx <= region(x + reach, grid); rx++)
            for (int rz = region(z - reach, grid); rz <= region(z + reach, grid); rz++) {
                Site s = site(w, rx, rz);
                if (s != null && s.distSq(x, z) <= (double) reach * reach) out.add(s);
            }
        final int ox = x, oz = z;
        Collections.sort(out, new Comparator<Site>() {
            @Override
            public int compare(Site a, Site b) {
                return Double.compare(a.distSq(ox, oz), b.distSq(ox, oz));
            }
        });
        return out;
    }

    public static Site nearest(World w, int x, int z, int reach) {
        List<Site> l = near(w, x, z, reach);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The guaranteed site, once decided for this world, or null. */
    public static Site guaranteed(World w) {
        Data d = data(w, false);
        if (d == null || !d.has) return null;
        Site g = new Site(d.x, d.z, d.radius, d.floorY, d.seed, true);
        g.made = recorded(w, g);
        return g;
    }

    /**
     * Decides the guaranteed site on the world's first load: the nearest fitting candidate at
     * embassyRingMin..embassyRingMax from the spawn, else out to 4000, on land not explored yet.
     */
    public static void decideGuaranteed(WorldServer w) {
        Data d = data(w, true);
        if (d == null || d.decided) return;
        d.decided = true;
        d.func_76185_a();
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        Site best = ringSite(w, sx, sz, SubstrateConfigSC.embassyRingMin, SubstrateConfigSC.embassyRingMax);
        if (best == null)
            best = ringSite(w, sx, sz, SubstrateConfigSC.embassyRingMin, Math.max(RING_FAR, SubstrateConfigSC.embassyRingMax));
        if (best == null) return;
        d.has = true;
        d.x = best.x;
        d.z = best.z;
        d.radius = best.radius;
        d.floorY = best.floorY;
        d.seed = best.seed;
    }

    private static Site ringSite(World w, int sx, int sz, int min, int max) {
        int grid = grid();
        long seed = w.func_72905_C();
        WorldChunkManager m = w.func_72959_q();
        Site best = null;
        for (int rx = region(sx - max, grid); rx <= region(sx + max, grid); rx++)
            for (int rz = region(sz - max, grid); rz <= region(sz + max, grid); rz++)
                for (int[] c : candidates(seed, rx, rz, grid)) {
                    double d2 = (double) (c[0] - sx) * (c[0] - sx) + (double) (c[1] - sz) * (c[1] - sz);
                    if (d2 < (double) min * min || d2 > (double) max * max
                            || best != null && best.distSq(sx, sz) <= d2) continue;
                    Site s = check(m, seed, c[0], c[1], true);
                    if (s != null && !explored(w, s)) best = s;
                }
        return best;
    }

    /** A candidate as a site when its land fits, else null. */
    private static Site check(WorldChunkManager m, long worldSeed, int x, int z, boolean guaranteed) {
        long seed = siteSeed(worldSeed, x, z);
        int r = radius(seed);
        float[] root = new float[1];
        if (biomeProblem(m, x, z, r, root) != null) return null;
        return new Site(x, z, r, EmbassyLayoutSC.floorY(root[0]), seed, guaranteed);
    }

    /** Region picks, cached for one seed, grid, biome source and spawn. */
    private static final Map<Long, Site[]> PURE = new HashMap<Long, Site[]>();
    private static long pureSeed, pureSpawn;
    private static int pureGrid, pureMin;
    private static WorldChunkManager pureSource;

    private static synchronized Site pure(World w, int rx, int rz, int grid) {
        long seed = w.func_72905_C();
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        long spawn = ((long) sx << 32) ^ (sz & 0xffffffffL);
        WorldChunkManager m = w.func_72959_q();
        if (seed != pureSeed || grid != pureGrid || m != pureSource || spawn != pureSpawn
                || pureMin != SubstrateConfigSC.embassySpawnMin || PURE.size() > 4096) {
            PURE.clear();
            pureSeed = seed;
            pureGrid = grid;
            pureSource = m;
            pureSpawn = spawn;
            pureMin = SubstrateConfigSC.embassySpawnMin;
        }
        Long key = ((long) rx << 32) ^ (rz & 0xffffffffL);
        Site[] got = PURE.get(key);
        if (got == null) {
            got = new Site[1];
            long min2 = (long) pureMin * pureMin;
            for (int[] c : candidates(seed, rx, rz, grid)) {
                long dx = c[0] - sx, dz = c[1] - sz;
                if (dx * dx + dz * dz < min2) continue;
                got[0] = check(m, seed, c[0], c[1], false);
                if (got[0] != null) break;
            }
            PURE.put(key, got);
        }
        return got[0];
    }

    private static boolean recorded(World w, Site s) {
        SettlementRegistrySC reg = w.field_72995_K ? null : SettlementRegistrySC.get(w);
        return reg != null && reg.atCentre(0, s.x, s.z) != null;
    }

    /**
     * Was the site's land explored before: a chunk of its level ground is loaded, or a region file
     * holding it exists on disk.
     */
    public static boolean explored(World w, Site s) {
        int reach = s.radius + EmbassyLayoutSC.LEVEL_OUT + EmbassyLayoutSC.BLEND;
        return known(w, s.x - reach, s.z - reach, s.x + reach, s.z + reach);
    }

    /** Is any chunk of the block box known: loaded, or in a region file on disk? */
    static boolean known(World w, int x0, int z0, int x1, int z1) {
        IChunkProvider cp = w.func_72863_F();
        int dim = w.field_73011_w.field_76574_g;
        for (int rx = x0 >> 9; rx <= x1 >> 9; rx++)
            for (int rz = z0 >> 9; rz <= z1 >> 9; rz++)
                if (regionFileExists(dim, rx, rz)) return true;
        if (cp != null)
            for (int cx = x0 >> 4; cx <= x1 >> 4; cx++)
                for (int cz = z0 >> 4; cz <= z1 >> 4; cz++)
                    if (cp.func_73149_a(cx, cz)) return true;
        return false;
    }

    /** Does a player's field generator zone reach the site's land? */
    public static boolean zoneNear(World w, Site s) {
        return TileEntityFieldGeneratorSC.playerZoneNear(w, 0, s.x, s.z,
                s.radius + EmbassyLayoutSC.LEVEL_OUT + EmbassyLayoutSC.BLEND);
    }

    /** Does the dimension's region file (rx, rz) exist in the world's save? */
    public static boolean regionFileExists(int dim, int rx, int rz) {
        WorldServer w = DimensionManager.getWorld(dim);
        File dir = w == null ? null : w.getChunkSaveLocation();
        return dir != null && new File(dir, "region/r." + rx + "." + rz + ".mca").exists();
    }

    /** The world's data holding the guaranteed site; made when asked to. */
    private static Data data(World w, boolean make) {
        if (w == null || w.field_72995_K || w.perWorldStorage == null) return null;
        Data d = (Data) w.perWorldStorage.func_75742_a(Data.class, DATA);
        if (d == null && make) {
            d = new Data(DATA);
            w.perWorldStorage.func_75745_a(DATA, d);
        }
        return d;
    }

    /** The guaranteed site, kept with the world. */
    public static final class Data extends WorldSavedData {
        boolean decided, has;
        int x, z, radius, floorY;
        long seed;

        public Data(String name) {
            super(name);
        }

        @Override
        public void func_76184_a(NBTTagCompound t) {
            decided = t.func_74767_n("Decided");
            has = t.func_74767_n("Has");
            x = t.func_74762_e("X");
            z = t.func_74762_e("Z");
            radius = t.func_74762_e("R");
            floorY = t.func_74762_e("Floor");
            seed = t.func_74763_f("Seed");
        }

        @Override
        public void func_76187_b(NBTTagCompound t) {
            t.func_74757_a("Decided", decided);
            t.func_74757_a("Has", has);
            t.func_74768_a("X", x);
            t.func_74768_a("Z", z);
            t.func_74768_a("R", radius);
            t.func_74768_a("Floor", floorY);
            t.func_74772_a("Seed", seed);
        }
    }
}
