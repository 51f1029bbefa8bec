/*
 * A fluid container in a player's hand used on a block's fluid handler: a filled container (a
 * water bucket) is poured in when the handler takes all of it, and comes back empty; an empty one
 * is filled from the handler when it holds enough, and comes back filled. Containers are those of
 * Forge's fluid container registry. The result goes into the player's inventory, or drops.
 */
package com.sc.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidContainerRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidHandler;

/** Exchanges fluid between a held container and a fluid handler. */
public final class FluidHandSC {
	private FluidHandSC() {}

	/** Whether the stack is a fluid container, empty or filled. */
	public static boolean isContainer(ItemStack held) {
		return held != null && FluidContainerRegistry.isContainer(held);
	}

	/** Whether the container can be poured into, or filled from, the handler now. */
	public static boolean canExchange(IFluidHandler tank, ItemStack held) {
		return result(tank, held, false) != null;
	}

	/** Pours or fills once and hands the player the emptied or filled container. */
	public static void use(World world, int x, int y, int z, EntityPlayer player, IFluidHandler tank, ItemStack held) {
		ItemStack out = result(tank, held, true);
		if (out == null) return;
		if (!player.field_71075_bZ.field_75098_d) {
			held.field_77994_a--;
			if (held.field_77994_a <= 0) {
				player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
			}
		}
		if (!player.field_71071_by.func_70441_a(out)) player.func_71019_a(out, false);
		player.field_71069_bz.func_75142_b();
	}

	/** The container after the exchange, or null when none is possible; {@code doIt} makes it real. */
	private static ItemStack result(IFluidHandler tank, ItemStack held, boolean doIt) {
		if (!isContainer(held)) return null;
		FluidStack inside = FluidContainerRegistry.getFluidForFilledItem(held);
		if (inside != null) {
			if (tank.fill(ForgeDirection.UNKNOWN, inside, false) < inside.amount) return null;
			if (doIt) tank.fill(ForgeDirection.UNKNOWN, inside, true);
			return FluidContainerRegistry.drainFluidContainer(held);
		}
		ItemStack one = held.func_77946_l();
		one.field_77994_a = 1;
		FluidStack can = tank.drain(ForgeDirection.UNKNOWN, FluidContainerRegistry.BUCKET_VOLUME, false);
		if (can == null || can.amount <= 0) return null;
		ItemStack filled = FluidContainerRegistry.fillFluidContainer(can, one);
		if (filled == null) return null;
		FluidStack into = FluidContainerRegistry.getFluidForFilledItem(filled);
		if (doIt) tank.drain(ForgeDirection.UNKNOWN, into.amount, true);
		return filled;
	}
}
