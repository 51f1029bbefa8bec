/*
 * Stand-in for the host (an outside mod, IC2): the replacement's rubber sapling. It grows as a
 * sapling does (random ticks, bone meal), into a rubber tree: a trunk of four to six rubber wood
 * with wet spots on some of it, under a crown of leaves.
 */
package ic2.core.block;

import ic2.core.IC2;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSapling;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** IC2's rubber sapling. */
public class BlockRubSapling extends BlockSapling {
	public BlockRubSapling() {
		func_149663_c("ic2.blockRubSapling");
	}

	/** Grows the rubber tree, if its ground takes a sapling and its trunk has room (air or leaves, as a tree's). */
	@Override
	public void func_149878_d(World world, int x, int y, int z, Random rand) {
		int height = 4 + rand.nextInt(3);
		if (y < 1 || y + height + 2 > 255
				|| !world.func_147439_a(x, y - 1, z).canSustainPlant(world, x, y - 1, z, ForgeDirection.UP, this)) return;
		for (int h = 1; h <= height; h++) {
			Block b = world.func_147439_a(x, y + h, z);
			if (!b.isAir(world, x, y + h, z) && !b.isLeaves(world, x, y + h, z)) return;
		}
		Block wood = IC2.rubberWood;
		for (int ly = y + height - 2; ly <= y + height + 1; ly++) {
			int r = ly > y + height - 1 ? 1 : 2;
			for (int dx = -r; dx <= r; dx++)
				for (int dz = -r; dz <= r; dz++)
					if (world.func_147437_c(x + dx, ly, z + dz) && !(Math.abs(dx) == r && Math.abs(dz) == r && rand.nextBoolean()))
						world.func_147465_d(x + dx, ly, z + dz, Blocks.field_150362_t, 0, 3);
		}
		for (int h = 0; h < height; h++)
			world.func_147465_d(x, y + h, z, wood, h > 0 && rand.nextInt(3) == 0 ? 2 + rand.nextInt(4) : 0, 3);
	}

	@Override
	public int func_149692_a(int meta) {
		return 0;
	}
}
