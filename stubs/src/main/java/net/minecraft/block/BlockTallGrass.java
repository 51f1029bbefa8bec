/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/** Tall grass and ferns (meta 1 and 2): seeds now and then, the grass itself to shears. */
public class BlockTallGrass extends BlockBush implements IGrowable, IShearable {
	protected BlockTallGrass() {
		super(Material.field_151582_l);
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		return null;
	}

	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
		if (world.field_73012_v.nextInt(8) == 0) ret.add(new ItemStack(Items.field_151014_N));
		return ret;
	}

	@Override
	public boolean func_149851_a(World world, int x, int y, int z, boolean isClient) {
		int meta = world.func_72805_g(x, y, z);
		return meta != 0 && world.func_147437_c(x, y + 1, z);
	}

	@Override
	public boolean func_149852_a(World world, Random rand, int x, int y, int z) {
		return true;
	}

	/** Grows into double grass or a large fern. */
	@Override
	public void func_149853_b(World world, Random rand, int x, int y, int z) {
		int meta = world.func_72805_g(x, y, z);
		int kind = meta == 2 ? 3 : 2;
		world.func_147465_d(x, y, z, Blocks.field_150398_cm, kind, 2);
		world.func_147465_d(x, y + 1, z, Blocks.field_150398_cm, 8, 2);
	}

	@Override
	public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z) {
		return true;
	}

	@Override
	public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune) {
		ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
		ret.add(new ItemStack(this, 1, world.func_72805_g(x, y, z)));
		return ret;
	}
}
