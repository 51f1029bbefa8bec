/*
 * The gases an armour suit carries in its pieces: hydrogen and oxygen from the Quantum suit up,
 * argon from the Exo suit, singular matter in the Singular suit only. Each piece keeps its
 * amounts (mB) in the GasSC compound of its stack, bounded by the suit's per-piece capacity; the
 * suit's amount is the sum over the worn pieces. Filling and draining spread over the pieces in
 * armour-slot order.
 */
package com.sc.util;

import com.sc.item.ItemArmorSC;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** gas tanks of the armour suits. */
public final class ArmorGasSC {

    private ArmorGasSC() {}

    /** NBT compound of a piece's gases, keyed by gas key. */
    private static final String TAG = "GasSC";

    /** The gases, each with the least suit that holds it and the capacity of one piece. */
    public enum Gas {
        HYDROGEN(ArmorSuit.QUANTUM, 2000),
        OXYGEN(ArmorSuit.QUANTUM, 2000),
        ARGON(ArmorSuit.EXO, 1000),
        SINGULAR_MATTER(ArmorSuit.SINGULAR, 1000);

        public final ArmorSuit minSuit;
        /** mB one piece of the least suit holds; each suit above doubles it. */
        private final int baseCapacity;

        Gas(ArmorSuit minSuit, int baseCapacity) {
            this.minSuit = minSuit;
            this.baseCapacity = baseCapacity;
        }

        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** mB one piece of this suit holds (0 when the suit has no tank for the gas). */
        public int capacity(ArmorSuit suit) {
            return suit == null || suit.ordinal() < minSuit.ordinal() ? 0
                    : baseCapacity << (suit.ordinal() - minSuit.ordinal());
        }
    }

    /** The capacity of a piece for the gas (0 for a stack that is no SC armour). */
    public static int capacity(ItemStack piece, Gas g) {
        return piece != null && piece.func_77973_b() instanceof ItemArmorSC
                ? g.capacity(((ItemArmorSC) piece.func_77973_b()).getSuit()) : 0;
    }

    public static int amount(ItemStack piece, Gas g) {
        return piece != null && piece.func_77942_o()
                ? piece.func_77978_p().func_74775_l(TAG).func_74762_e(g.key()) : 0;
    }

    /** Sets a piece's amount, clamped to 0..capacity. */
    public static void setAmount(ItemStack piece, Gas g, int mb) {
        if (piece == null) return;
        if (!piece.func_77942_o()) piece.func_77982_d(new NBTTagCompound());
        NBTTagCompound root = piece.func_77978_p();
        NBTTagCompound gases = root.func_74775_l(TAG);
        gases.func_74768_a(g.key(), Math.max(0, Math.min(capacity(piece, g), mb)));
        root.func_74782_a(TAG, gases);
    }

    /** The worn SC armour pieces, helmet first; empty slots give null. */
    private static ItemStack[] worn(EntityPlayer p) {
        ItemStack[] out = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            ItemStack s = p.field_71071_by.field_70460_b[3 - i];
            out[i] = s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
        }
        return out;
    }

    public static int suitAmount(EntityPlayer p, Gas g) {
        int n = 0;
        for (ItemStack s : worn(p)) n += amount(s, g);
        return n;
    }

    public static int suitCapacity(EntityPlayer p, Gas g) {
        int n = 0;
        for (ItemStack s : worn(p)) n += capacity(s, g);
        return n;
    }

    /** Fills up to mb into the worn pieces; returns what went in (or would, when simulating). */
    public static int suitFill(EntityPlayer p, Gas g, int mb, boolean simulate) {
        int left = Math.max(0, mb);
        for (ItemStack s : worn(p)) {
            if (s == null || left == 0) continue;
            int in = Math.min(left, capacity(s, g) - amount(s, g));
            if (in <= 0) continue;
            if (!simulate) setAmount(s, g, amount(s, g) + in);
            left -= in;
        }
        return Math.max(0, mb) - left;
    }

    /** Takes up to mb out of the worn pieces; returns what came out. */
    public static int suitDrain(EntityPlayer p, Gas g, int mb) {
        int left = Math.max(0, mb);
        for (ItemStack s : worn(p)) {
            if (s == null || left == 0) continue;
            int out = Math.min(left, amount(s, g));
            if (out <= 0) continue;
            setAmount(s, g, amount(s, g) - out);
            left -= out;
        }
        return Math.max(0, mb) - left;
    }
}
