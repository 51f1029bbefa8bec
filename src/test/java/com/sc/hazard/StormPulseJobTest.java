/*
 * The EMP storm's pulse in the example host: with the Substrate's time set to the start of a storm,
 * a player in a quantum chestplate under the open sky has it struck within 40 s and is told so,
 * while a second one beside him under a stone roof keeps his.
 */
package com.sc.hazard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.emp.EmpSC;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

/** Test of the storm's pulse. */
public class StormPulseJobTest extends HostJobsBase {

    @Test
    public void pulseStrikesUnderTheSkyNotUnderARoof() {
        host.command("tp 88.5 72 88.5 " + SubstrateSC.dimId());
        host.command("tick 5");
        host.command("give SiliconAge:quantum.chestplate");
        host.command("useitem");
        host.command("join Bob");
        host.command("as Bob give SiliconAge:quantum.chestplate");
        host.command("as Bob useitem");
        host.command("setblock 89 74 88 stone");
        int[] storm = null;
        long day = 0;
        while (storm == null) storm = StormRulesSC.storm(p.field_70170_p.func_72905_C(), SubstrateSC.dimId(), ++day);
        host.command("time set " + (day * 24000 + storm[0]));
        String out = host.command("tick 801");
        EntityPlayerMP bob = host.server().func_71203_ab().func_152612_a("Bob");
        assertTrue(out, out.contains("[chat] The EMP storm's pulse suppresses your Quantum Chestplate for "));
        assertFalse(out, out.contains("[chat to Bob] The EMP storm"));
        assertTrue(EmpSC.modPiece(p, 2).func_77942_o());
        assertFalse(EmpSC.modPiece(bob, 2).func_77942_o());
    }
}
