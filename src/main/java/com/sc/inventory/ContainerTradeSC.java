/*
 * Server and client container of a Tuner's trade dialog (GUI 21). It holds only the player's own
 * 36 slots, laid out where the trade screen draws them; trading itself goes through SettleNetSC
 * messages, which the server acts on only for the Tuner of the container the player has open. The
 * dialog stays open while the Tuner lives and the player stands within 8 blocks of it.
 */
package com.sc.inventory;

import com.sc.settle.npc.EntityTunerSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** The trade dialog's container: the player's inventory beside a Tuner. */
public class ContainerTradeSC extends Container
{
    /** How far the player may stand from the Tuner. */
    public static final double REACH = 8.0D;

    private final EntityPlayer player;
    private final EntityTunerSC tuner;

    public ContainerTradeSC(EntityPlayer player, EntityTunerSC tuner)
    {
        this.player = player;
        this.tuner = tuner;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                func_75146_a(new Slot(player.field_71071_by, 9 + r * 9 + c, 44 + c * 18, 155 + r * 18));
        for (int c = 0; c < 9; c++)
            func_75146_a(new Slot(player.field_71071_by, c, 44 + c * 18, 213));
    }

    public EntityTunerSC getTuner()
    {
        return tuner;
    }

    public EntityPlayer getPlayer()
    {
        return player;
    }

    @Override
    public boolean func_75145_c(EntityPlayer p)
    {
        return tuner != null && tuner.func_70089_S() && p.func_70068_e(tuner) <= REACH * REACH;
    }

    /** A shift-click moves nothing: there is nowhere to move it to. */
    @Override
    public ItemStack func_82846_b(EntityPlayer p, int index)
    {
        return null;
    }
}
