/*
 * A player holding a light carries it: while the held item is a block that gives light, the
 * server writes the player's scLight* entity data (on, the spot at head height, the dimension and
 * the time) every few ticks and puts the light block at that spot if it is plain air. BlockLightSC
 * keeps itself only while some player's data names it, so the light follows the player and goes
 * out when the item is put away.
 */
package com.sc.handler;

import com.sc.init.ModBlocks;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Writes the players' carried light. */
public class PlayerLightSC {

    /** Ticks between refreshes; BlockLightSC accepts a mark up to twice its check old. */
    public static final int EVERY = 5;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        EntityPlayer p = e.player;
        World w = p.field_70170_p;
        if (e.phase != TickEvent.Phase.END || w.field_72995_K || ModBlocks.light == null
                || w.func_82737_E() % EVERY != 0) return;
        NBTTagCompound d = p.getEntityData();
        if (lightOf(p.func_71045_bC()) <= 0) {
            d.func_74757_a("scLightOn", false);
            return;
        }
        int x = (int) Math.floor(p.field_70165_t), y = (int) Math.floor(p.field_70163_u) + 1,
                z = (int) Math.floor(p.field_70161_v);
        if (y < 1 || y > 255) return;
        d.func_74757_a("scLightOn", true);
        d.func_74768_a("scLightX", x);
        d.func_74768_a("scLightY", y);
        d.func_74768_a("scLightZ", z);
        d.func_74768_a("scLightDim", w.field_73011_w.field_76574_g);
        d.func_74772_a("scLightAt", w.func_82737_E());
        if (w.func_147439_a(x, y, z) == Blocks.field_150350_a) w.func_147465_d(x, y, z, ModBlocks.light, 0, 2);
    }

    /** The light of a held block item, 0 for anything else. */
    static int lightOf(ItemStack held) {
        Block b = held == null ? null : Block.func_149634_a(held.func_77973_b());
        return b == null || b == Blocks.field_150350_a ? 0 : b.func_149750_m();
    }
}
