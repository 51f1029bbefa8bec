/*
 * The EMP items' tooltips through the example host: a module used from the hand goes into the
 * gun in the inventory, and the gun then shows its charge, its mode and heat, and the module;
 * the module itself shows its numbers.
 */
package com.sc.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The EMP gun's and modules' tooltips. */
public class EmpTooltipJobTest extends HostJobsBase {

    private static List<String> tooltip(ItemStack s, EntityPlayerMP p) {
        List<String> l = new ArrayList<String>();
        s.func_77973_b().func_77624_a(s, p, l, false);
        return l;
    }

    @Test
    public void theGunShowsItsModeHeatAndModules() throws Exception {
        host.command("give SiliconAge:empGun 1 1");
        ItemStack gun = p.func_71045_bC();
        assertEquals("[Charge: 0 / 600000 EU, §7Mode: Point. Heat 0%, §7No modules]", tooltip(gun, p).subList(0, 3).toString());

        host.command("give SiliconAge:empModule 1 0");
        host.command("slot 1");
        List<String> module = tooltip(p.func_71045_bC(), p);
        assertTrue(module.toString(), module.contains("§bPoint range 24 to 40, siphon range 6 to 10"));
        host.command("useitem");
        assertEquals(null, p.func_71045_bC());
        ItemEmpGunSC.addHeat(gun, 40);
        List<String> lines = tooltip(gun, p);
        assertEquals("§7Mode: Point. Heat 40%", lines.get(1));
        assertEquals("§7Modules: Focus", lines.get(2));
        assertEquals(EmpMathSC.CAPACITY, ItemEmpGunSC.capacityOf(gun));
    }
}
