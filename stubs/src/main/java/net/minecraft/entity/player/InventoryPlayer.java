/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * The player's inventory: 36 main slots (the first 9 the hotbar, one of them selected), 4 armour
 * slots (boots first) as slots 36 to 39, and the stack held on the cursor.
 */
public class InventoryPlayer implements IInventory {
	public ItemStack[] field_70462_a = new ItemStack[36];
	public ItemStack[] field_70460_b = new ItemStack[4];
	public int field_70461_c;
	public EntityPlayer field_70458_d;
	private ItemStack itemStack;
	public boolean field_70459_e;

	public InventoryPlayer(EntityPlayer player) {
		field_70458_d = player;
	}

	/** getCurrentItem */
	public ItemStack func_70448_g() {
		return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null;
	}

	/** getItemStack: the stack on the cursor. */
	public ItemStack func_70445_o() {
		return itemStack;
	}

	/** setItemStack */
	public void func_70437_b(ItemStack stack) {
		itemStack = stack;
	}

	/**
	 * addItemStackToInventory: tops up matching stacks, then fills empty slots; the stack's size
	 * drops by what went in. True when anything went in.
	 */
	public boolean func_70441_a(ItemStack stack) {
		if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) return false;
		int before = stack.field_77994_a;
		for (int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++) {
			ItemStack s = field_70462_a[i];
			if (s != null && s.func_77973_b() == stack.func_77973_b() && s.func_77985_e()
					&& s.func_77960_j() == stack.func_77960_j() && ItemStack.func_77970_a(s, stack)) {
				int move = Math.min(stack.field_77994_a, Math.min(s.func_77976_d(), func_70297_j_()) - s.field_77994_a);
				if (move > 0) {
					s.field_77994_a += move;
					stack.field_77994_a -= move;
				}
			}
		}
		for (int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++) {
			if (field_70462_a[i] == null) {
				field_70462_a[i] = stack.func_77946_l();
				field_70462_a[i].field_77994_a = Math.min(stack.field_77994_a, stack.func_77976_d());
				stack.field_77994_a -= field_70462_a[i].field_77994_a;
			}
		}
		if (stack.field_77994_a < before) func_70296_d();
		return stack.field_77994_a < before;
	}

	/**
	 * clearInventory: removes the stacks of the item (any item for null) and damage (any for -1)
	 * from the main and armour slots; returns how many items went.
	 */
	public int func_146027_a(Item item, int damage) {
		int n = 0;
		for (ItemStack[] inv : new ItemStack[][] {field_70462_a, field_70460_b})
			for (int i = 0; i < inv.length; i++)
				if (inv[i] != null && (item == null || inv[i].func_77973_b() == item) && (damage < 0 || inv[i].func_77960_j() == damage)) {
					n += inv[i].field_77994_a;
					inv[i] = null;
				}
		if (itemStack != null && (item == null || itemStack.func_77973_b() == item) && (damage < 0 || itemStack.func_77960_j() == damage)) {
			n += itemStack.field_77994_a;
			itemStack = null;
		}
		return n;
	}

	/** dropAllItems: everything falls at the player. */
	public void func_70436_m() {
		for (ItemStack[] inv : new ItemStack[][] {field_70462_a, field_70460_b})
			for (int i = 0; i < inv.length; i++)
				if (inv[i] != null) {
					field_70458_d.func_146097_a(inv[i], true, false);
					inv[i] = null;
				}
	}

	public int func_70302_i_() {
		return field_70462_a.length + field_70460_b.length;
	}

	public ItemStack func_70301_a(int slot) {
		return slot >= field_70462_a.length ? field_70460_b[slot - field_70462_a.length] : field_70462_a[slot];
	}

	public ItemStack func_70298_a(int slot, int count) {
		ItemStack s = func_70301_a(slot);
		if (s == null) return null;
		if (s.field_77994_a <= count) {
			func_70299_a(slot, null);
			return s;
		}
		ItemStack part = s.func_77979_a(count);
		func_70296_d();
		return part;
	}

	public ItemStack func_70304_b(int slot) {
		ItemStack s = func_70301_a(slot);
		func_70299_a(slot, null);
		return s;
	}

	public void func_70299_a(int slot, ItemStack stack) {
		if (slot >= field_70462_a.length) field_70460_b[slot - field_70462_a.length] = stack;
		else field_70462_a[slot] = stack;
		func_70296_d();
	}

	public String func_145825_b() {
		return "container.inventory";
	}

	public boolean func_145818_k_() {
		return false;
	}

	public int func_70297_j_() {
		return 64;
	}

	public void func_70296_d() {
		field_70459_e = true;
	}

	public boolean func_70300_a(EntityPlayer player) {
		return !field_70458_d.field_70128_L && player.func_70068_e(field_70458_d) <= 64.0D;
	}

	public void func_70295_k_() {
	}

	public void func_70305_f() {
	}

	public boolean func_94041_b(int slot, ItemStack stack) {
		return true;
	}

	/** writeToNBT: the stacks with their slots, armour from 100. */
	public NBTTagList func_70442_a(NBTTagList list) {
		for (int i = 0; i < func_70302_i_(); i++) {
			ItemStack s = func_70301_a(i);
			if (s == null) continue;
			NBTTagCompound t = new NBTTagCompound();
			t.func_74774_a("Slot", (byte) (i < field_70462_a.length ? i : 100 + i - field_70462_a.length));
			s.func_77955_b(t);
			list.func_74742_a(t);
		}
		return list;
	}

	/** readFromNBT */
	public void func_70443_b(NBTTagList list) {
		field_70462_a = new ItemStack[36];
		field_70460_b = new ItemStack[4];
		for (int i = 0; i < list.func_74745_c(); i++) {
			NBTTagCompound t = list.func_150305_b(i);
			int slot = t.func_74771_c("Slot") & 255;
			ItemStack s = ItemStack.func_77949_a(t);
			if (s == null) continue;
			if (slot < field_70462_a.length) field_70462_a[slot] = s;
			else if (slot >= 100 && slot < 100 + field_70460_b.length) field_70460_b[slot - 100] = s;
		}
	}

	/**
	 * decrementAnimations: each main stack's item gets its update (func_77663_a through the stack)
	 * and each worn piece its onArmorTick, as Forge adds it.
	 */
	public void func_70429_k() {
		for (int i = 0; i < field_70462_a.length; i++) {
			if (field_70462_a[i] != null) field_70462_a[i].func_77945_a(field_70458_d.field_70170_p, field_70458_d, i, field_70461_c == i);
		}
		for (ItemStack s : field_70460_b) {
			if (s != null) s.func_77973_b().onArmorTick(field_70458_d.field_70170_p, field_70458_d, s);
		}
	}
}
