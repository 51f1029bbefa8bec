/*
 * What the ruins do in a running world. An opened camp safe sounds the camp's alarm: every player
 * within ALARM blocks hears it.
 */
package com.sc.ruin;

import com.sc.util.PlayerMsgSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

/** The ruins' world events. */
public final class RuinWorldSC {

    /** Reach of a camp's alarm, blocks. */
    public static final int ALARM = 48;

    private RuinWorldSC() {}

    /** The safe at (x, y, z) was opened: its camp's alarm sounds. */
    public static void safeOpened(World world, int x, int y, int z) {
        for (Object o : world.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (p.func_70092_e(x + 0.5D, y + 0.5D, z + 0.5D) <= ALARM * ALARM)
                PlayerMsgSC.tell(p, EnumChatFormatting.RED, "sc.camp.alarm");
        }
    }
}
