/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IPlantable;

/**
 * Sugar cane: it stands on itself, or on grass, dirt or sand beside water, and grows up to
 * three high; meta counts the random ticks to the next block.
 */
public class BlockReed extends Block implements IPlantable {
	protected BlockReed() {
		super(Material.field_151585_k);
		float f = 0.375F;
		func_149676_a(0.5F - f, 0.0F, 0.5F - f, 0.5F + f, 1.0F, 0.5F + f);
		func_149675_a(true);
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
		if (!func_149718_j(world, x, y, z)) {
			func_149697_b(world, x, y, z, world.func_72805_g(x, y, z), 0);
			world.func_147468_f(x, y, z);
			return;
		}
		if (!world.func_147437_c(x, y + 1, z)) return;
		int height = 1;
		while (world.func_147439_a(x, y - height, z) == this) height++;
		if (height >= 3) return;
		int meta = world.func_72805_g(x, y, z);
		if (meta == 15) {
			world.func_147449_b(x, y + 1, z, this);
			world.func_72921_c(x, y, z, 0, 4);
		} else {
			world.func_72921_c(x, y, z, meta + 1, 4);
		}
	}

	/**
	 * Checks the soil and the water beside it directly. Forge's BlockReed asks the block below
	 * through canSustainPlant instead, so a modded soil that overrides that method is heeded there
	 * but not in this stub.
	 */
	@Override
	public boolean func_149742_c(World world, int x, int y, int z) {
		Block below = world.func_147439_a(x, y - 1, z);
		if (below == this) return true;
		if (below != Blocks.field_150349_c && below != Blocks.field_150346_d && below != Blocks.field_150354_m) return false;
		return world.func_147439_a(x - 1, y - 1, z).func_149688_o() == Material.field_151586_h
				|| world.func_147439_a(x + 1, y - 1, z).func_149688_o() == Material.field_151586_h
				|| world.func_147439_a(x, y - 1, z - 1).func_149688_o() == Material.field_151586_h
				|| world.func_147439_a(x, y - 1, z + 1).func_149688_o() == Material.field_151586_h;
	}

	@Override
	public void func_149695_a(World world, int x, int y, int z, Block neighbour) {
		if (!func_149718_j(world, x, y, z)) {
			func_149697_b(world, x, y, z, world.func_72805_g(x, y, z), 0);
			world.func_147468_f(x, y, z);
		}
	}

	@Override
	public boolean func_149718_j(World world, int x, int y, int z) {
		return func_149742_c(world, x, y, z);
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		return Items.field_151120_aE;
	}

	@Override
	public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
		return null;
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
		return 1;
	}

	@Override
	public Block getPlant(IBlockAccess world, int x, int y, int z) {
		return this;
	}
}
