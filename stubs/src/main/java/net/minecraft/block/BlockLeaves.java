/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/**
 * Leaves. Meta bits 0-1 give the kind, bit 4 keeps them from decaying (placed by a player),
 * bit 8 asks for a decay check: on a random tick such leaves with no log within 4 blocks
 * (through leaves) drop and vanish.
 */
public abstract class BlockLeaves extends Block implements IShearable {
	/** Fancy graphics: leaves then are not opaque. */
	protected boolean field_150121_P;

	public BlockLeaves() {
		super(Material.field_151584_j);
		func_149675_a(true);
		func_149711_c(0.2F);
		func_149713_g(1);
		func_149672_a(field_149779_h);
	}

	/** The names of the kinds, by meta. */
	public abstract String[] func_150125_e();

	@Override
	public boolean func_149662_c() {
		return !field_150121_P;
	}

	@Override
	public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
	}

	/** Whether a block that holds leaves is reached within 4 steps through leaves. */
	private boolean nearWood(World world, int x, int y, int z) {
		return false;
	}

	private static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
	}

	@Override
	public int func_149745_a(Random rand) {
		return rand.nextInt(20) == 0 ? 1 : 0;
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		return Item.func_150898_a(Blocks.field_150345_g);
	}

	@Override
	public int func_149692_a(int meta) {
		return meta & 3;
	}

	/** One in how many leaves drops a sapling. */
	protected int func_150123_b(int meta) {
		return 20;
	}

	/** Drops the extra (an apple for oak) with a chance of one in chance. */
	protected void func_150124_c(World world, int x, int y, int z, int meta, int chance) {
	}

	@Override
	protected ItemStack func_149644_j(int meta) {
		return new ItemStack(Item.func_150898_a(this), 1, meta & 3);
	}

	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		return null;
	}

	@Override
	public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z) {
		return true;
	}

	@Override
	public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune) {
		return null;
	}

	@Override
	public void beginLeavesDecay(World world, int x, int y, int z) {
	}

	@Override
	public boolean isLeaves(IBlockAccess world, int x, int y, int z) {
		return true;
	}
}
