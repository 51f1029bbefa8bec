/*
 * The ruins' own block: the copper busbar that the tunnels and the nodes are built of (meta 0),
 * and the old ceramic casing, whole (1) or cracked (2). init registers it in preInit.
 */
package com.sc.ruin;

import com.sc.block.BlockSubtypesSC;
import com.sc.block.ItemBlockSubtypesSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

/** The ruin block. */
public final class RuinBlocksSC {

    /** The ruin block's kinds by metadata. */
    public static final String[] NAMES = {"busbar", "ceramic", "cracked"};
    public static final int BUSBAR = 0, CERAMIC = 1, CRACKED = 2;

    public static Block ruin;

    private RuinBlocksSC() {}

    public static void init() {
        ruin = GameRegistry.registerBlock(new Ruin(), ItemBlockSubtypesSC.class, "ruin");
    }

    /** The ruin block: hard as iron, each kind drops itself. */
    public static class Ruin extends BlockSubtypesSC {
        public Ruin() {
            super(Material.field_151573_f, NAMES, "siliconage:ruin_");
            func_149663_c("siliconage.ruin");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(4.0F);
            func_149752_b(20.0F);
            func_149672_a(field_149777_j);
            setHarvestLevel("pickaxe", 1);
        }
    }
}
