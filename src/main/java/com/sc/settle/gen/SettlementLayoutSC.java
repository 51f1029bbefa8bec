/*
 * Where the Tuners' settlements of the Substrate stand, from the seed alone: one site in a region
 * of 2x2 cells at most, well inside one of its cells and never in the Rift. The region (0, 0)
 * always holds the first settlement, a Settlement with a dock. Each site carries its own seed,
 * from which its size class rolls its radius. plan lays a site out, again from the seeds alone:
 * the floor at the ground's height, the gate toward one side, the named points, the roster with
 * a post for every resident, a house lot for every tuner on a ring round the core, and the dock
 * behind the core where the size has one. Builders address a lot in its own frame (u along the
 * front, v into the depth), which frameX, frameZ and frameDir turn onto the world.
 */
package com.sc.settle.gen;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The layout of the settlements. */
public final class SettlementLayoutSC {

    /** Region size in blocks: two cells a side. */
    public static final int REGION = 512;
    /** Percent of the regions holding a settlement. */
    public static final int SITE_PCT = 60;
    /** Size classes' weights, in the order of the land classes of SettlementSizeSC. */
    private static final int[] SIZE_WEIGHTS = {45, 35, 20};
    /** A site stands at least this far inside its cell. */
    private static final int INSET = 72;

    private static final int K_SITE = 0x5E771E, K_AT = 0x5E771F;

    /** World steps of the directions 0..3: north, east, south, west. */
    public static final int[] DIR_X = {0, 1, 0, -1};
    public static final int[] DIR_Z = {-1, 0, 1, 0};

    /** Where the square and the armourer's spots stand from the core, {along, across} the gate axis. */
    public static final int[] AT_SQUARE = {-6, 0};
    public static final int[][] AT_ARMOURER = {{-6, 5}};
    /** Where the plaza, the clone capsule, the elder's hall and the first pad stand. */
    public static final int[] AT_PLAZA = {6, 0};
    public static final int[] AT_CLONE = {0, 5};
    public static final int[] AT_HALL = {0, -5};
    public static final int[] AT_PAD = {-10, -6};

    /** Lot kinds of a settlement: a tuner's house. */
    public static final int LOT_HOUSE = 0;
    /** A house lot is HOUSE blocks a side; houses stand HOUSE_IN inside the radius. */
    public static final int HOUSE = 7, HOUSE_IN = 10;
    /** The gate stands this far inside the radius, the dock this far behind the core. */
    public static final int GATE_IN = 4, DOCK_IN = 8;
    /** Floor heights a settlement is levelled to. */
    public static final int FLOOR_MIN = 60, FLOOR_MAX = 90;

    private static final long GATE_SALT = 0x6A7EL, ROSTER_SALT = 0x5E7105L, NAME_SALT = 0x5E7A3EL;

    private SettlementLayoutSC() {}

    /** A settlement's place: centre, size class, radius, whether it is the first, its seed. */
    public static class Site {
        public final int x, z;
        public final SettlementSizeSC size;
        public final int radius;
        public final boolean first;
        public final long seed;

        public Site(int x, int z, SettlementSizeSC size, int radius, boolean first, long seed) {
            this.x = x;
            this.z = z;
            this.size = size;
            this.radius = radius;
            this.first = first;
            this.seed = seed;
        }
    }

    /** A lot: a box in world columns, its kind, the side its front faces, its style and height. */
    public static class Lot {
        public final int kind, x0, z0, x1, z1, facing, variant, height;

        public Lot(int kind, int x0, int z0, int x1, int z1, int facing, int variant, int height) {
            this.kind = kind;
            this.x0 = Math.min(x0, x1);
            this.z0 = Math.min(z0, z1);
            this.x1 = Math.max(x0, x1);
            this.z1 = Math.max(z0, z1);
            this.facing = facing & 3;
            this.variant = variant;
            this.height = height;
        }
    }

    /** A resident's post: its kind, where it stands, where it lives, and its name code. */
    public static class Post {
        public final NpcKindSC kind;
        public final int x, y, z, homeX, homeY, homeZ;
        public int name;

        public Post(NpcKindSC kind, int x, int y, int z, int homeX, int homeY, int homeZ) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.z = z;
            this.homeX = homeX;
            this.homeY = homeY;
            this.homeZ = homeZ;
        }
    }

    /** Everything a settlement is built and recorded from. */
    public static class Plan {
        public final Site site;
        public int floorY, coreX, coreY, coreZ, radius, gateDir;
        public boolean dock;
        public int dockX, dockY, dockZ;
        public int nameElement, nameNumber;
        /** The columns the settlement touches: {minX, minZ, maxX, maxZ}. */
        public int[] footprint;
        public final List<Post> posts = new ArrayList<Post>();
        public final List<Lot> lots = new ArrayList<Lot>();
        public final List<String> pointNames = new ArrayList<String>();
        public final List<int[]> points = new ArrayList<int[]>();

        public Plan(Site site) {
            this.site = site;
        }

        /** Records a named point. */
        public void point(String key, int x, int y, int z) {
            pointNames.add(key);
            points.add(new int[] {x, y, z});
        }
    }

    /** The region of a block coordinate. */
    public static int regionOf(int coord) {
        return Math.floorDiv(coord, REGION);
    }

    /** The settlement of region (rx, rz), or null when it has none. */
    public static Site site(long worldSeed, int rx, int rz) {
        boolean first = rx == 0 && rz == 0;
        long h = SubstrateCellsSC.hash(worldSeed, rx, rz, K_SITE);
        if (!first && SubstrateCellsSC.pick(h, 100) >= SITE_PCT) return null;
        long at = SubstrateCellsSC.hash(worldSeed, rx, rz, K_AT);
        int start = SubstrateCellsSC.pick(at, 4);
        for (int k = 0; k < 4; k++) {
            int c = (start + k) % 4, cx = rx * 2 + (c & 1), cz = rz * 2 + (c >> 1);
            if (SubstrateCellsSC.kind(worldSeed, cx, cz) == SubstrateCellsSC.RIFT) continue;
            int span = 256 - 2 * INSET;
            int x = cx * 256 + INSET + SubstrateCellsSC.pick(at >>> 8, span);
            int z = cz * 256 + INSET + SubstrateCellsSC.pick(at >>> 28, span);
            SettlementSizeSC size = first ? SettlementSizeSC.SETTLEMENT : size(h >>> 12);
            return new Site(x, z, size, size.radius(h), first, h);
        }
        return null;
    }

    private static SettlementSizeSC size(long h) {
        int roll = SubstrateCellsSC.pick(h, 100), k = 0;
        while (roll >= SIZE_WEIGHTS[k]) roll -= SIZE_WEIGHTS[k++];
        return SettlementSizeSC.values()[k];
    }

    /** The plan of a site. */
    public static Plan plan(long worldSeed, Site site) {
        Plan p = new Plan(site);
        int r = site.radius;
        p.radius = r;
        p.floorY = Math.max(FLOOR_MIN, Math.min(FLOOR_MAX,
                SubstrateTerrainSC.surfaceY(worldSeed, site.x, site.z)));
        p.coreX = site.x;
        p.coreY = p.floorY + 1;
        p.coreZ = site.z;
        p.gateDir = SubstrateCellsSC.pick(site.seed ^ GATE_SALT, 4);
        int stand = p.floorY + 1;
        framePoint(p, "plaza", AT_PLAZA, stand);
        framePoint(p, "square", AT_SQUARE, stand);
        framePoint(p, "clone", AT_CLONE, stand);
        framePoint(p, "hall", AT_HALL, stand);
        framePoint(p, "pad0", AT_PAD, stand);
        framePoint(p, "gate", new int[] {r - GATE_IN, 0}, stand);
        framePoint(p, "tower", new int[] {-(r - GATE_IN), 0}, stand);
        p.dock = site.size.dock;
        if (p.dock) {
            p.dockX = x(p, -(r - DOCK_IN), 0);
            p.dockY = p.floorY;
            p.dockZ = z(p, -(r - DOCK_IN), 0);
        }
        List<NpcKindSC> roster = roster(site);
        houses(p, roster);
        names(p);
        int e = r + 8;
        p.footprint = new int[] {p.coreX - e, p.coreZ - e, p.coreX + e, p.coreZ + e};
        return p;
    }

    /** The residents of a site: the Elder, the tuners, then the guards. */
    public static List<NpcKindSC> roster(Site site) {
        SettlementSizeSC size = site.size;
        Random rand = new Random(site.seed ^ ROSTER_SALT);
        int tuners = size.tunersMin + rand.nextInt(size.tunersMax - size.tunersMin + 1);
        List<NpcKindSC> out = new ArrayList<NpcKindSC>();
        out.add(NpcKindSC.ELDER);
        out.add(NpcKindSC.SALVAGER);
        if (size != SettlementSizeSC.OUTPOST) {
            out.add(NpcKindSC.ARMOURER);
            out.add(NpcKindSC.POWER_ENGINEER);
        }
        NpcKindSC[] trades = {NpcKindSC.TECHNOLOGIST, NpcKindSC.QUARTERMASTER, NpcKindSC.METALLURGIST,
                NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER};
        for (int k = 0; out.size() < tuners; k++) out.add(trades[k % trades.length]);
        for (int i = 0; i < size.sentries; i++) out.add(NpcKindSC.SENTRY);
        for (int i = 0; i < size.seniors; i++) out.add(NpcKindSC.SENIOR_WARDEN);
        if (size.captain(site.seed)) out.add(NpcKindSC.CAPTAIN);
        if (size.commandant) out.add(NpcKindSC.COMMANDANT);
        return out;
    }

    /** A house for every tuner on a ring round the core, clear of the gate and the dock; the
     *  Elder in the hall, the guards at the plaza (the commandant's where there is one), the square
     *  and round the edge, each at a post of its own. */
    private static void houses(Plan p, List<NpcKindSC> roster) {
        int ring = p.radius - HOUSE_IN, half = HOUSE / 2, stand = p.floorY + 1;
        List<NpcKindSC> tuners = new ArrayList<NpcKindSC>();
        int guards = 0;
        for (NpcKindSC k : roster) {
            if (k.guard) guards++;
            else if (k != NpcKindSC.ELDER) tuners.add(k);
        }
        double gap = Math.toRadians(30);
        double span = 2 * Math.PI - 2 * gap * (p.dock ? 2 : 1);
        int n = tuners.size(), sentry = 0, all = Math.max(1, guards);
        for (NpcKindSC k : roster) {
            if (k == NpcKindSC.ELDER) {
                int[] at = at(p, AT_HALL);
                p.posts.add(new Post(k, at[0], stand, at[1], at[0], stand, at[1]));
            } else if (!k.guard) {
                int i = tuners.indexOf(k);
                tuners.set(i, null);
                double a = gap + span * (i + 0.5) / n;
                if (p.dock && a > Math.PI - gap) a += 2 * gap;
                int along = (int) Math.round(ring * Math.cos(a)), across = (int) Math.round(ring * Math.sin(a));
                int cx = x(p, along, across), cz = z(p, along, across);
                int facing = facingTo(p.coreX - cx, p.coreZ - cz);
                Lot lot = new Lot(LOT_HOUSE, cx - half, cz - half, cx + half, cz + half, facing,
                        k.ordinal(), 5);
                p.lots.add(lot);
                int px = frameX(lot.x0, lot.x1, facing, half, 2), pz = frameZ(lot.z0, lot.z1, facing, half, 2);
                p.posts.add(new Post(k, px, stand, pz, px, stand, pz));
            } else {
                int[] rel;
                if (k == NpcKindSC.CAPTAIN) rel = AT_SQUARE;
                else if (k == NpcKindSC.COMMANDANT
                        || k == NpcKindSC.SENIOR_WARDEN && sentry % 2 == 1 && !p.site.size.commandant)
                    rel = AT_PLAZA;
                else {
                    double a = 2 * Math.PI * sentry / all;
                    int d = p.radius - GATE_IN - 1;
                    rel = new int[] {(int) Math.round(d * Math.cos(a)), (int) Math.round(d * Math.sin(a))};
                }
                sentry++;
                int[] at = at(p, rel);
                p.posts.add(new Post(k, at[0], stand, at[1], at[0], stand, at[1]));
            }
        }
    }

    /** The settlement's name and a distinct name for every post. */
    private static void names(Plan p) {
        Random rand = new Random(p.site.seed ^ NAME_SALT);
        java.util.Set<Integer> taken = new java.util.HashSet<Integer>();
        int own = NpcNamesSC.random(rand);
        taken.add(own);
        p.nameElement = NpcNamesSC.element(own);
        p.nameNumber = NpcNamesSC.number(own);
        for (Post q : p.posts) {
            int code;
            do code = NpcNamesSC.random(rand); while (!taken.add(code));
            q.name = code;
        }
    }

    private static void framePoint(Plan p, String key, int[] rel, int y) {
        int[] at = at(p, rel);
        p.point(key, at[0], y, at[1]);
    }

    private static int[] at(Plan p, int[] rel) {
        return new int[] {x(p, rel[0], rel[1]), z(p, rel[0], rel[1])};
    }

    /** World x of (along, across) from the core, along pointing to the gate. */
    private static int x(Plan p, int along, int across) {
        return p.coreX + along * DIR_X[p.gateDir] - across * DIR_Z[p.gateDir];
    }

    private static int z(Plan p, int along, int across) {
        return p.coreZ + along * DIR_Z[p.gateDir] + across * DIR_X[p.gateDir];
    }

    /** The direction 0..3 nearest to a world step. */
    private static int facingTo(int dx, int dz) {
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? 1 : 3;
        return dz >= 0 ? 2 : 0;
    }

    /** World x of a lot's (u, v): u along the front, v from the front into the depth. The front
     *  faces {@code facing}: 0 north (the low z side), 1 east, 2 south, 3 west. */
    public static int frameX(int minX, int maxX, int facing, int u, int v) {
        switch (facing & 3) {
            case 0: return minX + u;
            case 1: return maxX - v;
            case 2: return maxX - u;
            default: return minX + v;
        }
    }

    /** World z of a lot's (u, v). */
    public static int frameZ(int minZ, int maxZ, int facing, int u, int v) {
        switch (facing & 3) {
            case 0: return minZ + v;
            case 1: return minZ + u;
            case 2: return maxZ - v;
            default: return maxZ - u;
        }
    }

    /** The world direction 0..3 of a lot's step (du, dv), or -1 when it is not along one axis. */
    public static int frameDir(int facing, int du, int dv) {
        if ((du == 0) == (dv == 0)) return -1;
        int dx = frameX(0, 0, facing, du, dv) - frameX(0, 0, facing, 0, 0);
        int dz = frameZ(0, 0, facing, du, dv) - frameZ(0, 0, facing, 0, 0);
        return facingTo(dx, dz);
    }
}
