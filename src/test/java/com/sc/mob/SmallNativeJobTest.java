/*
 * The small natives of the local hunts through the example host: at the first settlement the
 * Elder's "Down drones" is taken, four sentry drones summoned and killed step it to its hand-in,
 * and a leech and an overheated killed step their hunts; each spawns naturally in its own biome.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.BiomeGenSubstrateSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeServerSC;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.world.biome.BiomeGenBase;

import org.junit.Test;

/** The leech, the overheated and the sentry drone. */
public class SmallNativeJobTest extends HostJobsBase {

    /** One of the kind summoned beside the player and struck down: what the kill printed. */
    private String kill(String name) {
        String made = host.command("summon SiliconAge." + name + " 175.5 72 167.5");
        return host.command("attack " + made.replaceAll("(?s).*Summoned (\\d+):.*", "$1"));
    }

    @Test
    public void eachKilledStepsItsLocalHuntAndSpawnsInItsBiome() {
        host.command("tp 173 72 165 " + SubstrateSC.dimId());
        host.command("tick 100");
        w = p.field_70170_p;
        EntityTunerSC elder = null;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityTunerSC && ((EntityTunerSC) o).kind() == NpcKindSC.ELDER) elder = (EntityTunerSC) o;
        SettlementRegistrySC.PlayerRec rec = SettlementRegistrySC.get(w).player(p.func_110124_au());
        rec.reputation = 150;
        assertEquals(TradeServerSC.OK, TradeServerSC.contract(p, elder, 2, ContractTableSC.DOWN_DRONES));
        host.command("give SiliconAge:blade.singular");
        // the pass's chips lie in the first slot
        host.command("slot 1");
        assertTrue(kill("sentryDrone").contains("Down drones: 1/4"));
        kill("sentryDrone");
        kill("sentryDrone");
        assertTrue(kill("sentryDrone").contains("Down drones: done"));
        assertEquals(TradeServerSC.OK, TradeServerSC.contract(p, elder, 3, ContractTableSC.DOWN_DRONES));
        // the hunts of the ridges and the oxide fields, which this board does not offer
        for (String key : new String[] {ContractTableSC.HUNT_LEECHES, ContractTableSC.HUNT_OVERHEATED}) {
            SettlementRegistrySC.ContractRec r = new SettlementRegistrySC.ContractRec();
            r.key = key;
            r.target = 2;
            rec.contracts.add(r);
        }
        assertTrue(kill("leech").contains("Hunt leeches: 1/2"));
        assertTrue(kill("overheated").contains("Hunt the overheated: 1/2"));
        assertTrue(spawns(SubstrateCellsSC.RIDGES, EntityLeechSC.class) && !spawns(SubstrateCellsSC.OXIDE, EntityLeechSC.class));
        assertTrue(spawns(SubstrateCellsSC.OXIDE, EntityOverheatedSC.class));
        assertTrue(spawns(SubstrateCellsSC.CANYONS, EntitySentryDroneSC.class));
    }

    private static boolean spawns(int kind, Class<?> mob) {
        for (Object o : BiomeGenSubstrateSC.BIOMES[kind].func_76747_a(EnumCreatureType.monster))
            if (((BiomeGenBase.SpawnListEntry) o).field_76300_b == mob) return true;
        return false;
    }
}
