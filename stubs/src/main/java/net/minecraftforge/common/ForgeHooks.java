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
		if (block.func_149688_o().func_76229_l()) return true;
		ItemStack stack = player.field_71071_by.func_70448_g();
		String tool = block.getHarvestTool(meta);
		if (stack == null || tool == null) return stack != null && stack.func_77973_b().func_150897_b(block);
		int level = stack.func_77973_b().getHarvestLevel(stack, tool);
		if (level < 0) return stack.func_77973_b().func_150897_b(block);
		return level >= block.getHarvestLevel(meta);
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
		int meta = world.func_72805_g(x, y, z);
		float hardness = block.func_149712_f(world, x, y, z);
		if (hardness < 0.0F) return 0.0F;
		ItemStack stack = player.field_71071_by.func_70448_g();
		float speed = stack == null ? 1.0F : stack.func_77973_b().getDigSpeed(stack, block, meta);
		return canHarvestBlock(block, player, meta) ? speed / hardness / 30.0F : speed / hardness / 100.0F;
	}

	/** Posts the break event of a player breaking a block; cancelled already in adventure mode. */
	public static BlockEvent.BreakEvent onBlockBreakEvent(World world, WorldSettings.GameType gameType, EntityPlayerMP player, int x, int y, int z) {
		BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(x, y, z, world, world.func_147439_a(x, y, z), world.func_72805_g(x, y, z), player);
		event.setCanceled(gameType == WorldSettings.GameType.ADVENTURE);
		MinecraftForge.EVENT_BUS.post(event);
		return event;
	}
}
