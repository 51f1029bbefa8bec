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
		beginDecayAround(world, x, y, z, 1);
	}

	/** Asks the leaves within a reach of a place (a cube) to check their decay. */
	static void beginDecayAround(World world, int x, int y, int z, int reach) {
		for (int dx = -reach; dx <= reach; dx++)
			for (int dy = -reach; dy <= reach; dy++)
				for (int dz = -reach; dz <= reach; dz++) {
					Block b = world.func_147439_a(x + dx, y + dy, z + dz);
					if (b.isLeaves(world, x + dx, y + dy, z + dz)) b.beginLeavesDecay(world, x + dx, y + dy, z + dz);
				}
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
		if (world.field_72995_K) return;
		int meta = world.func_72805_g(x, y, z);
		if ((meta & 8) == 0 || (meta & 4) != 0) return;
		if (nearWood(world, x, y, z)) {
			world.func_72921_c(x, y, z, meta & -9, 4);
		} else {
			func_149697_b(world, x, y, z, meta, 0);
			world.func_147468_f(x, y, z);
		}
	}

	/** Whether a block that holds leaves is reached within 4 steps through leaves. */
	private boolean nearWood(World world, int x, int y, int z) {
		List<int[]> front = new ArrayList<int[]>();
		java.util.Set<Long> seen = new java.util.HashSet<Long>();
		front.add(new int[] {x, y, z});
		seen.add(key(x, y, z));
		int[][] steps = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
		for (int d = 0; d < 4 && !front.isEmpty(); d++) {
			List<int[]> next = new ArrayList<int[]>();
			for (int[] p : front) {
				for (int[] s : steps) {
					int px = p[0] + s[0], py = p[1] + s[1], pz = p[2] + s[2];
					if (!seen.add(key(px, py, pz))) continue;
					Block b = world.func_147439_a(px, py, pz);
					if (b.canSustainLeaves(world, px, py, pz)) return true;
					if (b.isLeaves(world, px, py, pz)) next.add(new int[] {px, py, pz});
				}
			}
			front = next;
		}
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
		ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
		int chance = func_150123_b(meta);
		if (fortune > 0) chance = Math.max(10, chance - (2 << fortune));
		if (world.field_73012_v.nextInt(chance) == 0) {
			Item item = func_149650_a(meta, world.field_73012_v, fortune);
			if (item != null) ret.add(new ItemStack(item, 1, func_149692_a(meta)));
		}
		chance = 200;
		if (fortune > 0) chance = Math.max(40, chance - (10 << fortune));
		captureDrops(true);
		func_150124_c(world, x, y, z, meta, chance);
		ret.addAll(captureDrops(false));
		return ret;
	}

	@Override
	public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z) {
		return true;
	}

	@Override
	public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune) {
		ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
		ret.add(new ItemStack(this, 1, world.func_72805_g(x, y, z) & 3));
		return ret;
	}

	@Override
	public void beginLeavesDecay(World world, int x, int y, int z) {
		int meta = world.func_72805_g(x, y, z);
		if ((meta & 8) == 0) world.func_72921_c(x, y, z, meta | 8, 4);
	}

	@Override
	public boolean isLeaves(IBlockAccess world, int x, int y, int z) {
		return true;
	}
}
