/*
 * Which players the hazards (raids, storms, alarms) can reach with their messages and inventory
 * updates: the real, connected server players; a fake player or one without a connection hears
 * nothing.
 */
package com.sc.hazard;

import com.sc.util.PlayerMsgSC;

import net.minecraft.entity.player.EntityPlayer;

/** The hazards' reach to players. */
public final class HazardNetSC {

    private HazardNetSC() {}

    /** Whether the player can be reached; true only for a connected EntityPlayerMP. */
    public static boolean reachable(EntityPlayer p) {
        return PlayerMsgSC.isReal(p);
    }
}
