/*
 * Moves items into and between inventories, honouring sided inventories. The side passed is the
 * direction from the one acting towards the inventory, so a sided inventory is asked about its
 * opposite face. insert never changes the stack it is given: it returns how many did not fit.
 * saveSlots and loadSlots keep an array of slots in NBT, as a list of the stacks with their Slot;
 * splitSlot and emptySlot take items out of such an array as a tile's inventory gives them;
 * addTo fills such an array with a stack, push offers its slots to a neighbour, and dropAll
 * drops what a broken block's inventory holds.
 */
package com.sc.util;

import java.util.Arrays;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** item moves between inventories. */
public final class InvUtilSC {

    private InvUtilSC() {}

    private static int face(ForgeDirection side) {
        return side.getOpposite().ordinal();
    }

    /** The slots an inventory shows on the side facing the one acting. */
    public static int[] slots(IInventory inv, ForgeDirection side) {
        if (inv instanceof ISidedInventory) return ((ISidedInventory) inv).func_94128_d(face(side));
        int[] all = new int[inv.func_70302_i_()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }

    /** Whether the stack may be taken out of the slot from that side. */
    public static boolean canTake(IInventory inv, int slot, ItemStack s, ForgeDirection side) {
        return !(inv instanceof ISidedInventory) || ((ISidedInventory) inv).func_102008_b(slot, s, face(side));
    }

    private static boolean canPut(IInventory inv, int slot, ItemStack s, ForgeDirection side) {
        return inv.func_94041_b(slot, s)
                && (!(inv instanceof ISidedInventory) || ((ISidedInventory) inv).func_102007_a(slot, s, face(side)));
    }

    /**
     * Puts as much of the stack as fits into the inventory, first onto matching stacks, then into
     * empty slots. The stack itself is left alone; the count that did not fit is returned.
     */
    public static int insert(IInventory inv, ForgeDirection side, ItemStack stack) {
        if (stack == null) return 0;
        int left = stack.field_77994_a;
        int[] slots = slots(inv, side);
        int limit = Math.min(inv.func_70297_j_(), stack.func_77976_d());
        for (int pass = 0; pass < 2 && left > 0; pass++)
            for (int slot : slots) {
                if (left <= 0) break;
                ItemStack there = inv.func_70301_a(slot);
                if (pass == 0 ? there == null || !same(there, stack) : there != null) continue;
                if (!canPut(inv, slot, stack, side)) continue;
                int room = limit - (there == null ? 0 : there.field_77994_a);
                if (room <= 0) continue;
                int n = Math.min(room, left);
                if (there == null) {
                    ItemStack put = stack.func_77946_l();
                    put.field_77994_a = n;
                    inv.func_70299_a(slot, put);
                } else {
                    there.field_77994_a += n;
                }
                left -= n;
            }
        if (left != stack.field_77994_a) inv.func_70296_d();
        return left;
    }

    /**
     * Takes up to max items out of a slot and puts them into another inventory; what that one
     * refuses is dropped at x, y, z. Returns how many went in.
     */
    public static int move(IInventory from, int slot, ForgeDirection fromSide, IInventory to, ForgeDirection toSide,
            int max, World w, double x, double y, double z) {
        ItemStack s = from.func_70301_a(slot);
        if (s == null || max <= 0 || !canTake(from, slot, s, fromSide)) return 0;
        ItemStack taken = from.func_70298_a(slot, Math.min(max, s.field_77994_a));
        if (taken == null) return 0;
        int left = insert(to, toSide, taken);
        if (left > 0) {
            ItemStack rest = taken.func_77946_l();
            rest.field_77994_a = left;
            w.func_72838_d(new EntityItem(w, x, y, z, rest));
        }
        from.func_70296_d();
        return taken.field_77994_a - left;
    }

    /**
     * Takes up to n items out of slot i of the array: the whole stack when it holds no more than n,
     * which empties the slot, else n split off it; null for an empty slot.
     */
    public static ItemStack splitSlot(ItemStack[] slots, int i, int n) {
        if (slots[i] == null) return null;
        ItemStack out;
        if (slots[i].field_77994_a <= n) {
            out = slots[i];
            slots[i] = null;
        } else out = slots[i].func_77979_a(n);
        return out;
    }

    /** Puts the stack onto the slots of the array; returns how many did not fit. */
    public static int addTo(ItemStack[] out, ItemStack s) {
        int left = s.field_77994_a;
        for (int pass = 0; pass < 2 && left > 0; pass++)
            for (int i = 0; i < out.length && left > 0; i++) {
                if (pass == 0 ? out[i] == null || !same(out[i], s) : out[i] != null) continue;
                int room = s.func_77976_d() - (out[i] == null ? 0 : out[i].field_77994_a);
                int n = Math.min(room, left);
                if (n <= 0) continue;
                if (out[i] == null) {
                    out[i] = s.func_77946_l();
                    out[i].field_77994_a = n;
                } else out[i].field_77994_a += n;
                left -= n;
            }
        return left;
    }

    /** Offers slots from to to - 1 of the array to the inventory on that side; true when any moved. */
    public static boolean push(ItemStack[] slots, int from, int to, IInventory inv, ForgeDirection side) {
        boolean moved = false;
        for (int i = from; i < to; i++) {
            if (slots[i] == null) continue;
            int left = insert(inv, side, slots[i]);
            if (left != slots[i].field_77994_a) {
                if (left <= 0) slots[i] = null; else slots[i].field_77994_a = left;
                moved = true;
            }
        }
        return moved;
    }

    /** Drops every stack the inventory holds at the centre of the block at x, y, z. */
    public static void dropAll(World w, int x, int y, int z, IInventory inv) {
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (s != null) w.func_72838_d(new EntityItem(w, x + 0.5, y + 0.5, z + 0.5, s));
        }
    }

    /** Empties slot i of the array and returns what it held. */
    public static ItemStack emptySlot(ItemStack[] slots, int i) {
        ItemStack s = slots[i];
        slots[i] = null;
        return s;
    }

    /** Writes the slots that hold a stack under key, each stack with its Slot. */
    public static void saveSlots(NBTTagCompound nbt, String key, ItemStack[] slots) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) {
                NBTTagCompound c = new NBTTagCompound();
                c.func_74774_a("Slot", (byte) i);
                slots[i].func_77955_b(c);
                list.func_74742_a(c);
            }
        nbt.func_74782_a(key, list);
    }

    /** Empties the slots and reads back what saveSlots wrote under key; a Slot outside them is passed over. */
    public static void loadSlots(NBTTagCompound nbt, String key, ItemStack[] slots) {
        Arrays.fill(slots, null);
        NBTTagList list = nbt.func_150295_c(key, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound c = list.func_150305_b(i);
            int s = c.func_74771_c("Slot") & 255;
            if (s < slots.length) slots[s] = ItemStack.func_77949_a(c);
        }
    }

    /** Same item, damage and tag. */
    public static boolean same(ItemStack a, ItemStack b) {
        return a.func_77969_a(b) && ItemStack.func_77970_a(a, b);
    }
}
