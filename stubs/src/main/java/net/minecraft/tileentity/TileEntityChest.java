/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** The 27 slots of a chest, saved to NBT as Items (Slot and the stack). */
public class TileEntityChest extends TileEntity implements IInventory {
	private ItemStack[] slots = new ItemStack[27];

	@Override
	public int func_70302_i_() {
		return slots.length;
	}

	@Override
	public ItemStack func_70301_a(int slot) {
		return slots[slot];
	}

	@Override
	public ItemStack func_70298_a(int slot, int amount) {
		if (slots[slot] == null) return null;
		ItemStack out;
		if (slots[slot].field_77994_a <= amount) {
			out = slots[slot];
			slots[slot] = null;
		} else {
			out = slots[slot].func_77979_a(amount);
			if (slots[slot].field_77994_a == 0) slots[slot] = null;
		}
		func_70296_d();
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
		return "container.chest";
	}

	@Override
	public boolean func_145818_k_() {
		return false;
	}

	@Override
	public int func_70297_j_() {
		return 64;
	}

	/**
	 * Any player may use the chest in this stub, while the vanilla chest requires that it still
	 * stands at its position and that the player is within eight blocks.
	 */
	@Override
	public boolean func_70300_a(EntityPlayer player) {
		return true;
	}

	/**
	 * Opening and closing do nothing here, while the vanilla chest counts its users and sends the
	 * block event that moves the lid.
	 */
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

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		NBTTagList list = nbt.func_150295_c("Items", 10);
		slots = new ItemStack[func_70302_i_()];
		for (int i = 0; i < list.func_74745_c(); i++) {
			NBTTagCompound item = list.func_150305_b(i);
			int slot = item.func_74771_c("Slot") & 255;
			if (slot < slots.length) slots[slot] = ItemStack.func_77949_a(item);
		}
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		NBTTagList list = new NBTTagList();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) continue;
			NBTTagCompound item = new NBTTagCompound();
			item.func_74774_a("Slot", (byte) i);
			slots[i].func_77955_b(item);
			list.func_74742_a(item);
		}
		nbt.func_74782_a("Items", list);
	}
}
