/*
 * The hazards' voice: a coloured, translated chat line to a player the hazards can reach, and the
 * siren a settlement sounds when a raid's wave comes.
 */
package com.sc.hazard;

import com.sc.settle.SettlementRegistrySC;
import com.sc.util.PlayerMsgSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.WorldServer;

/** The hazards' messages and siren. */
public final class EmpStormSC {

    private EmpStormSC() {}

    /** The line, to a player the hazards reach. */
    public static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        if (HazardNetSC.reachable(p)) PlayerMsgSC.tell(p, colour, key, args);
    }

    /** The settlement's siren, heard across it. */
    public static void siren(WorldServer w, SettlementRegistrySC.Settlement s) {
        if (w == null || s == null) return;
        w.func_72908_a(s.x + 0.5D, s.floorY + 2.0D, s.z + 0.5D, "mob.wither.spawn", 4.0F, 0.6F);
    }
}
