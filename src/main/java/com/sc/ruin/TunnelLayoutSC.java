/*
 * Derives canyon tunnel layout per 256-block cell from the world seed alone, hashing each cell
 * with a different key per question so the answers stay independent. has decides whether a cell
 * carries an x-trunk or z-trunk. line, ends and floorAt give the strip's cross coordinate, span
 * and floor profile, with ramps to the canyon floor beside each end. endShut and junction add camp
 * closures and the trunk crossing, while startChunk and cellAtChunk map cells to the chunk where
 * their structure starts.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.settle.gen.SettlementLayoutSC;

/** The canyon tunnels: gallery strips carved through grid cells. Pure function of
    (worldSeed, cellX, cellZ), so each chunk can decide the shape on its own. */
public final class TunnelLayoutSC {

    /** Tunnel cross-section. */
    public static final int WIDTH = 5, HEIGHT = 4;
    /** Range of the tunnel body's floor height. */
    public static final int FLOOR_MIN = 22, FLOOR_MAX = 28;
    /** Blocks walked per block of rise on an end ramp. */
    public static final int RAMP = 3;
    /** Percent of eligible cells carrying a tunnel, rolled per axis. */
    public static final int CHANCE_PCT = 35;
    /** Size of the room where the two trunks cross. */
    public static final int JUNCTION = 9;
    /** One chest per this many blocks of strip. */
    public static final int CHEST_EVERY = 48;
    /** Percent of chest rolls that deliver a mimic instead of loot. */
    public static final int MIMIC_PCT = 30;

    /** Cell size in blocks. */
    public static final int CELL = 256;
    /** Largest off-centre shift of a trunk's line. */
    public static final int SHIFT = 48, SEGMENT = 64;
    /** Distance from a camp within which a tunnel end is shut. */
    public static final int CAMP_GAP = 16;
    /**
     * Integer division: HALF is 5 / 2 = 2 and WALL is 3.
     */
    public static final int HALF = WIDTH / 2, WALL = HEIGHT - 1;

    private static final long SALT = 0x7E77E1L;

    private TunnelLayoutSC() {}

    /** Is there a tunnel through (cellX, cellZ) on the x-trunk (z-trunk when alongX is
        false)? */
    public static boolean has(long worldSeed, int cellX, int cellZ, boolean alongX) {
        // No tunnels in the cells around the origin.
        if (Math.abs(cellX) <= 1 && Math.abs(cellZ) <= 1) return false;
        // Key 1 for x and 2 for z, so each trunk rolls its own 35-in-100 chance.
        if (pick(hash(worldSeed, cellX, cellZ, alongX ? 1 : 2), 100) >= CHANCE_PCT) return false;
        // Cells of pure kind 4 or holding a lithograph get none, nor does a settlement's own cell.
        if (SubstrateCellsSC.pureKind(worldSeed, cellX, cellZ) != 4
                && RuinLayoutSC.lithoSite(worldSeed, cellX, cellZ) == null) {
            // Settlement sites sit on a grid of two cells per side, so the lookup uses the halved
            // cell, and s.x >> 8 turns the site's block coordinate back into a 256-block cell;
            // only the cell actually holding the site is refused.
            SettlementLayoutSC.Site s = SettlementLayoutSC.site(worldSeed, cellX >> 1, cellZ >> 1);
            return s == null || s.x >> 8 != cellX || s.z >> 8 != cellZ;
        }
        return false;
    }

    /** Floor of this cell's tunnel — one altitude for both its trunks. */
    public static int floorY(long worldSeed, int cellX, int cellZ) {
        // pick(h, 7) gives 0..6, so floors run 22 to 28; key 3 ignores the axis, so both trunks
        // share it.
        return FLOOR_MIN + pick(hash(worldSeed, cellX, cellZ, 3), FLOOR_MAX - FLOOR_MIN + 1);
    }

    /** The carve's other coordinate: z for an x-trunk, x for a z-trunk, shifted off-centre
        per cell by up to SHIFT blocks. */
    public static int line(long worldSeed, int cellX, int cellZ, boolean alongX) {
        int base = (alongX ? cellZ : cellX) * CELL + CELL / 2;
        // Example: cellZ 3 gives base 3 * 256 + 128 = 896; pick(h, 97) - 48 spans -48..48, so the
        // x-trunk runs at a z between 848 and 944.
        return base + pick(hash(worldSeed, cellX, cellZ, alongX ? 4 : 5), 2 * SHIFT + 1) - SHIFT;
    }

    /** The two ends of a strip: just inside the canyon carve on either side of the cell.
        Seeds are flipped for the z-trunk. */
    public static int[] ends(long worldSeed, int cellX, int cellZ, boolean alongX) {
        int c = alongX ? cellX : cellZ;
        // The z-trunk passes canyonHalfWidth the bitwise complement of the seed, so its widths
        // differ from the x-trunk's. Example: c 2 with half-widths 10 and 12 gives ends 523 and
        // 755.
        long s = alongX ? worldSeed : ~worldSeed;
        return new int[] {c * CELL + SubstrateTerrainSC.canyonHalfWidth(s, c) + 1,
                          (c + 1) * CELL - SubstrateTerrainSC.canyonHalfWidth(s, c + 1) - 1};
    }

    /** The canyon floor one block past an end. */
    public static int endFloor(long worldSeed, int cellX, int cellZ, boolean alongX, boolean far) {
        int[] e = ends(worldSeed, cellX, cellZ, alongX);
        // One block past the end, on the strip's line.
        int t = far ? e[1] + 1 : e[0] - 1;
        int across = line(worldSeed, cellX, cellZ, alongX);
        return alongX ? SubstrateTerrainSC.canyonFloorY(worldSeed, t, across)
                : SubstrateTerrainSC.canyonFloorY(worldSeed, across, t);
    }

    /** The floor of the strip at coordinate t: the body floor, ramping towards each end's
        canyon floor where that floor is positive. */
    public static int floorAt(long worldSeed, int cellX, int cellZ, boolean alongX, int t) {
        int f = floorY(worldSeed, cellX, cellZ);
        int[] e = ends(worldSeed, cellX, cellZ, alongX);
        int out = f;
        int a = endFloor(worldSeed, cellX, cellZ, alongX, false);
        int b = endFloor(worldSeed, cellX, cellZ, alongX, true);
        // The far-end ramp is applied second, so where both spans cover t it wins; a canyon floor
        // of 0 or less leaves that end flat at the body floor.
        if (a > 0) out = ramp(f, a, t - e[0], out);
        if (b > 0) out = ramp(f, b, e[1] - t, out);
        return out;
    }

    /** Floor at dist blocks in from an end: one block closer to the body every RAMP blocks.
        Outside the ramp span, otherwise is returned. */
    private static int ramp(int body, int end, int dist, int otherwise) {
        int rise = Math.abs(end - body);
        // Example: body 25, end 31 gives rise 6 and a span of 18 blocks; dist 7 gives step 2 and
        // floor 29, while dist 18 falls back to otherwise. Equal floors give an empty span.
        if (dist < 0 || dist >= rise * RAMP) return otherwise;
        int step = dist / RAMP;
        return end > body ? end - step : end + step;
    }

    /** True when a camp lies within CAMP_GAP of this end of the strip. */
    public static boolean endShut(long worldSeed, int cellX, int cellZ, boolean alongX, boolean far) {
        int[] e = ends(worldSeed, cellX, cellZ, alongX);
        // Unlike endFloor, the camp test is made at the end itself, not one block past it.
        int t = far ? e[1] : e[0];
        int across = line(worldSeed, cellX, cellZ, alongX);
        return (alongX ? CampLayoutSC.siteNear(worldSeed, t, across, CAMP_GAP)
                       : CampLayoutSC.siteNear(worldSeed, across, t, CAMP_GAP)) != null;
    }

    /** The crossing {x, z} if this cell's x-trunk meets its z-trunk, else null. */
    public static int[] junction(long worldSeed, int cellX, int cellZ) {
        if (!has(worldSeed, cellX, cellZ, true) || !has(worldSeed, cellX, cellZ, false)) return null;
        // The z-trunk's line is an x coordinate and the x-trunk's a z coordinate, so the pair
        // reads {x, z}.
        return new int[] {line(worldSeed, cellX, cellZ, false), line(worldSeed, cellX, cellZ, true)};
    }

    /** Seeded 64-bit mix of a cell and a key. */
    static long hash(long seed, int cellX, int cellZ, int k) {
        // Key k goes into the high bits so different keys on one cell mix apart; the
        // shift-multiply rounds spread every input bit over the result.
        long h = seed ^ SALT ^ cellX * 0x9E3779B97F4A7C15L ^ cellZ * 0xC2B2AE3D27D4EB4FL
                ^ ((long) k << 48);
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL; h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L; h ^= h >>> 33;
        return h;
    }

    static int pick(long h, int n) {
        // Masking the sign bit keeps the result in [0, n); n must be positive.
        return (int) ((h & Long.MAX_VALUE) % n);
    }

    /** Chunk where a cell's tunnel structure starts: the middle chunk of the cell. */
    public static int[] startChunk(int cellX, int cellZ) {
        int g = 16;
        // 16 chunks span a 256-block cell, so the start is chunk cell * 16 + 8 on each axis.
        return new int[] {cellX * g + g / 2, cellZ * g + g / 2};
    }

    /** The cell whose start chunk is (cx, cz), else null. */
    public static int[] cellAtChunk(int cx, int cz) {
        int g = 16;
        // The double modulo keeps negative chunks right: cx -8 gives ((-16 % 16) + 16) % 16 = 0,
        // and startChunk(-1, …) returns -8.
        if (((cx - g / 2) % g + g) % g == 0 && ((cz - g / 2) % g + g) % g == 0)
            return new int[] {CampLayoutSC.floorDiv(cx, g), CampLayoutSC.floorDiv(cz, g)};
        return null;
    }
}
