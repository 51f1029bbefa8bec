/*
 * The Signal: on the days SignalRulesSC gives it, a Signal sounds at a node near a player of the
 * Substrate, and every player there hears where. A player who reaches the node finds its cache:
 * SignalCacheSC makes the chest and its patrol, once. The check runs every CHECK ticks at the end
 * of the world's tick; the Signal of a day ends with the day.
 */
package com.sc.lore;

import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.WorldServer;

/** Runs the Signal. */
public class SignalSC {

    /** Ticks between checks. */
    public static final int CHECK = 100;
    /** A player this near the Signal finds its cache. */
    public static final int FIND = 8;

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)
                || e.world.func_82737_E() % CHECK != 0) return;
        WorldServer w = (WorldServer) e.world;
        SignalDataSC d = SignalDataSC.get(w);
        long day = w.func_72820_D() / 24000;
        if (d.day != day) {
            List<EntityPlayer> players = new ArrayList<EntityPlayer>();
            for (Object o : w.field_73010_i) if (real(o)) players.add((EntityPlayer) o);
            if (players.isEmpty()) return;
            start(w, d, day, players.get(w.field_73012_v.nextInt(players.size())));
        }
        if (!d.on || d.cacheDone) return;
        for (Object o : w.field_73010_i)
            if (real(o) && ((EntityPlayer) o).func_70092_e(d.x + 0.5, d.y, d.z + 0.5) <= FIND * FIND) {
                SignalCacheSC.make(w, d, (EntityPlayer) o);
                return;
            }
    }

    /** The day's Signal, sounding near the player when the rules say so. */
    static void start(WorldServer w, SignalDataSC d, long day, EntityPlayer near) {
        long seed = w.func_72905_C();
        d.day = day;
        d.on = SignalRulesSC.sounds(seed, w.field_73011_w.field_76574_g, day);
        d.cacheDone = false;
        if (d.on) {
            int[] n = SignalRulesSC.node(seed, day, (int) Math.floor(near.field_70165_t / 256 + 0.5),
                    (int) Math.floor(near.field_70161_v / 256 + 0.5));
            d.i = n[0];
            d.j = n[1];
            d.x = n[0] * 256;
            d.z = n[1] * 256;
            d.y = SubstrateTerrainSC.nodeFloorY(seed, n[0], n[1]) + 1;
            for (Object o : w.field_73010_i)
                if (real(o)) {
                    EntityPlayer p = (EntityPlayer) o;
                    tell(p, EnumChatFormatting.LIGHT_PURPLE, "sc.signal.start", new ChatComponentTranslation("sc.finder.dir."
                            + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(d.x - (int) p.field_70165_t, d.z - (int) p.field_70161_v)]),
                            d.x, d.z);
                }
        }
        d.func_76185_a();
    }

    /** Whether the object is a real, connected player. */
    public static boolean real(Object o) {
        return PlayerMsgSC.isReal(o);
    }

    /** A coloured, translated line to a real player. */
    public static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        PlayerMsgSC.tell(p, colour, key, args);
    }
}
