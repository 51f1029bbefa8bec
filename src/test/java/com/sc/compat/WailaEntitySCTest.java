/*
 * Waila's tooltips, with the example host loading Waila's replacement: the mod's register message
 * hands it the providers, and looking at an armoured trooper (made elite), a containment coil, a
 * colossus (on which an EMP does nothing), the Eclipse (whose strike an EMP breaks off), a tuner, a
 * caravan master and a mimic, disguised and shown, gives the lines WailaEntitySC builds for each.
 */
package com.sc.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityTrooperSC;

import example.ExampleHost;

import net.minecraft.entity.Entity;

import org.junit.Test;

/** WailaEntitySC in Waila's replacement. */
public class WailaEntitySCTest extends HostJobsBase {

    public WailaEntitySCTest() {
        super("waila");
    }

    private int at = 0;

    /** Summons the entity 3 blocks in front of the player, who stands further along x each time, and returns what Waila printed. */
    private String look(ExampleHost host, String name) {
        at += 20;
        host.command("tp " + at + ".5 64 0.5");
        String out = host.command("summon SiliconAge." + name + " " + at + ".5 64 3.5") + host.command("tick 2");
        assertTrue(out, out.contains("Summoned"));
        return out;
    }

    @Test
    public void lookingAtTheModsEntities() throws Exception {
        host.command("tick 1");

        String trooper = look(host, "trooper");
        assertTrue(trooper, trooper.contains("[waila]   " + Lang.tr("sc.analyzer.mob.suit.quantum"))
                || trooper.contains("[waila]   " + Lang.tr("sc.analyzer.mob.suit.exo")));
        assertTrue(trooper, trooper.contains(Lang.tr("sc.waila.mob.emp")));
        assertFalse(trooper, trooper.contains(Lang.tr("sc.waila.mob.elite", "")));
        EntityTrooperSC t = null;
        for (Object o : host.player().field_70170_p.field_72996_f) if (o instanceof EntityTrooperSC) t = (EntityTrooperSC) o;
        t.setEliteMod(EliteModSC.COMMANDER);
        String elite = host.command("tick 1");
        assertTrue(elite, elite.contains("\u2605") && elite.contains(Lang.tr("sc.waila.mob.elite", Lang.tr("sc.elite.mod.commander"))));

        String coil = look(host, "containmentCoil");
        assertTrue(coil, coil.contains("[waila]   " + Lang.tr("sc.waila.coil.lit")) && coil.contains(Lang.tr("sc.waila.coil.reserve", 100, 100)));

        String colossus = look(host, "colossus");
        assertTrue(colossus, colossus.contains("[waila]   " + Lang.tr("sc.waila.mob.facets"))
                && colossus.contains("[waila]   " + Lang.tr("sc.waila.mob.useless")));
        String eclipse = look(host, "eclipse");
        assertTrue(eclipse, eclipse.contains("[waila]   " + Lang.tr("sc.waila.mob.reactive.eclipse"))
                && !eclipse.contains(Lang.tr("sc.waila.mob.useless")));
        assertTrue(look(host, "breakdownWarden").contains(Lang.tr("sc.waila.warden.phase", Lang.tr("sc.waila.warden.phase.2"))));

        String tuner = look(host, "tuner");
        assertTrue(tuner, tuner.contains("[waila]   " + Lang.tr("sc.settle.kind.technologist")));

        // a caravan master is a tuner that gets no line
        String master = look(host, "caravanMaster");
        assertTrue(master, master.contains("[waila] ") && !master.contains("[waila]   "));

        // a mimic out of its reach keeps its disguise, a placeholder; come nearer, it shows itself with the EMP's line
        host.command("tp " + (at += 20) + ".5 64 0.5");
        String hid = host.command("summon SiliconAge.mimic " + at + ".5 64 5") + host.command("tick 2");
        assertTrue(hid, hid.contains("[waila] ???") && !hid.contains(Lang.tr("sc.waila.mob.useless")));
        host.command("tp " + at + ".5 64 2");
        String shown = host.command("tick 2");
        assertTrue(shown, shown.contains("[waila]   " + Lang.tr("sc.waila.mob.useless")));
    }
}
