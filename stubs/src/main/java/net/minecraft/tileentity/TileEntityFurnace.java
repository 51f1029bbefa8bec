/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.tileentity;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The furnace; only its fuel table is used. */
public class TileEntityFurnace extends TileEntity {

	/** Ticks a furnace burns on one of this item: wood 300, coal 1600, a blaze rod 2400, lava 20000. */
	public static int func_145952_a(ItemStack stack) {
		if (stack == null) return 0;
		Item item = stack.func_77973_b();
		Block block = Block.func_149634_a(item);
		if (block != null && block.func_149688_o() == Material.field_151575_d) return 300;
		if (item == Items.field_151055_y) return 100;
		if (item == Items.field_151044_h) return 1600;
		if (item == Items.field_151072_bj) return 2400;
		if (item == Items.field_151129_at) return 20000;
		return 0;
	}
}
