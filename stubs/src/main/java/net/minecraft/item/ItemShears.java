/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;

/** Shears: they cut leaves, webs and wool quickly. */
public class ItemShears extends Item {
	public ItemShears() {
		field_77777_bU = 1;
		func_77656_e(238);
	}

	@Override
	public float func_150893_a(ItemStack stack, Block block) {
		return block == Blocks.field_150321_G || block.func_149688_o() == Material.field_151584_j ? 15.0F : block == Blocks.field_150325_L ? 5.0F : 1.0F;
	}
}
