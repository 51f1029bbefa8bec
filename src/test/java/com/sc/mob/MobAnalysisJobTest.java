/*
 * The analyzer's lines through the example host's analyze line: an armoured trooper's suit and
 * reserve before and after an EMP point shot, an elite's modifier, the Eclipse's reaction, a
 * native's useless line with a scrapper's bag, a disguised mimic's unknown readout, and an id
 * that is no entity.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;

import com.sc.HostJobsBase;
import com.sc.emp.EmpMode;

import org.junit.Test;

/** Tests of the analyzer's lines. */
public class MobAnalysisJobTest extends HostJobsBase {

    @Test
    public void theAnalyzerReadsSuitReserveEmpEliteBagAndDisguise() throws Exception {
        host.command("tick 1");
        host.command("summon SiliconAge.trooper 0.5 64 6.5");
        host.command("summon SiliconAge.eclipse 10.5 64 10.5 {scEliteMod:5b}");
        host.command("summon SiliconAge.scrapper -6.5 64 6.5");
        host.command("summon SiliconAge.mimic 20.5 64 0.5");
        assertEquals(String.format("[analyzer] Quantum, reserve 100%%%n[analyzer] An EMP suppresses its suit%n"
                + "[analyzer] Emergency cell ready%n[analyzer] Reserve holding%n"), host.command("analyze 1"));
        ((EntityArmoredMobSC) w.func_73045_a(1)).empHit(p, EmpMode.POINT, true, null);
        assertEquals(String.format("[analyzer] Quantum, reserve 100%%%n[analyzer] An EMP suppresses its suit%n"
                + "[analyzer] Armour down%n[analyzer] Emergency cell ready%n"), host.command("analyze 1"));
        assertEquals(String.format("[analyzer] Elite: Repairer%n[analyzer] An EMP point shot breaks off its strike%n"),
                host.command("analyze 2"));
        assertEquals(String.format("[analyzer] An EMP does nothing to it%n[analyzer] Bag: 0 of 27%n"), host.command("analyze 3"));
        assertEquals(String.format("[analyzer] ???%n[analyzer] Unknown%n"), host.command("analyze 4"));
        assertEquals(String.format("No entity 9%n"), host.command("analyze 9"));
    }
}
