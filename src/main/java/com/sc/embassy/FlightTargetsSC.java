/*
 * Decides which rides a settlement with a dock sells, which settlements a ticket may name as a
 * ride's target, and where a talon's flight lands. place feeds sells, and sells feeds rides.
 * firstTarget reports a first dock that has not been generated yet as -2; point and name then
 * resolve that -2 through firstPure's plan. That plan sits in a one-entry static cache keyed by
 * seed, which clearAll empties. Rescue checks read through rescueRec, so a mate named on the
 * ticket has their record read instead of the holder's.
 */
package com.sc.embassy;

import com.sc.bridge.BridgeMathSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Which rides a place sells, which targets a flight may take, and where a flight lands.
 */
public final class FlightTargetsSC {
    /**
     * Only static helpers; never instantiated.
     */
    private FlightTargetsSC() {
    }

    /* ---- place kind: where a flight may be bought -- */
    public static final int PLACE_NONE = -1;
    /** an embassy in dimension 0 */
    public static final int PLACE_EMBASSY = 0;
    /** a dock in the substrate */
    public static final int PLACE_DOCK = 1;

    /**
     * A plain "no target"; -2 is kept apart for a first dock that may still be generated.
     */
    public static final int NO_TARGET = -1;

    /**
     * Caps both knownDocks and otherEmbassies; rows past the cap are dropped, not paged.
     */
    public static final int MAX_ROWS = 24;
    public static final int SAFE_RADIUS = 8;

    /* ---- what a place sells -------------------------------------------------- */

    public static int place(SettlementRegistrySC.Settlement s) {
        // Every place needs a dock, embassies included, so a dockless embassy sells nothing.
        if (s == null || !s.hasDock) return PLACE_NONE;
        // the embassy is checked first: it sells only in dimension 0
        if (SettlementSC.isEmbassy(s)) return s.dim == 0 ? PLACE_EMBASSY : PLACE_NONE;
        // a dock sells where it stands in the substrate and its size kind belongs there
        return SettlementSC.inSubstrate(s) && s.sizeKind().substrate()
            ? PLACE_DOCK : PLACE_NONE;
    }

    /**
     * Embassy rides follow EmbassyRulesSC.outbound; a dock sells rides 4 and 5 at any size, and
     * ride 6 only at CITY size, so ride 6 at a smaller dock gives false; PLACE_NONE sells nothing.
     */
    public static boolean sells(SettlementRegistrySC.Settlement s, int ride) {
        int place = place(s);
        if (place == PLACE_EMBASSY) return EmbassyRulesSC.outbound(ride);
        if (place == PLACE_DOCK) {
            if (ride == 4 || ride == 5) return true;
            // ride 6 is sold only at a city's dock
            return ride == 6 && s.size == SettlementSizeSC.CITY.ordinal();
        }
        return false;
    }

    /** The rides a place sells, in ride key order. */
    public static List<Integer> rides(SettlementRegistrySC.Settlement s) {
        List<Integer> out = new ArrayList<Integer>();
        // Ride numbers are the indices of RIDE_KEYS, so the list comes out ascending and is empty
        // for a place that sells nothing.
        for (int r = 0; r < EmbassyRulesSC.RIDE_KEYS.length; r++) if (sells(s, r)) out.add(r);
        return out;
    }

    /* ---- the target, by ride's rule ------------------------------------------------------- */

    /**
     * The target of a first-dock talon: the first dock while it stands, -2 where it was never
     * generated and could still be, otherwise the dock nearest the origin.
     */
    public static int firstTarget(SettlementRegistrySC reg) {
        // Everything here is judged in the substrate dimension only, so without an active
        // substrate there is no target.
        if (reg == null || !SubstrateSC.active()) return NO_TARGET;
        int dim = SubstrateSC.dimId();
        SettlementRegistrySC.Settlement f = reg.first(dim);
        // The first settlement counts only while it still has its dock; otherwise the fallbacks
        // below apply.
        if (f != null && f.hasDock) return f.id;
        // no region file was ever written at the origin: the first dock is still to be generated
        if (!EmbassySiteSC.regionFileExists(dim, 0, 0) && SettlementSC.generates())
            return -2;
        // Falls back to the registry's nearest dock to block 0,0, taking just the first result.
        List<SettlementRegistrySC.Settlement> near = reg.nearestDocks(dim, 0.0, 0.0, 1, -1, false);
        return near.isEmpty() ? NO_TARGET : near.get(0).id;
    }

    /** The plan of the first settlement, when it was never built; cached against the seed. */
    private static SettlementLayoutSC.Plan purePlan;
    private static long pureSeed;

    public static SettlementLayoutSC.Plan firstPure(long seed) {
        // A null plan, from a seed with no site at 0,0, is not remembered, so that case is
        // recomputed on every call.
        if (purePlan == null || pureSeed != seed) {
            SettlementLayoutSC.Site site = SettlementLayoutSC.site(seed, 0, 0);
            purePlan = site == null ? null : SettlementLayoutSC.plan(seed, site);
            pureSeed = seed;
        }
        return purePlan;
    }

    /* ---- the target lists ---------------------------------------------------- */

    /**
     * The docks known to the player and to `also`, without repeats and at most MAX_ROWS.
     */
    public static List<SettlementRegistrySC.Settlement> knownDocks(SettlementRegistrySC reg,
                                                 SettlementRegistrySC.PlayerRec rec,
                                                 SettlementRegistrySC.PlayerRec also) {
        // rec's docks come before also's; once MAX_ROWS is reached the loops keep running but add
        // nothing.
        List<SettlementRegistrySC.Settlement> out = new ArrayList<SettlementRegistrySC.Settlement>();
        SettlementRegistrySC.PlayerRec[] recs = {rec, also};
        for (SettlementRegistrySC.PlayerRec r : recs) {
            if (r == null) continue;
            for (Integer id : r.knownDocks) {
                SettlementRegistrySC.Settlement s = reg.byId(id);
                // byId may return null for a removed id, and dockTarget rejects that; contains
                // drops a dock both records know.
                if (dockTarget(s) && !out.contains(s) && out.size() < MAX_ROWS) out.add(s);
            }
        }
        return out;
    }

    public static boolean dockTarget(SettlementRegistrySC.Settlement s) {
        // The first settlement is left out because rides 0 and 1 reach it through point's own
        // branch.
        if (s == null || !s.hasDock || s.first || !SettlementSC.inSubstrate(s)) return false;
        // embassies and relays are no dock targets
        return !SettlementSC.isEmbassy(s) && !SettlementSC.isRelay(s);
    }

    /** The embassies the player has seen, other than the one the ticket was issued on. */
    public static List<SettlementRegistrySC.Settlement> otherEmbassies(SettlementRegistrySC reg,
                                                     SettlementRegistrySC.PlayerRec rec) {
        List<SettlementRegistrySC.Settlement> out = new ArrayList<SettlementRegistrySC.Settlement>();
        // Unlike knownDocks, no repeat check is made here, so a repeated id in the seen list would
        // appear twice.
        int from = EmbassyTicketSC.from(rec);
        for (int id : EmbassyTicketSC.seen(rec)) {
            SettlementRegistrySC.Settlement s = reg.byId(id);
            if (id == from || !embassy(s)) continue;
            if (out.size() < MAX_ROWS) out.add(s);
        }
        return out;
    }

    public static boolean embassy(SettlementRegistrySC.Settlement s) {
        return s != null && SettlementSC.isEmbassy(s) && s.hasDock;
    }

    /** The embassy the ticket was issued on, while it still stands. */
    public static int homeTarget(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec) {
        int id = EmbassyTicketSC.from(rec);
        // A negative id means the ticket names no home embassy.
        return id >= 0 && embassy(reg.byId(id)) ? id : NO_TARGET;
    }

    /** The embassy a return ticket leads back to, while the ticket is still valid. */
    public static int backTarget(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec, long now) {
        int id = EmbassyTicketSC.backEmbassy(rec);
        // Needs a named embassy, a return window that backValid still accepts at now, and that
        // embassy still standing with its dock.
        return id >= 0 && EmbassyRulesSC.backValid(EmbassyTicketSC.backUntil(rec), now)
            && embassy(reg.byId(id)) ? id : NO_TARGET;
    }

    /** Whether a rescue is open, judged on the record a rescue reads. */
    public static boolean rescueOpen(SettlementRegistrySC.PlayerRec rec, long now) {
        return rescueOpenMark(rescueRec(rec), now);
    }

    /** Whether a rescue is open on this very record. */
    public static boolean rescueOpenMark(SettlementRegistrySC.PlayerRec rec, long now) {
        // Needs a death recorded in a substrate dimension before rescuable is asked.
        return rec != null && rec.hasDeath && SubstrateSC.isDim(rec.deathDim)
            && EmbassyRulesSC.rescuable(true, rec.deathAt, now, EmbassyTicketSC.rescuedAt(rec));
    }

    /** Whose record a rescue reads: the holder's own, or the mate's it names. */
    public static SettlementRegistrySC.PlayerRec rescueRec(SettlementRegistrySC.PlayerRec rec) {
        UUID mate = EmbassyTicketSC.rescueMate(rec);
        // No mate named: the holder's own record is read.
        if (mate == null) return rec;
        SettlementRegistrySC reg = SettlementRegistrySC.get();
        // With a mate named but no registry or no record for that mate, this returns null;
        // rescueOpen is then false and point's ride 3 lands nowhere.
        return reg == null ? null : reg.playerIfAny(mate);
    }

    /* ---- where a flight lands --------------------------------------------------------------- */

    /**
     * Where a flight lands, as {dim, x, y, z}, or null where the target no longer serves.
     */
    public static double[] point(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec,
                                 EmbassyTicketSC.Talon k, long seed, Random rand) {
        // The dim slot of the result is a double, so the caller casts it back to an int.
        if (reg == null || k == null || !SubstrateSC.active()) return null;
        int sub = SubstrateSC.dimId();
        switch (k.ride) {
            case 0:
            case 1: {
                // the first dock, or the talon's target where the substrate has no first dock
                SettlementRegistrySC.Settlement f = reg.first(sub);
                // The talon's target is used when the substrate has no first settlement, or when
                // that settlement has lost its dock.
                if ((f == null || !f.hasDock) && k.target >= 0) f = reg.byId(k.target);
                if (f != null && f.hasDock && SettlementSC.inSubstrate(f)) return beacon(f);
                // never generated: the dock of the first settlement's plan
                if (k.target == -2) {
                    SettlementLayoutSC.Plan p = firstPure(seed);
                    return p != null && p.dock
                        ? new double[]{sub, p.dockX + 0.5, p.dockY + 1, p.dockZ + 0.5} : null;
                }
                return null;
            }
            case 2: {
                SettlementRegistrySC.Settlement s = reg.byId(k.target);
                // Ride 2 lands only on a dock that dockTarget still accepts.
                return dockTarget(s) ? beacon(s) : null;
            }
            case 3: {
                SettlementRegistrySC.PlayerRec m = rescueRec(rec);
                if (m == null || !SubstrateSC.isDim(m.deathDim)) return null;
                // land scattered around the place of death
                int[] off = BridgeMathSC.scatterOffset(rand == null ? new Random() : rand, 30);
                return new double[]{m.deathDim, m.deathX + off[0] + 0.5, m.deathY,
                    m.deathZ + off[1] + 0.5};
            }
            case 4:
            case 5:
            case 6: {
                // Rides 4 to 6 all land on an embassy's dock, so a target that is no longer an
                // embassy with a dock gives null.
                SettlementRegistrySC.Settlement s = reg.byId(k.target);
                return embassy(s) ? beacon(s) : null;
            }
            // An unknown ride number lands nowhere.
            default: return null;
        }
    }

    /** The landing above a settlement's dock. */
    private static double[] beacon(SettlementRegistrySC.Settlement s) {
        // +0.5 centres on the dock block and +1 stands one block above it: a dock at 10, 64, -3
        // gives 10.5, 65, -2.5.
        return new double[]{s.dim, s.dockX + 0.5, s.dockY + 1, s.dockZ + 0.5};
    }

    /** The name code of a target, and 1 where it is an embassy, else 0. */
    public static int[] name(SettlementRegistrySC reg, int ride, int target, long seed) {
        // The -2 target always reports 0 for the embassy flag, and name code 0 when the seed has
        // no plan.
        if (target == -2) {
            SettlementLayoutSC.Plan p = firstPure(seed);
            return new int[]{p == null ? 0 : NpcNamesSC.code(p.nameElement, p.nameNumber), 0};
        }
        // ride is not read; a negative target or a missing registry gives {0, 0}.
        SettlementRegistrySC.Settlement s = target >= 0 && reg != null ? reg.byId(target) : null;
        if (s == null) return new int[]{0, 0};
        return new int[]{NpcNamesSC.code(s.nameElement, s.nameNumber), SettlementSC.isEmbassy(s) ? 1 : 0};
    }

    /** Drop the per-play caches. */
    public static void clearAll() { purePlan = null; pureSeed = 0; }
}
