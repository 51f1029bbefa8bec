/*
 * The base of the plain blocks whose metadata picks one of their named kinds (the Substrate's rock
 * and vents, the ruin block), placed from an ItemBlockSubtypesSC: each kind has its own texture
 * (the block's texture prefix followed by the kind's name), drops itself (an unknown meta drops
 * kind 0) and shows in the creative list.
 */
package com.sc.block;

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

/** A block of named kinds by metadata. */
public class BlockSubtypesSC extends Block {

    private final String[] names;
    private IIcon[] icons;

    /** names: the kinds by metadata; prefix: their textures' common start, as "siliconage:ruin_". */
    public BlockSubtypesSC(Material material, String[] names, String prefix) {
        super(material);
        this.names = names;
        func_149658_d(prefix);
    }

    @Override
    public int func_149692_a(int meta) {
        return meta >= 0 && meta < names.length ? meta : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        icons = new IIcon[names.length];
        for (int m = 0; m < icons.length; m++) icons[m] = register.func_94245_a(func_149641_N() + names[m]);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        return icons == null ? null : icons[func_149692_a(meta)];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        for (int m = 0; m < names.length; m++) list.add(new ItemStack(item, 1, m));
    }
}
