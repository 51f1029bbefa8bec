/*
 * The item filter that goes into a connector's tube filter slots, and the flag helpers that the
 * item and fluid filters share: a flag such as "Blacklist" is a boolean in the stack's NBT.
 */
package com.sc.conduit;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** An item filter; its flags live in the stack's NBT. */
public class ItemFilterSC extends Item {

	/** Whether the stack is an item filter. */
	public static boolean isFilter(ItemStack stack) {
		return stack != null && stack.func_77973_b() instanceof ItemFilterSC;
	}

	/** A flag of the filter stack, false when not set. */
	public static boolean flag(ItemStack stack, String key) {
		return stack != null && stack.func_77942_o() && stack.func_77978_p().func_74767_n(key);
	}

	/** Sets a flag on the filter stack. */
	public static void setFlag(ItemStack stack, String key, boolean value) {
		if (stack == null) return;
		if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
		stack.func_77978_p().func_74757_a(key, value);
	}
}
