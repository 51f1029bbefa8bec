/*
 * Sends a machine's ints to the screens that watch it. The vanilla window property carries a short,
 * so each int goes as two 16-bit halves, low then high, as properties 2i and 2i+1; only the ints
 * that changed since the last send go out, and a watcher that joined since gets them all. The
 * client side puts the halves back together and names the int that is whole again.
 */
package com.sc.inventory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;

/** Ints over window properties, two halves each. */
public class IntSyncSC {

    private final int[] sent, got;
    private final Set<Object> told = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public IntSyncSC(int n) {
        sent = new int[n];
        got = new int[n];
    }

    /** Server side: sends the changed values to the watchers, all of them to a new watcher. */
    public void send(Container c, List crafters, int[] v) {
        for (Object o : crafters) {
            boolean all = told.add(o);
            for (int i = 0; i < v.length; i++)
                if (all || v[i] != sent[i]) {
                    ((ICrafting) o).func_71112_a(c, 2 * i, v[i] & 0xFFFF);
                    ((ICrafting) o).func_71112_a(c, 2 * i + 1, v[i] >>> 16);
                }
        }
        System.arraycopy(v, 0, sent, 0, Math.min(v.length, sent.length));
    }

    /** Client side: takes one half; returns the index of the int it completes, or -1. */
    public int receive(int prop, int half) {
        int i = prop / 2;
        if (prop < 0 || i >= got.length) return -1;
        if (prop % 2 == 0) {
            got[i] = got[i] & 0xFFFF0000 | half & 0xFFFF;
            return -1;
        }
        got[i] = half << 16 | got[i] & 0xFFFF;
        return i;
    }

    public int value(int i) {
        return got[i];
    }
}
