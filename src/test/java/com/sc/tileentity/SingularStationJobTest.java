/*
 * The singular station's screen through the example host: a level-3 singular saw in its charging
 * slots picks the yield branch, which stretches its trunk grab, and a second pick is refused; a
 * chest piece there takes scheme B, which the saw follows once the piece is worn, while scheme N is
 * refused until the player's unlock mask holds its bit.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.finale.FinaleRulesSC;
import com.sc.item.SawLogicSC;
import com.sc.util.SingularScheme;
import com.sc.util.ToolLevelSC;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.item.ItemStack;

import org.junit.Test;

/** Branches and schemes at the singular station. */
public class SingularStationJobTest extends HostJobsBase {

    /** Puts the stack given by the line into the station, opens its screen with an empty hand and returns the stack. */
    private ItemStack intoStation(String give) {
        host.command("setblock 3 64 3 SiliconAge:singularStation");
        host.command(give);
        host.command("use 3 64 3");
        host.command("use 3 64 3");
        return ((TileEntityArmorStationSC) w.func_147438_o(3, 64, 3)).func_70301_a(0);
    }

    /** Clicks the open screen's button with that label, or the slot "slot n"; what it printed. */
    private String click(String what) {
        String at = what.startsWith("slot") ? what + " at (\\d+) (\\d+)" : "at (\\d+) (\\d+) \\(\\d+ by \\d+\\) \"" + what + "\"";
        Matcher m = Pattern.compile(at).matcher(host.command("gui"));
        assertTrue(what, m.find());
        return host.command("gui click " + (Integer.parseInt(m.group(1)) + 4) + " " + (Integer.parseInt(m.group(2)) + 4));
    }

    @Test
    public void aSawPicksItsBranchOnce() {
        ItemStack saw = intoStation("give SiliconAge:saw.singular 1 0 {SingLevel:3}");
        assertEquals(16, SawLogicSC.grabRange(p, saw));
        assertTrue(click("Yield").contains("[chat] Singular Plasma Saw takes the Yield branch."));
        assertTrue(click("Reach").contains("[chat] Singular Plasma Saw already has the Yield branch: a branch is picked once."));
        assertEquals(2, ToolLevelSC.branchOf(saw));
        assertEquals(24, SawLogicSC.grabRange(p, saw));
        List<String> tip = new ArrayList<String>();
        saw.func_77973_b().func_77624_a(saw, p, tip, false);
        assertTrue(tip.toString(), tip.contains("§7Branch: Yield"));
    }

    @Test
    public void theChestTakesASchemeHeMayWearAndTheSawFollowsIt() {
        intoStation("give SiliconAge:singular.chestplate");
        assertTrue(click("N").contains("[chat] Scheme N is not unlocked for you yet."));
        assertTrue(click("B").contains("[chat] Singular Chestplate now wears Scheme B."));
        // worn, the chest piece gives the saw its scheme and the icon with it
        click("slot 0");
        click("slot 35");
        host.command("gui key esc");
        host.command("useitem");
        host.command("give SiliconAge:saw.singular");
        ItemStack saw = p.func_71045_bC();
        host.command("tick 20");
        assertEquals(SingularScheme.B, ToolLevelSC.schemeOf(p.field_71071_by.field_70460_b[2]));
        assertEquals(SingularScheme.B, ToolLevelSC.schemeOf(saw));
        assertTrue(saw.func_77973_b().func_77650_f(saw).func_94215_i().endsWith("_b"));
        // unlocked, N is his to wear
        FinaleRulesSC.unlock(p, SingularScheme.N);
        host.command("use 3 64 3");
        host.command("use 3 64 3");
        assertTrue(click("N").contains("[chat] Singular Plasma Saw now wears Scheme N."));
    }
}
