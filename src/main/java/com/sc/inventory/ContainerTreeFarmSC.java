/*
 * Container for a tree-farm machine: it lays out the machine's sapling, fertiliser, output and
 * module slots above the player's inventory, turns numbered button clicks into calls on the
 * machine, and mirrors six machine values to the client through an IntSyncSC. The slot order set
 * in the constructor is what the shift-merge ranges and button-free slot logic rely on, so both
 * must change together. Server-side values are packed by the machine, sent in a fixed order, and
 * unpacked client-side by matching index.
 */
package com.sc.inventory;

import com.sc.tileentity.TileEntityTreeFarmSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class ContainerTreeFarmSC extends Container {

    // Button IDs.
    public static final int BTN_POWER    = 10;
    public static final int BTN_REDSTONE = 11;
    public static final int BTN_MODE  = 20;   // 20..22
    public static final int BTN_TREE  = 30;   // 30..36
    public static final int BTN_SHARE = 40;   // 40..53  (pairs -/+)
    public static final int BTN_OFFSET= 60;   // 60..65  (pairs -/+)
    public static final int BTN_CENTRE= 70;
    public static final int BTN_SHOW  = 71;

    // Slot grid positions, relative to the GUI background.
    public static final int SEED_X = 14,  SEED_Y = 57;
    public static final int FERT_X = 14,  FERT_Y = 96;
    public static final int OUT_X  = 76,  OUT_Y  = 57;

    /** Valid-only slot (vanilla isItemValid doesn't call inventory.isItemValidForSlot). */
    static class SlotValid extends Slot {
        SlotValid(IInventory inv, int index, int x, int y) {
            super(inv, index, x, y);
        }
        @Override
        public boolean func_75214_a(ItemStack stack) {
            // Validity is decided by the machine inventory for this slot's own index, so every
            // machine slot, output included, follows the machine's per-index rules.
            return this.field_75224_c.func_94041_b(this.getSlotIndex(), stack);
        }
    }

    private final TileEntityTreeFarmSC te;
    /**
     * Holds six values; their order must match the array sent each pass and the ids handled on
     * receipt.
     */
    private final IntSyncSC sync = new IntSyncSC(6);

    /**
     * The order of the slot loops fixes the container indices used by the shift-merge ranges.
     */
    public ContainerTreeFarmSC(InventoryPlayer playerInv, TileEntityTreeFarmSC te) {
        this.te = te;
        // Container slot numbering:
        // 0-5 sapling, 6-7 fertiliser, 8-16 output, 17-19 modules, 20-46 inv, 47-55 hotbar
        for (int i = 0; i < 6; i++)
            this.func_75146_a(new SlotValid(te, 0 + i, SEED_X + i % 3 * 18, SEED_Y + i / 3 * 18));
        for (int i = 0; i < 2; i++)
            this.func_75146_a(new SlotValid(te, 6 + i, FERT_X + i * 18, FERT_Y));
        // Output is a 3x3 grid: i = 5 gives x = 76 + 2*18 = 112 and y = 57 + 1*18 = 75.
        for (int i = 0; i < 9; i++)
            this.func_75146_a(new SlotValid(te, 8 + i, OUT_X + i % 3 * 18, OUT_Y + i / 3 * 18));
        for (int i = 0; i < 3; i++)
            this.func_75146_a(new SlotValid(te, 17 + i, 49 + i * 18, 121));
        // Player indices start at 9 because 0-8 are the hotbar; row 1, col 2 maps to inventory
        // index 20 at x 80, y 173.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.func_75146_a(new Slot(playerInv, col + row * 9 + 9, 44 + col * 18, 155 + row * 18));
        for (int col = 0; col < 9; col++)
            this.func_75146_a(new Slot(playerInv, col, 44 + col * 18, 213));
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return te.func_70300_a(player);
    }

    @Override
    public boolean func_75140_a(EntityPlayer player, int id) {
        // Clicks from a player who fails the use check change nothing.
        if (!this.func_75145_c(player)) return false;
        if (id >= BTN_MODE && id < BTN_MODE + 3) {
            te.setMode(id - BTN_MODE);
            return true;
        }
        if (id >= BTN_TREE && id < BTN_TREE + 7) {
            te.treeButton(id - BTN_TREE);
            return true;
        }
        if (id >= BTN_SHARE && id < BTN_SHARE + 14) {
            // Share ids come in pairs: id 43 gives offset 3, so share index 1 with +1, while id 42
            // gives the same index with -1.
            te.changeShare((id - BTN_SHARE) / 2, (id - BTN_SHARE) % 2 == 0 ? -1 : 1);
            return true;
        }
        if (id >= BTN_OFFSET && id < BTN_OFFSET + 6) {
            // Six ids form three -/+ pairs, one per offset index 0..2.
            te.changeOffset((id - BTN_OFFSET) / 2, (id - BTN_OFFSET) % 2 == 0 ? -1 : 1);
            return true;
        }
        switch (id) {
            case BTN_POWER:    te.setPowerOn(!te.isPowerOn());
                               SoundsSC.powerClick(te, te.isPowerOn());               return true;
            // Cycles the redstone mode 0, 1, 2, then back to 0.
            case BTN_REDSTONE: te.setRedstoneMode((te.getRedstoneMode() + 1) % 3);    return true;
            case BTN_CENTRE:   te.centre();                                           return true;
            case BTN_SHOW:     te.toggleShow(player);                                 return true;
            default:           return false;
        }
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        // All six values are passed on every pass, in the order the receive switch expects.
        sync.send(this, this.field_75149_d, new int[] {
                te.getEnergyStored(), te.powerFlags(), te.settingsFlags(),
                te.sharesFlags(), te.offsetFlags(), te.screenFlags() });
    }

    @Override
    public void func_75137_b(int property, int half) {
        // Ids outside 0..5 match no case and are ignored.
        int id = sync.receive(property, half);
        switch (id) {
            case 0: te.setEnergyStoredClient(sync.value(0)); break;
            case 1: te.setPowerFlagsClient(sync.value(1)); break;
            case 2: te.setSettingsClient(sync.value(2)); break;
            case 3: te.setSharesClient(sync.value(3)); break;
            case 4: te.setOffsetsClient(sync.value(4)); break;
            case 5: te.setScreenClient(sync.value(5)); break;
        }
    }

    // Shift-merge ranges: machine slots are 0-19; inventory 20-46, hotbar 47-55.
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // A missing or empty slot returns null, leaving everything unchanged.
        Slot slot = (Slot) this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;
        ItemStack original = slot.func_75211_c();
        ItemStack result = original.func_77946_l();
        // Range ends are exclusive, so seedEnd 6 covers slots 0-5 and invEnd 56 covers up to 55.
        final int machineStart = 0, seedEnd = 6, fertEnd = 8, outEnd = 17, moduleEnd = 20,
                invStart = 20, hotbarStart = 47, invEnd = 56;
        // Items leave any machine slot only toward player slots 20-55.
        if (index < invStart) {
            // machine -> player inventory
            if (!func_75135_a(original, invStart, invEnd, true)) return null;
        } else if (TileEntityTreeFarmSC.isSapling(original)
                && SlotMergeSC.mergeValid(this.field_75151_b, original, machineStart, seedEnd)) {
            // merged into sapling slots
        } else if (TileEntityTreeFarmSC.isFertiliser(original)
                && SlotMergeSC.mergeValid(this.field_75151_b, original, seedEnd, fertEnd)) {
            // merged into fertiliser slots
        } else if (TileEntityTreeFarmSC.acceptsModule(original)
                && SlotMergeSC.mergeValid(this.field_75151_b, original, outEnd, moduleEnd)) {
            // merged into module slots
        } else if (!func_75135_a(original, index < hotbarStart ? hotbarStart : invStart,
                index < hotbarStart ? invEnd : hotbarStart, false)) {
            // player main <-> hotbar
            return null;
        }
        // Merging reduces the original stack's count; a stack used up empties the slot, otherwise
        // the slot is told of the smaller stack.
        if (original.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();
        // The copy taken before merging is returned, not the remainder.
        return result;
    }

    @Override
    public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
        // The refusal check runs first, so a refused click returns null before any default
        // handling.
        if (SlotMergeSC.refuseHotbarSwap(this, slotId, button, mode, player))
            return null;
        return super.func_75144_a(slotId, button, mode, player);
    }
}
