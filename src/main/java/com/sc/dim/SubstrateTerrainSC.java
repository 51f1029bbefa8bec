/*
 * The Substrate's ground as pure functions of the seed. Canyons (the scribe lines) run along every
 * cell border, x = i * 256 and z = j * 256, each line with its own half-width; where two cross
 * lies a node with a round plaza at the node's floor height, and a canyon's floor slopes evenly
 * from one node's floor to the next. Inside the cells the surface follows the cell's kind:
 * plateaus, terraced canyon land, ridges, low oxide fields, and the Rift with its chasm down the
 * middle of the cell. Lines along x take the seed, lines along z its complement, as the tunnels
 * that end in them do.
 */
package com.sc.dim;

/** The Substrate's terrain heights. */
public final class SubstrateTerrainSC {

    /** Canyon half-widths, blocks either side of the cell border. */
    public static final int HALF_MIN = 6, HALF_MAX = 12;
    /** Node floors: the plaza and the canyons' floor at a crossing. */
    public static final int NODE_FLOOR_MIN = 40, NODE_FLOOR_MAX = 48;
    /** Radius of a node's plaza. */
    public static final int PLAZA = 14;
    /** Half-width of the canyon belt: every canyon and its walls, whatever the seed. */
    public static final int BELT = HALF_MAX + 12;
    /** Floor of the Rift's chasm. */
    public static final int RIFT_FLOOR = 12;

    private static final int K_HALF = 31, K_NODE = 32, K_NOISE = 33, K_RIFT = 34;
    private static final int CELL = SubstrateCellsSC.CELL;

    private SubstrateTerrainSC() {}

    /** Half-width of the canyon along line `line` (pass the seed for lines along x, ~seed for z). */
    public static int canyonHalfWidth(long seed, int line) {
        return HALF_MIN + SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, line, 0, K_HALF),
                HALF_MAX - HALF_MIN + 1);
    }

    /** Floor of the plaza at node (i, j), whose centre is (i * 256, j * 256). */
    public static int nodeFloorY(long seed, int i, int j) {
        return NODE_FLOOR_MIN + SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, i, j, K_NODE),
                NODE_FLOOR_MAX - NODE_FLOOR_MIN + 1);
    }

    /** The canyon (or plaza) floor at (x, z), or -1 where the column is not in a canyon. */
    public static int canyonFloorY(long seed, int x, int z) {
        int i = Math.floorDiv(x + CELL / 2, CELL), j = Math.floorDiv(z + CELL / 2, CELL);
        int dx = x - i * CELL, dz = z - j * CELL;
        if (dx * dx + dz * dz <= PLAZA * PLAZA) return nodeFloorY(seed, i, j);
        int floor = -1;
        if (Math.abs(dx) <= canyonHalfWidth(seed, i)) {
            int j0 = Math.floorDiv(z, CELL);
            floor = slope(nodeFloorY(seed, i, j0), nodeFloorY(seed, i, j0 + 1), z - j0 * CELL);
        }
        if (Math.abs(dz) <= canyonHalfWidth(~seed, j)) {
            int i0 = Math.floorDiv(x, CELL);
            int f = slope(nodeFloorY(seed, i0, j), nodeFloorY(seed, i0 + 1, j), x - i0 * CELL);
            floor = floor < 0 ? f : Math.min(floor, f);
        }
        return floor;
    }

    private static int slope(int a, int b, int t) {
        return a + (b - a) * t / CELL;
    }

    /** Whether (x, z) lies within BELT of a cell border: the canyons and their walls. */
    public static boolean inCanyonBelt(int x, int z) {
        return Math.abs(Math.floorMod(x + CELL / 2, CELL) - CELL / 2) <= BELT
                || Math.abs(Math.floorMod(z + CELL / 2, CELL) - CELL / 2) <= BELT;
    }

    /** The top block's height of the column: the canyon floor, the Rift's floor or the cell's surface. */
    public static int surfaceY(long seed, int x, int z) {
        int floor = canyonFloorY(seed, x, z);
        if (floor >= 0) return floor;
        int kind = SubstrateCellsSC.kind(seed, SubstrateCellsSC.cellOf(x), SubstrateCellsSC.cellOf(z));
        switch (kind) {
            case SubstrateCellsSC.CANYONS: {
                double n = noise(seed, x, z, 40);
                return 64 + (n > 0.1 ? 10 : 0) + (n > 0.5 ? 5 : 0) + (int) (2 * noise(seed, x, z, 9));
            }
            case SubstrateCellsSC.RIDGES: {
                double r = 1 - Math.abs(noise(seed, x, z, 48));
                return 66 + (int) (26 * r * r * r) + (int) (2 * noise(seed, x, z, 11));
            }
            case SubstrateCellsSC.OXIDE:
                return 63 + (int) Math.round(1.5 * noise(seed, x, z, 24));
            case SubstrateCellsSC.RIFT:
                return inRift(seed, x, z) ? RIFT_FLOOR : 72 + (int) (2 * noise(seed, x, z, 20));
            default:
                return 70 + (int) (3 * noise(seed, x, z, 32));
        }
    }

    /** Whether (x, z) lies in the chasm of a Rift cell: a crack 5 to 9 blocks either side of a
     *  line down the cell's middle, along x or along z as the cell's seed says. */
    public static boolean inRift(long seed, int x, int z) {
        int cx = SubstrateCellsSC.cellOf(x), cz = SubstrateCellsSC.cellOf(z);
        if (SubstrateCellsSC.kind(seed, cx, cz) != SubstrateCellsSC.RIFT) return false;
        boolean alongX = (SubstrateCellsSC.hash(seed, cx, cz, K_RIFT) & 1) == 0;
        int along = alongX ? x : z, across = alongX ? z - cz * CELL : x - cx * CELL;
        double centre = CELL / 2 + 24 * noise(seed, along, 0, 64);
        double half = 7 + 2 * noise(~seed, along, 0, 16);
        return Math.abs(across - centre) <= half;
    }

    /** Smooth value noise in -1..1 on a lattice of `scale` blocks. */
    static double noise(long seed, int x, int z, int scale) {
        int ix = Math.floorDiv(x, scale), iz = Math.floorDiv(z, scale);
        double fx = fade((x - ix * scale) / (double) scale), fz = fade((z - iz * scale) / (double) scale);
        double a = lattice(seed, ix, iz, scale), b = lattice(seed, ix + 1, iz, scale);
        double c = lattice(seed, ix, iz + 1, scale), d = lattice(seed, ix + 1, iz + 1, scale);
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }

    private static double lattice(long seed, int ix, int iz, int scale) {
        return SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, ix, iz, K_NOISE + scale), 2001) / 1000.0 - 1;
    }

    private static double fade(double t) {
        return t * t * (3 - 2 * t);
    }
}
