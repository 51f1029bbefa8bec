/*
 * Defines a shearable, collision-free plant block that sits only on substrate rock, with metadata
 * picking the variant and meta 1 as a lower, lit carpet. A single support check (rock directly
 * below) is used both when placing the block and on every neighbour change, and the server removes
 * the block once that check fails. Breaking it returns an empty drop list, while shearing returns
 * one item of the clamped variant. On the client, icons are registered once per entry of the
 * shared flora name table; each random display tick shows specks for the carpet, or spores whose
 * rate depends on the current storm phase.
 */
package com.sc.block;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.hazard.StormStateSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/**
 * Wild plants growing on substrate rock. They have no collision, break when the
 * rock below them is gone, drop nothing when broken and can only be collected
 * with shears. Meta 1 is a low, glowing carpet.
 */
public class BlockSubstrateFloraSC extends Block implements IShearable {

    /** Light level of the glowing carpet meta. */
    public static final int MOSS_LIGHT = 3;
    /** Spore chance (one in N ticks) at storm phase 2. */
    private static final int STORM_ONE_IN = 2;
    /** Spore chance (one in N ticks) at the other non-zero storm phases. */
    private static final int WARN_ONE_IN = 6;

    private static final int MOSS_ONE_IN = 12;

    /**
     * Textures indexed by meta, one per flora name; null until icon registration runs, and the
     * icon lookup returns null until then.
     */
    private IIcon[] icons;

    public BlockSubstrateFloraSC() {
        super(Material.field_151585_k);
        func_149711_c(0.0F);
        func_149672_a(field_149779_h);
        func_149663_c("siliconage.wild");
        func_149647_a(ModCreativeTab.TAB);
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }

    @Override
    public boolean func_149686_d() {
        return false;
    }

    @Override
    public int func_149645_b() {
        return 1; // crossed-squares plant model
    }

    @Override
    public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
        return null; // no collision
    }

    @Override
    public void func_149719_a(IBlockAccess world, int x, int y, int z) {
        // Meta 1 gets a 0.7-wide box 0.4 tall; every other meta gets a 0.8-wide box 0.8 tall,
        // matching the default bounds below.
        if (world.func_72805_g(x, y, z) == 1) {
            float h = 0.4F; // low glowing carpet
            func_149676_a(0.15F, 0.0F, 0.15F, 0.85F, h, 0.85F);
        } else {
            // The other plants are taller brush, narrower than a full block.
            float h = 0.8F;
            func_149676_a(0.1F, 0.0F, 0.1F, 0.9F, h, 0.9F);
        }
    }

    @Override
    public void func_149683_g() {
        // Default bounds: the tall brush shape.
        func_149676_a(0.1F, 0.0F, 0.1F, 0.9F, 0.8F, 0.9F);
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        // The light level follows the metadata at the position, so only the carpet variant glows.
        return (world.func_72805_g(x, y, z) == 1) ? MOSS_LIGHT : 0;
    }

    @Override
    public boolean func_149718_j(World world, int x, int y, int z) {
        // The y > 0 test keeps the check from looking below the bottom layer; any block other than
        // substrate rock underneath fails it.
        return y > 0 && world.func_147439_a(x, y - 1, z) == SubstrateBlocksSC.rock;
    }

    @Override
    public boolean func_149742_c(World world, int x, int y, int z) {
        // Placement must pass both the base block's rule and the rock-below check.
        return super.func_149742_c(world, x, y, z) && func_149718_j(world, x, y, z);
    }

    @Override
    public void func_149695_a(World world, int x, int y, int z, Block block) {
        // Only the server clears the block, so a plant whose rock is removed disappears for
        // everyone through the normal block update.
        if (!world.field_72995_K && !func_149718_j(world, x, y, z)) {
            world.func_147468_f(x, y, z);
        }
    }

    @Override
    public boolean isReplaceable(IBlockAccess world, int x, int y, int z) {
        return true; // building clears the brush away
    }

    @Override
    public int func_149692_a(int meta) {
        // Out-of-range metas fall back to variant 0, so a meta past the end of the name table
        // still yields a valid item.
        return (meta >= 0 && meta < SubstrateWildBlocksSC.FLORA_NAMES.length) ? meta : 0;
    }

    /** Wild growth drops nothing when broken. */
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        return new ArrayList<ItemStack>();
    }

    // ---- shears ---------------------------------------------------------------

    /** Every variant can be sheared. */
    @Override
    public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z) {
        return true;
    }

    /** Shearing yields the plant itself, keeping its variant. */
    @Override
    public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune) {
        ArrayList<ItemStack> out = new ArrayList<ItemStack>();
        // The meta is clamped through the same damage mapping, so a bad world meta still yields a
        // valid variant 0 item.
        out.add(new ItemStack(this, 1, func_149692_a(world.func_72805_g(x, y, z))));
        return out;
    }

    // ---- storm tells ----------------------------------------------------------

    /**
     * Client particles, only in the substrate dimension. The glowing carpet sheds
     * small specks now and then; the other plants puff coloured spores while the
     * storm phase is non-zero, more often and more of them at phase 2, which also
     * throws crit sparks.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public void func_149734_b(World world, int x, int y, int z, Random rand) {
        // Outside the substrate dimension the plants show no particles at all.
        if (!SubstrateSC.is(world)) return;
        int meta = world.func_72805_g(x, y, z);
        if (meta == 1) {
            // The carpet emits a speck on about one tick in 12, regardless of the storm phase, and
            // then returns.
            if (rand.nextInt(12) == 0) {
                world.func_72869_a("reddust", x + 0.2 + rand.nextDouble() * 0.6,
                        y + 0.15 + rand.nextDouble() * 0.2, z + 0.2 + rand.nextDouble() * 0.6,
                        0.2, 1.0, 0.6);
            }
            return;
        }

        int phase = StormStateSC.clientPhase();
        if (phase == 0) return; // calm weather: no spores
        // At phase 2 a tick passes with chance 1/2, and at any other non-zero phase with chance
        // 1/6.
        int divisor = phase == 2 ? STORM_ONE_IN : WARN_ONE_IN;
        if (rand.nextInt(divisor) != 0) return;

        // Blue or yellow-orange puffs.
        int puffs = (phase == 2) ? 3 : 1;
        // At phase 2 a passing tick emits 3 puffs, for an average of 1.5 per tick; at other phases
        // it emits 1 puff, for about 0.17 per tick.
        for (int i = 0; i < puffs; i++) {
            boolean bright = rand.nextBoolean();
            world.func_72869_a("reddust",
                    x + 0.15 + rand.nextDouble() * 0.7,
                    y + 0.10 + rand.nextDouble() * 0.7,
                    z + 0.15 + rand.nextDouble() * 0.7,
                    bright ? 0.35D : 1.0D,
                    bright ? 0.75D : 0.55D,
                    bright ? 1.0D : 0.2D);
        }
        // This roll only runs on ticks that passed the divisor check, so at phase 2 a crit spark
        // appears on about 1 tick in 8 (1/2 × 1/4).
        if (phase == 2 && rand.nextInt(4) == 0) {
            world.func_72869_a("crit",
                    x + 0.5, y + 0.6, z + 0.5,
                    (rand.nextDouble() - 0.5) * 0.3, 0.2, (rand.nextDouble() - 0.5) * 0.3);
        }
    }

    // ---- rendering ------------------------------------------------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register) {
        // The array size comes from the flora name table, so adding a name adds a variant texture
        // named substrate_ plus that name.
        icons = new IIcon[SubstrateWildBlocksSC.FLORA_NAMES.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = register.func_94245_a("siliconage:substrate_" + SubstrateWildBlocksSC.FLORA_NAMES[i]);
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int side, int meta) {
        if (icons == null) return null;
        return icons[(meta >= 0 && meta < icons.length) ? meta : 0];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        // One creative stack per flora name, with meta equal to the table index.
        for (int i = 0; i < SubstrateWildBlocksSC.FLORA_NAMES.length; i++) {
            list.add(new ItemStack(item, 1, i));
        }
    }
}
