/*
 * The pace of reading a settlement map: a player reads one at most once in MAP_COOLDOWN ticks, so
 * holding the use key does not flood the chat. The last reading time is kept per player, in memory.
 * The death mark: a player's death in the Substrate is recorded on his record (dimension, block
 * position, world time), which opens the Dispatcher's rescue ride; every DEATH_CHECK ticks a living
 * player back inside markReached of his own mark has it cleared.
 */
package com.sc.settle.travel;

import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementRegistrySC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.MathHelper;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** When a player may read a settlement map, and his death mark. */
public final class TravelEventsSC {

    public static final TravelEventsSC INSTANCE = new TravelEventsSC();

    private static final Map<UUID, Long> READ = new HashMap<UUID, Long>();

    private TravelEventsSC() {}

    /** Whether the player may read a map now; a yes counts as a reading. */
    public static boolean mayReadMap(EntityPlayer p) {
        long now = p.field_70170_p.func_82737_E();
        Long last = READ.get(p.func_110124_au());
        if (last != null && now >= last && now - last < TravelRulesSC.MAP_COOLDOWN) return false;
        READ.put(p.func_110124_au(), now);
        return true;
    }

    /** A player's death in the Substrate becomes his mark; a death elsewhere leaves it as it is. */
    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        if (!(e.entityLiving instanceof EntityPlayerMP) || e.entityLiving instanceof FakePlayer
                || !SubstrateSC.is(e.entityLiving.field_70170_p)) return;
        EntityPlayer p = (EntityPlayer) e.entityLiving;
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        if (reg == null) return;
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        rec.hasDeath = true;
        rec.deathDim = p.field_70170_p.field_73011_w.field_76574_g;
        rec.deathX = MathHelper.func_76128_c(p.field_70165_t);
        rec.deathY = MathHelper.func_76128_c(p.field_70163_u);
        rec.deathZ = MathHelper.func_76128_c(p.field_70161_v);
        rec.deathAt = p.field_70170_p.func_82737_E();
        reg.func_76185_a();
    }

    /** A living player back at his own mark has come for his things: the mark is cleared. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        EntityPlayer p = e.player;
        if (e.phase != TickEvent.Phase.END || !(p instanceof EntityPlayerMP) || p.field_70170_p.field_72995_K
                || !p.func_70089_S() || p.field_70170_p.func_82737_E() % TravelRulesSC.DEATH_CHECK != 0) return;
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg == null ? null : reg.playerIfAny(p.func_110124_au());
        if (rec == null || !rec.hasDeath || rec.deathDim != p.field_70170_p.field_73011_w.field_76574_g) return;
        if (!TravelRulesSC.markReached(p.field_70165_t - rec.deathX - 0.5D, p.field_70163_u - rec.deathY,
                p.field_70161_v - rec.deathZ - 0.5D)) return;
        rec.clearDeath();
        reg.func_76185_a();
    }
}
