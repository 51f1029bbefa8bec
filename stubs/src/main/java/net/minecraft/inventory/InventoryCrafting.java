/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** A crafting grid, width by height; a change tells its container. */
public class InventoryCrafting implements IInventory {
	private final ItemStack[] slots;
	private final int width;
	private final Container container;

	public InventoryCrafting(Container container, int width, int height) {
		this.container = container;
		this.width = width;
		this.slots = new ItemStack[width * height];
	}

	@Override
	public int func_70302_i_() {
		return slots.length;
	}

	@Override
	public ItemStack func_70301_a(int slot) {
		return slot >= func_70302_i_() ? null : slots[slot];
	}

	/** The stack at a column and row of the grid; null outside it. */
	public ItemStack func_70463_b(int column, int row) {
		if (column < 0 || column >= width) return null;
		int i = column + row * width;
		return i >= 0 && i < slots.length ? slots[i] : null;
	}

	@Override
	public ItemStack func_70298_a(int slot, int amount) {
		ItemStack out = InventoryBasic.split(slots, slot, amount);
		if (out != null) container.func_75130_a(this);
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
		container.func_75130_a(this);
	}

	@Override
	public String func_145825_b() {
		return "container.crafting";
	}

	@Override
	public boolean func_145818_k_() {
		return false;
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
