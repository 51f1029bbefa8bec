package com.sc.inventory;

import com.sc.conduit.FluidFilterSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

/**
 * The fluid filter's screen: five ghost slots set the filter's entries, one button flips
 * blacklist/whitelist, and the player inventory stays so fluids can be added from held items.
 * The filter is looked up again in the player's slot before every use, and the screen closes
 * once that slot no longer holds a filter.
 */
public class ContainerFluidFilterSC extends Container {

	public static final int BTN_BLACKLIST = 0;

	public static final int GHOST_X = 8, GHOST_Y = 20, INV_X = 8, INV_Y = 142;

	/** the player and the inventory slot holding the filter */
	private final EntityPlayer player;
	private final int heldSlot;

	/** backing inventory of the five ghost slots; never holds real stacks */
	private final InventoryBasic view = new InventoryBasic("fluidFilter", false, 5);

	public ContainerFluidFilterSC(EntityPlayer player, int heldSlot) {
		this.player = player;
		this.heldSlot = heldSlot;
		for (int i = 0; i < 5; i++) {
			func_75146_a(new SlotFluid(view, i, GHOST_X + i * 18, GHOST_Y));
		}
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				func_75146_a(new Slot(player.field_71071_by, col + row * 9 + 9,
						INV_X + col * 18, INV_Y + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			func_75146_a(new Slot(player.field_71071_by, col,
					INV_X + col * 18, INV_Y + 58));
		}
	}

	/** re-finds the held filter; null once the slot holds no filter */
	public ItemStack filter() {
		ItemStack s = player.field_71071_by.func_70301_a(heldSlot);
		return FluidFilterSC.isFilter(s) ? s : null;
	}

	/** toggles a fluid in the held filter and syncs the change */
	public void toggle(String fluidName) {
		ItemStack filter = filter();
		if (filter != null) {
			FluidFilterSC.toggle(filter, fluidName);
			func_75142_b();
		}
	}

	private void setFluid(int slot, Fluid fluid) {
		ItemStack filter = filter();
		if (filter != null) {
			FluidFilterSC.setEntry(filter, slot, fluid == null ? null : fluid.getName());
		}
	}

	/**
	 * The ghost slots take the fluid contained in the cursor stack instead of the stack itself;
	 * an empty cursor clears the entry, an item without fluid changes nothing. Clicks on the held
	 * filter's own slot and number-key swaps with it are refused.
	 */
	@Override
	public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
		if (slotId >= 0 && slotId < 5) {
			ItemStack cursor = player.field_71071_by.func_70445_o();
			Fluid fluid = FluidFilterSC.fluidIn(cursor);
			if (cursor == null || fluid != null) setFluid(slotId, fluid);
			return null;
		}
		if (slotId >= 5 && slotId < field_75151_b.size()) {
			Slot slot = (Slot) field_75151_b.get(slotId);
			if (slot.field_75224_c == player.field_71071_by && slot.getSlotIndex() == heldSlot) {
				return null;
			}
		}
		if (mode == 2 && button == heldSlot) return null;
		return super.func_75144_a(slotId, button, mode, player);
	}

	/** shift-clicking a ghost slot clears it; shift-clicking an inventory item adds its fluid
	 *  to the filter unless it is already there */
	@Override
	public ItemStack func_82846_b(EntityPlayer player, int index) {
		if (index < 5) {
			setFluid(index, null);
			return null;
		}
		Slot slot = (Slot) field_75151_b.get(index);
		Fluid fluid = slot == null ? null : FluidFilterSC.fluidIn(slot.func_75211_c());
		ItemStack filter = filter();
		if (fluid != null && filter != null && !FluidFilterSC.contains(filter, fluid.getName())) {
			FluidFilterSC.toggle(filter, fluid.getName());
		}
		return null;
	}

	@Override
	public boolean func_75140_a(EntityPlayer player, int id) {
		ItemStack filter = filter();
		if (filter != null && id == BTN_BLACKLIST) {
			FluidFilterSC.setFlag(filter, "Blacklist", !FluidFilterSC.flag(filter, "Blacklist"));
			return true;
		}
		return false;
	}

	@Override
	public boolean func_75145_c(EntityPlayer player) {
		return filter() != null;
	}

	/** a ghost slot: accepts nothing and can't be taken from */
	private static class SlotFluid extends Slot {
		SlotFluid(InventoryBasic inv, int index, int x, int y) {
			super(inv, index, x, y);
		}

		@Override
		public boolean func_75214_a(ItemStack stack) {
			return false;
		}

		@Override
		public boolean func_82869_a(EntityPlayer player) {
			return false;
		}
	}
}
