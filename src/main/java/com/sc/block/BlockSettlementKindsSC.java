/*
 * The base of the settlement blocks with a kind per metadata (the dock pad, the trim), placed from
 * an ItemBlockSettlementDecorSC: each kind has its name, its texture (the block's name, _ and the
 * kind's) and its light; an unknown meta shows as the first kind and gives no light of its own.
 */
package com.sc.block;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;

/** A settlement block of kinds by metadata. */
public class BlockSettlementKindsSC extends BlockSettlementSC
{
    private final String texture;
    private final String[] names;
    private final int[] light;

    @SideOnly(Side.CLIENT) private IIcon[] icons;

    /** texture: the kinds' textures' common start after "siliconage:"; names and light: per meta. */
    protected BlockSettlementKindsSC(String name, String texture, String[] names, int[] light)
    {
        super(Material.field_151573_f, name, texture + "_" + names[0]);
        this.texture = texture;
        this.names = names;
        this.light = light;
        func_149672_a(field_149777_j);
    }

    /** The kind's name; an unknown meta is the first kind. */
    public String nameOf(int meta)
    {
        return names[meta >= 0 && meta < names.length ? meta : 0];
    }

    public int kinds()
    {
        return names.length;
    }

    @Override
    public int func_149692_a(int meta)
    {
        return meta;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        if (world.func_147439_a(x, y, z) != this) return super.getLightValue(world, x, y, z);
        int meta = world.func_72805_g(x, y, z);
        return meta >= 0 && meta < light.length ? light[meta] : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register)
    {
        icons = new IIcon[names.length];
        for (int m = 0; m < names.length; m++) icons[m] = register.func_94245_a("siliconage:" + texture + "_" + names[m]);
        field_149761_L = icons[0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta)
    {
        return icons[meta >= 0 && meta < names.length ? meta : 0];
    }
}
