/*
 * Raids and alarms in the example host: an alarm bought at the elder is refused without the
 * reputation, taken with it (its deposit kept) and cancelled for the deposit back; bought again,
 * it calls the raid on the settlement when night falls, which runs its three waves, one a step,
 * and ends in a win with the defender's reward. A called raid its defender leaves is lost, with
 * the deposit, and the next alarm waits a day longer.
 */
package com.sc.hazard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.junit.Test;

/** Tests of the raids and the raid alarm. */
public class RaidJobTest extends HostJobsBase {

    private WorldServer sw;
    private SettlementRegistrySC reg;
    private SettlementRegistrySC.Settlement s;
    private EntityTunerSC elder;

    /** A settlement at 3000, 3000 in the Substrate, its elder, and the player standing at its core. */
    private void settle() {
        int dim = SubstrateSC.dimId();
        sw = (WorldServer) DimensionManager.getWorld(dim);
        reg = SettlementRegistrySC.get(sw);
        s = new SettlementRegistrySC.Settlement();
        s.dim = dim;
        s.x = s.z = 3000;
        s.size = SettlementSizeSC.SETTLEMENT.ordinal();
        s.radius = 30;
        reg.add(s);
        for (int cx = -5; cx <= 5; cx++) for (int cz = -5; cz <= 5; cz++) sw.func_72964_e((3000 >> 4) + cx, (3000 >> 4) + cz);
        s.y = s.floorY = sw.func_72825_h(3000, 3000);
        host.command("tp 3000 " + (s.y + 1) + " 3000 " + dim);
        p.field_71075_bZ.field_75102_a = true;
        elder = new EntityTunerSC(sw);
        elder.bindTo(s, -1);
        elder.setKind(NpcKindSC.ELDER);
    }

    @Test
    public void aRaidRunsItsWavesToAWinAndTheAlarmKeepsItsDeposit() throws Exception {
        settle();
        host.command("give SiliconAge:creditChip 8");
        assertEquals(TradeServerSC.R_LEVEL, TradeServerSC.execute(p, elder, TradeTableSC.ELDER_ALARM, 1));
        ReputationSC.give(reg.player(p.func_110124_au()), 150, ReputationSC.SRC_WANTED, SettlementSC.day(sw));
        String said = host.command("tick 1");
        assertEquals(TradeServerSC.OK, TradeServerSC.execute(p, elder, TradeTableSC.ELDER_ALARM, 1));
        assertEquals(p.func_110124_au(), RaidAlarmSC.pendingBy(s));
        assertEquals(0, TradeServerSC.chipsHeld(p));
        assertTrue(RaidAlarmSC.cancel(p, s, 1) && RaidAlarmSC.pendingBy(s) == null);
        assertEquals(8, TradeServerSC.chipsHeld(p));

        // bought again when its cooldown is over, the alarm calls the raid when night falls
        long day = sw.func_72820_D() / 24000L + RaidAlarmSC.ALARM_DAYS;
        sw.func_72877_b(day * 24000L);
        assertEquals(TradeServerSC.OK, TradeServerSC.execute(p, elder, TradeTableSC.ELDER_ALARM, 1));
        String chat = said + host.command("tick 100");
        assertFalse(RaidSC.running(s.id));
        sw.func_72877_b(day * 24000L + RaidRulesSC.NIGHT_FROM);
        chat += host.command("tick 100");
        assertEquals(0, RaidSC.wave(s.id));
        for (int round = 0; round < 6 && RaidSC.running(s.id); round++) {
            for (Object o : sw.field_72996_f.toArray())
                if (o instanceof EntityLivingBase && ((Entity) o).getEntityData().func_74764_b(RaidSC.RAIDER_NBT))
                    for (int i = 0; i < 40 && ((EntityLivingBase) o).func_70089_S(); i++) {
                        ((EntityLivingBase) o).field_70172_ad = 0;
                        ((EntityLivingBase) o).func_70097_a(DamageSource.func_76365_a(p), 50.0F);
                    }
            chat += host.command("tick 300");
        }
        assertFalse(RaidSC.running(s.id));
        assertTrue(chat.contains("Wave 3 of 3") && chat.contains("held"));
    }

    @Test
    public void aCalledRaidItsDefenderLeavesIsLostWithTheDepositAndTheNextAlarmWaitsLonger() {
        settle();
        ReputationSC.give(reg.player(p.func_110124_au()), 150, ReputationSC.SRC_WANTED, SettlementSC.day(sw));
        host.command("give SiliconAge:creditChip 8");
        long day = sw.func_72820_D() / 24000L;
        assertEquals(TradeServerSC.OK, TradeServerSC.execute(p, elder, TradeTableSC.ELDER_ALARM, 1));
        sw.func_72877_b(day * 24000L + RaidRulesSC.NIGHT_FROM);
        String chat = host.command("tick 100");
        assertTrue(RaidSC.running(s.id));
        // alone for a minute, the raid is lost, and the deposit with it
        host.command("tp 3000 " + (s.y + 1) + " 3300");
        chat += host.command("tick 1300");
        assertFalse(RaidSC.running(s.id));
        assertTrue(chat, chat.contains("was lost") && chat.contains("deposit is lost"));
        assertEquals(0, TradeServerSC.chipsHeld(p));
        // the lost raid puts the next alarm a day further off than a plain order does
        sw.func_72877_b((day + RaidAlarmSC.ALARM_DAYS) * 24000L);
        assertEquals(RaidAlarmSC.R_COOLDOWN, RaidAlarmSC.refusal(p, s, RaidAlarmSC.KIND_ALARM));
    }
}
