/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.event.world.BlockEvent;

/** Forge's rules for harvesting and breaking blocks. */
public class ForgeHooks {
	/** Whether the player's held tool is good enough for the block (or the block needs none). */
	public static boolean canHarvestBlock(Block block, EntityPlayer player, int meta) {
		return false;
	}

	/** Whether any tool class of the stack is the block's harvest tool. */
	public static boolean isToolEffective(ItemStack stack, Block block, int meta) {
		for (String type : stack.func_77973_b().getToolClasses(stack)) {
			if (block.isToolEffective(type, meta)) return true;
		}
		return false;
	}

	/** The share of the block broken per tick by the player with what it holds. */
	public static float blockStrength(Block block, EntityPlayer player, World world, int x, int y, int z) {
		return 0;
	}
}
