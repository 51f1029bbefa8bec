/*
 * The dock pad where travellers land at a settlement: a plain pad and its lit centre (meta 1).
 * Like the other settlement blocks it cannot be broken in survival, blown up or pushed by a mob,
 * and drops nothing.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** The dock pad block: meta 0 pad, 1 centre. */
public class BlockDockSC extends Block
{
    public static final String[] NAMES = {"pad", "centre"};
    /** Light per meta. */
    public static final int[] LIGHT = {0, 12};

    @SideOnly(Side.CLIENT) private IIcon[] icons;

    public BlockDockSC()
    {
        super(Material.field_151573_f);
        func_149663_c("siliconage.dock");
        func_149658_d("siliconage:dock_pad");
        func_149722_s();
        func_149752_b(6E06F);
        func_149672_a(field_149777_j);
        func_149647_a(ModCreativeTab.TAB);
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
        for (int m = 0; m < NAMES.length; m++) icons[m] = register.func_94245_a("siliconage:dock_" + NAMES[m]);
        field_149761_L = icons[0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta)
    {
        return icons[meta >= 0 && meta < NAMES.length ? meta : 0];
    }
}
