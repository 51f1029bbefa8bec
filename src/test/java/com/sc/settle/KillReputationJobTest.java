/*
 * Reputation for kills through the example host, by the first settlement of the Substrate: a
 * trooper killed beside it gives its killer the Quantum suit's reward and tells him, a breakdown
 * warden the Singular suit's, one killed 100 blocks from its centre gives nothing, and a small kill
 * past the day's cap gives nothing either.
 */
package com.sc.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.mob.IArmoredMobSC;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.EntityLivingBase;

import org.junit.Test;

/** Tests of the reputation for kills. */
public class KillReputationJobTest extends HostJobsBase {

    private SettlementRegistrySC.PlayerRec rec;

    /** The pass taken at the first settlement; the player, with the singular blade, waits north of the core. */
    private void settle() {
        host.command("tp 173 72 165 -1414");
        host.command("tick 100");
        host.command("give SiliconAge:blade.singular");
        host.command("slot 1");
        host.command("tp 173 72 110");
        rec = SettlementRegistrySC.get(host.player().field_70170_p).player(p.func_110124_au());
    }

    private String summon(String mob, String at) {
        String out = host.command("summon SiliconAge." + mob + " " + at);
        return out.substring(out.indexOf("Summoned ") + 9, out.indexOf(':'));
    }

    /** Six rounds of blows at the mobs, each round a hurt time apart; what was said meanwhile. */
    private String kill(String... ids) {
        StringBuilder said = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            for (String id : ids) said.append(host.command("attack " + id));
            said.append(host.command("tick 10"));
        }
        for (String id : ids) assertTrue(host.command("attack " + id).startsWith("No entity"));
        return said.toString();
    }

    @Test
    public void killBesideGivesSuitReward() {
        settle();
        int before = rec.reputation;
        String warden = summon("breakdownWarden", "179.5 72 215.5");
        EntityLivingBase wd = (EntityLivingBase) p.field_70170_p.func_73045_a(Integer.parseInt(warden));
        ((IArmoredMobSC) wd).mobArmor().reserve = 0F;
        wd.func_70606_j(1F);
        String said = kill(summon("trooper", "273.5 72 154.5"), summon("trooper", "173.5 72 215.5"), warden);
        assertEquals(before + ReputationSC.killReward(ArmorSuit.QUANTUM) + ReputationSC.killReward(ArmorSuit.SINGULAR),
                rec.reputation);
        assertEquals(1, said.split("thanks you for the kill: reputation \\+3\\.", -1).length - 1);
        assertTrue(said.contains("reputation +25."));
    }

    @Test
    public void smallKillPastDayCapGivesNothing() {
        settle();
        rec.repKills = ReputationSC.KILL_SMALL_DAY_CAP;
        int before = rec.reputation;
        String said = kill(summon("trooper", "173.5 72 215.5"));
        assertEquals(before, rec.reputation);
        assertTrue(said.contains("thanks you for the kill: reputation 0."));
        assertFalse(said.contains("reputation +"));
    }
}
