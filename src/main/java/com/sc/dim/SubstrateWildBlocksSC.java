/*
 * The Substrate's wild growths: the singular glass (meta 1 its unbreakable core), the flora on
 * its rock (meta 1 the glowing moss) and the vents of the oxide fields (meta 0 idle, 1 venting,
 * which glows). init registers them in preInit with their items.
 */
package com.sc.dim;

import com.sc.block.BlockSingularGlassSC;
import com.sc.block.BlockSubstrateFloraSC;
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
    public static class Vent extends Block {
        private IIcon[] icons;

        public Vent() {
            super(Material.field_151576_e);
            func_149663_c("siliconage.substrateVent");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(2.0F);
            func_149752_b(10.0F);
            func_149672_a(field_149769_e);
            setHarvestLevel("pickaxe", 0);
        }

        @Override
        public int func_149692_a(int meta) {
            return meta == 1 ? 1 : 0;
        }

        @Override
        public int getLightValue(IBlockAccess world, int x, int y, int z) {
            return world.func_72805_g(x, y, z) == 1 ? VENT_LIGHT : 0;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void func_149651_a(IIconRegister register) {
            icons = new IIcon[VENT_NAMES.length];
            for (int m = 0; m < icons.length; m++)
                icons[m] = register.func_94245_a("siliconage:substrate_" + VENT_NAMES[m]);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public IIcon func_149691_a(int side, int meta) {
            return icons == null ? null : icons[func_149692_a(meta)];
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void func_149666_a(Item item, CreativeTabs tab, List list) {
            for (int m = 0; m < VENT_NAMES.length; m++) list.add(new ItemStack(item, 1, m));
        }
    }
}
