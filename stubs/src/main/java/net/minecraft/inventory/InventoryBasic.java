/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** A plain inventory of a given size. */
public class InventoryBasic implements IInventory {
	private String title;
	private final boolean customName;
	private final ItemStack[] slots;

	public InventoryBasic(String title, boolean customName, int size) {
		this.title = title;
		this.customName = customName;
		this.slots = new ItemStack[size];
	}

	@Override
	public int func_70302_i_() {
		return slots.length;
	}

	@Override
	public ItemStack func_70301_a(int slot) {
		return slot >= 0 && slot < slots.length ? slots[slot] : null;
	}

	@Override
	public ItemStack func_70298_a(int slot, int amount) {
		ItemStack out = split(slots, slot, amount);
		if (out != null) func_70296_d();
		return out;
	}

	/** Takes up to amount from a slot: the whole stack, or a part split off it; null from an empty slot. */
	static ItemStack split(ItemStack[] slots, int slot, int amount) {
		if (slots[slot] == null) return null;
		ItemStack out;
		if (slots[slot].field_77994_a <= amount) {
			out = slots[slot];
			slots[slot] = null;
		} else {
			out = slots[slot].func_77979_a(amount);
			if (slots[slot].field_77994_a == 0) slots[slot] = null;
		}
		return out;
	}

	@Override
	public ItemStack func_70304_b(int slot) {
		ItemStack out = slots[slot];
		slots[slot] = null;
		return out;
	}

	@Override
	public void func_70299_a(int slot, ItemStack stack) {
		slots[slot] = stack;
		if (stack != null && stack.field_77994_a > func_70297_j_()) stack.field_77994_a = func_70297_j_();
		func_70296_d();
	}

	@Override
	public String func_145825_b() {
		return title;
	}

	@Override
	public boolean func_145818_k_() {
		return customName;
	}

	public void func_110133_a(String title) {
		this.title = title;
	}

	@Override
	public int func_70297_j_() {
		return 64;
	}

	@Override
	public void func_70296_d() {
	}

	@Override
	public boolean func_70300_a(EntityPlayer player) {
		return true;
	}

	@Override
	public void func_70295_k_() {
	}

	@Override
	public void func_70305_f() {
	}

	@Override
	public boolean func_94041_b(int slot, ItemStack stack) {
		return true;
	}
}
