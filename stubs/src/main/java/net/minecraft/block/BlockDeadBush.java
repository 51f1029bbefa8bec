/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/** A dead bush on sand: drops nothing but to shears. */
public class BlockDeadBush extends BlockBush implements IShearable {
	protected BlockDeadBush() {
		super(Material.field_151582_l);
	}

	@Override
	protected boolean func_149854_a(Block block) {
		return block == Blocks.field_150354_m || block == Blocks.field_150346_d;
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		return null;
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
