/*
 * The saw's screen on the server: no slots, only the inventory slot of the saw it was opened
 * with, and open while that slot holds a saw. The screen's switches reach the saw through SawNetSC.
 */
package com.sc.inventory;

import com.sc.item.ItemSawSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

/** The saw's screen: the saw in the player's inventory slot. */
public class ContainerSawSC extends Container {

	private final EntityPlayer player;
	private final int heldSlot;

	public ContainerSawSC(EntityPlayer player, int heldSlot) {
		this.player = player;
		this.heldSlot = heldSlot;
	}

	/** The saw in its slot; null once the slot holds none. */
	public ItemStack saw() {
		ItemStack s = player.field_71071_by.func_70301_a(heldSlot);
		return ItemSawSC.isSaw(s) ? s : null;
	}

	@Override
	public boolean func_75145_c(EntityPlayer player) {
		return saw() != null;
	}
}
