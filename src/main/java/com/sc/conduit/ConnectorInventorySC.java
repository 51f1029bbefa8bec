/*
 * Stores the upgrade items of one connector as a single flat array of 30 slots, owned by a tile
 * entity. Each of the six faces has a group of three tube slots at face ordinal × 3, and all fluid
 * filter slots follow at 18 + face ordinal × 2. Callers turn a face and a role into a slot through
 * index(). Every change is reported back to the owner through func_70296_d once the owner has a
 * world. The whole array is saved to and restored from the owner's NBT under ConnectorItems.
 */
package com.sc.conduit;

import com.sc.item.ItemTubeSpeedSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * The connector's upgrade inventory, hosted by the connector tile. Each face has
 * three tube slots, followed after all tube groups by two fluid filter slots per face.
 *
 * <ul>
 * <li>tube slots: out filter, in filter, tube speed card</li>
 * <li>fluid slots: fluid out filter, fluid in filter</li>
 * </ul>
 */
public class ConnectorInventorySC implements IInventory {

    /** Slot indices within one face's tube group. */
    public static final int OUT_FILTER = 0;
    public static final int IN_FILTER = 1;
    public static final int SPEED = 2;
    public static final int PER_SIDE = 3;

    /** Roles of the face's fluid filter slots. */
    public static final int FLUID_OUT = 3;
    /**
     * Fluid roles start at PER_SIDE, so index() can tell a fluid role from a tube role by the test
     * which >= PER_SIDE alone.
     */
    public static final int FLUID_IN = 4;

    /** End of the tube groups; the fluid filter slots follow. */
    public static final int TUBE_SLOTS = 6 * PER_SIDE;

    private final TileEntity owner;
    /**
     * The array holds 18 tube slots and then 12 fluid slots, 30 in all, and slot numbers index it
     * directly.
     */
    private final ItemStack[] slots = new ItemStack[TUBE_SLOTS + 6 * 2];

    public ConnectorInventorySC(TileEntity owner) {
        this.owner = owner;
    }

    /** Slot for this face's role (0-2: tube, 3-4: fluid filter). */
    public static int index(ForgeDirection side, int which) {
        // For tube roles, face ordinal 1 with SPEED gives 1 × 3 + 2 = 5. For fluid roles, face
        // ordinal 2 with FLUID_IN gives 18 + 2 × 2 + (4 - 3) = 23.
        return which >= PER_SIDE ? TUBE_SLOTS + side.ordinal() * 2 + (which - PER_SIDE)
                : side.ordinal() * PER_SIDE + which;
    }

    /** True for the fluid filter slots. */
    public static boolean isPipeSlot(int slot) {
        return slot >= TUBE_SLOTS;
    }

    public ItemStack get(ForgeDirection side, int which) {
        return slots[index(side, which)];
    }

    /** Stack size of this face's speed card, 0 without one. */
    public int speed(ForgeDirection side) {
        ItemStack s = get(side, SPEED);
        // The speed card's stack size is its level, so three stacked cards give a speed of 3.
        return s == null ? 0 : s.field_77994_a;
    }

    public boolean isEmpty() {
        for (ItemStack s : slots) {
            if (s != null) return false;
        }
        return true;
    }

    /** Empties everything (both sets), handing back what was there. */
    public List<ItemStack> clear() {
        // All tube stacks come first in the result, in slot order, then the fluid filter stacks;
        // each pass notifies the owner once.
        List<ItemStack> out = clear(false);
        out.addAll(clear(true));
        return out;
    }

    /** Empties one set (false: tube groups, true: fluid filter slots), handing back what was there. */
    public List<ItemStack> clear(boolean pipe) {
        List<ItemStack> out = new ArrayList<ItemStack>();
        // The bounds depend on the set: 0 to 17 for the tube groups, 18 to 29 for the fluid slots.
        for (int i = pipe ? TUBE_SLOTS : 0; i < (pipe ? slots.length : TUBE_SLOTS); i++) {
            if (slots[i] != null) {
                out.add(slots[i]);
                slots[i] = null;
            }
        }
        func_70296_d();
        return out;
    }

    /** Copies of every held stack. */
    public List<ItemStack> contents() {
        List<ItemStack> out = new ArrayList<ItemStack>();
        for (ItemStack s : slots) {
            if (s != null) out.add(s.func_77946_l());
        }
        return out;
    }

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
        // The request is capped at the stack's size, so asking for 10 from a stack of 4 returns
        // all 4.
        ItemStack out = slots[slot].func_77979_a(Math.min(amount, slots[slot].field_77994_a));
        // A slot that splitting has emptied is set back to null, so isEmpty() and the NBT writer
        // never see a zero-size stack.
        if (slots[slot].field_77994_a <= 0) slots[slot] = null;
        func_70296_d();
        return out;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        return null;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        slots[slot] = stack;
        func_70296_d();
    }

    @Override
    public String func_145825_b() {
        return "container.siliconage.connector";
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
        // Only notify the owner once it is in a world.
        if (owner.func_145831_w() != null) owner.func_70296_d();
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
        if (stack == null) return false;
        // Fluid slots accept only fluid filters; the modulo test below holds only for the tube
        // range, where groups repeat every three slots.
        if (isPipeSlot(slot)) return FluidFilterSC.isFilter(stack);
        // A speed slot takes only a speed card, the filter slots only filters.
        return slot % PER_SIDE == SPEED ? stack.func_77973_b() instanceof ItemTubeSpeedSC
                : ItemFilterSC.isFilter(stack);
    }

    public void writeToNBT(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < slots.length; i++) {
            // Only occupied slots are written, each with its own slot number, so empty slots leave
            // no entry.
            if (slots[i] == null) continue;
            NBTTagCompound e = new NBTTagCompound();
            e.func_74768_a("Slot", i);
            slots[i].func_77955_b(e);
            list.func_74742_a(e);
        }
        nbt.func_74782_a("ConnectorItems", list);
    }

    public void readFromNBT(NBTTagCompound nbt) {
        // Every slot is cleared first, so a slot that has no entry in the saved list ends up empty
        // rather than keeping an older stack.
        for (int i = 0; i < slots.length; i++) slots[i] = null;
        NBTTagList list = nbt.func_150295_c("ConnectorItems", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound e = list.func_150305_b(i);
            int slot = e.func_74762_e("Slot");
            // Entries whose slot number falls outside 0 to 29 are dropped.
            if (slot >= 0 && slot < slots.length) slots[slot] = ItemStack.func_77949_a(e);
        }
    }
}
