/*
 * Computes the whole layout of the Embassy settlement as a Plan, from a site, a floor height and
 * an optional airfield decision, and turns that plan into a registry record and back again. plan
 * sets the core, gate direction, dock, ring and named points in a site frame turned by the gate
 * direction. It then derives the Field, lays quarters from the seeded roster and names the
 * settlement and every post. The roster, gate, quarters and names each come from the site seed
 * XORed with their own salt, so planOf rebuilds the same plan from the stored centre, radius,
 * floor height, seed and airfield decision. Plan's x, z and frame convert between site-frame
 * offsets and world columns.
 */
package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The Ambassador's Settlement, every number of it.
 *
 * One {@link Plan} gives the floor height, every post and every point
 * in world coordinates. The registry record stores {@code floorY}, the
 * radius and the seed, and {@link #planOf} rebuilds the same geometry
 * from them.
 */
public final class EmbassyLayoutSC
{
    /** Wall inset from the site radius. */
    public static final int WALL_IN = 3;
    /** Wall thickness. */
    public static final int WALL_T = 2;
    /** Floor to the wall-walk. */
    public static final int WALL_H = 8;
    /** Floor to the tower roof. */
    public static final int TOWER_H = 12;

    /** Gate passage width. */
    public static final int GATE_W = 7;

    /** Vokzal centre, outward of the site radius. */
    public static final int VOKZAL_OUT = 18;
    /** Vokzal footprint half-extent. */
    public static final int VOKZAL_HALF = 12;
    /** Ring distance beyond the Vokzal centre, outward. */
    public static final int RING_R = 6;
    public static final int RING_BACK = 6;
    /** Ring height above the floor. */
    public static final int RING_DY = 3;

    /** Vortex half-extent across. */
    public static final int VORTEX_HALF = 2;

    /** The vehicle zone around the dock. */
    public static final int DOCK_ZONE = 13;

    /** Level floor radius beyond the site radius. */
    public static final int LEVEL_OUT = 31;
    /** Outward of it, the level floor blends into the natural ground. */
    public static final int BLEND = 8;
    public static final int REACH_MAX = 135;

    /** The floor height is FLOOR_BASE + FLOOR_K*meanRoot, clamped. */
    public static final int FLOOR_BASE = 64, FLOOR_K = 24,
            FLOOR_MIN = 65, FLOOR_MAX = 72;

    public static final int CAP_HALF = 3;
    public static final int SQUARE_HALF = 10;
    public static final int WORKSHOP = 11;

    /** Point names. */
    public static final String P_RING = "ring";
    /**
     * plan records its points with string literals that match these constants, so a renamed
     * constant must be matched there too.
     */
    public static final String P_VOKZAL = "vokzal";
    public static final String P_OFFICE = "office";
    public static final String P_BACK_GATE = "backGate";
    public static final String P_DEPOT = "depot";
    public static final String P_HALL = "hall";

    /**
     * Post offsets - (along, across) in the site frame, so the gate
     * orientation is only applied in {@link #plan}.
     */
    public static final int[] AT_PLAZA    = {RING_R + 1, 0};
    /**
     * Positive along points in the gate direction and negative away from it, so the square sits 7
     * blocks behind the core and the plaza RING_R + 1 = 7 ahead. Clone and hall stand 6 blocks to
     * either side across.
     */
    public static final int[] AT_SQUARE   = {-7, 0};
    public static final int[] AT_CLONE    = {0,  6};
    public static final int[] AT_HALL     = {0, -6};
    /** The four pads, at the corners around the core. */
    public static final int[][] PAD_AT = {
            {-8, -8}, {-8, 8},
            { 8, -8}, { 8, 8}};
    /**
     * plan indexes PAD_AT from 0 to PADS - 1, so this must not exceed the number of rows in
     * PAD_AT.
     */
    public static final int PADS = 4;

    /** Lot kinds. */
    public static final int LOT_HEART = 0, LOT_SQUARE = 1, LOT_WORKSHOP = 2,
            LOT_DEPOT = 3, LOT_GREENHOUSE = 4, LOT_HOUSE = 5,
            LOT_WALL = 6, LOT_TOWER = 7, LOT_GATE = 8, LOT_STREET = 9,
            LOT_VOKZAL = 10, LOT_RING = 11, LOT_OFFICE = 12,
            LOT_ENERGY = 13;

    /** The airfield's lots, built only when the plan has a Field. */
    public static final int LOT_RUNWAY = 14, LOT_APRON = 15,
            LOT_TERMINAL = 16, LOT_HANGAR = 17, LOT_HELIPAD = 18,
            LOT_FUNNEL = 19, LOT_AIR_DEFENCE = 20;

    /** Trades the Settlement always has two of. */
    public static final NpcKindSC[] TRADES = {
            NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST,
            NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER,
            NpcKindSC.SALVAGER};

    /** The kinds the extra settlers are drawn from. */
    public static final NpcKindSC[] EXTRA = {
            NpcKindSC.QUARTERMASTER, NpcKindSC.TECHNOLOGIST,
            NpcKindSC.METALLURGIST, NpcKindSC.SALVAGER,
            NpcKindSC.POWER_ENGINEER};

    /** The settlers every roster has before the extras are drawn. */
    public static final int BASE_TUNERS = 1 + 2*(2 + TRADES.length) + 1;

    /**
     * Each random stream XORs the site seed with its own salt, so the gate, roster, names and
     * quarters draw independent sequences. Changing a salt changes what every existing record
     * rebuilds into.
     */
    private static final long GATE_SALT = 0x6a7eL;
    private static final long ROSTER_SALT = 0xe3b05L;
    private static final long NAME_SALT = 0xe3a3eL;
    private static final long PLAN_SALT = 0xe391aL;

    private EmbassyLayoutSC() {}

    /** The Embassy plan. */
    public static final class Plan extends SettlementLayoutSC.Plan
    {
        /**
         * The Embassy site this plan was made from, kept beside the generic site that the
         * superclass holds.
         */
        public final EmbassySiteSC.Site embassy;
        /** The level floor radius. */
        public int levelRadius;
        /** The direction opposite the gate. */
        public int backGateDir;

        /**
         * Set by plan to the ring's world position: RING_R beyond the Vokzal centre along the gate
         * direction, and RING_DY above the floor.
         */
        public int ringX, ringY, ringZ;

        /** The airfield decision, or {@code null}. */
        public int[] air;
        /** The Field derived from the decision, the one the lots are laid from. */
        public EmbassyAirfieldSC.Field field;

        public Plan(EmbassySiteSC.Site embassy)
        {
            // The generic site takes the Embassy's centre, radius and seed with the EMBASSY size,
            // so p.site.seed, read by names and fill, is the Embassy seed.
            super(new SettlementLayoutSC.Site(
                    embassy.x, embassy.z, SettlementSizeSC.EMBASSY,
                    embassy.radius, false, embassy.seed));
            this.embassy = embassy;
        }

        /** x of (along, across) from the core, turned by the gate direction. */
        public int x(int along, int across)
        {
            // Along follows the gate direction (DIR_X, DIR_Z), and across follows that direction
            // turned a quarter, (-DIR_Z, DIR_X). With DIR_X 1 and DIR_Z 0, x is coreX + along and
            // z is coreZ + across.
            return coreX + along*SettlementLayoutSC.DIR_X[gateDir]
                    - across*SettlementLayoutSC.DIR_Z[gateDir];
        }

        /** z of the same point. */
        public int z(int along, int across)
        {
            return coreZ + along*SettlementLayoutSC.DIR_Z[gateDir]
                    + across*SettlementLayoutSC.DIR_X[gateDir];
        }

        /** The inverse: {along, across} of a world column. */
        public int[] frame(int x, int z)
        {
            int dx = x - coreX, dz = z - coreZ;
            int ax = SettlementLayoutSC.DIR_X[gateDir],
                    az = SettlementLayoutSC.DIR_Z[gateDir];
            // This inverts x and z only while each direction is a unit axis vector, so that ax*ax
            // + az*az is 1. For example, along 5 and across 2 with (ax, az) = (0, 1) give dx -2
            // and dz 5, and frame maps those back to 5 and 2.
            return new int[] {dx*ax + dz*az, -dx*az + dz*ax};
        }

        /** Record a named point given in the site frame. */
        public void framePoint(String key, int along, int across, int y)
        {
            // Callers give positions in the site frame, and the same call lands correctly for any
            // of the four gate directions.
            point(key, x(along, across), y, z(along, across));
        }
    }

    /** The floor height from the mean root. */
    public static int floorY(float meanRoot)
    {
        // Rounds the scaled root onto the base, then clamps it. A meanRoot of 0.1 gives 64 + 2 =
        // 66 and stays there, 0 gives 64 and is raised to 65, and 0.5 gives 76 and is cut to 72.
        int y = FLOOR_BASE + Math.round(FLOOR_K*meanRoot);
        return Math.max(FLOOR_MIN, Math.min(FLOOR_MAX, y));
    }

    /** The gate direction, drawn from the site seed. */
    public static int gateDir(long siteSeed)
    {
        // Depends only on the seed, so a rebuilt plan faces the same way as the original.
        return EmbassySiteSC.pick(
                EmbassySiteSC.mix(siteSeed ^ GATE_SALT, 0L, 0L), 4);
    }

    /**
     * Distance past the level edge. Negative on the level, 0 at the
     * edge, {@link #BLEND} at the rim.
     */
    public static double levelPast(int dx, int dz, int levelRadius)
    {
        // Plain Euclidean distance less the radius. For example, dx 30 and dz 40 give 50, which
        // with a levelRadius of 45 is 5 past the edge.
        return Math.sqrt((double)dx*dx + (double)dz*dz) - levelRadius;
    }

    /**
     * The blend's smoothstep - the floor on the level, the natural
     * height past the blend band.
     */
    public static int targetY(int natural, int floorY, double past)
    {
        if (past <= 0.0) return floorY;
        if (past >= BLEND) return natural;
        // Smoothstep eases in and out at both ends of the band. At past 4, t is 0.5 and s is 0.5,
        // so a floor of 66 and a natural height of 80 give 73.
        double t = past/(double)BLEND;
        double s = t*t*(3.0 - 2.0*t);
        return (int)Math.round(floorY + (natural - floorY)*s);
    }

    /** Is this column in the Vokzal's footprint? */
    public static boolean onVokzal(Plan p, int x, int z)
    {
        int[] f = p.frame(x, z);
        // The Vokzal centre sits radius + VOKZAL_OUT along the gate direction. With radius 40 it
        // covers along 46..70 and across -12..12, a 25-block square.
        int along = f[0] - (p.radius + VOKZAL_OUT);
        return Math.abs(along) <= VOKZAL_HALF
                && Math.abs(f[1]) <= VOKZAL_HALF;
    }

    /**
     * Is this point inside the vortex volume at the ring? A box one
     * block either way along, {@link #VORTEX_HALF} across, from just
     * above the floor up past the ring.
     */
    public static boolean inVortex(Plan p, double x, double y, double z)
    {
        // Positions are floored to the containing column first. The box spans along ringA ± 1,
        // across ± VORTEX_HALF, and y from floorY + 1 to floorY + 6, which is three blocks above
        // the ring.
        int[] f = p.frame((int)Math.floor(x), (int)Math.floor(z));
        int ringA = p.radius + VOKZAL_OUT + RING_R;
        return Math.abs(f[0] - ringA) <= 1
                && Math.abs(f[1]) <= VORTEX_HALF
                && y >= p.floorY + 1
                && y <= p.floorY + RING_DY + 2 + 1;
    }

    /**
     * The roster - a pure function of the site, so it can be rebuilt
     * from the record. The Ambassador first, then the settlers, the
     * guards last (sentries, seniors, Captain, Commandant).
     */
    public static List<NpcKindSC> roster(EmbassySiteSC.Site s)
    {
        // a keyed stream off the site seed
        Random r = new Random(s.seed ^ ROSTER_SALT);
        SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        // The total is drawn uniformly from tunersMin..tunersMax. It must stay the first draw,
        // because the extras take later draws from the same stream, and reordering them would
        // change the roster rebuilt from existing records.
        int total = size.tunersMin + r.nextInt(
                size.tunersMax - size.tunersMin + 1);
        // fixed counts first, then the extras drawn from EXTRA
        int[] count = new int[NpcKindSC.values().length];
        count[NpcKindSC.DISPATCHER.ordinal()]   = 2;
        count[NpcKindSC.QUARTERMASTER.ordinal()] = 2;
        for (NpcKindSC k : TRADES) count[k.ordinal()] = 2;
        count[NpcKindSC.POWER_ENGINEER.ordinal()] = 1;
        // The fixed counts come to 15. BASE_TUNERS is 16, which also counts the ELDER added below,
        // so the extras bring the non-guard entries to exactly total. If total is at most 16, no
        // extras are drawn.
        for (int i = 0; i < total - BASE_TUNERS; i++)
            count[EXTRA[r.nextInt(EXTRA.length)].ordinal()]++;
        List<NpcKindSC> out = new ArrayList<NpcKindSC>();
        out.add(NpcKindSC.ELDER);
        // Every kind in EXTRA appears in this list, so no drawn extra is left out of the roster.
        NpcKindSC[] order = {
                NpcKindSC.DISPATCHER, NpcKindSC.QUARTERMASTER,
                NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST,
                NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER,
                NpcKindSC.SALVAGER, NpcKindSC.POWER_ENGINEER};
        for (NpcKindSC k : order)
            for (int i = 0; i < count[k.ordinal()]; i++) out.add(k);
        // The guard counts come from the size and not from the random stream, so every Embassy has
        // the same guard complement.
        for (int i = 0; i < size.sentries; i++) out.add(NpcKindSC.SENTRY);
        for (int i = 0; i < size.seniors; i++) out.add(NpcKindSC.SENIOR_WARDEN);
        out.add(NpcKindSC.CAPTAIN);
        out.add(NpcKindSC.COMMANDANT);
        return out;
    }

    /**
     * Why {@code roster} is not a legal roster, or {@code null} when it
     * is: the Ambassador first, exactly two Dispatchers, at least two
     * Quartermasters, at least two of every trade, at least one Power
     * Engineer, no Armourer, {@code tunersMin..tunersMax} settlers in
     * all, the guards in full, and no settler after a guard.
     */
    public static String rosterProblem(List<NpcKindSC> roster)
    {
        // The emptiness test comes first so that get(0) never runs on an empty list.
        if (roster.isEmpty() || roster.get(0) != NpcKindSC.ELDER)
            return "the Ambassador isn't first (" + roster + ")";
        int[] n = new int[NpcKindSC.values().length];
        int tuners = 0;
        boolean guards = false;
        for (NpcKindSC k : roster)
        {
            n[k.ordinal()]++;
            // Once any guard has been seen, the next non-guard fails at once. Tuners counts every
            // non-guard entry before that point.
            if (k.guard) guards = true;
            else if (guards)
                return "a settler after the guards (" + roster + ")";
            else tuners++;
        }
        SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        // The settler total is checked against the size range, and the single-kind counts are
        // checked in the same test, which returns one combined message.
        if (tuners < size.tunersMin || tuners > size.tunersMax
                || n[NpcKindSC.ELDER.ordinal()] != 1
                || n[NpcKindSC.DISPATCHER.ordinal()] != 2
                || n[NpcKindSC.QUARTERMASTER.ordinal()] < 2
                || n[NpcKindSC.POWER_ENGINEER.ordinal()] < 1
                || n[NpcKindSC.ARMOURER.ordinal()] != 0)
            return tuners + " settlers, " + n[NpcKindSC.DISPATCHER.ordinal()]
                    + " Dispatchers, " + n[NpcKindSC.QUARTERMASTER.ordinal()]
                    + " Quartermasters";
        // Trades are checked one by one, so the message names the first trade that falls short.
        for (NpcKindSC k : TRADES)
            if (n[k.ordinal()] < 2) return "fewer than two of " + k.key;
        if (n[NpcKindSC.SENTRY.ordinal()] != size.sentries
                || n[NpcKindSC.SENIOR_WARDEN.ordinal()] != size.seniors
                || n[NpcKindSC.CAPTAIN.ordinal()] != 1
                || n[NpcKindSC.COMMANDANT.ordinal()] != 1)
            return "guards " + n[NpcKindSC.SENTRY.ordinal()] + " / "
                    + n[NpcKindSC.SENIOR_WARDEN.ordinal()] + " / "
                    + n[NpcKindSC.CAPTAIN.ordinal()] + " / "
                    + n[NpcKindSC.COMMANDANT.ordinal()];
        // Null means every rule passed.
        return null;
    }

    /** Plan a site without an airfield decision. */
    public static Plan plan(long worldSeed, EmbassySiteSC.Site site,
            int floorY)
    {
        // A null decision makes p.air null, and that null is what fill writes into the record.
        return plan(worldSeed, site, floorY, null);
    }

    /**
     * Plan a site with its airfield decision, or {@code null} for none.
     */
    public static Plan plan(long worldSeed, EmbassySiteSC.Site site,
            int floorY, int[] air)
    {
        Plan p = new Plan(site);
        int r = site.radius;
        p.floorY   = floorY;
        p.coreX    = site.x;
        // The core stands one block above the floor, like the posts.
        p.coreY    = floorY + 1;
        p.coreZ    = site.z;
        p.radius   = r;
        p.gateDir  = gateDir(site.seed);
        // the back gate faces opposite the gate
        p.backGateDir = (p.gateDir + 2) & 3;
        p.levelRadius = r + LEVEL_OUT;
        // the dock: at the Vokzal
        p.dock  = true;
        // The dock sits at the Vokzal centre and the ring RING_R further out. With r 40, the dock
        // is 58 along and the ring 64 along, at floorY + 3.
        int beacon = r + VOKZAL_OUT;
        p.dockX = p.x(beacon, 0);
        p.dockY = floorY;
        p.dockZ = p.z(beacon, 0);
        p.ringX = p.x(beacon + RING_R, 0);
        p.ringY = floorY + RING_DY;
        p.ringZ = p.z(beacon + RING_R, 0);
        // posts stand one above the floor
        int stand = floorY + 1;
        p.framePoint("plaza",  AT_PLAZA[0], AT_PLAZA[1], stand);
        p.framePoint("square", AT_SQUARE[0], AT_SQUARE[1], stand);
        p.framePoint("clone",  AT_CLONE[0], AT_CLONE[1], stand);
        p.framePoint("hall",   AT_HALL[0], AT_HALL[1], stand);
        for (int i = 0; i < PADS; i++)
            p.framePoint("pad" + i, PAD_AT[i][0], PAD_AT[i][1], stand);
        // For r 40 this gives 35, which puts the gate point at along 33, across 2, the back gate
        // at along -33, across -2, and the depot at along -23.
        int wall = r - WALL_IN - WALL_T;
        p.framePoint("gate", wall - 2, 2, stand);
        p.framePoint("backGate", -(wall - 2), -2, stand);
        p.framePoint("depot", -(wall - 12), 0, stand);
        // Towers sit on the diagonals at distance r - WALL_IN - 1 from the core. With r 40, 36/√2
        // rounds to 25, so the towers stand at (±25, ±25), with their points at floorY + 11.
        int diag = (int)Math.round((r - WALL_IN - 1)/Math.sqrt(2.0));
        int[][] towers = {
                {diag, -diag}, {diag, diag}, {-diag, diag}, {-diag, -diag}};
        for (int i = 0; i < towers.length; i++)
            p.framePoint("tower" + i, towers[i][0], towers[i][1],
                    floorY + TOWER_H - 1);
        p.framePoint("vokzal", beacon, 0, stand);
        p.framePoint("ring", beacon + RING_R, 0, p.ringY);
        // The office lies RING_R inward of the Vokzal centre and VOKZAL_HALF - 4 = 8 to the
        // negative side across.
        p.framePoint("office", beacon - RING_R, -(VOKZAL_HALF - 4),
                stand);
        // the Field, derived once from the decision
        p.air   = (air != null && air.length >= 4) ? air.clone() : null;
        p.field = EmbassyAirfieldSC.Field.of(p, p.air);
        List<NpcKindSC> roster = roster(site);
        // names runs after this because it names only the posts already in p.posts.
        EmbassyQuartersSC.lay(p, roster, new Random(site.seed ^ PLAN_SALT));
        names(p);
        // the footprint box: the level radius plus the blend band
        int e = p.levelRadius + 8;
        p.footprint = new int[] {
                p.coreX - e, p.coreZ - e, p.coreX + e, p.coreZ + e};
        return p;
    }

    /** The settlement's name and a distinct name for every post. */
    private static void names(Plan p)
    {
        // a keyed stream off the site seed, apart from the plan's
        Random r = new Random(p.site.seed ^ NAME_SALT);
        Set<Integer> taken = new HashSet<Integer>();
        // The settlement's own code is taken first, so no post can share it.
        int own = NpcNamesSC.random(r);
        taken.add(own);
        p.nameElement = NpcNamesSC.element(own);
        p.nameNumber  = NpcNamesSC.number(own);
        for (SettlementLayoutSC.Post q : p.posts)
        {
            int code;
            // This redraws until it finds an unused code, so there must be more possible codes
            // than posts. Names are drawn in post order, so reordering posts renames them.
            do { code = NpcNamesSC.random(r); }
            while (!taken.add(code));
            q.name = code;
        }
    }

    /** The chunk box the footprint covers, inclusive. */
    public static int[] footprintChunks(Plan p)
    {
        // An arithmetic shift floors toward negative infinity, so -1 maps to chunk -1 and -17 to
        // chunk -2, where dividing by 16 would give 0 and -1.
        return new int[] {p.footprint[0] >> 4, p.footprint[1] >> 4,
                p.footprint[2] >> 4, p.footprint[3] >> 4};
    }

    /** Build the registry record. */
    public static SettlementRegistrySC.Settlement record(Plan p, int dim,
            long now)
    {
        SettlementRegistrySC.Settlement s =
                new SettlementRegistrySC.Settlement();
        s.dim         = dim;
        s.x           = p.coreX;
        s.y           = p.coreY;
        s.z           = p.coreZ;
        s.floorY      = p.floorY;
        s.radius      = p.radius;
        s.nameElement = p.nameElement;
        s.nameNumber  = p.nameNumber;
        s.version     = 2;
        s.madeAt      = now;
        // fill adds one slot per post in post order, and the loop below depends on index i naming
        // the same post in both lists.
        fill(s, p);
        // each slot carries its post's name
        for (int i = 0; i < p.posts.size(); i++)
        {
            SettlementLayoutSC.Post q = p.posts.get(i);
            SettlementRegistrySC.Slot sl = s.slots.get(i);
            // The post's single name code is split into the element and number fields that the
            // slot stores.
            sl.nameElement = NpcNamesSC.element(q.name);
            sl.nameNumber  = NpcNamesSC.number(q.name);
        }
        return s;
    }

    /** Copy a plan into a record - seed, dock, points, posts, and the
     *  airfield decision. */
    public static void fill(SettlementRegistrySC.Settlement s, Plan p)
    {
        s.size  = SettlementSizeSC.EMBASSY.ordinal();
        s.seed  = p.site.seed;
        // Records built here are never marked first.
        s.first = false;
        s.hasDock  = true;
        s.dockX    = p.dockX;
        s.dockY    = p.dockY;
        s.dockZ    = p.dockZ;
        s.dockZone = DOCK_ZONE;
        // Clearing first means refilling an existing record replaces its points and does not merge
        // them.
        s.points.clear();
        // Copies only as many entries as both lists hold. Each point array is cloned so the record
        // does not share arrays with the plan, and a name given twice keeps its last point.
        for (int i = 0; i < p.pointNames.size()
                && i < p.points.size(); i++)
            ((Map) s.points).put(p.pointNames.get(i), p.points.get(i).clone());
        s.slots.clear();
        for (SettlementLayoutSC.Post q : p.posts)
        {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind  = q.kind.ordinal();
            sl.postX = q.x;
            sl.postY = q.y;
            sl.postZ = q.z;
            sl.homeX = q.homeX;
            sl.homeY = q.homeY;
            sl.homeZ = q.homeZ;
            // Every slot starts in state 0, whatever the record held before.
            sl.state = 0;
            s.slots.add(sl);
        }
        EmbassyAirfieldSC.writeDecision(s, p.air);
    }

    /** The registered site rebuilt as a {@link Plan}. */
    public static Plan planOf(
            SettlementRegistrySC.Settlement s, long worldSeed)
    {
        // Only the centre, radius, floor height and seed come back from the record, and they are
        // enough because every other value in plan derives from them and the airfield decision.
        EmbassySiteSC.Site site = new EmbassySiteSC.Site(
                s.x, s.z, s.radius, s.floorY, s.seed, false);
        return plan(worldSeed, site, s.floorY,
                EmbassyAirfieldSC.decisionOf(s));
    }
}
