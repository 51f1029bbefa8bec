/*
 * The trim the settlements are built of: a plain plate, the lamp base, metal claddings of six
 * materials and the coil, one block by metadata; and the settlements' lead glass as a block of its
 * own (Glass). metaOf finds the cladding of a material, -1 when there is none. Like the other
 * settlement blocks they cannot be broken in survival, blown up or pushed by a mob, and drop
 * nothing.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.util.Material;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** Settlement trim by metadata. */
public class BlockSettlementDecorSC extends Block
{
    public static final String[] NAMES = {"plate", "lampBase", "copper", "tantalum", "niobium",
            "hafnium", "steel", "titanium", "coil"};
    /** The claddings' materials, from meta 2 on. */
    private static final Material[] CLAD = {Material.COPPER, Material.TANTALUM, Material.NIOBIUM,
            Material.HAFNIUM, Material.STEEL, Material.TITANIUM};
    /** Light per meta. */
    public static final int[] LIGHT = {0, 6, 0, 0, 0, 0, 0, 0, 4};

    @SideOnly(Side.CLIENT) private IIcon[] icons;

    public BlockSettlementDecorSC()
    {
        super(net.minecraft.block.material.Material.field_151573_f);
        func_149663_c("siliconage.settlementDecor");
        func_149658_d("siliconage:settlementDecor_plate");
        func_149722_s();
        func_149752_b(6E06F);
        func_149672_a(field_149777_j);
        func_149647_a(ModCreativeTab.TAB);
    }

    /** The meta of a material's cladding, or -1. */
    public static int metaOf(Material m)
    {
        for (int i = 0; i < CLAD.length; i++) if (CLAD[i] == m) return i + 2;
        return -1;
    }

    public static String nameOf(int meta)
    {
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override
    public int func_149692_a(int meta)
    {
        return meta;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
    {
        return new ArrayList<ItemStack>();
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity)
    {
        return false;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        if (world.func_147439_a(x, y, z) != this) return super.getLightValue(world, x, y, z);
        int meta = world.func_72805_g(x, y, z);
        return meta >= 0 && meta < LIGHT.length ? LIGHT[meta] : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register)
    {
        icons = new IIcon[NAMES.length];
        for (int m = 0; m < NAMES.length; m++)
            icons[m] = register.func_94245_a("siliconage:settlementDecor_" + NAMES[m]);
        field_149761_L = icons[0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta)
    {
        return icons[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    /** The settlements' lead glass. */
    public static class Glass extends Block
    {
        public Glass()
        {
            super(net.minecraft.block.material.Material.field_151592_s);
            func_149663_c("siliconage.settlementGlass");
            func_149658_d("siliconage:settlementGlass");
            func_149722_s();
            func_149752_b(6E06F);
            func_149672_a(field_149778_k);
            func_149713_g(0);
            func_149647_a(ModCreativeTab.TAB);
        }

        @Override
        public boolean func_149662_c()
        {
            return false;
        }

        @Override
        public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
        {
            return new ArrayList<ItemStack>();
        }

        @Override
        public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity)
        {
            return false;
        }
    }
}
