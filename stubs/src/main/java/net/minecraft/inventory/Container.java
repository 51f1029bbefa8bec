/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * The slots of an open screen over one or more inventories. Clicks move stacks between the slots
 * and the stack on the player's cursor; a shift-click hands the slot to
 * {@link #func_82846_b}. Watchers ({@link ICrafting}) hear of changed slots.
 */
public abstract class Container {
	/** The last known stack of each slot. */
	public List field_75153_a = new ArrayList();
	/** The slots. */
	public List field_75151_b = new ArrayList();
	public int field_75152_c;
	/** The watchers. */
	protected List field_75149_d = new ArrayList();

	protected Slot func_75146_a(Slot slot) {
		slot.field_75222_d = field_75151_b.size();
		field_75151_b.add(slot);
		field_75153_a.add(null);
		return slot;
	}

	public void func_75132_a(ICrafting crafter) {
		if (field_75149_d.contains(crafter)) return;
		field_75149_d.add(crafter);
		crafter.func_71110_a(this, func_75138_a());
		func_75142_b();
	}

	public List func_75138_a() {
		List stacks = new ArrayList();
		for (Object o : field_75151_b) stacks.add(((Slot) o).func_75211_c());
		return stacks;
	}

	/** Tells the watchers of every slot whose stack changed since the last call. */
	public void func_75142_b() {
		for (int i = 0; i < field_75151_b.size(); i++) {
			ItemStack now = ((Slot) field_75151_b.get(i)).func_75211_c();
			ItemStack known = (ItemStack) field_75153_a.get(i);
			if (!ItemStack.func_77989_b(known, now)) {
				known = now == null ? null : now.func_77946_l();
				field_75153_a.set(i, known);
				for (Object c : field_75149_d) ((ICrafting) c).func_71111_a(this, i, known);
			}
		}
	}

	public boolean func_75140_a(EntityPlayer player, int id) {
		return false;
	}

	public Slot func_75139_a(int index) {
		return (Slot) field_75151_b.get(index);
	}

	/** A shift-click on a slot; this base moves nothing. */
	public ItemStack func_82846_b(EntityPlayer player, int index) {
		Slot slot = func_75139_a(index);
		return slot != null ? slot.func_75211_c() : null;
	}

	/**
	 * A click on a slot (-999: outside the screen). Mode 0 picks up, puts down, swaps or merges
	 * with the cursor (button 1: half, or one); mode 1 is a shift-click; mode 2 swaps with the
	 * hotbar slot given as the button; mode 4 throws the slot's stack (button 1: all of it).
	 */
	public ItemStack func_75144_a(int index, int button, int mode, EntityPlayer player) {
		ItemStack result = null;
		InventoryPlayer inv = player.field_71071_by;
		if ((mode == 0 || mode == 1) && (button == 0 || button == 1)) {
			if (index == -999) {
				ItemStack held = inv.func_70445_o();
				if (held != null) {
					if (button == 0) {
						player.func_71019_a(held, true);
						inv.func_70437_b(null);
					} else {
						player.func_71019_a(held.func_77979_a(1), true);
						if (held.field_77994_a == 0) inv.func_70437_b(null);
					}
				}
			} else if (mode == 1) {
				if (index < 0) return null;
				Slot slot = func_75139_a(index);
				if (slot != null && slot.func_82869_a(player)) {
					ItemStack moved = func_82846_b(player, index);
					if (moved != null) {
						result = moved.func_77946_l();
						if (slot.func_75211_c() != null && slot.func_75211_c().func_77973_b() == moved.func_77973_b()) {
							func_75144_a(index, button, 1, player);
						}
					}
				}
			} else {
				if (index < 0) return null;
				Slot slot = func_75139_a(index);
				if (slot != null) {
					ItemStack inSlot = slot.func_75211_c();
					ItemStack held = inv.func_70445_o();
					if (inSlot != null) result = inSlot.func_77946_l();
					if (inSlot == null) {
						if (held != null && slot.func_75214_a(held)) {
							int n = Math.min(button == 0 ? held.field_77994_a : 1, slot.func_75219_a());
							slot.func_75215_d(held.func_77979_a(n));
							if (held.field_77994_a == 0) inv.func_70437_b(null);
						}
					} else if (slot.func_82869_a(player)) {
						if (held == null) {
							int n = button == 0 ? inSlot.field_77994_a : (inSlot.field_77994_a + 1) / 2;
							inv.func_70437_b(slot.func_75209_a(n));
							if (inSlot.field_77994_a == 0) slot.func_75215_d(null);
							slot.func_82870_a(player, inv.func_70445_o());
						} else if (slot.func_75214_a(held)) {
							if (inSlot.func_77973_b() == held.func_77973_b() && inSlot.func_77960_j() == held.func_77960_j()
									&& ItemStack.func_77970_a(inSlot, held)) {
								int n = button == 0 ? held.field_77994_a : 1;
								n = Math.min(n, slot.func_75219_a() - inSlot.field_77994_a);
								n = Math.min(n, held.func_77976_d() - inSlot.field_77994_a);
								if (n > 0) {
									held.func_77979_a(n);
									if (held.field_77994_a == 0) inv.func_70437_b(null);
									inSlot.field_77994_a += n;
								}
							} else if (held.field_77994_a <= slot.func_75219_a()) {
								slot.func_75215_d(held);
								inv.func_70437_b(inSlot);
							}
						} else if (inSlot.func_77973_b() == held.func_77973_b() && held.func_77976_d() > 1
								&& (!inSlot.func_77981_g() || inSlot.func_77960_j() == held.func_77960_j())
								&& ItemStack.func_77970_a(inSlot, held)) {
							int n = inSlot.field_77994_a;
							if (n > 0 && n + held.field_77994_a <= held.func_77976_d()) {
								held.field_77994_a += n;
								inSlot = slot.func_75209_a(n);
								if (inSlot.field_77994_a == 0) slot.func_75215_d(null);
								slot.func_82870_a(player, inv.func_70445_o());
							}
						}
					}
					slot.func_75218_e();
				}
			}
		} else if (mode == 2 && button >= 0 && button < 9 && index >= 0) {
			Slot slot = func_75139_a(index);
			if (slot.func_82869_a(player)) {
				ItemStack hot = inv.func_70301_a(button);
				ItemStack inSlot = slot.func_75211_c();
				if (hot == null || slot.func_75214_a(hot)) {
					inv.func_70299_a(button, inSlot);
					slot.func_75215_d(hot);
					if (inSlot != null) slot.func_82870_a(player, inSlot);
				}
			}
		} else if (mode == 4 && index >= 0 && inv.func_70445_o() == null) {
			Slot slot = func_75139_a(index);
			if (slot != null && slot.func_75216_d() && slot.func_82869_a(player)) {
				ItemStack thrown = slot.func_75209_a(button == 0 ? 1 : slot.func_75211_c().field_77994_a);
				slot.func_82870_a(player, thrown);
				player.func_71019_a(thrown, true);
			}
		}
		return result;
	}

	/** The screen closes: the cursor's stack is dropped. */
	public void func_75134_a(EntityPlayer player) {
		InventoryPlayer inv = player.field_71071_by;
		if (inv.func_70445_o() != null) {
			player.func_71019_a(inv.func_70445_o(), false);
			inv.func_70437_b(null);
		}
	}

	public void func_75130_a(IInventory inventory) {
		func_75142_b();
	}

	public void func_75141_a(int index, ItemStack stack) {
		func_75139_a(index).func_75215_d(stack);
	}

	public void func_75137_b(int id, int value) {
	}

	public abstract boolean func_75145_c(EntityPlayer player);

	/**
	 * Moves a stack into the slots from start to end (exclusive), backwards if asked: first onto
	 * equal stacks, then into the first empty slot. True if anything moved.
	 */
	protected boolean func_75135_a(ItemStack stack, int start, int end, boolean backwards) {
		boolean moved = false;
		int k = backwards ? end - 1 : start;
		if (stack.func_77985_e()) {
			while (stack.field_77994_a > 0 && (!backwards && k < end || backwards && k >= start)) {
				Slot slot = func_75139_a(k);
				ItemStack there = slot.func_75211_c();
				if (there != null && there.func_77973_b() == stack.func_77973_b()
						&& (!stack.func_77981_g() || stack.func_77960_j() == there.func_77960_j())
						&& ItemStack.func_77970_a(stack, there)) {
					int sum = there.field_77994_a + stack.field_77994_a;
					if (sum <= stack.func_77976_d()) {
						stack.field_77994_a = 0;
						there.field_77994_a = sum;
						slot.func_75218_e();
						moved = true;
					} else if (there.field_77994_a < stack.func_77976_d()) {
						stack.field_77994_a -= stack.func_77976_d() - there.field_77994_a;
						there.field_77994_a = stack.func_77976_d();
						slot.func_75218_e();
						moved = true;
					}
				}
				k += backwards ? -1 : 1;
			}
		}
		if (stack.field_77994_a > 0) {
			k = backwards ? end - 1 : start;
			while (!backwards && k < end || backwards && k >= start) {
				Slot slot = func_75139_a(k);
				if (slot.func_75211_c() == null) {
					slot.func_75215_d(stack.func_77946_l());
					slot.func_75218_e();
					stack.field_77994_a = 0;
					moved = true;
					break;
				}
				k += backwards ? -1 : 1;
			}
		}
		return moved;
	}
}
