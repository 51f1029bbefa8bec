/*
 * Defines a glowing crystal cluster that drops a random amount of silica sand and keeps stacked
 * clusters' metadata consistent. Placing a druse, or any change next to one, runs shape, which
 * looks at the block above and sets body or tip on the server. Placing also reshapes the druse
 * underneath. The client picks the texture from that metadata, and the nested item class always
 * shows the tip.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;
import com.sc.manual.Lang;
import com.sc.util.SiliconMaterial;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * Crystal Druse: a glowing, non-cube crystal cluster that drops silica sand when broken.
 *
 * Druses stacked on top of each other form one column: every druse with another druse above it is a
 * body (meta {@code 0}), the topmost one is the tip (meta {@code 1}).
 */
public class BlockCrystalDruseSC extends Block {

    /** Metadata: a druse with another druse directly above it. */
    public static final int META_BODY = 0;
    /** Metadata: the topmost druse of a column. */
    public static final int META_TIP = 1;

    /** Nominal light level of the cluster. */
    public static final int LIGHT = 10;

    /** Silica sand dropped when broken: between these two, inclusive. */
    public static final int SAND_MIN = 2;
    /**
     * With SAND_MIN 2 and SAND_MAX 4, getDrops draws nextInt(3), which gives 0 to 2, and adds 2,
     * so the result is 2, 3 or 4 sand.
     */
    public static final int SAND_MAX = 4;

    /**
     * Both icons exist only on the client and stay null until the register method below has run.
     */
    @SideOnly(Side.CLIENT)
    private IIcon body;
    @SideOnly(Side.CLIENT)
    private IIcon tip;

    public BlockCrystalDruseSC() {
        super(Material.field_151592_s);
        func_149663_c("siliconage.crystalDruse");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(1.0F);
        func_149672_a(field_149778_k);
        func_149715_a(0.7F);

        // Narrower than a full block in x and z, full height.
        func_149676_a(0.2f, 0.0f, 0.2f, 0.8f, 1.0f, 0.8f);
        setHarvestLevel("pickaxe", 0);
    }

    /** {@code isOpaqueCube}: not a full cube, neighbours keep their faces. */
    @Override
    public boolean func_149662_c() { return false; }

    /** {@code renderAsNormalBlock}: not drawn as a standard cube. */
    @Override
    public boolean func_149686_d() { return false; }

    /** Crossed-squares render type. */
    @Override
    public int func_149645_b() { return 1; }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister reg) {
        body = reg.func_94245_a("siliconage:substrate_druse");
        tip = reg.func_94245_a("siliconage:substrate_druse_top");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Any metadata other than META_TIP falls back to the body icon, including values outside 0
        // and 1.
        return meta == META_TIP ? tip : body;
    }

    /**
     * Breaking any druse, body or tip, gives only silica sand: {@link #SAND_MIN} to {@link #SAND_MAX}
     * of it.
     */
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        ItemStack sand = ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND);
        // The stack size is set after stackOf returns, so it replaces whatever count stackOf gave;
        // fortune is ignored.
        sand.field_77994_a = SAND_MIN + world.field_73012_v.nextInt(SAND_MAX - SAND_MIN + 1);
        drops.add(sand);
        return drops;
    }

    /** {@code canSilkHarvest}: silk touch yields the block itself. */
    @Override
    protected boolean func_149700_E() { return true; }

    /**
     * Body and tip both give metadata 0, so a silk-touched druse of either shape becomes the same
     * item; shape sets the right metadata again once it is placed.
     */
    @Override
    public int func_149692_a(int meta) { return 0; }

    // ===================== shape: body below, tip on top =====================

    @Override
    public void func_149726_b(World world, int x, int y, int z) {
        // The new druse is shaped first from whatever is above it. Then the druse below, if any,
        // is reshaped, because it now has a druse on top and must become a body.
        shape(world, x, y, z);
        // A druse placed on top of another turns the lower one into a body.
        if (world.func_147439_a(x, y - 1, z) == this) shape(world, x, y - 1, z);
    }

    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbour) {
        // Any neighbour change reshapes, so removing the druse above turns this one back into a
        // tip.
        shape(world, x, y, z);
    }

    /** A druse with another druse above it is a body; otherwise it is a tip. Server side only. */
    private void shape(World world, int x, int y, int z) {
        if (world.field_72995_K) return;
        // Only the block directly above counts; a druse below has no effect on this one's
        // metadata.
        int want = world.func_147439_a(x, y + 1, z) == this ? META_BODY : META_TIP;
        // Writing only when the value differs keeps repeated neighbour updates from rewriting the
        // same metadata.
        if (world.func_72805_g(x, y, z) != want) {
            world.func_72921_c(x, y, z, want, 2);
        }
    }

    /** Item form of the druse. */
    public static class ItemDruse extends ItemBlock {
        public ItemDruse(Block block) { super(block); }

        /** The item always shows the tip texture. */
        @Override
        @SideOnly(Side.CLIENT)
        public IIcon func_77617_a(int meta) {
            // Asking the block for face 1 with metadata 1 always takes the META_TIP branch,
            // whatever metadata the stack carries.
            return field_150939_a.func_149691_a(1, 1);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
            list.add("§7" + Lang.tr("sc.tooltip.crystalDruse"));
            // The first line always gets a colour prefix; the details and how-to texts are handed
            // to TooltipSC.more together.
            TooltipSC.more(list, Lang.tr("sc.tooltip.crystalDruse.details"),
                    Lang.tr("sc.tooltip.crystalDruse.howto"));
        }
    }
}
