/*
 * Tests the compatibility recipes through the Crusher's recipe lookup: gives asks RecipeRegistry
 * for the single-input match and compares the first output's item and count. run checks the
 * sand-to-silicon recipe in every setup. Only when Ae2CompatSC reports AE2 present does it go on
 * to the AE2 material recipes and the ore-dictionary entry, and it closes with a summary line from
 * the static counters. loadComplete is a separate pass that prints its own PASS/FAIL lines and an
 * overall line without touching the counters.
 */
package com.sc.debug;

import com.sc.compat.Ae2CompatSC;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.SiliconMaterial;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * AE2 interop: the sand gives the silicon, the AE2 raw materials mill into AE2's
 * certus, nether quartz and fluix dusts, and an AE2 dust can enter SC recipes.
 *
 * The voice is [SC-TEST]; a summary line closes run(). Without AE2 only the
 * sand recipe is checked.
 */
public final class SelfTestAe2SC {

    /**
     * Counters shared by every check call. Nothing here resets them, so a second run adds onto the
     * totals of the first.
     */
    private static int passed;
    private static int failed;

    private SelfTestAe2SC() {}

    private static void check(boolean ok, String what) {
        System.out.println("[SC-TEST] " + (ok ? "PASS " : "FAIL ") + what);
        if (ok) {
            passed++;
        } else {
            failed++;
        }
    }

    /** Does the Crusher turn the input into the wanted output (count included)? */
    private static boolean gives(ItemStack in, ItemStack want) {
        // The two null arguments ask for a recipe matched on the item alone. A match means the
        // registry accepts this stack, which may hold more than the recipe needs.
        MachineRecipe r = RecipeRegistry.findMatch(MachineType.CRUSHER,
                new ItemStack[] { in }, null, null);
        // A null want or a recipe with no outputs is a fail, not an exception; only outputs[0] is
        // compared, on item and on count.
        return r != null && want != null && r.outputs.length > 0
                && r.outputs[0].func_77969_a(want)
                && r.outputs[0].field_77994_a == want.field_77994_a;
    }

    /** At load complete all the items are registered, so here the sand must give
     *  a real silicon that is in the ore dictionary, and the Quartermaster must
     *  know AE2's crystals. */
    public static void loadComplete() {
        ItemStack silicon = Ae2CompatSC.silicon();
        if (silicon == null) {
            // No silicon means nothing to test at this stage, so the method returns without
            // printing any line, not even the overall one.
            return;
        }
        MachineRecipe r = RecipeRegistry.findMatch(MachineType.CRUSHER,
                new ItemStack[] { new ItemStack(Blocks.field_150354_m, 2) }, null, null);
        // The func_77977_a name of the output is printed and, for ok, must not contain
        // "InvalidType"; a missing recipe prints "none" and fails.
        String name = r == null ? "none" : r.outputs[0].func_77977_a();
        boolean ok = r != null && !name.contains("InvalidType")
                && OreDictionary.getOreIDs(r.outputs[0]).length > 0;
        System.out.println("[SC-TEST] " + (ok ? "PASS" : "FAIL")
                + " silicon at load complete: the Crusher's sand gives " + name
                + " (" + (r == null ? "" : r.outputs[0].func_82833_r())
                + "), in the ore dictionary");
        // the Quartermaster: at load complete the table knows AE2's crystals
        // and does not carry thaumium - the same offer object on every lookup
        com.sc.settle.trade.TradeOfferSC certus =
                com.sc.settle.trade.TradeTableSC.byKey("qmCrystalCertusQuartz");
        // The second byKey on the same key must return the identical object (==), so the table is
        // not rebuilt between lookups. The thaumium key must be absent.
        boolean trade = certus != null
                && certus == com.sc.settle.trade.TradeTableSC.byKey(
                        "qmCrystalCertusQuartz")
                && com.sc.settle.trade.TradeTableSC.byKey("qmCrystalFluix") != null
                && com.sc.settle.trade.TradeTableSC.byKey("qmIngotThaumium") == null;
        System.out.println("[SC-TEST] " + (trade ? "PASS" : "FAIL")
                + " the Quartermaster buys AE2's crystals at load complete"
                + " (and no thaumium), the table kept");
        // The overall line reads ok only when both the silicon check and the trade check passed.
        ok &= trade;
        System.out.println("[SC-TEST] AE2 LOADCOMPLETE " + (ok ? "ok" : "fail"));
    }

    public static void run() {
        // 0) the silicon is crushed from sand, whatever its type.
        ItemStack silicon = Ae2CompatSC.silicon();
        if (silicon != null) {
            // Two plain sand must give exactly the silicon stack, and a 64 stack with metadata 1
            // must match as well. A single sand must find no recipe at all, so one is below what
            // the recipe asks for.
            check(gives(new ItemStack(Blocks.field_150354_m, 2), silicon)
                    // the red sand is sand too:
                    && gives(new ItemStack(Blocks.field_150354_m, 64, 1), silicon)
                    // 1 sand gives nothing:
                    && RecipeRegistry.findMatch(MachineType.CRUSHER,
                            new ItemStack[] { new ItemStack(Blocks.field_150354_m, 1) },
                            null, null) == null,
                    "silicon: 2 sand (red too) -> 1 " + silicon.func_82833_r()
                            + " in the Crusher, 1 sand - nothing");
        } else {
            // no itemSilicon in the pack: sand is not crushed
            check(RecipeRegistry.findMatch(MachineType.CRUSHER,
                    new ItemStack[] { new ItemStack(Blocks.field_150354_m, 2) },
                    null, null) == null,
                    "silicon: no itemSilicon in the pack - sand isn't crushed");
        }

        // Without AE2 the summary still prints, counting only the sand check, and the AE2 checks
        // are skipped.
        if (!Ae2CompatSC.present()) {
            System.out.println("[SC-TEST] AE2 SUMMARY passed=" + passed + " failed="
                    + failed + " (" + Ae2CompatSC.added()
                    + " recipes)");
            return;
        }

        // 1) AE2 raw materials -> an AE2 dust.
        ItemStack certusDust = Ae2CompatSC.material(2, 1);
        ItemStack netherDust = Ae2CompatSC.material(3, 1);
        ItemStack fluixDust  = Ae2CompatSC.material(8, 1);
        // Each source must give exactly one dust, because gives also compares counts and the dust
        // stacks were built with count 1.
        check(gives(Ae2CompatSC.material(0, 1), certusDust)             // plain
                && gives(Ae2CompatSC.material(1, 1), certusDust)        // charged
                && gives(Ae2CompatSC.material(10, 1), certusDust),      // purified
                "AE2: certus quartz (plain, charged, purified) -> certus quartz dust");
        // nether quartz is milled directly, without the silica sand detour, and a
        // whole stack matches too.
        check(gives(new ItemStack(Items.field_151128_bU, 1), netherDust)
                && gives(new ItemStack(Items.field_151128_bU, 64), netherDust)
                && gives(Ae2CompatSC.material(11, 1), netherDust),
                "AE2: nether quartz (a stack too, no silica sand straight away) -> nether quartz dust");
        check(gives(Ae2CompatSC.material(7, 1), fluixDust)
                && gives(Ae2CompatSC.material(12, 1), fluixDust),
                "AE2: fluix -> fluix dust");

        // 2) AE2 dust as an SC ingredient: two nether quartz dusts -> our silica sand.
        check(gives(Ae2CompatSC.material(3, 2),
                        ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND)),
                "AE2: 2 nether quartz dusts -> silica sand");

        // 3) the sand's silicon is an itemSilicon.
        boolean inDict = false;
        // Scans every itemSilicon entry for one with the same item and the same metadata as the
        // sand's silicon. A null silicon leaves inDict false, so the check fails.
        for (ItemStack o : OreDictionary.getOres("itemSilicon")) {
            inDict |= silicon != null && o.func_77973_b() == silicon.func_77973_b()
                    && o.func_77960_j() == silicon.func_77960_j();
        }
        check(inDict, "AE2: the sand's silicon is an itemSilicon (what the inscriber's silicon print takes)");

        // Reports the counters together with the number of recipes Ae2CompatSC says it added.
        System.out.println("[SC-TEST] AE2 SUMMARY passed=" + passed + " failed=" + failed
                + " (" + Ae2CompatSC.added() + " recipes)");
    }
}
