/*
 * Serves as the server-side entry point an add-on hook uses to read embassy airfields and act on
 * them. A single volatile hook is registered after a version check, and every call into it is
 * wrapped so that a throwing hook only produces a log warning. Queries resolve a registry from the
 * world, and through it the embassy settlement and its airfield field. They then hand off to the
 * rules, service and air defence classes, or return cached AirfieldInfoSC snapshots. The snapshot
 * cache is keyed by settlement id and guarded by its own lock. It is cleared by fireChanged or
 * clearAll and is also rebuilt when a field instance changes.
 */
package com.sc.embassy.api;

import com.sc.embassy.EmbassyAirDefenceSC;
import com.sc.embassy.EmbassyAirRulesSC;
import com.sc.embassy.EmbassyAirServiceSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyRulesSC;
import com.sc.embassy.EmbassyTicketSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Server-side API over the embassy airfields for an add-on hook. Queries on a client world return
 * nothing.
 */
public final class EmbassyAirApiSC {

    /** The API version of this core; a hook asking for a newer one is refused. */
    public static final int API_VERSION = 1;

    /** Mod id of the vehicle add-on. */
    public static final String ADDON_MODID = "SiliconAgeVehicles";

    /** {@link #pay} results; {@link #quote} returns PAY_NO_FIELD or PAY_UNKNOWN negated. */
    public static final int PAY_OK = 0;
    public static final int PAY_ENEMY = 1;
    public static final int PAY_LEVEL = 2;
    public static final int PAY_LIMIT = 3;
    public static final int PAY_CHIPS = 4;
    public static final int PAY_NO_FIELD = 5;
    /**
     * PAY_NO_FIELD and PAY_UNKNOWN are decided in this class; the other codes come from the
     * service layer.
     */
    public static final int PAY_UNKNOWN = 6;

    /** {@link #requestPass} results. */
    public static final int PASS_GRANTED = 0;
    public static final int PASS_RUNNING = 1;
    public static final int PASS_USED = 2;
    public static final int PASS_NO_FIELD = 3;
    public static final int PASS_ADMITTED = 4;

    /** Line codes for {@link #adLine} and {@link #tell}. */
    public static final int AD_WARN = 0;
    public static final int AD_FIRE = 1;
    public static final int AD_PASS = 2;
    public static final int AD_PASS_USED = 3;
    public static final int AD_PASS_OVER = 4;
    public static final int AD_LEFT = 5;
    public static final int AD_NEAR = 6;

    /** Row count of the airfield tab. */
    public static final int TAB_ROWS = 8;

    /** Tab action name of the service button. */
    public static final String TAB_ACTION_SERVICE = "service";

    private EmbassyAirApiSC() {}

    /** The single hook, or null while none is registered. */
    private static volatile IEmbassyAirHookSC hook;

    /**
     * Registers the hook unless it is null, fails to report its API version or asks for a newer
     * one than {@link #API_VERSION}.
     */
    public static boolean registerHook(IEmbassyAirHookSC h) {

        // A null hook is refused before its version is asked, so a null is never stored.
        if (h == null) {
            return false;
        }

        int v;

        // The hook's own call is guarded, so a broken add-on is logged and refused instead of
        // failing registration.
        try {

            v = h.apiVersion();
        } catch (Throwable t) {

            FMLLog
                    .warning(
                            "[Silicon Age] Embassy airfields: the hook %s failed to answer its API version (%s) - refused",
                            h.getClass().getName(),
                            t);
            return false;
        }

        // Versions equal to or older than API_VERSION are accepted; only a newer one is refused.
        if (v > API_VERSION) {

            FMLLog
                    .warning(
                            "[Silicon Age] Embassy airfields: the hook %s wants API %d, this core has %d - refused (update Silicon Age)",
                            h.getClass().getName(),
                            v,
                            API_VERSION);
            return false;
        }
        // Replaces any hook registered earlier, so the last successful registration wins.
        hook = h;

        FMLLog.info("[Silicon Age] Embassy airfields: hook %s registered (API %d)", h.getClass().getName(), v);
        return true;
    }

    /** The registered hook, or null. */
    public static IEmbassyAirHookSC hook() {
        return hook;
    }

    /** Drops the cached snapshots and tells the hook that the airfields changed. */
    public static void fireChanged(World w, int revision) {

        // The cache is cleared before the hook is told, so a hook that reads airfields in its
        // callback gets freshly built snapshots.
        synchronized (INFO) {
            INFO.clear();
        }
        // Read once into a local so the null check and the call use the same hook even if another
        // thread registers a new one.
        IEmbassyAirHookSC h = hook;

        if (h != null) {

            // Failures in the hook are logged and swallowed so a broken add-on cannot break the
            // caller.
            try {

                h.airfieldsChanged(w, revision);
            } catch (Throwable t) {

                FMLLog.warning("[Silicon Age] Embassy airfields: the hook's airfieldsChanged threw %s", t);
            }
        }
    }

    // Airfields

    /** Every airfield of the world's dimension; empty outside dimension 0. */
    public static List<AirfieldInfoSC> airfields(World w) {

        List<AirfieldInfoSC> out = new ArrayList<>();
        SettlementRegistrySC r = embassyRegistry(w);
        // embassyRegistry is null outside dimension 0, which leaves ix null and the loop below
        // never runs.
        EmbassyAirfieldSC.Index ix = r == null ? null : EmbassyAirfieldSC.index(r);

        for (int k = 0; ix != null && k < ix.size(); k++) {

            SettlementRegistrySC.Settlement s = ix.get(k);
            // Only settlements whose dim matches the world's value are kept; info adds a second
            // filter by returning null for a settlement without a field.
            AirfieldInfoSC i = s.dim == w.field_73011_w.field_76574_g ? info(s) : null;

            if (i != null) {
                out.add(i);
            }
        }
        return out;
    }

    /** One airfield by settlement id in the world's dimension, or null. */
    public static AirfieldInfoSC airfield(World w, int id) {

        SettlementRegistrySC r = registry(w);
        // Uses registry, not embassyRegistry, so a lookup by id is not limited to dimension 0.
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);

        return s != null && s.dim == w.field_73011_w.field_76574_g ? info(s) : null;
    }

    /** The airfield at this block column, or null. */
    public static AirfieldInfoSC airfieldAt(World w, int x, int z) {

        // The block column is moved to its centre before the point lookup.
        SettlementRegistrySC.Settlement s = SettlementSC.airfieldAt(w, x + 0.5, z + 0.5);

        return s == null ? null : info(s);
    }

    /** The id of the embassy whose dome contains this point, or -1. */
    public static int domeAt(World w, double x, double z) {

        SettlementRegistrySC r = registry(w);

        if (r == null) {
            return -1;
        }

        // Candidates are found from the floored block coordinates; the first embassy whose dome
        // holds the point wins, not the nearest one.
        for (SettlementRegistrySC.Settlement s : r
                .candidates(w.field_73011_w.field_76574_g, (int) Math.floor(x), (int) Math.floor(z))) {

            // Compares squared distances to avoid a square root; the dome edge counts as inside.
            if (SettlementSC.isEmbassy(s) && s.distSq(x, z) <= (double) s.radius * s.radius) {
                return s.id;
            }
        }
        return -1;
    }

    /**
     * True if the point lies in the neutral ground of a nearby airfield and no player base is
     * there.
     */
    public static boolean neutralAt(World w, double x, double y, double z) {

        SettlementRegistrySC r = embassyRegistry(w);
        EmbassyAirfieldSC.Index ix = r == null ? null : EmbassyAirfieldSC.index(r);

        // No airfields indexed - nothing is neutral.
        if (ix == null || ix.size() == 0) {
            return false;
        }

        // Floored so that negative coordinates fall into the right block, since -0.5 becomes -1,
        // not 0.
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        int dim = w.field_73011_w.field_76574_g;

        for (int k = 0; k < ix.size(); k++) {

            // The cheap near test runs before the field is fetched.
            EmbassyAirfieldSC.Field f = ix.near(k, dim, x, z) ? EmbassyAirfieldSC.fieldOf(ix.get(k)) : null;

            if (f != null && f.neutral(bx, bz)) {
                // Returns at the first field whose neutral ground holds the point, so later
                // airfields are not checked; a player base there makes the answer false.
                return !EmbassyAirfieldSC.playerBaseAt(w, x, z);
            }
        }
        return false;
    }

    /** True for an airfield block whose meta is a runway surface. */
    public static boolean isRunwaySurface(Block b, int meta) {
        return b != null && b == EmbassyBlocksSC.airfield && AirfieldInfoSC.runwayMeta(meta);
    }

    public static boolean isEmbassyBlock(Block b) {

        return b != null && (b == EmbassyBlocksSC.airfield || b == EmbassyBlocksSC.ring ||
            SettlementBlocksSC.unbreakable(b));
    }

    /** The airfield revision; a host re-reads its snapshots when it changes. */
    public static int revision(World w) {
        return EmbassyAirfieldSC.revision();
    }

    // Reputation and access

    /**
     * The player's local level at the embassy, or -1 for no such embassy. Without a player record
     * it is 0 for an enemy and 2 otherwise.
     */
    public static int levelOf(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);

        if (s == null) {
            return -1;
        }

        // Cannot be null here, because embassy returned a settlement and so the player's world has
        // a registry.
        SettlementRegistrySC.PlayerRec pr = registry(p.field_70170_p).playerIfAny(p.func_110124_au());
        SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
        // Enemy status is decided by the local record at the world's current time; with no local
        // record the player is not an enemy.
        boolean enemy = l != null && l.enemy(p.field_70170_p.func_82737_E());

        // Without a player record: 0 for an enemy, 2 otherwise; with one, the level comes from the
        // player's reputation and enemy flag.
        return pr == null ? (enemy ? 0 : 2) : ReputationSC.localLevel(pr.reputation, enemy);
    }

    /** True if the player is within 1024 blocks of the embassy or has seen it before. */
    public static boolean knows(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);

        if (s == null) {
            return false;
        }

        // Compared squared against 1024 squared, so a player exactly 1024 blocks away still counts
        // as near.
        double near = 1024.0;
        return s.distSq(p.field_70165_t, p.field_70161_v) <= near * near ||
            EmbassyTicketSC.hasSeen(registry(p.field_70170_p).playerIfAny(p.func_110124_au()), id);
    }

    /** True if the player holds a current talon for this embassy or a valid back ticket to it. */
    public static boolean hasTalon(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        SettlementRegistrySC.PlayerRec pr = s == null ? null : registry(p.field_70170_p).playerIfAny(p.func_110124_au());

        if (pr == null) {
            return false;
        }

        // A current talon for this embassy is checked first; a talon that is stale for the current
        // day falls through to the back ticket test.
        EmbassyTicketSC.Talon t = EmbassyTicketSC.talon(pr);

        if (t != null && t.settlement == id && !t.stale(SettlementSC.day(p.field_70170_p))) {
            return true;
        }
        // A back ticket counts only if it names this embassy and is still valid at the world's
        // time.
        return EmbassyTicketSC.backEmbassy(pr) == id &&
            EmbassyRulesSC.backValid(EmbassyTicketSC.backUntil(pr), p.field_70170_p.func_82737_E());
    }

    // Services

    /** Prices a ground service; a negated PAY_* code if there is no field or no such service. */
    public static int quote(EntityPlayer p, int id, String serviceKey, long amount, boolean free) {

        SettlementRegistrySC.Settlement s = served(p, id);

        int service = EmbassyAirRulesSC.service(serviceKey);

        // Failures are negated to tell them apart from a price, so no field gives -5 and an
        // unknown service gives -6; a missing field is reported even if the key is also unknown.
        return s == null || service < 0 ? -(s == null ? PAY_NO_FIELD : PAY_UNKNOWN)
            : EmbassyAirServiceSC.quote(p, s, service, amount, free);
    }

    /** Pays for a ground service and returns a PAY_* result. */
    public static int pay(EntityPlayer p, int id, String serviceKey, long amount, boolean free) {

        SettlementRegistrySC.Settlement s = served(p, id);

        int service = EmbassyAirRulesSC.service(serviceKey);

        // Unlike quote, failure codes are returned positive, so they share one range with the
        // PAY_* results of the service layer.
        return s == null || service < 0 ? (s == null ? PAY_NO_FIELD : PAY_UNKNOWN)
            : EmbassyAirServiceSC.pay(p, s, service, amount, free);
    }

    public static boolean firstLanding(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = served(p, id);
        return s != null && EmbassyAirServiceSC.firstLanding(p, s);
    }

    // Air defence

    /** The air defence radius in blocks. */
    public static int adRadius() {
        // A fixed value; AirfieldInfoSC copies it into adRadius.
        return 256;
    }

    /** The warning time in seconds. */
    public static int warnSeconds() {
        return 10;
    }

    /** The id of the nearest embassy whose fire zone holds this point, or -1. */
    public static int adZoneAt(World w, double x, double z) {
        return zoneAt(w, x, z, true);
    }

    /** The id of the nearest embassy whose air defence zone holds this point, or -1. */
    public static int adWarnZoneAt(World w, double x, double z) {
        return zoneAt(w, x, z, false);
    }

    private static int zoneAt(World w, double x, double z, boolean fire) {

        SettlementRegistrySC r = embassyRegistry(w);
        EmbassyAirfieldSC.Index ix = r == null ? null : EmbassyAirfieldSC.index(r);

        // -1 means no zone; it stays so whenever ix is null or no field's zone holds the point.
        int best = -1;
        // The dimension is only needed when there is an index to loop over.
        int dim = ix == null ? 0 : w.field_73011_w.field_76574_g;
        double bestD = Double.MAX_VALUE;

        for (int k = 0; ix != null && k < ix.size(); k++) {

            SettlementRegistrySC.Settlement s = ix.get(k);
            EmbassyAirfieldSC.Field f = ix.near(k, dim, x, z) ? EmbassyAirfieldSC.fieldOf(s) : null;

            // Distance is measured to the settlement centre, not to the zone edge, so the nearest
            // embassy wins where zones overlap.
            double d = f == null ? Double.MAX_VALUE : s.distSq(x, z);

            // The fire flag picks the fire zone test or the wider air defence zone test; a missing
            // field never matches.
            if (f == null ? false : fire ? f.inFireZone(x, z) : f.inAdZone(x, z)) {

                // The strict comparison keeps the earlier index entry when two embassies are at
                // the same distance.
                if (d < bestD) {

                    best = s.id;
                    bestD = d;
                }
            }
        }
        // A player base at the point takes it out of every zone.
        return best >= 0 && EmbassyAirfieldSC.playerBaseAt(w, x, z) ? -1 : best;
    }

    // Passes and warnings

    public static boolean admitted(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        return s != null && EmbassyAirDefenceSC.admitted(p, s);
    }

    /** The player's escort at this embassy, or null. */
    public static EntityPlayerMP escortOf(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        return s == null ? null : EmbassyAirDefenceSC.escortOf(p, s);
    }

    /** Requests a pass; a PASS_* result, PASS_NO_FIELD for a fake player or no embassy. */
    public static int requestPass(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        // Fake players are refused before the air defence layer is asked and get PASS_NO_FIELD,
        // just like a missing embassy.
        return s != null && !(p instanceof FakePlayer) ? EmbassyAirDefenceSC.requestPass(p, s)
            : PASS_NO_FIELD;
    }

    /** End of the player's pass at this embassy, 0 if none. */
    public static long passUntil(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        return s == null ? 0L : EmbassyAirDefenceSC.passUntil(p, s);
    }

    /** Requests a warning; 0 without an embassy. */
    public static long requestWarn(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        return s == null ? 0L : EmbassyAirDefenceSC.requestWarn(p, s);
    }

    /** End of the player's warning at this embassy, 0 if none. */
    public static long warnUntil(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        return s == null ? 0L : EmbassyAirDefenceSC.warnUntil(p, s);
    }

    public static boolean holdFire(EntityPlayer p, int id) {

        SettlementRegistrySC.Settlement s = embassy(p, id);
        return s != null && EmbassyAirDefenceSC.holdFire(p, s);
    }

    /** One air defence line with the given call sign; null for an unknown id or a non-embassy. */
    public static IChatComponent adLine(World w, int id, int line, String callsign) {

        SettlementRegistrySC r = registry(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);

        return s == null || !SettlementSC.isEmbassy(s) ? null : EmbassyAirDefenceSC.line(line, s, callsign);
    }

    /** Sends one air defence line to the player. */
    public static void tell(EntityPlayer p, int id, int line, String callsign) {

        SettlementRegistrySC.Settlement s = embassy(p, id);

        if (s != null) {
            EmbassyAirDefenceSC.tell(p, s, line, callsign);
        }
    }

    // Internals

    /** The registry of a server world, or null. */
    private static SettlementRegistrySC registry(World w) {

        // Null for a null world, for a world with field_72995_K set or for a world without
        // field_73011_w; this gives client worlds empty results.
        return w == null || w.field_72995_K || w.field_73011_w == null ? null : SettlementRegistrySC.get(w);
    }

    /** The registry of dimension 0 only, or null. */
    private static SettlementRegistrySC embassyRegistry(World w) {

        // Adds the dimension 0 check before delegating to registry, so airfield index queries see
        // only that dimension.
        return w == null || w.field_73011_w == null || w.field_73011_w.field_76574_g != 0 ? null
            : registry(w);
    }

    /** The embassy with this id in the player's dimension, or null. */
    private static SettlementRegistrySC.Settlement embassy(EntityPlayer p, int id) {

        SettlementRegistrySC r = p == null ? null : registry(p.field_70170_p);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);

        // Three filters: the id must exist, must be an embassy and must be in the player's current
        // dimension.
        return s == null || !SettlementSC.isEmbassy(s) || s.dim != p.field_70170_p.field_73011_w.field_76574_g ? null
            : s;
    }

    /** The embassy if it has an airfield and the player is not a fake player, or null. */
    private static SettlementRegistrySC.Settlement served(EntityPlayer p, int id) {

        // The fake player check comes first, so such players never reach the registry.
        SettlementRegistrySC.Settlement s = p instanceof FakePlayer ? null : embassy(p, id);

        return s == null || EmbassyAirfieldSC.fieldOf(s) == null ? null : s;
    }

    /** Snapshots cached per settlement id, rebuilt when the underlying field changes. */
    private static final Map<Integer, AirfieldInfoSC> INFO = new HashMap<>();

    /**
     * Returns the cached view unless the settlement's current field is a different instance, in
     * which case a new view replaces it; null when the settlement has no field.
     */
    static AirfieldInfoSC info(SettlementRegistrySC.Settlement s) {

        EmbassyAirfieldSC.Field f = EmbassyAirfieldSC.fieldOf(s);

        if (f == null) {
            return null;
        }
        synchronized (INFO) {
            // Lookup and replacement share one lock with the clears, so two threads cannot cache
            // different views for the same id at once.
            AirfieldInfoSC i = INFO.get(s.id);

            // Compared by reference: a new field object from EmbassyAirfieldSC makes the old view
            // stale even if its contents are equal.
            if (i == null || i.field() != f) {
                i = new AirfieldInfoSC(s, f);
                INFO.put(s.id, i);
            }
            return i;
        }
    }

    /** Drops every cached snapshot. */
    public static void clearAll() {

        // Takes the same lock as info and fireChanged but does not notify the hook.
        synchronized (INFO) {
            INFO.clear();
        }
    }
}
