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
		if (world.field_72995_K) return;
		super.func_149674_a(world, x, y, z, rand);
		if (world.func_147439_a(x, y, z) == this && world.func_72957_l(x, y + 1, z) >= 9 && rand.nextInt(7) == 0) {
			func_149879_c(world, x, y, z, rand);
		}
	}

	/** Marks the first growth stage, or grows the tree if it was marked. */
	public void func_149879_c(World world, int x, int y, int z, Random rand) {
		int meta = world.func_72805_g(x, y, z);
		if ((meta & 8) == 0) world.func_72921_c(x, y, z, meta | 8, 4);
		else func_149878_d(world, x, y, z, rand);
	}

	/** Whether the block at a position is a sapling of this block and kind. */
	public boolean func_149880_a(World world, int x, int y, int z, int kind) {
		return world.func_147439_a(x, y, z) == this && (world.func_72805_g(x, y, z) & 7) == kind;
	}

	/** Grows the tree, if there is room for it. */
	public void func_149878_d(World world, int x, int y, int z, Random rand) {
		int kind = world.func_72805_g(x, y, z) & 7;
		int size = 1;
		if (kind == 5) {
			boolean found = false;
			for (int i = 0; i >= -1 && !found; i--)
				for (int j = 0; j >= -1 && !found; j--)
					if (func_149880_a(world, x + i, y, z + j, 5) && func_149880_a(world, x + i + 1, y, z + j, 5)
							&& func_149880_a(world, x + i, y, z + j + 1, 5) && func_149880_a(world, x + i + 1, y, z + j + 1, 5)) {
						x += i;
						z += j;
						found = true;
					}
			if (!found) return;
			size = 2;
		}
		Block log = kind < 4 ? Blocks.field_150364_r : Blocks.field_150363_s;
		Block leaves = kind < 4 ? Blocks.field_150362_t : Blocks.field_150361_u;
		int wood = kind & 3;
		int height = (kind == 2 ? 5 : 4) + rand.nextInt(3) + (size == 2 ? 2 : 0);
		if (y < 1 || y + height + 1 > 255) return;
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++) {
				Block soil = world.func_147439_a(x + i, y - 1, z + j);
				if (!soil.canSustainPlant(world, x + i, y - 1, z + j, ForgeDirection.UP, this)) return;
				for (int h = 1; h < height; h++) {
					Block b = world.func_147439_a(x + i, y + h, z + j);
					if (!b.isAir(world, x + i, y + h, z + j) && !b.isLeaves(world, x + i, y + h, z + j)) return;
				}
			}
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++) {
				world.func_147465_d(x + i, y, z + j, Blocks.field_150350_a, 0, 4);
				world.func_147439_a(x + i, y - 1, z + j).onPlantGrow(world, x + i, y - 1, z + j, x, y, z);
			}
		int top = y + height;
		for (int ly = top - 3; ly <= top; ly++) {
			int k = ly - top;
			int r = 1 - k / 2 + (size == 2 ? 1 : 0);
			for (int dx = -r; dx <= r + size - 1; dx++)
				for (int dz = -r; dz <= r + size - 1; dz++) {
					boolean cornerX = dx == -r || dx == r + size - 1, cornerZ = dz == -r || dz == r + size - 1;
					if (cornerX && cornerZ && (k == 0 || rand.nextInt(2) == 0)) continue;
					Block b = world.func_147439_a(x + dx, ly, z + dz);
					if (b.isAir(world, x + dx, ly, z + dz) || b.canBeReplacedByLeaves(world, x + dx, ly, z + dz)) {
						world.func_147465_d(x + dx, ly, z + dz, leaves, wood, 3);
					}
				}
		}
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				for (int h = 0; h < height; h++) {
					Block b = world.func_147439_a(x + i, y + h, z + j);
					if (b.isAir(world, x + i, y + h, z + j) || b.isLeaves(world, x + i, y + h, z + j)) {
						world.func_147465_d(x + i, y + h, z + j, log, wood, 3);
					}
				}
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
		return world.field_73012_v.nextFloat() < 0.45F;
	}

	@Override
	public void func_149853_b(World world, Random rand, int x, int y, int z) {
		func_149879_c(world, x, y, z, rand);
	}
}
