/*
 * Shift-click and number-key rules of the machine containers: a stack is merged only into machine
 * slots that take it (vanilla merging ignores what a slot accepts), first onto equal stacks and
 * then into empty slots, within each slot's limit; and a number-key swap that would put a hotbar
 * item into a machine slot that refuses it is turned down.
 */
package com.sc.inventory;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** Merging and swapping that respect the machine slots' rules. */
public final class SlotMergeSC {

    private SlotMergeSC() {}

    /** Merges the stack into the slots from..toExcl that accept it; true if anything moved. */
    public static boolean mergeValid(List slots, ItemStack stack, int from, int toExcl) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && stack.field_77994_a > 0; pass++)
            for (int i = from; i < toExcl && stack.field_77994_a > 0; i++) {
                Slot slot = (Slot) slots.get(i);
                if (!slot.func_75214_a(stack)) continue;
                ItemStack there = slot.func_75211_c();
                int limit = Math.min(slot.func_75219_a(), stack.func_77976_d());
                if (pass == 0 && there != null && there.func_77969_a(stack) && ItemStack.func_77970_a(there, stack)) {
                    int n = Math.min(stack.field_77994_a, limit - there.field_77994_a);
                    if (n <= 0) continue;
                    there.field_77994_a += n;
                    stack.field_77994_a -= n;
                    slot.func_75218_e();
                    moved = true;
                } else if (pass == 1 && there == null) {
                    slot.func_75215_d(stack.func_77979_a(Math.min(stack.field_77994_a, limit)));
                    moved = true;
                }
            }
        return moved;
    }

    /** Whether a number-key swap (mode 2) would put a hotbar item into a machine slot that refuses it. */
    public static boolean refuseHotbarSwap(Container c, int slotId, int button, int mode, EntityPlayer player) {
        if (mode != 2 || slotId < 0 || slotId >= c.field_75151_b.size() || button < 0 || button >= 9) return false;
        Slot slot = (Slot) c.field_75151_b.get(slotId);
        ItemStack hot = player.field_71071_by.func_70301_a(button);
        return slot.field_75224_c != player.field_71071_by && hot != null && !slot.func_75214_a(hot);
    }
}
