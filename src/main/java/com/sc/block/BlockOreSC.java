/*
 * Defines one ore block that covers every OreEntry, keyed by each entry's meta value. The
 * constructor gives each meta a pickaxe harvest level taken from its entry's tool level. Icon
 * registration fills two parallel arrays, base and glow, indexed by meta, and the icon lookups
 * read them with a fallback to index 0. Both lookups return null until registration has run, so
 * they depend on that call order. Its item names each ore.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.util.OreEntry;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * Ore block with one meta per {@link OreEntry}. Each ore has its own texture,
 * a glow overlay texture and a pickaxe harvest level.
 */
public class BlockOreSC extends Block implements IOreGlowSC
{
    /**
     * Sized to OreEntry.values().length and indexed by meta, so each meta must be distinct and lie
     * in 0..count-1; a duplicate meta would overwrite one icon and leave another slot null.
     */
    private IIcon[] icons;
    private IIcon[] glowIcons;

    public BlockOreSC()
    {
        super(Material.field_151576_e); // stone
        func_149663_c("siliconage.oreSC");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(3.0F);  // hardness
        func_149752_b(5.0F);  // blast resistance
        func_149672_a(field_149769_e); // stone sound

        for (OreEntry ore : OreEntry.values())
        {
            setHarvestLevel("pickaxe", ore.tool.level, ore.meta());
        }
    }

    @Override
    public void func_149651_a(IIconRegister iconRegister)
    {
        // icons are indexed by the ore's meta
        icons = new IIcon[OreEntry.values().length];
        glowIcons = new IIcon[icons.length];
        for (OreEntry ore : OreEntry.values())
        {
            icons[ore.meta()] = iconRegister.func_94245_a("siliconage:ore_" + ore.oreName);
            glowIcons[ore.meta()] = iconRegister.func_94245_a("siliconage:ore_" + ore.oreName + "_glow");
        }
    }

    /** The glow overlay for a meta; unknown metas fall back to the first ore. */
    @Override
    public IIcon getGlowIcon(int meta)
    {
        // Any meta outside the array maps to slot 0, so both -1 and glowIcons.length give the
        // first ore's glow.
        return glowIcons == null ? null : glowIcons[meta >= 0 && meta < glowIcons.length ? meta : 0];
    }

    @Override
    public int func_149645_b()
    {
        return IOreGlowSC.Render.id; // custom renderer that draws the glow overlay
    }

    @Override
    public IIcon func_149691_a(int side, int meta)
    {
        // A meta outside the array, such as a stray world value, shows the first ore's texture
        // instead of throwing.
        if (icons == null || meta < 0 || meta >= icons.length)
        {
            return icons == null ? null : icons[0];
        }
        return icons[meta];
    }

    @Override
    public int func_149692_a(int meta)
    {
        return meta; // drops keep the block's meta
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_149666_a(Item item, CreativeTabs tab, List list)
    {
        for (OreEntry ore : OreEntry.values())
        {
            // Lists one stack per ore, in OreEntry order, each carrying that ore's meta as its
            // damage value.
            list.add(new ItemStack(item, 1, ore.meta()));
        }
    }

    @Override
    public int func_149745_a(Random random)
    {
        return 1; // one item per block
    }

    /** Item form: one subtype per ore, named after it. */
    public static class ItemBlockOre extends ItemBlockSubtypesSC
    {
        public ItemBlockOre(Block block)
        {
            super(block);
        }

        @Override
        public String func_77667_c(ItemStack stack)
        {
            return super.func_77667_c(stack) + "." + OreEntry.byMeta(stack.func_77960_j()).oreName;
        }
    }
}
