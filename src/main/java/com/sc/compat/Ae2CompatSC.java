/*
 * Registers Crusher recipes through crush(), which drops any recipe whose input or output is null
 * and counts the rest in added. postInit() first resolves a silicon stack with silicon() and adds
 * the sand recipe whether or not AE2 is loaded. Only if AE2 is loaded and its material item exists
 * does it go on to the quartz and fluix recipes. material() builds AE2 stacks by registry name and
 * meta and returns null for an unknown item or meta, so any recipe naming a material this AE2
 * lacks is just skipped.
 */
package com.sc.compat;

import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/** Crusher recipes for silicon and, when Applied Energistics 2 is loaded, for its quartz
 * and fluix materials. AE2 items are looked up by registry name, so nothing here needs
 * AE2 on the classpath.
 */
public final class Ae2CompatSC {

    /**
     * Static helpers only; no instances.
     */
    private Ae2CompatSC() {}

    public static final String MODID = "appliedenergistics2";
    /**
     * Registry name, within MODID, of the AE2 item whose metas are listed below.
     */
    private static final String MATERIAL = "item.ItemMultiMaterial";

    // AE2 material metas used here
    static final int CERTUS = 0, CERTUS_CHARGED = 1, CERTUS_DUST = 2, NETHER_DUST = 3,
            SILICON = 5, FLUIX = 7, FLUIX_DUST = 8, PURE_CERTUS = 10, PURE_NETHER = 11,
            PURE_FLUIX = 12;

    /** Crusher time of every recipe registered here, in ticks. */
    private static final int CRUSHER_TICKS = 200;
    /** Sand taken per silicon in the Crusher. */
    public static final int SAND_PER_SILICON = 2;

    /**
     * Recipes registered so far by crush(), the sand recipe included; nothing resets it.
     */
    private static int added;

    public static boolean present() {
        return Loader.isModLoaded(MODID);
    }

    /** A stack of one AE2 material by meta, or null if the item is missing or the meta is
     * not one this AE2 has. */
    public static ItemStack material(int meta, int count) {
        Item it = GameRegistry.findItem(MODID, MATERIAL);
        if (it == null) return null;
        ItemStack s = new ItemStack(it, count, meta);
        // A meta the item does not know gives a name string ending in .InvalidType, which is taken
        // here as not present.
        return s.func_77977_a().endsWith(".InvalidType") ? null : s;
    }

    /** How many Crusher recipes this class registered. */
    public static int added() {
        return added;
    }

    /** A silicon stack for the rest of the mod: AE2's silicon when it is registered as
     * itemSilicon, otherwise the first itemSilicon entry. Null if there is none. */
    public static ItemStack silicon() {
        // AE2's silicon is preferred only when that exact item and meta appear under itemSilicon;
        // otherwise the first non-null entry with an item wins, as a single-item stack.
        ItemStack ae2 = present() ? material(SILICON, 1) : null;
        for (ItemStack s : OreDictionary.getOres("itemSilicon"))
            if (ae2 != null && s != null && s.func_77973_b() == ae2.func_77973_b()
                    && s.func_77960_j() == SILICON)
                return ae2;
        for (ItemStack s : OreDictionary.getOres("itemSilicon"))
            if (s != null && s.func_77973_b() != null) {
                ItemStack one = s.func_77946_l();
                one.field_77994_a = 1;
                // a wildcard oredict entry is pinned to meta 0 so the output is exact
                if (one.func_77960_j() == OreDictionary.WILDCARD_VALUE) one.func_77964_b(0);
                return one;
            }
        return null;
    }

    /** Registers the sand -> silicon Crusher recipe and, with AE2 present, its quartz and
     * fluix grinding recipes. */
    public static void postInit() {
        ItemStack silicon = silicon();
        // Two sand of any meta give one silicon, whether or not AE2 is loaded.
        if (silicon != null)
            crush(new ItemStack(Blocks.field_150354_m, 2, OreDictionary.WILDCARD_VALUE), silicon);
        if (!present()) {
            if (silicon != null) FMLLog.info("[Silicon Age] sand -> %s in the Crusher", silicon.func_82833_r());
            return;
        }
        // A null here means the AE2 material item is not registered or lacks meta CERTUS, and then
        // no AE2 recipe at all is added.
        if (material(CERTUS, 1) == null) {
            FMLLog.warning("[Silicon Age] AE2 is here but its %s:%s is not - no AE2 recipes", MODID, MATERIAL);
            return;
        }
        crush(material(CERTUS, 1), material(CERTUS_DUST, 1));
        crush(material(CERTUS_CHARGED, 1), material(CERTUS_DUST, 1));
        crush(material(PURE_CERTUS, 1), material(CERTUS_DUST, 1));
        // With AE2's nether dust available, one field_151128_bU gives one dust; otherwise two of
        // it give silica sand, so it gets a Crusher recipe either way.
        if (material(NETHER_DUST, 1) != null)
            crush(new ItemStack(Items.field_151128_bU), material(NETHER_DUST, 1));
        else
            crush(new ItemStack(Items.field_151128_bU, 2),
                    ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND));
        crush(material(PURE_NETHER, 1), material(NETHER_DUST, 1));
        // Fluix branch
        crush(material(FLUIX, 1), material(FLUIX_DUST, 1));
        crush(material(PURE_FLUIX, 1), material(FLUIX_DUST, 1));
        // If AE2 has no nether dust, material() returns null and crush() skips this recipe.
        crush(material(NETHER_DUST, 2), ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND));
        // The logged count also includes the sand recipe added before the AE2 check.
        FMLLog.info("[Silicon Age] Applied Energistics 2: %d Crusher recipes - quartz, fluix, sand -> silicon", added);
    }

    private static void crush(ItemStack in, ItemStack out) {
        // This guard lets callers pass material() results straight in: an unknown AE2 meta drops
        // just that one recipe.
        if (in == null || out == null) return;
        // One input and one output stack, the other slots null, running CRUSHER_TICKS.
        RecipeRegistry.register(new MachineRecipe(MachineType.CRUSHER,
                new ItemStack[]{in}, null, null, new ItemStack[]{out}, null, null,
                CRUSHER_TICKS, 0f));
        added++;
    }
}
