/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/** Shears: they cut leaves, webs and wool quickly, and a shearable block gives what shearing it yields. */
public class ItemShears extends Item {
	public ItemShears() {
		field_77777_bU = 1;
		func_77656_e(238);
	}

	@Override
	public float func_150893_a(ItemStack stack, Block block) {
		return block == Blocks.field_150321_G || block.func_149688_o() == Material.field_151584_j ? 15.0F : block == Blocks.field_150325_L ? 5.0F : 1.0F;
	}

	/** Forge: on a shearable block the server drops what shearing yields and the shears wear; the block then breaks as usual. */
	@Override
	public boolean onBlockStartBreak(ItemStack stack, int x, int y, int z, EntityPlayer player) {
		World w = player.field_70170_p;
		Block block = w.func_147439_a(x, y, z);
		if (w.field_72995_K || !(block instanceof IShearable) || !((IShearable) block).isShearable(stack, w, x, y, z)) return false;
		for (ItemStack drop : ((IShearable) block).onSheared(stack, w, x, y, z, 0)) {
			EntityItem e = new EntityItem(w, x + 0.5D, y + 0.5D, z + 0.5D, drop);
			e.field_145804_b = 10;
			w.func_72838_d(e);
		}
		stack.func_77972_a(1, player);
		return false;
	}
}
