/*
 * Adds Forge ore recipes, whose cells take an ore dictionary name as well as a stack, item or
 * block; a null output (content that is not registered) adds nothing. init files the mod's
 * materials under their ore dictionary names (dustTitanium, crushedTitanium, ingotTitanium, the
 * ores of both ore blocks as oreIlmenite...; itemSilicon is another mod's) and smelts
 * each dust and crushed ore into its ingot, but for the light metals (magnesium, aluminium,
 * titanium), which only the improved factory's lines win.
 */
package com.sc.init;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.item.ItemMaterialSC;
import com.sc.util.Material;
import com.sc.util.OreEntry;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

/** ore-aware crafting recipes. */
public final class OreRecipes {

    private OreRecipes() {}

    public static void init() {
        ItemMaterialSC[] forms = { ModItems.dust, ModItems.dustTiny, ModItems.crushedOre, ModItems.ingot };
        for (ItemMaterialSC f : forms) f.registerOres();
        for (OreEntry e : OreEntry.values())
            for (Block b : new Block[] { ModBlocks.oreSC, SubstrateBlocksSC.ore })
                if (b != null) OreDictionary.registerOre("ore" + Material.cap(e.oreName), new ItemStack(b, 1, e.meta()));
        for (Material m : Material.values()) {
            ItemStack out = ModItems.ingot.covers(m) ? ModItems.ingot.stackOf(m)
                    : m == Material.IRON ? new ItemStack(Items.field_151042_j)
                    : m == Material.GOLD ? new ItemStack(Items.field_151043_k) : null;
            // the light metals are won by electrolysis and through their chloride, not in a furnace
            if (out == null || m == Material.MAGNESIUM || m == Material.ALUMINIUM || m == Material.TITANIUM) continue;
            GameRegistry.addSmelting(ModItems.dust.stackOf(m), out, 0.5F);
            if (ModItems.crushedOre.covers(m)) GameRegistry.addSmelting(ModItems.crushedOre.stackOf(m), out, 0.7F);
        }
    }

    public static void shaped(ItemStack out, Object... pattern) {
        if (out != null) GameRegistry.addRecipe(new ShapedOreRecipe(out, pattern));
    }

    public static void shapeless(ItemStack out, Object... in) {
        if (out != null) GameRegistry.addRecipe(new ShapelessOreRecipe(out, in));
    }
}
