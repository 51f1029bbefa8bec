/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event;

import java.util.ArrayList;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.block.Block;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Forge's hooks that let other mods change what happens. */
public class ForgeEventFactory {
	/**
	 * fireBlockHarvesting: in Forge, handlers of the harvest-drops event may amend a harvested
	 * block's drops and their chance. Nothing here handles that event, so the drops stay as they
	 * are and the chance is returned.
	 */
	public static float fireBlockHarvesting(ArrayList<ItemStack> drops, World world, Block block, int x, int y, int z,
			int meta, int fortune, float dropChance, boolean silkTouch, EntityPlayer player) {
		return dropChance;
	}

	/** getBreakSpeed: the player's break speed after the handlers of BreakSpeed; -1 when one cancels it. */
	public static float getBreakSpeed(EntityPlayer player, Block block, int meta, float original, int x, int y, int z) {
		PlayerEvent.BreakSpeed e = new PlayerEvent.BreakSpeed(player, block, meta, original, x, y, z);
		return MinecraftForge.EVENT_BUS.post(e) ? -1 : e.newSpeed;
	}

	/** canEntitySpawn: the result the handlers of CheckSpawn give a natural spawn. */
	public static Event.Result canEntitySpawn(EntityLiving entity, World world, float x, float y, float z) {
		LivingSpawnEvent.CheckSpawn e = new LivingSpawnEvent.CheckSpawn(entity, world, x, y, z);
		MinecraftForge.EVENT_BUS.post(e);
		return e.getResult();
	}
}
