/*
 * The Signal through the example host: on a day SignalRulesSC gives it, it sounds at a node near
 * the player in the Substrate and the player hears where; a player reaching the node finds the
 * cache SignalCacheSC makes there, a chest of its loot, and the shells of its patrol.
 */
package com.sc.lore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.ruin.RelicItemsSC;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;

import org.junit.Test;

/** The Signal and its cache. */
public class SignalJobTest extends HostJobsBase {

    @Test
    public void aSignalMakesItsCacheWithItsLootAndPatrol() throws Exception {
        host.command("tp 0.5 90 0.5 " + SubstrateSC.dimId());
        w = host.player().field_70170_p;
        long seed = w.func_72905_C(), day = 0;
        while (!SignalRulesSC.sounds(seed, SubstrateSC.dimId(), day)) day++;
        w.func_72877_b(day * 24000);
        String heard = host.command("tick 100");
        int[] n = SignalRulesSC.node(seed, day, 0, 0);
        int x = n[0] * 256, y = SubstrateTerrainSC.nodeFloorY(seed, n[0], n[1]) + 1, z = n[1] * 256;
        assertTrue(heard, heard.contains("[chat] A Signal sounds in the Substrate: ") && heard.contains(", at " + x + " " + z + "."));

        host.command("tp " + (x + 3.5) + " " + y + " " + (z + 0.5) + " " + SubstrateSC.dimId());
        assertTrue(host.command("tick 100").contains("[chat] The Signal opens onto a cache, and shells close in to guard it!"));
        assertEquals(Blocks.field_150486_ae, w.func_147439_a(x, y, z));
        IInventory chest = (IInventory) w.func_147438_o(x, y, z);
        boolean relic = false, journal = false;
        for (int i = 0; i < chest.func_70302_i_(); i++) {
            ItemStack s = chest.func_70301_a(i);
            relic |= s != null && s.func_77973_b() == RelicItemsSC.relic && s.func_77960_j() == 2;
            journal |= s != null && s.func_77973_b() == FinaleItemsSC.journal;
        }
        assertTrue(relic && journal);
        int shells = 0;
        for (Object o : w.field_72996_f) if (o instanceof EntityHollowShellSC && ((EntityHollowShellSC) o).patrol() != 0L) shells++;
        assertEquals(SignalRulesSC.patrolSize(1), shells);
        assertTrue(SignalDataSC.get((WorldServer) w).cacheDone);
    }
}
