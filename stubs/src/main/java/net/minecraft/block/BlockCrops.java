/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * A crop on farmland (wheat, carrots, potatoes): meta 0 to 7 is its age. It ages on random ticks
 * in light and by bone meal; ripe it drops its crop and some seeds, unripe only a seed.
 */
public class BlockCrops extends BlockBush implements IGrowable {
	public BlockCrops() {
		func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 0.25F, 1.0F);
	}

	@Override
	protected boolean func_149854_a(Block block) {
		return block == Blocks.field_150458_ak;
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
	}

	/** Ages the crop by 2 to 5 steps. */
	public void func_149863_m(World world, int x, int y, int z) {
	}

	/** The seed: wheat seeds. */
	protected Item func_149866_i() {
		return Items.field_151014_N;
	}

	/** The crop: wheat. */
	protected Item func_149865_P() {
		return Items.field_151015_O;
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		return meta == 7 ? func_149865_P() : func_149866_i();
	}

	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		return null;
	}

	@Override
	public boolean func_149851_a(World world, int x, int y, int z, boolean isClient) {
		return false;
	}

	@Override
	public boolean func_149852_a(World world, Random rand, int x, int y, int z) {
		return true;
	}

	@Override
	public void func_149853_b(World world, Random rand, int x, int y, int z) {
		func_149863_m(world, x, y, z);
	}
}
