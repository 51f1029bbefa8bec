/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/**
 * A two-block plant: the lower half holds the kind (0 sunflower, 1 lilac, 2 double grass,
 * 3 large fern, 4 rose bush, 5 peony), the upper half has meta 8.
 */
public class BlockDoublePlant extends BlockBush implements IGrowable, IShearable {
	protected BlockDoublePlant() {
		super();
	}

	/** The kind of the plant at a position, read from its lower half. */
	public int func_149885_e(IBlockAccess world, int x, int y, int z) {
		int meta = world.func_72805_g(x, y, z);
		return (meta & 8) != 0 ? world.func_72805_g(x, y - 1, z) & 7 : meta & 7;
	}

	@Override
	public boolean func_149718_j(World world, int x, int y, int z) {
		if ((world.func_72805_g(x, y, z) & 8) != 0) return world.func_147439_a(x, y - 1, z) == this;
		return world.func_147439_a(x, y + 1, z) == this && super.func_149718_j(world, x, y, z);
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		if ((meta & 8) != 0) return null;
		int kind = meta & 7;
		return kind == 2 || kind == 3 ? null : Item.func_150898_a(this);
	}

	@Override
	public int func_149692_a(int meta) {
		return (meta & 8) != 0 ? 0 : meta & 7;
	}

	@Override
	public boolean func_149851_a(World world, int x, int y, int z, boolean isClient) {
		int kind = func_149885_e(world, x, y, z);
		return kind != 2 && kind != 3;
	}

	@Override
	public boolean func_149852_a(World world, Random rand, int x, int y, int z) {
		return true;
	}

	/** Bone meal on a flower drops one more of it. */
	@Override
	public void func_149853_b(World world, Random rand, int x, int y, int z) {
		func_149642_a(world, x, y, z, new ItemStack(this, 1, func_149885_e(world, x, y, z)));
	}

	@Override
	public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z) {
		int meta = world.func_72805_g(x, y, z);
		int kind = func_149885_e(world, x, y, z);
		return (meta & 8) == 0 && (kind == 2 || kind == 3);
	}

	@Override
	public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune) {
		ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
		int kind = func_149885_e(world, x, y, z);
		ret.add(new ItemStack(Blocks.field_150329_H, 2, kind == 3 ? 2 : 1));
		return ret;
	}
}
