/*
 * The armour station's screen on the server: its eight charging slots, its salvage slot where the
 * station salvages (the singular station has none), and the player's inventory. The salvage
 * button takes the salvage slot's item apart through the station's own salvage, for its EU, or
 * has the station say why not; the singular station's buttons pick a saw's branch and set the
 * gear's scheme. The station's charge goes to the screen through an IntSyncSC.
 */
package com.sc.inventory;

import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.util.SingularScheme;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** The station's slots, the player's inventory and the salvage button. */
public class ContainerArmorStationSC extends Container {

	/** The singular station's buttons: BTN_BRANCH + the branch (1 or 2), BTN_SCHEME + the scheme's ordinal. */
	public static final int BTN_SALVAGE = 0, BTN_BRANCH = 0, BTN_SCHEME = 10;

	public static final int CHARGE_X = 8, CHARGE_Y = 28, SALVAGE_X = 8, SALVAGE_Y = 52, INV_X = 8, INV_Y = 140;

	private final TileEntityArmorStationSC te;
	private final IntSyncSC sync = new IntSyncSC(1);
	/** The station's slots come first: the eight charging slots, then the salvage slot if any. */
	private final int own;

	public ContainerArmorStationSC(InventoryPlayer inv, TileEntityArmorStationSC te) {
		this.te = te;
		for (int i = 0; i < TileEntityArmorStationSC.CHARGE_SLOTS; i++)
			func_75146_a(new ContainerTreeFarmSC.SlotValid(te, i, CHARGE_X + i * 18, CHARGE_Y));
		if (te.salvages())
			func_75146_a(new ContainerTreeFarmSC.SlotValid(te, TileEntityArmorStationSC.SALVAGE, SALVAGE_X, SALVAGE_Y));
		own = field_75151_b.size();
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				func_75146_a(new Slot(inv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
		for (int col = 0; col < 9; col++)
			func_75146_a(new Slot(inv, col, INV_X + col * 18, INV_Y + 58));
	}

	@Override
	public boolean func_75145_c(EntityPlayer player) {
		return te.func_70300_a(player);
	}

	@Override
	public boolean func_75140_a(EntityPlayer player, int id) {
		if (te instanceof TileEntitySingularStationSC && func_75145_c(player))
			return id >= BTN_SCHEME ? ((TileEntitySingularStationSC) te).setScheme(player, SingularScheme.of(id - BTN_SCHEME))
					: (id == BTN_BRANCH + 1 || id == BTN_BRANCH + 2) && ((TileEntitySingularStationSC) te).pickBranch(player, id - BTN_BRANCH);
		if (id != BTN_SALVAGE || !te.salvages() || !func_75145_c(player)) return false;
		te.salvage(player);
		return true;
	}

	@Override
	public void func_75142_b() {
		super.func_75142_b();
		sync.send(this, field_75149_d, new int[] { te.getEnergyStored() });
	}

	@Override
	public void func_75137_b(int property, int half) {
		if (sync.receive(property, half) == 0) te.setEnergyStoredClient(sync.value(0));
	}

	/** Shift-click: out of the station into the inventory, or into the station's slots that take it. */
	@Override
	public ItemStack func_82846_b(EntityPlayer player, int index) {
		Slot slot = (Slot) field_75151_b.get(index);
		if (slot == null || !slot.func_75216_d()) return null;
		ItemStack original = slot.func_75211_c();
		ItemStack result = original.func_77946_l();
		if (index < own ? !func_75135_a(original, own, field_75151_b.size(), true)
				: !SlotMergeSC.mergeValid(field_75151_b, original, 0, own)) return null;
		if (original.field_77994_a == 0) slot.func_75215_d(null);
		else slot.func_75218_e();
		return result;
	}

	@Override
	public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
		if (SlotMergeSC.refuseHotbarSwap(this, slotId, button, mode, player)) return null;
		return super.func_75144_a(slotId, button, mode, player);
	}
}
