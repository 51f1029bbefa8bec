/*
 * What the client tells about a settlement's resident without asking the server: a Tuner outside
 * the Substrate lives in an embassy (the only settlements there), where its titles and the
 * reputation ceiling differ.
 */
package com.sc.settle.client;

import com.sc.dim.SubstrateSC;
import com.sc.settle.npc.EntityTunerSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/** The client's view of settlements. */
@SideOnly(Side.CLIENT)
public final class SettlementClientSC {

    private SettlementClientSC() {}

    /** Whether the Tuner belongs to an embassy. */
    public static boolean embassy(EntityTunerSC t) {
        return t != null && t.field_70170_p != null && !SubstrateSC.is(t.field_70170_p);
    }
}
