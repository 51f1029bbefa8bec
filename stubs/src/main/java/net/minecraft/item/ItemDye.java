/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** The sixteen dyes by damage; bone meal (15) used on a plant that can grow helps it grow. */
public class ItemDye extends Item {
	public ItemDye() {
		func_77627_a(true);
		func_77656_e(0);
	}

	@Override public int func_77647_b(int damage) { return damage; }

	@Override public String func_77667_c(ItemStack stack) { return super.func_77667_c(stack) + "." + stack.func_77960_j(); }

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		for (int m = 0; m < 16; m++) list.add(new ItemStack(item, 1, m));
	}

	@Override
	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
		if (stack.func_77960_j() != 15 || !func_150919_a(stack, world, x, y, z)) return false;
		if (!world.field_72995_K) world.func_72926_e(2005, x, y, z, 0);
		return true;
	}

	/** applyBonemeal: a growable plant that can still grow takes one bone meal and grows as it does. */
	public static boolean func_150919_a(ItemStack stack, World world, int x, int y, int z) {
		Block b = world.func_147439_a(x, y, z);
		if (!(b instanceof IGrowable) || !((IGrowable) b).func_149851_a(world, x, y, z, world.field_72995_K)) return false;
		if (!world.field_72995_K) {
			if (((IGrowable) b).func_149852_a(world, world.field_73012_v, x, y, z))
				((IGrowable) b).func_149853_b(world, world.field_73012_v, x, y, z);
			stack.field_77994_a--;
		}
		return true;
	}
}
