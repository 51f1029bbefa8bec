/*
 * The Substrate's own blocks: its rock (one block, ten kinds by metadata), the ore embedded in it
 * and the crystal druse. init registers them in preInit with their items; the fields stay null
 * until then.
 */
package com.sc.dim;

import com.sc.block.BlockCrystalDruseSC;
import com.sc.block.BlockSubstrateOreSC;
import com.sc.block.BlockSubtypesSC;
import com.sc.block.ItemBlockSubtypesSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.world.IBlockAccess;

/** The Substrate's rock, ore and druse. */
public final class SubstrateBlocksSC {

    /** The rock's kinds by metadata. 0..4 are the plain rock of the cells (crystallite and its
     *  oxides), 5 and 6 the copper traces (6 lit), 8 the ruins' brick, 9 the deep monocrystal. */
    public static final String[] ROCK_NAMES = {"crystallite", "oxide", "quartzite", "cinder", "scale",
            "trace", "traceLit", "polished", "brick", "monocrystal"};
    public static final int CRYSTALLITE = 0, OXIDE = 1, QUARTZITE = 2, CINDER = 3, SCALE = 4, TRACE = 5,
            TRACE_LIT = 6, POLISHED = 7, BRICK = 8, MONOCRYSTAL = 9;
    /** Light of the lit trace. */
    public static final int TRACE_LIGHT = 9;

    public static Block rock, ore, druse;

    private SubstrateBlocksSC() {}

    public static void init() {
        rock = GameRegistry.registerBlock(new Rock(), ItemBlockSubtypesSC.class, "substrateRock");
        ore = GameRegistry.registerBlock(new BlockSubstrateOreSC(), ItemBlockSubtypesSC.class, "substrateOre");
        druse = GameRegistry.registerBlock(new BlockCrystalDruseSC(), BlockCrystalDruseSC.ItemDruse.class, "crystalDruse");
    }

    /** The rock: hard as stone, the monocrystal harder; each kind drops itself. */
    public static class Rock extends BlockSubtypesSC {
        public Rock() {
            super(Material.field_151576_e, ROCK_NAMES, "siliconage:substrate_rock_");
            func_149663_c("siliconage.substrateRock");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(1.5F);
            func_149752_b(10.0F);
            func_149672_a(field_149769_e);
            setHarvestLevel("pickaxe", 0);
            setHarvestLevel("pickaxe", 2, MONOCRYSTAL);
        }

        @Override
        public int getLightValue(IBlockAccess world, int x, int y, int z) {
            return world.func_72805_g(x, y, z) == TRACE_LIT ? TRACE_LIGHT : 0;
        }
    }
}
