/*
 * The raids' and alarms' voice: a coloured, translated line to a player, and the siren a raid
 * sounds over the settlement it falls on.
 */
package com.sc.hazard;

import com.sc.settle.SettlementRegistrySC;
import com.sc.util.PlayerMsgSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

/** Messages and the siren of the hazards that fall on settlements. */
public final class EmpStormSC {

    private EmpStormSC() {}

    /** A coloured, translated line to a real player. */
    public static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        PlayerMsgSC.tell(p, colour, key, args);
    }

    /** The siren over the settlement's core. */
    public static void siren(World w, SettlementRegistrySC.Settlement s) {
        if (w != null && s != null) w.func_72908_a(s.x + 0.5, s.y + 1.5, s.z + 0.5, "note.pling", 4.0F, 0.5F);
    }
}
