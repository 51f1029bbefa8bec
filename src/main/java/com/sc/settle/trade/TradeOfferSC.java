/*
 * One offer of a settlement trader: its key, the kind that makes it, what the player gives (a list
 * of Ingredients), what comes out, the lowest reputation level that may take it and how often it
 * may be taken per period. outKind says what the offer hands out: 0 an item (chips when it is a
 * sale), 1 reputation, 2 the settlement map, 3 a charge and 4 a restore (the services, which work on
 * the item of their first ingredient), 5 the raid alarm, 6 the wanted hint. An Ingredient names an
 * exact stack, an ore name, or a set of any-of choices (a suit's pieces, trophies), with a count;
 * it counts, plans and takes its items from an inventory array.
 */
package com.sc.settle.trade;

import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.MobItemsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.util.ArmorSuit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/** A trade offer. */
public final class TradeOfferSC {

    /** A limit at or above this counts as unlimited. */
    public static final int UNLIMITED = 1000000;

    public final String key;
    public final NpcKindSC kind;
    public final Ingredient[] in;
    public final Ingredient out;
    public final int outKind, outAmount, minLevel, limit;
    /** Counted per player over the period everywhere, rather than per settlement and day. */
    public final boolean global;
    public final int periodDays;
    /** The usage counter, shared by offers that name the same one. */
    public final String counter;

    public TradeOfferSC(String key, NpcKindSC kind, Ingredient[] in, Ingredient out, int outKind,
                        int outAmount, int minLevel, int limit, boolean global, int periodDays) {
        this(key, kind, in, out, outKind, outAmount, minLevel, limit, global, periodDays, key);
    }

    public TradeOfferSC(String key, NpcKindSC kind, Ingredient[] in, Ingredient out, int outKind,
                        int outAmount, int minLevel, int limit, boolean global, int periodDays,
                        String counter) {
        this.key = key;
        this.kind = kind;
        this.in = in == null ? new Ingredient[0] : in;
        this.out = out;
        this.outKind = outKind;
        this.outAmount = outAmount;
        this.minLevel = minLevel;
        this.limit = limit;
        this.global = global;
        this.periodDays = Math.max(1, periodDays);
        this.counter = counter == null ? key : counter;
    }

    /** The trader takes goods and pays chips. */
    public boolean sell() {
        return outKind == 0 && out != null && out.isChips();
    }

    /** The player buys an item. */
    public boolean buy() {
        return outKind == 0 && out != null && !out.isChips();
    }

    /** A charge or a restore of the item of the first ingredient. */
    public boolean service() {
        return outKind == 3 || outKind == 4;
    }

    public boolean unlimited() {
        return limit >= UNLIMITED;
    }

    public String langKey() {
        return "sc.trade.offer." + key;
    }

    /** The name of what an any-of ingredient accepts, or null when the offer has none. */
    public String anyLangKey() {
        for (Ingredient i : in) if (i != null && i.any()) return langKey() + ".any";
        return null;
    }

    /** What the offer hands out, with its count; null when it hands out no item. */
    public ItemStack outStack() {
        return out == null ? null : out.display();
    }

    /** One input or output: an exact stack, an ore name or any of several choices, and a count. */
    public static final class Ingredient {
        public final ItemStack stack;
        public final String ore;
        public final int count;
        /** Any-of choices, or null. */
        private final List<ItemStack> anyOf;

        private Ingredient(ItemStack stack, String ore, List<ItemStack> anyOf, int count) {
            this.stack = stack;
            this.ore = ore;
            this.anyOf = anyOf;
            this.count = count;
        }

        /** n credit chips. */
        public static Ingredient chips(int n) {
            return of(SettlementItemsSC.chips(1), n);
        }

        public static Ingredient ore(String ore, int n) {
            return new Ingredient(null, ore, null, n);
        }

        /** n of the stack's item and damage; a null stack makes an incomplete ingredient. */
        public static Ingredient of(ItemStack stack, int n) {
            ItemStack one = stack == null ? null : stack.func_77946_l();
            if (one != null) one.field_77994_a = 1;
            return new Ingredient(one, null, null, n);
        }

        /** Any one piece of the suit's armour. */
        public static Ingredient piece(ArmorSuit suit) {
            List<ItemStack> l = new ArrayList<ItemStack>();
            ItemArmorSC[] set = suit == null ? null : ModItems.ARMOR.get(suit);
            if (set != null) for (ItemArmorSC a : set) if (a != null) l.add(new ItemStack(a));
            return new Ingredient(null, null, l, 1);
        }

        /** Any one trophy of the given metas. */
        public static Ingredient trophies(int[] metas) {
            List<ItemStack> l = new ArrayList<ItemStack>();
            if (metas != null && MobItemsSC.trophy != null)
                for (int m : metas) l.add(new ItemStack(MobItemsSC.trophy, 1, m));
            return new Ingredient(null, null, l, 1);
        }

        public boolean any() {
            return anyOf != null;
        }

        /** Every stack that counts for this ingredient. */
        public List<ItemStack> choices() {
            if (anyOf != null) return Collections.unmodifiableList(anyOf);
            if (ore != null) return OreDictionary.getOres(ore);
            return stack == null ? Collections.<ItemStack>emptyList() : Collections.singletonList(stack);
        }

        public boolean isChips() {
            return stack != null && SettlementItemsSC.creditChip != null
                    && stack.func_77973_b() == SettlementItemsSC.creditChip;
        }

        public boolean matches(ItemStack s) {
            if (s == null || s.func_77973_b() == null) return false;
            if (anyOf != null) {
                for (ItemStack c : anyOf) if (same(c, s)) return true;
                return false;
            }
            if (ore != null) {
                for (ItemStack c : OreDictionary.getOres(ore)) if (same(c, s)) return true;
                return false;
            }
            return same(stack, s);
        }

        /** Same item and the same damage (the wildcard matches any). */
        private static boolean same(ItemStack want, ItemStack s) {
            if (want == null || want.func_77973_b() != s.func_77973_b()) return false;
            int d = want.func_77960_j();
            return d == OreDictionary.WILDCARD_VALUE || d == s.func_77960_j();
        }

        /** A stack to show: the item with the ingredient's count. */
        public ItemStack display() {
            List<ItemStack> c = choices();
            if (c.isEmpty() || c.get(0) == null) return null;
            ItemStack s = c.get(0).func_77946_l();
            if (s.func_77960_j() == OreDictionary.WILDCARD_VALUE) s.func_77964_b(0);
            s.field_77994_a = count;
            return s;
        }

        /** How many matching items the inventory holds. */
        public int countIn(ItemStack[] inv) {
            int n = 0;
            if (inv != null) for (ItemStack s : inv) if (matches(s)) n += s.field_77994_a;
            return n;
        }

        /** Takes n matching items. */
        public void takeFrom(ItemStack[] inv, int n) {
            takeFrom(inv, n, -1);
        }

        /** Takes n matching items, from the held slot first. */
        public void takeFrom(ItemStack[] inv, int n, int heldSlot) {
            for (int i : order(inv, heldSlot)) {
                if (n <= 0) return;
                ItemStack s = inv[i];
                if (!matches(s)) continue;
                int t = Math.min(n, s.field_77994_a);
                s.field_77994_a -= t;
                n -= t;
                if (s.field_77994_a <= 0) inv[i] = null;
            }
        }

        /** The slots that taking n items would draw from, in order. */
        public int[] takePlan(ItemStack[] inv, int n, int heldSlot) {
            List<Integer> l = new ArrayList<Integer>();
            if (inv != null) for (int i : order(inv, heldSlot)) {
                if (n <= 0) break;
                if (!matches(inv[i])) continue;
                l.add(i);
                n -= inv[i].field_77994_a;
            }
            int[] out = new int[l.size()];
            for (int i = 0; i < out.length; i++) out[i] = l.get(i);
            return out;
        }

        private static int[] order(ItemStack[] inv, int heldSlot) {
            int[] o = new int[inv == null ? 0 : inv.length];
            int k = 0;
            if (heldSlot >= 0 && heldSlot < o.length) o[k++] = heldSlot;
            for (int i = 0; i < o.length; i++) if (i != heldSlot) o[k++] = i;
            return o;
        }
    }
}
