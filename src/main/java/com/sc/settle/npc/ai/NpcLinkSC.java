/*
 * A resident's tie to its settlement record. The creature keeps one link; get finds its record in
 * the world's registry by the id it is bound to, on every call, so a creature bound anew (which
 * calls forget) reaches its new record at once. The static helpers give a slot's post and how far its guard may follow an
 * offender: the belt's leash for every guard, and past its own post for a sentry posted out on an
 * embassy's airfield.
 */
package com.sc.settle.npc.ai;

import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.ViolationRulesSC;

import net.minecraft.entity.Entity;

/** A resident's link to its settlement. */
public final class NpcLinkSC {

    /** A field sentry may follow this far past its post. */
    public static final int FIELD_REACH = 8;

    private final Entity owner;

    public NpcLinkSC(Entity owner) {
        this.owner = owner;
    }

    /** The creature's settlement record, or null when it has none or the record is gone. */
    public SettlementRegistrySC.Settlement get() {
        if (owner.field_70170_p == null || owner.field_70170_p.field_72995_K
                || !(owner instanceof ISettlementMemberSC)) return null;
        int id = ((ISettlementMemberSC) owner).settlementId();
        SettlementRegistrySC r = id < 0 ? null : SettlementRegistrySC.get(owner.field_70170_p);
        return r == null ? null : r.byId(id);
    }

    /** Called when the creature is bound anew; get keeps no record, so the next get finds the new one. */
    public void forget() {
    }

    /** {x, y, z} of the slot's post, or null when the slot has none. */
    public static int[] post(SettlementRegistrySC.Slot sl) {
        if (sl == null || sl.postX == 0 && sl.postY == 0 && sl.postZ == 0) return null;
        return new int[] {sl.postX, sl.postY, sl.postZ};
    }

    /** Whether the slot is a sentry posted out on the settlement's airfield, past its radius. */
    public static boolean fieldSentry(SettlementRegistrySC.Settlement s, int slot) {
        SettlementRegistrySC.Slot sl = s == null ? null : s.slots.size() > slot && slot >= 0 ? s.slots.get(slot) : null;
        if (sl == null || sl.kind != NpcKindSC.SENTRY.ordinal()) return false;
        double d = s.distSq(sl.postX + 0.5, sl.postZ + 0.5);
        return d > (double) s.radius * s.radius && s.inAirfield(sl.postX + 0.5, sl.postZ + 0.5);
    }

    /** How far from the core the slot's guard may follow an offender. */
    public static int leash(SettlementRegistrySC.Settlement s, int slot) {
        int belt = ViolationRulesSC.leash(s.radius);
        if (!fieldSentry(s, slot)) return belt;
        SettlementRegistrySC.Slot sl = s.slots.get(slot);
        return Math.max(belt, (int) Math.ceil(Math.sqrt(s.distSq(sl.postX + 0.5, sl.postZ + 0.5))) + FIELD_REACH);
    }
}
