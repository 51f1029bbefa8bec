/*
 * Plans the airfield attached to an embassy settlement and answers position questions about it. A
 * decision {kind, side, ils, version} is chosen once for a site and stored as a compound in the
 * settlement's extra. Field turns that decision into fixed frame rectangles, with a running along
 * the gate direction and q across, mirrored by side. fieldOf caches each Field until the compound
 * instance or the settlement's stamp changes. Index snapshots every settlement that has a field,
 * with its reach, and callers must bump the revision through changed or clearAll after geometry
 * changes. Helpers also derive the shown four-letter codes, runway headings and numbers, funnel
 * opening times, lot plans and a list of placement problems.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;

import cpw.mods.fml.common.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The embassy airfield. All of one embassy's airfield geometry lives in a
 * single grid, (a along, q across) from the embassy core, rotated onto the
 * world by the embassy's gateDir and mirrored across the a axis by the
 * decided side (+-1).
 */
public final class EmbassyAirfieldSC {

    /**
     * No instances; every member is static or belongs to the nested types.
     */
    private EmbassyAirfieldSC() {}

    // -- Kinds: no field, helipad only, short strip, full runway. --
    public static final int NONE = 0, HELI = 1, SHORT = 2, FULL = 3;
    /**
     * Indexed by the kind values NONE..FULL, so its order must match them.
     */
    public static final String[] KIND_KEYS = {"none", "heli", "short", "full"};

    public static final String ADDON = "SiliconAgeVehicles";

    /** Key of the decision compound in the settlement's extra. */
    public static final String EXTRA = "X";

    // -- Decision NBT keys inside the EXTRA compound. --
    public static final String K_KIND = "k", K_SIDE = "s", K_VERSION = "v", K_ILS = "i";

    /** Shape version stamped into every new decision. */
    public static final int VERSION = 2;
    /** From LONG_FUNNELS on, the ILS_LOW/ILS_HIGH bits open the long
     *  funnel at the matching end of a FULL runway. */
    public static final int LONG_FUNNELS = 2, ILS_LOW = 1, ILS_HIGH = 2;

    // -- FULL geometry. --
    public static final int RWY_HALF   = 100;
    public static final int RWY_W_HALF = 4;
    /**
     * With RWY_W_HALF 4 this is 23; Field adds the radius, so a FULL runway's centre line sits at
     * q = radius + 23.
     */
    public static final int AXIS       = RWY_W_HALF + 19;   // runway axis offset past the radius
    public static final int SHOULDER   = 2;
    public static final int THRESHOLD_SHIFT = 20;
    /**
     * PAD_LEN is 21, one more than the threshold shift; HELI_SIZE below derives from it as 11.
     */
    public static final int PAD_LEN = THRESHOLD_SHIFT + 1, PAD_W = 12;
    public static final int PAD_IN  = 7;
    /**
     * TAXI_IN is 10 and is added to the radius in Field, giving the taxiway's near edge at q =
     * radius + 10.
     */
    public static final int TAXI_IN = RWY_W_HALF + SHOULDER + 4;
    public static final int TAXI_W  = 7, TAXI_BACK = 6;
    /**
     * APRON_Q0 is 24 and is used as an absolute q, while APRON_A0, APRON_A1 and APRON_Q1 are added
     * to the radius; with radius 40 the apron spans a 43..71, q 24..49.
     */
    public static final int APRON_A0 = 3, APRON_A1 = 31, APRON_Q0 = RWY_W_HALF + 20, APRON_Q1 = 9;
    public static final int WING_CLEAR = 14;            // wings vs the runway
    /**
     * BEACON_DY is 21, one above the tower; the tower's part height in the placement checks is
     * this value, not H_TOWER.
     */
    public static final int H_TERMINAL = 7, H_TOWER = 20, BEACON_DY = H_TOWER + 1;
    public static final int H_HANGAR = 5, H_MONUMENT = 6, H_AD = 2, H_WINDSOCK = 3, H_COLUMN = 1;
    /**
     * TOWER_DESK_DY is 17, three below the tower top.
     */
    public static final int TOWER_DESK_DY = H_TOWER - 3, COLUMN_DY = 1, AA_GUN_DY = 1, WINDSOCK_DY = 1;
    /**
     * Spacing in a between runway edge lights and between taxiway lights.
     */
    public static final int LIGHT_STEP = 6;

    // -- Navigation aids: localizer and glide slope offsets. --
    public static final int LOC_OUT = 15, GS_OFF = 15, GS_IN = 30;

    public static final int H_FENCE = 1;

    // -- Funnels: the dispatch lanes beyond the runway ends. --
    public static final int FUNNEL_A = 150, FUNNEL_HALF = 15, FUNNEL_SLOPE = 20, FUNNEL_ILS_OUT = 300;

    public static final int FUNNEL_REACH = 380;

    /** Days the funnels stay open after the settlement was made. */
    public static final int FUNNEL_DAYS       = 7;

    // -- Approach protection: half-width of the approach surface, the
    //    1:TRANSITION side slope, and the neutral approach boxes. --
    public static final int APPROACH_HALF = 12, TRANSITION = 4;
    /**
     * NEUTRAL_HALF equals the threshold shift, 20, so approach boxes are 41 wide across and run
     * 300 out from each threshold.
     */
    public static final int NEUTRAL_HALF = THRESHOLD_SHIFT, NEUTRAL_OUT = 300;

    /** Clearance every element keeps from the dome. */
    public static final int DOME_CLEAR = 3;

    // -- SHORT: the short strip. --
    public static final int SHORT_HALF = 45, SHORT_W_HALF = 3, SHORT_AXIS = 18;

    // -- HELI: the helipad's position and size. --
    public static final int HELI_A0 = 12, HELI_Q0 = 14, HELI_SIZE = PAD_LEN - 10;
    /**
     * ZONE_MARGIN grows the helipad into the zone; AA_HALF 2 gives 5 by 5 emplacement footprints,
     * grown by one more in the zone.
     */
    public static final int ZONE_MARGIN = 2, AA_POSTS = 5, AA_HALF = 2;   // emplacement footprints

    /** Radius of the air-defence zone around the core. */
    public static final int AD_RADIUS = 256;

    // -- Spot classes: liner, small aircraft, helicopter. --
    public static final int SPOT_LINER = 0, SPOT_SMALL = 1, SPOT_HELI = 2;
    /**
     * Labels for the spots in Field order; indices past the end are clamped to the last key.
     */
    public static final String[] SPOT_KEYS = {"ms1", "ms2", "ms3", "ms4", "heli"};

    /** Element abbreviations forming the middle two letters of a code. */
    public static final String[] ICAO_ELEMENT = {"TA", "NB", "HF", "GE", "GA", "IN", "WO", "ZR", "TI",
            "CO", "NI", "PT", "PD", "IR", "OS", "RE", "MO", "VA", "YT",
            "LA", "CE", "ND", "SC", "BI", "SE", "TE", "SB", "BE", "LI", "SI"};

    /** First letter of every code. */
    public static final String ICAO_PREFIX = "X";

    /** Salt for the seed-derived side of a field. */
    private static final long SIDE_SALT = 0xa1f1e1dL;

    /**
     * Weakly keyed, so an entry can go once its settlement is otherwise unreachable. Each value is
     * {decision compound instance, stamp, Field or null}.
     */
    private static final Map<SettlementRegistrySC.Settlement, Object[]> CACHE
            = new WeakHashMap<SettlementRegistrySC.Settlement, Object[]>();

    /** Bumped whenever any field geometry may have changed; starts at 1. */
    private static volatile int revision = 1;

    /**
     * Reads the configured mode; any value other than 0 or 1 turns airfields off.
     */
    public static boolean buildsNow() {
        int m = SubstrateConfigSC.embassyAirfield();
        // 1: always, 0: only with the vehicles addon loaded
        return m == 1
                || (m == 0 && Loader.isModLoaded("SiliconAgeVehicles"));
    }

    /** The decision {kind, side, ils, version} for a new embassy site, or
     *  null when no world, no site, or airfields are not built now. */
    public static int[] decideFor(World w, EmbassySiteSC.Site site) {
        // Nothing is decided without a world, a site, and a configured mode that allows fields.
        if (w == null || site == null || !buildsNow()) return null;
        // Expected as {kind, side, ils}; a shorter array or a kind outside NONE..FULL counts as
        // unusable.
        int[] c = EmbassyAirSiteSC.choose(w, site);
        // An unusable choice falls back to kind NONE on the seed's side.
        if (c == null || c.length < 3 || c[0] < NONE || c[0] > FULL) return new int[]{NONE, sideOf(site.seed), 0, VERSION};
        // Side is normalised to -1 or +1 and only the two ILS bits are kept; for example {3, 0, 6}
        // becomes {FULL, +1, 2, VERSION}.
        return new int[]{c[0], c[1] < 0 ? -1 : 1, c[2] & 3, VERSION};
    }

    /** The side derived from a site seed. */
    public static int sideOf(long siteSeed) {
        // The mixed hash is reduced to two choices; choice 0 gives +1 and the other gives -1, so
        // the same seed always yields the same side.
        return (EmbassySiteSC.pick(EmbassySiteSC.mix(siteSeed ^ SIDE_SALT, 0L, 0L), 2) == 0 ? 1 : -1);
    }

    /** The stored decision {kind, side, ils, version}, or null if none. */
    public static int[] decisionOf(SettlementRegistrySC.Settlement s) {
        // Tag type 10 is the NBT compound type; a missing or differently typed entry means no
        // decision.
        if (s == null || !s.extra.func_150297_b(EXTRA, 10)) return null;
        NBTTagCompound x = s.extra.func_74775_l(EXTRA);
        // Missing keys read 0, so an absent side reads +1, and an absent version is raised to 1,
        // which is below LONG_FUNNELS, so such a decision keeps the short funnels.
        return new int[]{x.func_74762_e(K_KIND), x.func_74762_e(K_SIDE) < 0 ? -1 : 1,
                x.func_74762_e(K_ILS), Math.max(1, x.func_74762_e(K_VERSION))};
    }

    /** Stores a decision {kind, side, ils, version} into the settlement's extra. */
    public static void writeDecision(SettlementRegistrySC.Settlement s, int[] d) {
        if (s == null || d == null || d.length < 4) return;
        // A fresh compound each time: fieldOf compares the cached compound by identity, so writing
        // any decision invalidates the cached Field.
        NBTTagCompound x = new NBTTagCompound();
        x.func_74768_a(K_KIND, d[0]);
        x.func_74768_a(K_SIDE, d[1] < 0 ? -1 : 1);
        x.func_74768_a(K_VERSION, d[3]);
        x.func_74768_a(K_ILS, d[2]);
        s.extra.func_74782_a(EXTRA, x);
    }

    /** The decision of the generated embassy whose core is at (x, z), or null. */
    public static int[] decisionOfStart(World w, int x, int z) {
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        // Block coordinates shift right by 4 to chunk coordinates, flooring for negatives too, so
        // x = -1 falls in chunk -1.
        StructureEmbassyStartSC st = m == null ? null : m.startAt(w, x >> 4, z >> 4);
        ComponentEmbGroundSC g = st != null && st.func_75069_d() ? ComponentEmbGroundSC.of(st) : null;
        // Only a start whose ground component's core matches (x, z) exactly answers; another core
        // in the same chunk does not.
        return g != null && g.coreX() == x && g.coreZ() == z ? g.airDecision() : null;
    }

    /** The settlement's field, cached per settlement; re-cut when the
     *  decision compound or the settlement's stamp changes. */
    public static synchronized Field fieldOf(SettlementRegistrySC.Settlement s) {
        // Non-embassies and settlements without a decision compound yield null and are not cached.
        if (s == null || !SettlementSC.isEmbassy(s)
                || !s.extra.func_150297_b(EXTRA, 10)) return null;
        NBTTagCompound x = s.extra.func_74775_l(EXTRA);
        long stamp = stamp(s);
        Object[] c = CACHE.get(s);
        // A hit needs the same compound object, not equal contents, and an unchanged stamp.
        if (c != null && c[0] == x && ((Long) c[1]).longValue() == stamp) {
            return (Field) c[2];
        }
        // Non-null here, because the compound was found above.
        int[] d = decisionOf(s);
        // Field.of gives null for kind NONE, and that null is cached too, so NONE fields are not
        // rebuilt on every call.
        Field f = Field.of(s.x, s.z, s.radius, s.floorY,
                EmbassyLayoutSC.gateDir(s.seed), d[0], d[1], d[2], d[3]);
        CACHE.put(s, new Object[]{x, stamp, f});
        return f;
    }

    /** Hash of the settlement's seed, position, radius and floor. */
    private static long stamp(SettlementRegistrySC.Settlement s) {
        // x fills the upper 32 bits and z the lower 32, masked so a negative z cannot overwrite
        // x's bits; the radius is shifted 16 and xored with floorY.
        return EmbassySiteSC.mix(s.seed,
                ((long) s.x << 32) ^ (s.z & 0xffffffffL),
                ((long) s.radius << 16) ^ s.floorY);
    }

    /** World box (x0,z0,x1,z1) of the field's zone, or null. */
    public static int[] zoneBox(SettlementRegistrySC.Settlement s) {
        Field f = fieldOf(s);
        return f == null ? null : f.zoneBox();
    }

    /**
     * Current geometry revision; Index compares it to decide on a rebuild.
     */
    public static int revision() {
        return revision;
    }

    /**
     * Bumps the revision so the next index() call rebuilds, then passes the new value to the API's
     * change notification. The field cache itself is not cleared; cached Fields are re-cut by
     * their own identity and stamp checks.
     */
    public static void changed(World w) {
        revision++;
        EmbassyAirApiSC.fireChanged(w, revision);
    }

    /**
     * Drops every cached Field and the index, and bumps the revision so any Index held by callers
     * reads as stale.
     */
    public static synchronized void clearAll() {
        CACHE.clear();
        index = null;
        revision++;
    }

    /** Slack added to every field's reach in the index. */
    private static final int REACH_SLACK = 16;

    /**
     * Immutable snapshot of the settlements that have a field, paired with reach values; reg, rev
     * and count record what it was built from, for index() to compare.
     */
    public static final class Index {
        private final SettlementRegistrySC reg;
        private final int rev, count;
        private final SettlementRegistrySC.Settlement[] recs;
        private final int[] reach;

        private Index(SettlementRegistrySC reg, int rev, int count,
                      List<SettlementRegistrySC.Settlement> recs, List<Integer> reach) {
            this.reg = reg; this.rev = rev; this.count = count;
            // recs and reach are parallel: reach[i] belongs to recs[i].
            this.recs = recs.toArray(new SettlementRegistrySC.Settlement[recs.size()]);
            this.reach = new int[reach.size()];
            for (int i = 0; i < this.reach.length; i++) {
                this.reach[i] = reach.get(i).intValue();
            }
        }

        public int size() {
            return recs.length;
        }

        public SettlementRegistrySC.Settlement get(int i) {
            return recs[i];
        }

        /** True when (x, z) in dimension dim lies within entry i's reach. */
        public boolean near(int i, int dim, double x, double z) {
            // Square test around the core's block centre (Chebyshev distance), so a point with a
            // gap exactly equal to reach still counts. Example: reach 397 accepts x up to core x +
            // 0.5 + 397.
            SettlementRegistrySC.Settlement s = recs[i];
            return s.dim == dim
                    && Math.abs(x - (s.x + 0.5)) <= reach[i]
                    && Math.abs(z - (s.z + 0.5)) <= reach[i];
        }
    }

    /** The index for a registry, rebuilt when registry, revision or
     *  settlement count changed. */
    private static volatile Index index;

    public static Index index(SettlementRegistrySC r) {
        // Reads the volatile index and revision once each, so one call works on a consistent pair.
        Index ix = index;
        int rev = revision;
        int n = r == null ? 0 : r.count();
        // The registry is compared by identity; a changed settlement count also forces a rebuild,
        // since adding or removing settlements does not by itself bump the revision.
        if (ix != null && ix.reg == r && ix.rev == rev && ix.count == n) return ix;
        List<SettlementRegistrySC.Settlement> recs = new ArrayList<SettlementRegistrySC.Settlement>();
        List<Integer> reach = new ArrayList<Integer>();
        if (r != null) {
            for (SettlementRegistrySC.Settlement s : r.all()) {
                Field f = fieldOf(s);
                // Settlements without a field are skipped, including kind NONE.
                if (f == null) continue;
                recs.add(s);
                // With radius 40, a FULL field's reach is 381 (its approach boxes reach a = 380),
                // so the index stores 397.
                reach.add(Integer.valueOf(f.reach() + REACH_SLACK));
            }
        }
        ix = new Index(r, rev, n, recs, reach);
        // Published only after it is fully built.
        index = ix;
        return ix;
    }

    /** True on the server when a player's field generator zone covers (x, z). */
    public static boolean playerBaseAt(World w, double x, double z) {
        // Client worlds (remote flag set) and worlds without a provider always answer false; block
        // coordinates are floored from the position, so -0.5 becomes -1.
        return w != null && !w.field_72995_K && w.field_73011_w != null
                && TileEntityFieldGeneratorSC.playerZoneNear(w, w.field_73011_w.field_76574_g,
                        (int) Math.floor(x), (int) Math.floor(z), 0);
    }

    /** The four-letter code: prefix, the element's two letters, and a
     *  letter from the number. Out-of-range elements read "ZZ". */
    public static String icao(int element, int number) {
        String e = element >= 0 && element < ICAO_ELEMENT.length ? ICAO_ELEMENT[element] : "ZZ";
        // Numbers below 1 act as 1; the last letter cycles every 26, so numbers 1 and 27 both give
        // 'A' and 2 gives 'B'.
        int n = Math.max(1, number) - 1;
        return ICAO_PREFIX + e + (char) ('A' + n % 26);
    }

    /** The proposed code if free, else the next free one stepping the last
     *  two letters mod 676; the empty string for a code of wrong length or
     *  when none is free. */
    public static String uniqueIcao(String proposed, java.util.List<String> taken) {
        // Null or any length other than 4 gives the empty string; free compares without case, but
        // the code returned is upper-cased.
        if (proposed == null || proposed.length() != 4) return "";
        String p = proposed.toUpperCase();
        if (free(p, taken)) return p;
        // The last two letters read as a base-26 number, e.g. 'E','Z' gives 4 * 26 + 25 = 129; the
        // first two characters are kept unchanged.
        int start = (p.charAt(2) - 'A') * 26 + (p.charAt(3) - 'A');
        for (int i = 1; i < 676; i++) {
            // The second modulo keeps k non-negative when the letters lie below 'A' and start is
            // negative. Example: with "XGEZ" taken, i = 1 gives k = 130, "XGFA".
            int k = (((start + i) % 676) + 676) % 676;
            String c = p.substring(0, 2)
                    + (char) ('A' + k / 26) + (char) ('A' + k % 26);
            if (free(c, taken)) return c;
        }
        // All 675 other combinations are taken.
        return "";
    }

    /**
     * Case-insensitive match; null entries in taken are ignored.
     */
    private static boolean free(String c, java.util.List<String> taken) {
        for (String o : taken) if (o != null && o.equalsIgnoreCase(c)) return false;
        return true;
    }

    /** The code a settlement shows: fields of the same dimension take their
     *  codes in id order, FULL fields first, each bumped past codes already
     *  taken. */
    public static String icaoShown(SettlementRegistrySC r,
            SettlementRegistrySC.Settlement s) {
        // own is the unbumped code, returned when there is no registry, no field for s, or s is
        // not among the collected fields.
        String own = s == null ? "" : icao(s.nameElement, s.nameNumber);
        Field mine = s == null ? null : fieldOf(s);
        if (r == null || mine == null) return own;
        List<SettlementRegistrySC.Settlement> recs
                = new ArrayList<SettlementRegistrySC.Settlement>();
        for (SettlementRegistrySC.Settlement e : r.embassies()) {
            // Only fields in s's dimension compete for codes.
            if (e.dim != s.dim || fieldOf(e) == null) continue;
            recs.add(e);
        }
        Collections.sort(recs,
                new Comparator<SettlementRegistrySC.Settlement>() {
                    @Override
                    public int compare(SettlementRegistrySC.Settlement a,
                            SettlementRegistrySC.Settlement b) {
                        // Explicit comparison rather than subtraction, so ids far apart cannot
                        // overflow the sign.
                        return a.id < b.id ? -1 : (a.id > b.id ? 1 : 0);
                    }
                });
        java.util.List<String> taken = new ArrayList<String>();
        // Each field gets a code bumped past all codes handed out before it. Example: two FULL
        // fields both proposing "XGEA", the lower id first: it keeps "XGEA" and the second gets
        // "XGEB"; a HELI field with a lower id still comes after both.
        for (int pass = 0; pass < 2; pass++) for (SettlementRegistrySC.Settlement e
                : recs) {
            // First pass FULL fields, second pass the rest.
            if ((fieldOf(e).kind == FULL) != (pass == 0)) continue;
            String c = uniqueIcao(icao(e.nameElement, e.nameNumber), taken);
            if (e == s) return c.length() == 4 ? c : own;       // no free code: own code
            // A field that found no free code adds nothing to taken.
            if (c.length() == 4) taken.add(c);
        }
        return own;
    }

    /** Whether the settlement's funnels are still open; true when the
     *  settlement is unknown. */
    public static boolean funnelsOpen(World w, int settlementId) {
        // Client worlds and unknown ids both leave s null and report open.
        SettlementRegistrySC r = w == null || w.field_72995_K ? null
                : SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(settlementId);
        return s == null || funnelsOpen(s.madeAt, w.func_82737_E());
    }

    /** Open from madeAt for 168000 ticks = 7 days of 24000 ticks. */
    public static boolean funnelsOpen(long madeAt, long now) {
        // Closed before madeAt and from 168001 ticks after it on; the bound itself is still open.
        return now >= madeAt && now - madeAt <= 168000L;
    }

    /** Runway heading in degrees (90..360) for a gate direction and end. */
    public static int heading(int gateDir, boolean plusA) {
        // Adds two quarter-turns for the -a end and keeps two bits. Example: gateDir 1 gives 90 at
        // the +a end and (1 + 2) & 3 = 3, heading 270, at the -a end.
        int d = ((gateDir & 3) + (plusA ? 0 : 2)) & 3;
        // Direction 0 reads as 360, never 0.
        return d == 0 ? 360 : d * 90;
    }

    /** The painted runway number: heading in tens of degrees, two digits,
     *  with 0 shown as 36. */
    public static String number(int heading) {
        // Rounded to the nearest ten. Example: 90 gives 9, printed "09"; 360 gives 36; 0 maps to
        // 36 and 370 would give 1.
        int n = Math.round(heading / 10f);
        n = n <= 0 ? 36 : (n > 36 ? n - 36 : n);
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** One field's complete geometry in frame coordinates. Immutable;
     *  {@link #of} returns null for kind NONE. */
    public static final class Field {
        /**
         * kind is HELI, SHORT or FULL; side is -1 or +1; ils is forced to 0 except for FULL.
         */
        public final int kind, side, version, ils;
        public final int coreX, coreZ, radius, floorY, gateDir, axis;
        /**
         * a values of the runway ends and thresholds; all zero when there is no runway.
         */
        public final int endLow, endHigh, thresholdLow, thresholdHigh;
        /**
         * Frame rects [a0, q0, a1, q1] with inclusive bounds; parts a kind lacks are null.
         */
        public final int[] runway, strip, padLow, padHigh, taxi, apron, terminal, tower, hangar, monument, helipad;
        public final int[][] spots;             // parallel to spotKinds
        public final int[] spotKinds;
        public final int[][] columns, aaPosts;
        public final int[] windsock;            // null: none
        public final int[][] posts;
        /**
         * Lists of frame rects: funnel lanes past the runway ends, approach boxes, flattened
         * ground, and the protected zone.
         */
        public final int[][] funnels, approaches, level, zone;

        private Field(int coreX, int coreZ, int radius, int floorY, int gateDir, int kind, int side, int ils, int version) {
            this.coreX = coreX; this.coreZ = coreZ; this.radius = radius;
            this.floorY = floorY; this.gateDir = gateDir & 3; this.kind = kind;
            this.side = side < 0 ? -1 : 1;
            // ILS bits only take effect on FULL runways, where they lengthen the funnels.
            this.ils = kind == FULL ? ils & 3 : 0; this.version = version;
            final int r = radius;
            List<int[]> zoneL = new ArrayList<int[]>();
            List<int[]> levelL = new ArrayList<int[]>();
            List<int[]> funnelL = new ArrayList<int[]>();
            List<int[]> apprL = new ArrayList<int[]>();

            // With HELI_SIZE 11 the pad covers a r+12..r+22 and q -24..-14, on the negative-q
            // side, opposite the runway.
            helipad = EmbassyAirfieldSC.rect(r + HELI_A0, -HELI_Q0 - HELI_SIZE + 1,
                    r + HELI_A0 + HELI_SIZE - 1, -HELI_Q0);
            // Pad's middle a and one row past its far q edge, q = -25.
            int[] heliColumn = new int[]{r + HELI_A0 + HELI_SIZE / 2, -HELI_Q0 - HELI_SIZE};

            // Five emplacements around the core; radius 40 gives (20,-54), (-20,-54), (-54,-6),
            // (-10,44) and (10,44).
            aaPosts = new int[][]{
                    {r / 2, -(r + 14)}, {-(r / 2), -(r + 14)}, {-(r + 14), -6},
                    {-(r / 4), r + 4}, {r / 4, r + 4}};
            zoneL.add(EmbassyAirfieldSC.grow(helipad, ZONE_MARGIN));
            for (int[] a : aaPosts) {
                // Each zone rect is one wider on every side than the 5 by 5 footprint, so 7 by 7.
                zoneL.add(EmbassyAirfieldSC.rect(a[0] - AA_HALF - 1, a[1] - AA_HALF - 1,
                        a[0] + AA_HALF + 1, a[1] + AA_HALF + 1));
            }

            if (kind == FULL) {
                // Same value as r + AXIS. Example with radius 40: axis 63, runway q 59..67, strip
                // q 57..69, thresholds at a = -80 and 80.
                axis = r + RWY_W_HALF + 19;
                endLow = -RWY_HALF; endHigh = RWY_HALF;
                thresholdLow = endLow + THRESHOLD_SHIFT;
                thresholdHigh = endHigh - THRESHOLD_SHIFT;
                runway = EmbassyAirfieldSC.rect(endLow, axis - RWY_W_HALF, endHigh, axis + RWY_W_HALF);
                // The runway plus its shoulders.
                strip = EmbassyAirfieldSC.rect(endLow, axis - RWY_W_HALF - SHOULDER,
                        endHigh, axis + RWY_W_HALF + SHOULDER);
                // Pads run from each end to its threshold, 21 rows along and 12 across from q = r
                // + 7.
                padLow = EmbassyAirfieldSC.rect(endLow, r + PAD_IN, thresholdLow, r + PAD_IN + PAD_W - 1);
                padHigh = EmbassyAirfieldSC.rect(thresholdHigh, r + PAD_IN,
                        endHigh, r + PAD_IN + PAD_W - 1);
                // rect sorts the corners: with radius 40 this is a 71..94, q 50..56.
                taxi = EmbassyAirfieldSC.rect(RWY_HALF - TAXI_BACK, r + TAXI_IN, r + APRON_A1, r + TAXI_IN + TAXI_W - 1);
                apron = EmbassyAirfieldSC.rect(r + APRON_A0, APRON_Q0, r + APRON_A1, r + APRON_Q1);
                terminal = EmbassyAirfieldSC.rect(r + 6, 14, r + 22, 22);
                tower = EmbassyAirfieldSC.rect(r + 24, 14, r + 30, 20);
                hangar = EmbassyAirfieldSC.rect(r - 24, r - 23, r + 2, r - 3);
                monument = EmbassyAirfieldSC.rect(r + 4, APRON_Q0, r + 9, APRON_Q0 + 5);
                spots = new int[][]{
                        EmbassyAirfieldSC.rect(r + 10, r - 12, r + APRON_A1, r + APRON_Q1),
                        EmbassyAirfieldSC.rect(r + 19, r - 27, r + APRON_A1, r - 15),
                        EmbassyAirfieldSC.rect(r + 19, r - 42, r + APRON_A1, r - 30),
                        EmbassyAirfieldSC.rect(r + 19, r - 57, r + APRON_A1, r - 45),
                        helipad};
                spotKinds = new int[]{SPOT_LINER, SPOT_SMALL, SPOT_SMALL, SPOT_SMALL, SPOT_HELI};
                // One column per spot, the helipad's last.
                columns = new int[][]{
                        {r + APRON_A1, r - 13}, {r + APRON_A1, r - 28},
                        {r + APRON_A1, r - 43}, {r + APRON_A1, r - 58},
                        heliColumn};
                windsock = new int[]{-70, r + 3};
                posts = new int[][]{{r + APRON_A0, APRON_Q0}, {windsock[0], windsock[1] + 1}, {r + APRON_A1 - 1, r - 14}};
                // Example with radius 40: lv = 71, so the first level rect covers a -71..71, q
                // 47..71.
                int lv = r + APRON_A1;      // half-size of the level square
                levelL.add(EmbassyAirfieldSC.rect(-lv, r + PAD_IN, lv, lv));
                levelL.add(EmbassyAirfieldSC.rect(r - 32, 14, lv, r + 15));
                // Level ground is also zone.
                zoneL.addAll(levelL);
                boolean longs = version >= LONG_FUNNELS;
                // Version-1 decisions or unset bits keep the 150 lane; an ILS bit stretches that
                // funnel to 300 past its threshold, e.g. thresholdLow - 300 = -380.
                int outLow = longs && (this.ils & ILS_LOW) != 0
                        ? thresholdLow - FUNNEL_ILS_OUT : -FUNNEL_A;
                int outHigh = longs && (this.ils & ILS_HIGH) != 0
                        ? thresholdHigh + FUNNEL_ILS_OUT : FUNNEL_A;
                // Funnels start one past each runway end and span 31 across the axis.
                funnelL.add(EmbassyAirfieldSC.rect(outLow, axis - FUNNEL_HALF, endLow - 1, axis + FUNNEL_HALF));
                funnelL.add(EmbassyAirfieldSC.rect(endHigh + 1, axis - FUNNEL_HALF, outHigh, axis + FUNNEL_HALF));
            } else if (kind == SHORT) {
                axis = r + SHORT_AXIS;
                endLow = -SHORT_HALF; endHigh = SHORT_HALF;
                // No displaced thresholds: they equal the ends, at a = -45 and 45.
                thresholdLow = endLow; thresholdHigh = endHigh;
                runway = EmbassyAirfieldSC.rect(endLow, axis - SHORT_W_HALF, endHigh, axis + SHORT_W_HALF);
                // No shoulders, so strip and runway are the same array.
                strip = runway;
                padLow = padHigh = monument = hangar = tower = terminal = apron = taxi = null;
                spots = new int[][]{helipad};
                spotKinds = new int[]{SPOT_HELI};
                columns = new int[][]{heliColumn};
                windsock = new int[]{-30, r + 3};
                posts = new int[][]{
                        {r + HELI_A0 - 2, -HELI_Q0 - 5},
                        {windsock[0], windsock[1] + 1},
                        {heliColumn[0] + 1, heliColumn[1] - 1}};
                // The runway grown by the shoulder width is the short field's only zone rect
                // besides the helipad and emplacements.
                zoneL.add(EmbassyAirfieldSC.grow(runway, SHOULDER));
            } else {
                // HELI: only helipad, emplacements and its column; no level rects, funnels,
                // approaches or windsock.
                axis = 0; endLow = endHigh = 0;
                thresholdLow = thresholdHigh = 0;
                runway = strip = padLow = padHigh = taxi = apron = terminal = tower = hangar = monument = null;
                spots = new int[][]{helipad};
                spotKinds = new int[]{SPOT_HELI};
                columns = new int[][]{heliColumn};
                windsock = null;
                posts = null;
            }
            if (windsock != null) {
                // A 3 by 3 zone rect around the windsock cell.
                zoneL.add(EmbassyAirfieldSC.rect(windsock[0] - 1, windsock[1] - 1,
                        windsock[0] + 1, windsock[1] + 1));
            }
            if (runway != null) {
                // Approach boxes reaching out from both thresholds.
                apprL.add(EmbassyAirfieldSC.rect(thresholdLow - NEUTRAL_OUT, axis - NEUTRAL_HALF,
                        thresholdLow, axis + NEUTRAL_HALF));
                apprL.add(EmbassyAirfieldSC.rect(thresholdHigh, axis - NEUTRAL_HALF,
                        thresholdHigh + NEUTRAL_OUT, axis + NEUTRAL_HALF));
            }

            this.zone = zoneL.toArray(new int[zoneL.size()][]);
            this.level = levelL.toArray(new int[levelL.size()][]);
            this.funnels = funnelL.toArray(new int[funnelL.size()][]);
            this.approaches = apprL.toArray(new int[apprL.size()][]);
        }

        /** The factory: null unless the kind is HELI, SHORT or FULL. */
        public static Field of(int coreX, int coreZ, int radius, int floorY, int gateDir, int kind, int side, int ils, int version) {
            // Returns null for NONE and for any out-of-range kind.
            return kind >= HELI && kind <= FULL ? new Field(
                    coreX, coreZ, radius, floorY, gateDir, kind, side, ils, version) : null;
        }

        public static Field of(EmbassyLayoutSC.Plan p, int[] d) {
            // Null decision arrays or ones shorter than four give no field.
            return d == null || d.length < 4 ? null : of(p.coreX, p.coreZ, p.radius, p.floorY, p.gateDir, d[0], d[1], d[2], d[3]);
        }

        // -- Frame: (a, q) <-> world, and classification by position. --

        /** World position of frame point (a, q). */
        public int x(int a, int q) {
            // q is mirrored by side before being turned across the gate direction; with DIR_X 1
            // and DIR_Z 0, x = coreX + a and z = coreZ + q * side.
            return coreX + a * SettlementLayoutSC.DIR_X[gateDir] - q * side * SettlementLayoutSC.DIR_Z[gateDir];
        }

        public int z(int a, int q) {
            return coreZ + a * SettlementLayoutSC.DIR_Z[gateDir] + q * side * SettlementLayoutSC.DIR_X[gateDir];
        }

        /** Frame point (a, q) of a world position. */
        public int[] frame(int x, int z) {
            int dx = x - coreX, dz = z - coreZ;
            int ax = SettlementLayoutSC.DIR_X[gateDir], az = SettlementLayoutSC.DIR_Z[gateDir];
            // Undoes x and z when DIR_X² + DIR_Z² = 1: a is the dot product with the gate
            // direction, q the cross term times side. With direction (1, 0) and side -1, world
            // (coreX+5, coreZ+3) gives (5, -3).
            return new int[]{dx * ax + dz * az, (-dx * az + dz * ax) * side};
        }

        /** World-AABB [x0,z0,x1,z1] of a frame rect. */
        public int[] world(int[] q) {
            // Maps two opposite corners and re-sorts, since rotating and mirroring can swap min
            // and max.
            int xa = x(q[0], q[1]), xb = x(q[2], q[3]);
            int za = z(q[0], q[1]), zb = z(q[2], q[3]);
            return new int[]{Math.min(xa, xb), Math.min(za, zb), Math.max(xa, xb), Math.max(za, zb)};
        }

        /** Horizontal facing of frame direction (da, dq), mirrored by side. */
        public int dirOf(int da, int dq) {
            // dq is mirrored by side, so facings follow the same flip as positions.
            return EmbassyQuartersSC.frameDir(gateDir, da, dq * side);
        }

        /** Distance of a world position past the level ground: the
         *  embassy's own level area or any of the field's level rects;
         *  0 on it. */
        public double levelPast(int x, int z) {
            int dx = x - coreX, dz = z - coreZ;
            // The embassy's own level test runs on world offsets with half-size radius + 31; the
            // field's level rects are tested in frame coordinates, and the smallest distance wins.
            double best = EmbassyLayoutSC.levelPast(dx, dz, radius + APRON_A1);
            // HELI and SHORT fields have no level rects, so only the embassy's area counts.
            if (level.length > 0) {
                int[] f = frame(x, z);
                for (int[] q : level) {
                    best = Math.min(best, EmbassyAirfieldSC.past(q, f[0], f[1]));
                }
            }
            return best;
        }

        public boolean onShape(int x, int z) {
            return levelPast(x, z) <= 0.0;
        }

        /**
         * Zone membership in the frame; the level circle is not part of it.
         */
        public boolean inZone(int x, int z) {
            int[] f = frame(x, z);
            return inAny(zone, f[0], f[1]);
        }

        /** Inside the level circle, the zone or the approaches. */
        public boolean neutral(int x, int z) {
            // Longs avoid overflow when squaring far offsets.
            long dx = x - coreX, dz = z - coreZ;
            long lv = radius + APRON_A1;
            if (dx * dx + dz * dz <= lv * lv) return true;
            int[] f = frame(x, z);
            return inAny(zone, f[0], f[1]) || inAny(approaches, f[0], f[1]);
        }

        public boolean inAdZone(double x, double z) {
            // Measured from the core block's centre, so the circle is symmetric about that block.
            double dx = x - (coreX + 0.5), dz = z - (coreZ + 0.5);
            return dx * dx + dz * dz <= (double) AD_RADIUS * AD_RADIUS;
        }

        /** Half-size of the square fire zone around the core. */
        public int fireHalf() {
            // radius + 49, e.g. 89 for radius 40.
            return radius + APRON_A1 + 8 + 10;
        }

        /** Inside the air-defence circle and either the fire square or an
         *  approach box. */
        public boolean inFireZone(double x, double z) {
            if (!inAdZone(x, z)) return false;
            // Floors, so negative positions fall into the right block.
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            int h = fireHalf();
            if (Math.abs(bx - coreX) <= h && Math.abs(bz - coreZ) <= h) return true;

            int[] f = frame(bx, bz);
            return inAny(approaches, f[0], f[1]);
        }

        /** Chebyshev reach from the core covering every region of the field. */
        public int reach() {
            // At least the air-defence radius plus 1, since inAdZone reaches 256 out; any rect
            // whose farthest coordinate plus 1 is larger raises it, so a SHORT field's approaches
            // ending at a = 345 give 346.
            int m = Math.max(AD_RADIUS, radius + APRON_A1) + 1;
            for (int[][] rs : new int[][][]{zone, approaches, funnels, level}) {
                for (int[] q : rs) m = Math.max(m, farCheb(q) + 1);
            }

            return m;
        }

        /** World bounding box of the zone rects. */
        public int[] zoneBox() {
            // zone always holds the helipad and emplacement rects, so the result is non-null for
            // any Field.
            int[] b = null;
            for (int[] q : zone) {
                int[] w = world(q);
                b = b == null ? w : new int[]{Math.min(b[0], w[0]), Math.min(b[1], w[1]),
                        Math.max(b[2], w[2]), Math.max(b[3], w[3])};
            }
            return b;
        }

        // -- Placed blocks, for the generator to merely paint. --

        public int[] aaBlock(int i) {
            // One above the floor at emplacement i's centre.
            int[] a = aaPosts[i];
            return new int[]{x(a[0], a[1]), floorY + AA_GUN_DY, z(a[0], a[1])};
        }

        /** The beacon on the tower's roof (floorY + 21); null without a tower. */
        public int[] beaconBlock() {
            // Integer halves of the tower rect; with radius 40 the tower is a 64..70, q 14..20, so
            // the beacon sits over (67, 17).
            return tower == null ? null : new int[]{x((tower[0] + tower[2]) / 2, (tower[1] + tower[3]) / 2), floorY + BEACON_DY, z((tower[0] + tower[2]) / 2, (tower[1] + tower[3]) / 2)};
        }

        /** The tower desk (floorY + 17); null without a tower. */
        public int[] towerDesk() {
            return tower == null ? null : new int[]{x((tower[0] + tower[2]) / 2, (tower[1] + tower[3]) / 2), floorY + TOWER_DESK_DY, z((tower[0] + tower[2]) / 2, (tower[1] + tower[3]) / 2)};
        }

        public int[] columnBlock(int i) {
            int[] c = columns[i];
            return new int[]{x(c[0], c[1]), floorY + COLUMN_DY, z(c[0], c[1])};
        }

        public int[] windsockBlock() {
            return windsock == null ? null : new int[]{x(windsock[0], windsock[1]), floorY + WINDSOCK_DY, z(windsock[0], windsock[1])};
        }

        /**
         * Integer.MIN_VALUE without a runway. Thresholds are clamped one row inside the ends, so a
         * SHORT runway's thresholds at -45 and 45 become -44 and 44 and never coincide with the
         * end rows.
         */
        public int thresholdRow(boolean low) {
            if (runway == null) return Integer.MIN_VALUE;
            return low ? Math.max(thresholdLow, endLow + 1) : Math.min(thresholdHigh, endHigh - 1);
        }

        /** Light positions for one light meta, as frame points: 7 runway
         *  ends, 6 thresholds, 5 runway edges, 8 taxiway edges. */
        public List<int[]> lights(int meta) {
            List<int[]> out = new ArrayList<int[]>();
            if (runway == null) return out;
            // q range of the runway surface, not the strip.
            int lo = runway[1], hi = runway[3];     // runway edges across
            int tl = thresholdRow(true), th = thresholdRow(false);
            if (meta == 7 || meta == 6) {
                boolean end = meta == 7;
                // One light per row across at each end: 9 per end on FULL, 7 on SHORT.
                for (int q = lo; q <= hi; q++) {
                    out.add(new int[]{end ? endLow : tl, q});
                    out.add(new int[]{end ? endHigh : th, q});
                }
            } else if (meta == 5) {
                // Every sixth row from six past the low end, skipping a row where a threshold
                // falls; the end rows themselves are never included.
                for (int a = endLow + LIGHT_STEP; a < endHigh; a += LIGHT_STEP) {
                    if (a == tl || a == th) continue;
                    out.add(new int[]{a, lo});
                    out.add(new int[]{a, hi});
                }
            } else if (meta == 8 && taxi != null) {
                // Taxi lights include the first row, taxi[0], and continue while a stays within
                // taxi[2].
                for (int a = taxi[0]; a <= taxi[2]; a += LIGHT_STEP) {
                    out.add(new int[]{a, taxi[1]});
                    out.add(new int[]{a, taxi[3]});
                }
            }
            return out;
        }

        public int[] localizer(boolean low) {
            // The localizer for the low end stands 15 beyond the high end on the axis, and the
            // other way round.
            return runway == null ? null : new int[]{low ? endHigh + LOC_OUT : endLow - LOC_OUT, axis};
        }

        public int[] glideSlope(boolean low) {
            // 30 past the threshold toward the runway's middle and 15 to the low-q side of the
            // axis.
            return runway == null ? null : new int[]{low ? thresholdLow + GS_IN : thresholdHigh - GS_IN, axis - GS_OFF};
        }

        /** World block of frame point (a, q) at floorY + dy. */
        public int[] block(int a, int q, int dy) {
            return new int[]{x(a, q), floorY + dy, z(a, q)};
        }

        // -- The lot plan: lot kinds 14..20 for the field's parts. --

        public List<SettlementLayoutSC.Lot> lots() {
            // Lot kinds here: 14 windsock area, 15 apron, 16 terminal and tower, 17 hangar, 18
            // helipad, 19 funnels, 20 emplacements.
            List<SettlementLayoutSC.Lot> out = new ArrayList<SettlementLayoutSC.Lot>();
            int toDome = dirOf(0, -1);
            if (runway != null) {
                // Both SHORT and FULL set a windsock, so windsock[1] exists whenever runway does.
                int[] box = kind == FULL
                        ? EmbassyAirfieldSC.rect(-(radius + APRON_A1), windsock[1] - 1, radius + APRON_A1, radius + APRON_A1)
                        : EmbassyAirfieldSC.grow(EmbassyAirfieldSC.rect(runway[0],
                        windsock[1] - 1, runway[2], runway[3]), ZONE_MARGIN);
                // Variant is the field kind; height is the windsock's.
                out.add(lot(14, box, toDome, kind, H_WINDSOCK));
            }
            if (kind == FULL) {
                out.add(lot(15, apron, toDome, 0, 6));
                // Spans terminal and tower together, with the beacon height so the lot covers the
                // tallest part.
                out.add(lot(16, EmbassyAirfieldSC.rect(terminal[0], terminal[1], tower[2], terminal[3]),
                        dirOf(0, -1), 0, BEACON_DY));
                out.add(lot(17, hangar, dirOf(1, 0), 0, H_HANGAR));
            }
            int[] c = columns[columns.length - 1];
            // From the helipad column's row across the pad.
            out.add(lot(18, EmbassyAirfieldSC.rect(helipad[0], c[1], helipad[2], helipad[3]),
                    dirOf(-1, 0), 0, H_COLUMN));
            for (int i = 0; i < funnels.length; i++) {
                // Variant 0 is the low funnel facing -a, variant 1 the high funnel facing +a.
                out.add(lot(19, funnels[i],
                        i == 0 ? dirOf(-1, 0) : dirOf(1, 0), i, 0));
            }
            for (int i = 0; i < aaPosts.length; i++) {
                int[] a = aaPosts[i];
                // Faces back toward a = 0; the variant is the emplacement index.
                out.add(lot(20,
                        EmbassyAirfieldSC.rect(a[0] - 2, a[1] - 2, a[0] + 2, a[1] + 2),
                        dirOf(-Integer.signum(a[0]), 0), i, H_AD));
            }
            return out;
        }

        private SettlementLayoutSC.Lot lot(int kind, int[] q, int facing, int variant, int height) {
            // The lot is stored in world coordinates converted from the frame rect.
            int[] w = world(q);
            return new SettlementLayoutSC.Lot(kind, w[0], w[1], w[2], w[3], facing, variant, height);
        }
    }

    // -- Rect helper: inclusive frame AABBs [a0, q0, a1, q1]. --

    public static int[] rect(int a0, int q0, int a1, int q1) {
        // Corners are sorted, so callers may pass them in any order; a bound such as 12 * side
        // works for either side.
        return new int[]{Math.min(a0, a1), Math.min(q0, q1), Math.max(a0, a1), Math.max(q0, q1)};
    }

    /**
     * Grows all four sides by m; a negative m shrinks.
     */
    public static int[] grow(int[] q, int m) {
        return new int[]{q[0] - m, q[1] - m, q[2] + m, q[3] + m};
    }

    public static boolean in(int[] r, int a, int q) {
        return r != null && a >= r[0] && a <= r[2] && q >= r[1] && q <= r[3];
    }

    static boolean inAny(int[][] rs, int a, int q) {
        for (int[] r : rs) if (in(r, a, q)) return true;
        return false;
    }

    /** Euclidean distance of point (a, q) to an inclusive rect; 0 inside. */
    public static double past(int[] r, int a, int q) {
        // Per axis, how far the point lies outside the rect, 0 when within. Example: a rect over a
        // 0..10 and a point at a = 13 give 3.
        int da = Math.max(0, Math.max(r[0] - a, a - r[2]));
        int dq = Math.max(0, Math.max(r[1] - q, q - r[3]));
        return Math.sqrt((double) da * da + (double) dq * dq);
    }

    /** Euclidean gap between two inclusive rects; 0 when they touch or overlap. */
    public static double gap(int[] r, int[] t) {
        // Counts cells, so two rects sharing a cell give 0, while side-by-side rects such as a
        // 0..2 and a 3..5 give 1.
        int da = Math.max(0, Math.max(t[0] - r[2], r[0] - t[2]));
        int dq = Math.max(0, Math.max(t[1] - r[3], r[1] - t[3]));
        return Math.sqrt((double) da * da + (double) dq * dq);
    }

    /** Squared distance from the frame origin to the rect's nearest point. */
    static long nearSq(int[] r) {
        // Clamps 0 into each range to find the rect's point closest to the origin.
        long a = Math.max(r[0], Math.min(0, r[2]));
        long q = Math.max(r[1], Math.min(0, r[3]));
        return a * a + q * q;
    }

    /** Largest Chebyshev distance of the rect's edges from the frame origin. */
    static int farCheb(int[] r) {
        // Uses only the rect's bounds, so a rect straddling 0 still reports its farther edge.
        return Math.max(Math.max(Math.abs(r[0]), Math.abs(r[2])),
                Math.max(Math.abs(r[1]), Math.abs(r[3])));
    }

    /** Checks a plan's field geometry; a description of the first problem
     *  found, or null when there is none or no field. */
    public static String problem(EmbassyLayoutSC.Plan p) {
        Field f = p == null ? null : p.field;
        if (f == null) return null;
        // sq = radius + 39: parts must lie within this Chebyshev square; dome2 is (radius + 3)
        // squared.
        final int r = f.radius, sq = r + APRON_A1 + 8;
        final long dome2 = (long) (r + DOME_CLEAR) * (r + DOME_CLEAR);
        // Funnels, approaches and zone rects are not parts and are not checked.
        final List<Object[]> parts = elements(f);

        // The Vokzal's platform around its beacon.
        final int beacon = r + 18;
        // rect orders the q bounds, so the platform is a r+6..r+30, q -12..12 for either side.
        final int[] vokzal = EmbassyAirfieldSC.rect(beacon - 12, -12 * f.side, beacon + 12, 12 * f.side);

        for (Object[] e : parts) {
            String name = (String) e[0];
            int[] q = (int[]) e[1];
            // Strict test: the nearest point must be farther than radius + 3.
            if (nearSq(q) <= dome2) return name + " inside the dome + " + DOME_CLEAR;
            if (farCheb(q) > sq) return name + " outside the square +-" + sq;
            // Every corner must stand on the level ground.
            for (int[] c : new int[][]{{q[0], q[1]}, {q[0], q[3]}, {q[2], q[1]}, {q[2], q[3]}}) {
                // Only corners are tested; each is mapped to world and checked against levelPast.
                if (f.levelPast(f.x(c[0], c[1]), f.z(c[0], c[1])) > 0) {
                    return name + " off the level ground at " + c[0] + " " + c[1];
                }
            }
            if (gap(q, vokzal) <= 0) return name + " on the Vokzal's platform";
            // Within 13 of the beacon column's side of the axis: the dock zone.
            double ba = Math.max(0, Math.max(q[0] - beacon, beacon - q[2]));
            double bq = Math.max(0, Math.max(q[1], -q[3]));
            if (ba * ba + bq * bq <= 169.0) {
                return name + " in the Vokzal's dock zone";
            }
            // Tall parts must stay below the transitional and approach surfaces.
            int h = (Integer) e[2];
            // Flat parts (height 0) and fields without a strip skip the surface checks.
            if (h > 0 && f.strip != null) {
                double d = gap(q, f.strip);
                // A part h high needs a gap of at least 4 h from the strip; a 7-high terminal
                // needs 28.
                if (h * TRANSITION > d) return name + " (" + h + " high) through the 1:" + TRANSITION
                        + " transitional surface (" + (int) d + " from the strip)";
                // Distance across from the runway axis; only parts within 12 of it meet the
                // approach surface.
                double off = Math.max(0, Math.max(q[1] - f.axis, f.axis - q[3]));
                // How far beyond the threshold the part's nearest row lies, counting only parts
                // reaching past a runway end. Example on FULL: a part over a -130..-120 gives -80
                // - (-120) = 40, so height 2 passes (40) and height 3 fails (60).
                int pastLow = q[0] < f.endLow
                        ? f.thresholdLow - Math.min(q[2], f.endLow - 1) : Integer.MAX_VALUE;
                int pastHigh = q[2] > f.endHigh
                        ? Math.max(q[0], f.endHigh + 1) - f.thresholdHigh : Integer.MAX_VALUE;
                if (off <= APPROACH_HALF && h * (long) FUNNEL_SLOPE > Math.min(pastLow, pastHigh)) {
                    return name + " (" + h + " high) through the 1:" + FUNNEL_SLOPE + " approach surface";
                }
            }
        }
        // The apron's far q edge must stay at least 14 below the axis.
        if (f.apron != null && f.apron[3] > f.axis - WING_CLEAR) return "the apron within " + WING_CLEAR + " of the runway's axis";
        for (int i = 0; i < f.spots.length; i++) {
            // Only fields with a runway apply this test.
            if (f.runway != null && f.spots[i][3] > f.axis - WING_CLEAR) {
                return SPOT_KEYS[Math.min(i, SPOT_KEYS.length - 1)] + " within " + WING_CLEAR + " of the runway's axis";
            }
        }
        for (int i = 0; f.posts != null && f.runway != null && i < f.posts.length; i++) {
            // Posts closer than 14 across to the axis fail, on either side.
            if (Math.abs(f.posts[i][1] - f.axis) < WING_CLEAR) {
                return "post " + i + " within " + WING_CLEAR + " of the runway's axis (a wing over the guard)";
            }
        }
        // No city lot other than kind 6 may overlap a field part.
        for (SettlementLayoutSC.Lot l : p.lots) {
            // Lots of kind 6 may share ground with field parts.
            if (l.kind == 6) continue;
            // City lot corners are turned into the frame and re-sorted by rect.
            int[] la = f.frame(l.x0, l.z0), lb = f.frame(l.x1, l.z1);
            int[] city = EmbassyAirfieldSC.rect(la[0], la[1], lb[0], lb[1]);
            for (Object[] e : parts) if (gap((int[]) e[1], city) <= 0) {
                return e[0] + " on the city's lot of kind " + l.kind;
            }
        }
        return null;
    }

    /** The field's parts as {name, frame rect, height}. */
    static List<Object[]> elements(Field f) {
        // The order here decides which problem is reported first.
        List<Object[]> out = new ArrayList<Object[]>();
        // The strip, shoulders included, is checked under the runway's name.
        add(out, "the runway", f.strip, 0);
        add(out, "the -a pad", f.padLow, 0);
        add(out, "the +a pad", f.padHigh, 0);
        add(out, "taxiway A", f.taxi, 0);
        add(out, "the apron", f.apron, 0);
        add(out, "the terminal", f.terminal, H_TERMINAL);
        add(out, "the tower", f.tower, BEACON_DY);
        add(out, "the hangar", f.hangar, H_HANGAR);
        add(out, "the monument", f.monument, H_MONUMENT);
        add(out, "the helipad", f.helipad, 0);
        for (int i = 0; i < f.spots.length; i++) {
            // The helipad appears again as a spot; on HELI and SHORT fields that spot takes the
            // first key.
            add(out, SPOT_KEYS[Math.min(i, SPOT_KEYS.length - 1)], f.spots[i], 0);
        }
        for (int i = 0; i < f.columns.length; i++) {
            // Single-cell rects for columns, the windsock and posts.
            add(out, "column " + i, rect(f.columns[i][0], f.columns[i][1], f.columns[i][0], f.columns[i][1]), H_COLUMN);
        }
        for (int i = 0; i < f.aaPosts.length; i++) {
            int[] a = f.aaPosts[i];
            // The checked footprint is the 5 by 5 emplacement, not its 7 by 7 zone rect.
            add(out, "emplacement " + i, rect(a[0] - AA_HALF, a[1] - AA_HALF, a[0] + AA_HALF, a[1] + AA_HALF), H_AD);
        }
        if (f.windsock != null) {
            add(out, "the windsock", rect(f.windsock[0], f.windsock[1], f.windsock[0], f.windsock[1]), H_WINDSOCK);
        }
        if (f.posts != null) {
            for (int i = 0; i < f.posts.length; i++) {
                add(out, "post " + i, rect(f.posts[i][0], f.posts[i][1], f.posts[i][0], f.posts[i][1]), 0);
            }
        }
        return out;
    }

    private static void add(List<Object[]> out, String name, int[] q, int h) {
        // Null parts, which this kind lacks, are skipped.
        if (q != null) {
            out.add(new Object[]{name, q, Integer.valueOf(h)});
        }
    }
}
