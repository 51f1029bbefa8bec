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
		super.func_149674_a(world, x, y, z, rand);
		if (world.func_147439_a(x, y, z) != this) return;
		int meta = world.func_72805_g(x, y, z);
		if (meta < 7 && world.func_72957_l(x, y + 1, z) >= 9 && rand.nextInt(10) == 0) {
			world.func_72921_c(x, y, z, meta + 1, 2);
		}
	}

	/** Ages the crop by 2 to 5 steps. */
	public void func_149863_m(World world, int x, int y, int z) {
		int meta = world.func_72805_g(x, y, z) + 2 + world.field_73012_v.nextInt(4);
		world.func_72921_c(x, y, z, Math.min(7, meta), 2);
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
		ArrayList<ItemStack> ret = super.getDrops(world, x, y, z, meta, fortune);
		if (meta >= 7) {
			for (int i = 0; i < 3 + fortune; i++) {
				if (world.field_73012_v.nextInt(15) <= meta) ret.add(new ItemStack(func_149866_i(), 1, 0));
			}
		}
		return ret;
	}

	@Override
	public boolean func_149851_a(World world, int x, int y, int z, boolean isClient) {
		return world.func_72805_g(x, y, z) != 7;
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
