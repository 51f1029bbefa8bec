/*
 * The services settlement traders perform on an item the player brings: the Power Engineer's
 * charge (outKind 3) fills a suit piece to its capacity, the Armourer's restore (outKind 4) makes
 * the real item again from its trophy. The worked item is found by the offer's first ingredient,
 * in the held slot first; a piece that is already full is not taken for a charge. apply puts the
 * result in the item's own slot.
 */
package com.sc.settle.trade;

import com.sc.item.ItemArmorSC;
import com.sc.mob.ItemTrophySC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** The traders' services on a player's item. */
public final class TradeServicesSC {

    private TradeServicesSC() {}

    /** The slot of the item the service works on, or -1. */
    public static int slot(EntityPlayer p, TradeOfferSC o) {
        return slot(p.field_71071_by.field_70462_a, p.field_71071_by.field_70461_c, o);
    }

    /** The slot of the item the service works on in an inventory, the held slot first, or -1. */
    public static int slot(ItemStack[] inv, int held, TradeOfferSC o) {
        if (inv == null || o == null || !o.service() || o.in.length == 0 || o.in[0] == null) return -1;
        if (held >= 0 && held < inv.length && works(o, inv[held])) return held;
        for (int i = 0; i < inv.length; i++) if (works(o, inv[i])) return i;
        return -1;
    }

    private static boolean works(TradeOfferSC o, ItemStack s) {
        if (!o.in[0].matches(s)) return false;
        return o.outKind != 3 || ItemArmorSC.chargeOf(s) < ItemArmorSC.capacityOf(s);
    }

    /** Performs the service on the item in the slot. */
    public static void apply(EntityPlayer p, TradeOfferSC o, int slot) {
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        if (slot < 0 || slot >= inv.length) return;
        ItemStack out = result(o, inv[slot]);
        if (out != null) inv[slot] = out;
    }

    /** What the service makes of the item, or null. */
    public static ItemStack result(TradeOfferSC o, ItemStack s) {
        if (o == null || s == null) return null;
        if (o.outKind == 3) {
            ItemStack c = s.func_77946_l();
            c.field_77994_a = 1;
            ItemArmorSC.charge(c, ItemArmorSC.capacityOf(c));
            return c;
        }
        return o.outKind == 4 ? ItemTrophySC.realStack(s.func_77960_j()) : null;
    }
}
