/*
 * Drives the livestock machine's screen on both sides, laying out 19 machine slots (6 feed, 1
 * shears, 9 output, 3 module) followed by 36 player slots, so container indices 0-18 match machine
 * inventory 0-18 and 19-54 belong to the player. Button ids from the screen become tile entity
 * setting changes, but only while the player can still use the machine. Each change-detection pass
 * sends four integers through IntSyncSC, and the client writes each received value back into the
 * tile entity. Shift-clicks route items by kind into feed, shears or module slots before falling
 * back to ordinary inventory moves.
 */
package com.sc.inventory;

import com.sc.tileentity.TileEntityLivestockSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class ContainerLivestockSC extends Container
{
	// button ids
	public static final int BTN_POWER = 10, BTN_REDSTONE = 11, BTN_MODE = 20,
		BTN_LIMIT_DOWN = 30, BTN_LIMIT_UP = 31, BTN_OFFSET = 40, BTN_CENTRE = 50, BTN_SHOW = 51,
		BTN_FATTEN = 32, BTN_LITTER_DOWN = 33, BTN_LITTER_UP = 34;
	// slot positions on screen
	public static final int FEED_X = 14, FEED_Y = 57,
		SHEARS_X = 14, SHEARS_Y = 96,
		OUT_X = 76, OUT_Y = 57,
		HIDDEN = -2000;

	private final TileEntityLivestockSC te;
	/**
	 * The order of the four values must match both the array built in func_75142_b and the case
	 * numbers in func_75137_b.
	 */
	private final IntSyncSC sync = new IntSyncSC(4); // energy, powerFlags, settingsFlags, screenFlags

	public ContainerLivestockSC(InventoryPlayer playerInv, TileEntityLivestockSC tileEntity) {
		te = tileEntity;
		// Grids are three wide, so feed slot i=4 lands at x=14+1*18=32, y=57+1*18=75.
		for(int i = 0; i < 6; i++) // feed slots
			func_75146_a(new SlotValid(te, 0+i, FEED_X+i%3*18, FEED_Y+i/3*18));
		// shears slot
		func_75146_a(new SlotValid(te, 6, SHEARS_X, SHEARS_Y));
		for(int i = 0; i < 9; i++) // out slots
			func_75146_a(new SlotValid(te, 7+i, OUT_X+i%3*18, OUT_Y+i/3*18));
		for(int i = 0; i < 3; i++) // module slots
			func_75146_a(new SlotValid(te, 16+i, 49+i*18, 121));
		// player inventory
		for(int i = 0; i < 3; i++)
			for(int j = 0; j < 9; j++)
				func_75146_a(new Slot(playerInv, j + i*9 + 9, 44 + j*18, 155 + i*18));
		// hotbar
		for(int i = 0; i < 9; i++)
			func_75146_a(new Slot(playerInv, i, 44 + i*18, 213));
	}

	public static class SlotValid extends Slot
	{
		public SlotValid(IInventory inv, int index, int x, int y) { super(inv, index, x, y); }
		/**
		 * Whether an item fits is left to the inventory's own check for this slot index.
		 */
		public boolean func_75214_a(ItemStack itemStack) { return field_75224_c.func_94041_b(getSlotIndex(), itemStack); }
		public int func_75219_a() {
			// shears stack only to 1
			return getSlotIndex() == 6 ? 1 : super.func_75219_a();
		}
	}

	@Override
	public boolean func_75145_c(EntityPlayer player) { return te.func_70300_a(player); }
	
	@Override
	public boolean func_75140_a(EntityPlayer player, int id) {
		if(!func_75145_c(player)) return false;
		// Ids 20-23 select modes 0-3.
		if(id >= BTN_MODE && id < BTN_MODE + 4) {
			te.setMode(id - BTN_MODE);
			return true;
		}
		if(id >= BTN_OFFSET && id < BTN_OFFSET + 6) {
			// Ids 40-45 form pairs per axis, even lowering and odd raising; id 43 gives axis 1,
			// +1.
			te.changeOffset((id - BTN_OFFSET) / 2, (id - BTN_OFFSET) % 2 == 0 ? -1 : 1);
			return true;
		}
		switch(id) {
		case BTN_POWER:
			te.setPowerOn(!te.isPowerOn());
			SoundsSC.powerClick(te, te.isPowerOn());
			return true;
		case BTN_REDSTONE:
			// Cycles through 0, 1, 2 and back to 0.
			te.setRedstoneMode((te.getRedstoneMode() + 1) % 3);
			return true;
		case BTN_LIMIT_DOWN:
			te.changeLimit(-1); return true;
		case BTN_LIMIT_UP:
			te.changeLimit(1); return true;
		case BTN_FATTEN:
			te.toggleFatten(); return true;
		case BTN_LITTER_DOWN:
			te.changeLitter(-1); return true;
		case BTN_LITTER_UP:
			te.changeLitter(1); return true;
		case BTN_CENTRE:
			te.centre(); return true;
		case BTN_SHOW:
			te.toggleShow(player); return true;
		}
		return false;
	}

	@Override
	public void func_75142_b() {
		super.func_75142_b();
		sync.send(this, field_75149_d, new int[] {te.getEnergyStored(), te.powerFlags(),
			te.settingsFlags(), te.screenFlags()});
	}

	@Override
	public void func_75137_b(int property, int half) {
		int id = sync.receive(property, half);
		switch(id) {
		case 0: te.setEnergyStoredClient(sync.value(0)); break;
		case 1: te.setPowerFlagsClient(sync.value(1)); break;
		case 2: te.setSettingsClient(sync.value(2)); break;
		case 3: te.setScreenClient(sync.value(3)); break;
		}
	}

	@Override
	public ItemStack func_82846_b(EntityPlayer player, int index) {
		Slot slot = (Slot)field_75151_b.get(index);
		// Returning null tells the caller to stop repeating the shift-click.
		if(slot == null || !slot.func_75216_d()) return null;
		ItemStack itemStack = slot.func_75211_c();
		ItemStack result = itemStack.func_77946_l();
		int s = 19; // machine slot count
		// Container slots 19-45 are the main player inventory and 46-54 the hotbar.
		int playerEnd = s + 36, playerHotStart = s + 27;
		if(index < s) { // machine to player
			// Passing true fills from the end of the range, so the hotbar is tried first.
			if(!func_75135_a(itemStack, s, playerEnd, true)) return null;
		} else {
			if(TileEntityLivestockSC.isFeed(itemStack)
				&& SlotMergeSC.mergeValid(field_75151_b, itemStack, 0, 6)) {
				// handled
			} else if(TileEntityLivestockSC.isShears(itemStack)
				&& !((Slot)field_75151_b.get(6)).func_75216_d()) {
				((Slot)field_75151_b.get(6)).func_75215_d(itemStack.func_77979_a(1));
			} else if(TileEntityLivestockSC.acceptsModule(itemStack)
				&& SlotMergeSC.mergeValid(field_75151_b, itemStack, 16, s)) {
				// handled
			} else if(!func_75135_a(itemStack, index < playerHotStart ? playerHotStart : s,
				index < playerHotStart ? playerEnd : playerHotStart, false)) return null;
		}
		// An emptied source stack clears the slot; otherwise the slot is only flagged as changed.
		if(itemStack.field_77994_a == 0) slot.func_75215_d(null);
		else slot.func_75218_e();
		return result;
	}

	@Override
	public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
		if(SlotMergeSC.refuseHotbarSwap(this, slotId, button, mode, player)) return null;
		return super.func_75144_a(slotId, button, mode, player);
	}
}
