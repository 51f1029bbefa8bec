/*
 * The ruins' own block: the copper busbar that the tunnels and the nodes are built of (meta 0),
 * and the old ceramic casing, whole (1) or cracked (2). init registers it in preInit.
 */
package com.sc.ruin;

import com.sc.block.ItemBlockSubtypesSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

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
    public static class Ruin extends Block {
        private IIcon[] icons;

        public Ruin() {
            super(Material.field_151573_f);
            func_149663_c("siliconage.ruin");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(4.0F);
            func_149752_b(20.0F);
            func_149672_a(field_149777_j);
            setHarvestLevel("pickaxe", 1);
        }

        @Override
        public int func_149692_a(int meta) {
            return meta >= 0 && meta < NAMES.length ? meta : 0;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void func_149651_a(IIconRegister register) {
            icons = new IIcon[NAMES.length];
            for (int m = 0; m < icons.length; m++) icons[m] = register.func_94245_a("siliconage:ruin_" + NAMES[m]);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public IIcon func_149691_a(int side, int meta) {
            return icons == null ? null : icons[func_149692_a(meta)];
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void func_149666_a(Item item, CreativeTabs tab, List list) {
            for (int m = 0; m < NAMES.length; m++) list.add(new ItemStack(item, 1, m));
        }
    }
}
