/*
 * The Substrate's wild growths: the singular glass (meta 1 its unbreakable core), the flora on
 * its rock (meta 1 the glowing moss) and the vents of the oxide fields (meta 0 idle, 1 venting,
 * which glows). init registers them in preInit with their items.
 */
package com.sc.dim;

import com.sc.block.BlockSingularGlassSC;
import com.sc.block.BlockSubstrateFloraSC;
import com.sc.block.BlockSubtypesSC;
import com.sc.block.ItemBlockSubtypesSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.world.IBlockAccess;

/** The Substrate's glass, flora and vents. */
public final class SubstrateWildBlocksSC {

    /** The glass by metadata: 1 is the core. */
    public static final String[] GLASS_NAMES = {"glass", "core"};
    /** The flora by metadata: 1 is the moss carpet. */
    public static final String[] FLORA_NAMES = {"brush", "moss", "spore"};
    /** The vent by metadata: 0 idle, 1 venting. */
    public static final String[] VENT_NAMES = {"vent", "ventActive"};
    /** Light of a venting vent. */
    public static final int VENT_LIGHT = 6;

    public static Block glass, flora, vent;

    private SubstrateWildBlocksSC() {}

    public static void init() {
        glass = GameRegistry.registerBlock(new BlockSingularGlassSC(), ItemBlockSubtypesSC.class, "substrateGlass");
        flora = GameRegistry.registerBlock(new BlockSubstrateFloraSC(), ItemBlockSubtypesSC.class, "substrateFlora");
        vent = GameRegistry.registerBlock(new Vent(), ItemBlockSubtypesSC.class, "substrateVent");
    }

    /** A vent: rock round a fume hole; a venting one glows. */
    public static class Vent extends BlockSubtypesSC {
        public Vent() {
            super(Material.field_151576_e, VENT_NAMES, "siliconage:substrate_");
            func_149663_c("siliconage.substrateVent");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(2.0F);
            func_149752_b(10.0F);
            func_149672_a(field_149769_e);
            setHarvestLevel("pickaxe", 0);
        }

        @Override
        public int getLightValue(IBlockAccess world, int x, int y, int z) {
            return world.func_72805_g(x, y, z) == 1 ? VENT_LIGHT : 0;
        }
    }
}
