/*
 * Defines a single ore block whose metadata selects an ore kind from the OreEntry table, with one
 * base texture and one glow overlay per kind. The constructor sets the pickaxe harvest level per
 * meta from each entry's tool level. Icon registration fills both texture arrays, indexed by each
 * entry's meta. The block then reports the render type id shared through IOreGlowSC, so that
 * renderer can ask for the overlay. Breaking the block drops the ModBlocks.oreSC block with the
 * same kind, and silk harvest is refused.
 */
package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.init.ModCreativeTab;
import com.sc.util.OreEntry;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * Ore embedded in substrate rock. One block, the metadata chooses the ore kind;
 * each kind also carries a glow overlay texture.
 */
public class BlockSubstrateOreSC extends Block implements IOreGlowSC {

    /**
     * Base textures indexed by meta, filled during icon registration.
     */
    @SideOnly(Side.CLIENT)
    private IIcon[] icons;
    /** Glow overlay textures, indexed by meta. */
    private IIcon[] glowIcons;

    public BlockSubstrateOreSC() {
        super(Material.field_151576_e);
        func_149663_c("siliconage.substrateOre");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(3.0F);
        func_149752_b(5.0F);
        func_149672_a(field_149769_e);
        for (OreEntry entry : OreEntry.values()) {
            // Each meta gets its own harvest level, so kinds that need a stronger pickaxe can be
            // set per entry.
            setHarvestLevel("pickaxe", entry.tool.level, entry.meta());
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register) {
        // Both arrays are sized by the number of entries, and each entry writes to the slot at its
        // own meta.
        icons = new IIcon[OreEntry.values().length];
        glowIcons = new IIcon[icons.length];
        for (OreEntry entry : OreEntry.values()) {
            icons[entry.meta()] = register.func_94245_a("siliconage:substrate_ore_" + entry.oreName);
            glowIcons[entry.meta()] = register.func_94245_a("siliconage:ore_" + entry.oreName + "_glow");
        }
    }

    /** Null until the icons are registered; unknown metas fall back to meta 0. */
    @Override
    public IIcon getGlowIcon(int meta) {
        if (glowIcons == null) return null;
        return glowIcons[(meta >= 0 && meta < glowIcons.length) ? meta : 0];
    }

    /** The render type shared by glowing ores. */
    @Override
    public int func_149645_b() {
        // The value is whatever is stored in the shared static field at the time of the call; it
        // starts at 0.
        return IOreGlowSC.Render.id;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int side, int meta) {
        if (icons == null) return null;
        return icons[(meta >= 0 && meta < icons.length) ? meta : 0];
    }

    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        for (OreEntry entry : OreEntry.values()) {
            list.add(new ItemStack(item, 1, entry.meta()));
        }
    }

    @Override
    public int func_149692_a(int meta) {
        // The kind is resolved through OreEntry.byMeta, so any meta maps to whatever entry that
        // lookup returns.
        return OreEntry.byMeta(meta).meta();
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        // The dropped stack is a different block, ModBlocks.oreSC, keeping only the kind via the
        // damage mapping.
        drops.add(new ItemStack(ModBlocks.oreSC, 1, func_149692_a(meta)));
        return drops;
    }

    /** Always drops the plain ore block of the same kind, never itself. */
    @Override
    public boolean canSilkHarvest(World world, EntityPlayer player, int x, int y, int z, int meta) {
        return false;
    }
}
