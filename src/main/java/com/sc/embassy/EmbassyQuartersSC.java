/*
 * Lays out the quarters of an embassy plan, in its frame (a along the gate direction, q across it)
 * and gives every resident of the roster a post and a home. The heart holds the square with the
 * core at its front; the avenue runs from the back gate through the heart to the front gate; the
 * wall rings the city in four quadrant lots with a tower on each diagonal; beyond the front gate
 * the Vokzal holds the Great Ring and the office. The four quadrants are cut into 11-block lots on
 * a 13-block grid: the depot next to the depot point, the energy quarter, a workshop for every
 * trade settler, and houses and greenhouses for the rest. The Dispatchers stand at the Vokzal's
 * consoles, the Cartographers in the office, the guards at the gates, on the towers, at the
 * square and the plaza; with an airfield the fifth and sixth Sentries and the second Gas
 * Engineer take the field's three posts.
 */
package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.gen.SettlementLayoutSC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** The embassy's quarters, posts and homes. */
public final class EmbassyQuartersSC {

    private EmbassyQuartersSC() {}

    /** The city's lots: 11 blocks a side on a 13-block grid, inside this far from the core. */
    public static final int CELL = 11, GRID = 13, INNER_IN = 8;
    /** The heart's extent in the frame: the square behind the core, the plaza before it. */
    public static final int[] HEART = {-17, -10, 10, 10};
    public static final int[] SQUARE = {-17, -10, 3, 10};
    /** Half-width of the avenue. */
    public static final int AVENUE = 2;
    /** Frame steps a lot's front faces: out through the front gate, back toward the core. */
    private static final int[] OUT = {1, 0}, IN = {-1, 0};
    /** Settlers to a house. */
    public static final int PER_HOUSE = 3;

    /**
     * Lays the plan's lots and one post per roster entry, in roster order. Uses the plan's core,
     * radius, floor, gate direction and field.
     */
    public static void lay(EmbassyLayoutSC.Plan p, List<NpcKindSC> roster, Random rand) {
        int r = p.radius, stand = p.floorY + 1;
        // the heart with its square, the avenue, the gates, the wall and its towers
        lot(p, EmbassyLayoutSC.LOT_HEART, HEART, OUT, 0, 4);
        lot(p, EmbassyLayoutSC.LOT_SQUARE, SQUARE, OUT, 0, 1);
        int wallIn = r - EmbassyLayoutSC.WALL_IN - EmbassyLayoutSC.WALL_T;
        lot(p, EmbassyLayoutSC.LOT_STREET, new int[] {HEART[2] + 1, -AVENUE, wallIn, AVENUE}, OUT, 0, 1);
        lot(p, EmbassyLayoutSC.LOT_STREET, new int[] {-wallIn, -AVENUE, HEART[0] - 1, AVENUE}, IN, 0, 1);
        int gw = EmbassyLayoutSC.GATE_W / 2 + 1;
        lot(p, EmbassyLayoutSC.LOT_GATE, new int[] {wallIn - 2, -gw, r - 2, gw}, OUT, 0, EmbassyLayoutSC.WALL_H + 2);
        lot(p, EmbassyLayoutSC.LOT_GATE, new int[] {-(r - 2), -gw, -(wallIn - 2), gw}, IN, 1, EmbassyLayoutSC.WALL_H + 2);
        int[][] quadrants = {{0, -(r - 2), r - 2, 0}, {0, 0, r - 2, r - 2}, {-(r - 2), 0, 0, r - 2}, {-(r - 2), -(r - 2), 0, 0}};
        for (int i = 0; i < 4; i++) lot(p, EmbassyLayoutSC.LOT_WALL, quadrants[i], OUT, i, EmbassyLayoutSC.WALL_H);
        int diag = (int) Math.round((r - EmbassyLayoutSC.WALL_IN - 1) / Math.sqrt(2.0));
        int[][] towers = {{diag, -diag}, {diag, diag}, {-diag, diag}, {-diag, -diag}};
        for (int i = 0; i < 4; i++)
            lot(p, EmbassyLayoutSC.LOT_TOWER, new int[] {towers[i][0] - 3, towers[i][1] - 3, towers[i][0] + 3, towers[i][1] + 3},
                    OUT, i, EmbassyLayoutSC.TOWER_H);
        // the Vokzal beyond the front gate, its ring and office
        int beacon = r + EmbassyLayoutSC.VOKZAL_OUT, h = EmbassyLayoutSC.VOKZAL_HALF;
        lot(p, EmbassyLayoutSC.LOT_VOKZAL, new int[] {beacon - h, -h, beacon + h, h}, OUT, 0, 8);
        int ring = beacon + EmbassyLayoutSC.RING_R;
        lot(p, EmbassyLayoutSC.LOT_RING, new int[] {ring - 1, -4, ring + 1, 4}, OUT, 0, 7);
        int[] office = {beacon - EmbassyLayoutSC.RING_R - 4, -h, beacon - EmbassyLayoutSC.RING_R + 4, -(h - 7)};
        lot(p, EmbassyLayoutSC.LOT_OFFICE, office, OUT, 0, 5);

        // the quadrants' cells, nearest the core first
        List<int[]> cells = cells(r);
        int[] depotAt = p.frame(pointX(p, "depot"), pointZ(p, "depot"));
        int[] depot = take(cells, depotAt[0], depotAt[1] + CELL);
        lot(p, EmbassyLayoutSC.LOT_DEPOT, depot, toward(depot), 0, 6);
        int[] energy = take(cells, 0, -(r / 2));
        lot(p, EmbassyLayoutSC.LOT_ENERGY, energy, toward(energy), 0, 8);

        // posts: workshops for the trade settlers, houses for their homes
        List<int[]> homes = new ArrayList<int[]>();
        int settlers = 0;
        for (NpcKindSC k : roster) if (!k.guard) settlers++;
        int[] rank = new int[NpcKindSC.values().length];
        int[] fieldPosts = fieldPostsOf(p);
        for (NpcKindSC k : roster) {
            int n = rank[k.ordinal()]++;
            int[] at;
            int y = stand;
            int fp = fieldPosts == null ? -1 : fieldPost(k, n);
            if (fp >= 0 && fp < fieldPosts.length / 2) {
                at = new int[] {fieldPosts[2 * fp], fieldPosts[2 * fp + 1]};
                p.posts.add(post(p, k, at, y, at));
                continue;
            }
            switch (k) {
                case ELDER:
                    at = frameAt(p, EmbassyLayoutSC.AT_HALL[0], EmbassyLayoutSC.AT_HALL[1]);
                    break;
                case DISPATCHER:
                    // at the console's gate side, within the census's belt (radius + 16 of the core)
                    at = frameAt(p, beacon - 4, n % 2 == 0 ? 4 : -4);
                    break;
                case CARTOGRAPHER:
                    at = frameAt(p, office[0] + 2 + 2 * (n % 3), office[1] + 3);
                    break;
                case QUARTERMASTER:
                    at = aisle(p, depot, n);
                    break;
                case GAS_TECH:
                case POWER_ENGINEER:
                    // the Gas Engineers first along the aisle, then the Power Engineers
                    at = aisle(p, energy, k == NpcKindSC.GAS_TECH ? n : rank[NpcKindSC.GAS_TECH.ordinal()] + n);
                    break;
                case SENTRY: {
                    // two at each gate, the rest on the first towers
                    int side = n % 2 == 0 ? 1 : -1;
                    if (n < 4) at = frameAt(p, (n < 2 ? 1 : -1) * (r - 9), side * (gw + 1));
                    else {
                        int[] t = towers[(n - 4) % 4];
                        at = frameAt(p, t[0], t[1]);
                        y = p.floorY + EmbassyLayoutSC.TOWER_H - 1;
                    }
                    break;
                }
                case SENIOR_WARDEN: {
                    int[] t = towers[(n + 2) % 4];
                    at = frameAt(p, t[0] + (n >= 2 ? 1 : 0), t[1]);
                    y = p.floorY + EmbassyLayoutSC.TOWER_H - 1;
                    break;
                }
                case CAPTAIN:
                    at = frameAt(p, EmbassyLayoutSC.AT_SQUARE[0], EmbassyLayoutSC.AT_SQUARE[1] + 2);
                    break;
                case COMMANDANT:
                    at = frameAt(p, EmbassyLayoutSC.AT_PLAZA[0], EmbassyLayoutSC.AT_PLAZA[1] + 3);
                    break;
                default: {
                    // a trade settler: its own workshop
                    int[] c = cells.isEmpty() ? null : cells.remove(0);
                    if (c == null) at = frameAt(p, EmbassyLayoutSC.AT_PLAZA[0], 4 + 2 * n);
                    else {
                        lot(p, EmbassyLayoutSC.LOT_WORKSHOP, c, toward(c), k.ordinal(), 6);
                        int[] front = front(c);
                        at = frameAt(p, front[0], front[1]);
                    }
                }
            }
            // a settler lives in a house, a guard at its post
            int[] home = at;
            if (!k.guard) home = home(p, homes, cells, settlers, stand);
            p.posts.add(post(p, k, at, y, home));
        }
        // the cells left: houses, every third a greenhouse
        for (int i = 0; i < cells.size(); i++) {
            int[] c = cells.get(i);
            lot(p, rand.nextInt(3) == 0 ? EmbassyLayoutSC.LOT_GREENHOUSE : EmbassyLayoutSC.LOT_HOUSE, c, toward(c),
                    rand.nextInt(4), 5);
        }
    }

    /** A home in the next house with room, making the house from a free cell. */
    private static int[] home(EmbassyLayoutSC.Plan p, List<int[]> homes, List<int[]> cells, int settlers, int stand) {
        int n = homes.size();
        int[] house;
        if (n % PER_HOUSE == 0 || n == 0) {
            if (cells.isEmpty()) {
                int[] at = frameAt(p, EmbassyLayoutSC.AT_SQUARE[0] - 3 - n, 6);
                homes.add(at);
                return at;
            }
            house = cells.remove(0);
            lot(p, EmbassyLayoutSC.LOT_HOUSE, house, toward(house), 0, 5);
            homes.add(house);
        } else {
            house = homes.get(n - n % PER_HOUSE);
            homes.add(house);
            if (house.length < 4) return house;
        }
        int k = n % PER_HOUSE;
        return frameAt(p, house[0] + 3 + 2 * k, (house[1] + house[3]) / 2);
    }

    /** The n-th spot along a house's middle row (its aisle), in from its end. */
    private static int[] aisle(EmbassyLayoutSC.Plan p, int[] c, int n) {
        int span = c[2] - c[0] - 1;
        return frameAt(p, c[0] + 1 + n % span, (c[1] + c[3]) / 2 + (n / span) * (c[1] > 0 ? -1 : 1));
    }

        /** The cells of the four quadrants inside the wall, clear of the heart and the avenue, nearest first. */
    static List<int[]> cells(int r) {
        int inner = r - INNER_IN;
        List<int[]> out = new ArrayList<int[]>();
        for (int sa = -1; sa <= 1; sa += 2)
            for (int sq = -1; sq <= 1; sq += 2)
                for (int i = 0; i * GRID < inner; i++)
                    for (int j = 0; j * GRID < inner; j++) {
                        int a0 = sa > 0 ? AVENUE + 2 + i * GRID : -(AVENUE + 2 + i * GRID + CELL - 1);
                        int q0 = sq > 0 ? AVENUE + 2 + j * GRID : -(AVENUE + 2 + j * GRID + CELL - 1);
                        int[] c = {a0, q0, a0 + CELL - 1, q0 + CELL - 1};
                        if (far(c) > (long) inner * inner || EmbassyAirfieldSC.gap(c, HEART) < 2) continue;
                        out.add(c);
                    }
        java.util.Collections.sort(out, new java.util.Comparator<int[]>() {
            @Override
            public int compare(int[] x, int[] y) {
                return Long.compare(EmbassyAirfieldSC.nearSq(x), EmbassyAirfieldSC.nearSq(y));
            }
        });
        return out;
    }

    /** Squared distance of the rect's farthest corner from the core. */
    private static long far(int[] c) {
        long a = Math.max(Math.abs(c[0]), Math.abs(c[2])), q = Math.max(Math.abs(c[1]), Math.abs(c[3]));
        return a * a + q * q;
    }

    /** Takes the free cell nearest the frame point. */
    private static int[] take(List<int[]> cells, int a, int q) {
        int best = 0;
        double bd = Double.MAX_VALUE;
        for (int i = 0; i < cells.size(); i++) {
            double d = EmbassyAirfieldSC.past(cells.get(i), a, q);
            if (d < bd) {
                bd = d;
                best = i;
            }
        }
        return cells.remove(best);
    }

    /** The frame step a cell's front faces: toward the avenue. */
    private static int[] toward(int[] c) {
        return new int[] {0, c[1] > 0 ? -1 : 1};
    }

    /** The middle of a cell's front row, toward the avenue, one step in. */
    private static int[] front(int[] c) {
        int a = (c[0] + c[2]) / 2;
        return new int[] {a, c[1] > 0 ? c[1] + 1 : c[3] - 1};
    }

    /** Adds a lot from a frame rect whose front faces the frame step {da, dq}. */
    private static void lot(EmbassyLayoutSC.Plan p, int kind, int[] q, int[] front, int variant, int height) {
        p.lots.add(new SettlementLayoutSC.Lot(kind, p.x(q[0], q[1]), p.z(q[0], q[1]), p.x(q[2], q[3]), p.z(q[2], q[3]),
                frameDir(p.gateDir, front[0], front[1]), variant, height));
    }

    private static SettlementLayoutSC.Post post(EmbassyLayoutSC.Plan p, NpcKindSC k, int[] at, int y, int[] home) {
        return new SettlementLayoutSC.Post(k, at[0], y, at[1], home[0], p.floorY + 1, home[1]);
    }

    /** World {x, z} of a frame point. */
    private static int[] frameAt(EmbassyLayoutSC.Plan p, int a, int q) {
        return new int[] {p.x(a, q), p.z(a, q)};
    }

    private static int pointX(EmbassyLayoutSC.Plan p, String name) {
        return p.points.get(p.pointNames.indexOf(name))[0];
    }

    private static int pointZ(EmbassyLayoutSC.Plan p, String name) {
        return p.points.get(p.pointNames.indexOf(name))[2];
    }

    /** The field's posts as world {x0, z0, x1, z1, ...}, or null without field posts. */
    private static int[] fieldPostsOf(EmbassyLayoutSC.Plan p) {
        EmbassyAirfieldSC.Field f = p.field;
        if (f == null || f.posts == null) return null;
        int[] out = new int[2 * f.posts.length];
        for (int i = 0; i < f.posts.length; i++) {
            out[2 * i] = f.x(f.posts[i][0], f.posts[i][1]);
            out[2 * i + 1] = f.z(f.posts[i][0], f.posts[i][1]);
        }
        return out;
    }

    /**
     * The field post a resident holds by kind and rank among its kind (0 the first), or -1: the
     * fifth and sixth Sentries the first two, the second Gas Engineer the third.
     */
    public static int fieldPost(NpcKindSC kind, int rank) {
        if (kind == NpcKindSC.SENTRY && (rank == 4 || rank == 5)) return rank - 4;
        if (kind == NpcKindSC.GAS_TECH && rank == 1) return 2;
        return -1;
    }

    /** The world direction 0..3 of the frame step (da, dq) under a gate direction, or -1. */
    public static int frameDir(int gateDir, int da, int dq) {
        if ((da == 0) == (dq == 0)) return -1;
        int g = gateDir & 3;
        int dx = Integer.signum(da) * SettlementLayoutSC.DIR_X[g] - Integer.signum(dq) * SettlementLayoutSC.DIR_Z[g];
        int dz = Integer.signum(da) * SettlementLayoutSC.DIR_Z[g] + Integer.signum(dq) * SettlementLayoutSC.DIR_X[g];
        for (int d = 0; d < 4; d++)
            if (SettlementLayoutSC.DIR_X[d] == dx && SettlementLayoutSC.DIR_Z[d] == dz) return d;
        return -1;
    }

    /**
     * Why the plan's posts don't serve the roster, or null: a post for every resident, of its kind
     * and in its order, no two at one spot, every one on the level ground, and with field posts
     * the fifth and sixth Sentries and the second Gas Engineer on them.
     */
    public static String problem(EmbassyLayoutSC.Plan p, List<NpcKindSC> roster) {
        if (p.posts.size() != roster.size())
            return p.posts.size() + " posts for " + roster.size() + " residents";
        int[] fieldPosts = fieldPostsOf(p);
        int[] rank = new int[NpcKindSC.values().length];
        Set<Long> spots = new HashSet<Long>();
        long level = (long) p.levelRadius * p.levelRadius;
        for (int i = 0; i < roster.size(); i++) {
            SettlementLayoutSC.Post q = p.posts.get(i);
            NpcKindSC k = roster.get(i);
            int n = rank[k.ordinal()]++;
            if (q.kind != k) return "post " + i + " is a " + q.kind + ", not a " + k;
            if (!spots.add(((long) q.x << 32) ^ (q.z & 0xffffffffL) ^ ((long) q.y << 20)))
                return "post " + i + " shares its spot " + q.x + " " + q.y + " " + q.z;
            int fp = fieldPosts == null ? -1 : fieldPost(k, n);
            if (fp >= 0 && fp < fieldPosts.length / 2) {
                if (q.x != fieldPosts[2 * fp] || q.z != fieldPosts[2 * fp + 1])
                    return "the Sentries #5, #6 and the second Gas Engineer on the field's posts: post " + i
                            + " (" + k + " #" + (n + 1) + ") stands at " + q.x + " " + q.z;
                continue;
            }
            long dx = q.x - p.coreX, dz = q.z - p.coreZ;
            if (dx * dx + dz * dz > level) return "post " + i + " (" + k + ") off the level ground";
        }
        return null;
    }
}
