/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.List;
import java.util.Random;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A sapling: meta bits 0-2 give the kind (oak, spruce, birch, jungle, acacia, dark oak), bit 8
 * marks one growth stage done. A second stage grows the tree: a trunk with a crown of leaves of
 * its kind; dark oak grows only from a 2x2 square of its saplings, as a 2x2 trunk.
 */
public class BlockSapling extends BlockBush implements IGrowable {
	protected BlockSapling() {
		float f = 0.4F;
		func_149676_a(0.5F - f, 0.0F, 0.5F - f, 0.5F + f, f * 2.0F, 0.5F + f);
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
	}

	/** Marks the first growth stage, or grows the tree if it was marked. */
	public void func_149879_c(World world, int x, int y, int z, Random rand) {
	}

	/** Whether the block at a position is a sapling of this block and kind. */
	public boolean func_149880_a(World world, int x, int y, int z, int kind) {
		return false;
	}

	/** Grows the tree, if there is room for it. */
	public void func_149878_d(World world, int x, int y, int z, Random rand) {
	}

	@Override
	public int func_149692_a(int meta) {
		return Math.max(0, Math.min(5, meta & 7));
	}

	@Override
	public void func_149666_a(Item item, CreativeTabs tab, List list) {
		for (int kind = 0; kind < 6; kind++) list.add(new ItemStack(item, 1, kind));
	}

	@Override
	public boolean func_149851_a(World world, int x, int y, int z, boolean isClient) {
		return true;
	}

	@Override
	public boolean func_149852_a(World world, Random rand, int x, int y, int z) {
		return false;
	}

	@Override
	public void func_149853_b(World world, Random rand, int x, int y, int z) {
		func_149879_c(world, x, y, z, rand);
	}
}
