/*
 * What restoring a trophy costs. A trophy meta falls in a group (the armour pieces, the arms: the
 * blades and the guns, the EMP guns) and a tier (the suit's rank, 3 for the singular gear and the
 * PE-1M). The armourer restores a trophy up to the exo tier for chips and parts at a reputation
 * level, the armour station for the same parts and EU; the singular trophies only the singular
 * station restores, from singular scrap and crumbs and much EU. A restore paid in wanted tokens
 * takes half the parts.
 */
package com.sc.mob;

import com.sc.init.ModItems;
import com.sc.settle.trade.TradeOfferSC.Ingredient;
import com.sc.util.SiliconMaterial;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The trophies' restore prices. */
public final class TrophyRestoreSC {

    public static final int ARMOUR = 0, ARMS = 1, EMP = 2;
    /** The singular gear's tier. */
    public static final int SINGULAR = 3;
    /** Where a trophy is restored (price and refusal's second argument). */
    public static final int AT_ARMOURER = 0, AT_STATION = 1, AT_SINGULAR = 2;
    /** EU the armour station takes a tier (times tier + 1), and the singular station. */
    public static final long STATION_EU = 250000L, SINGULAR_EU = 4000000L;
    /** The armourer's chips a tier (times tier + 1), by group. */
    private static final int[] CHIPS = { 8, 6, 10 };
    /** Reputation level the armourer asks at tier 0 (acquaintance); one more a tier. */
    private static final int LEVEL = 3;

    /** A restore's price: the armourer's reputation level and chips, the parts and the EU. */
    public static final class Price {
        public final int level, chips;
        public final Ingredient[] parts;
        public final long eu;

        Price(int level, int chips, Ingredient[] parts, long eu) {
            this.level = level;
            this.chips = chips;
            this.parts = parts;
            this.eu = eu;
        }
    }

    private TrophyRestoreSC() {}

    /** The group of a meta, or -1 for none. */
    public static int group(int meta) {
        return meta < 0 || meta > 24 ? -1 : meta < 16 ? ARMOUR : meta < 23 ? ARMS : EMP;
    }

    /** The tier of a meta: the suit, blade or gun rank; the PE-1 ranks with the exo gear. */
    public static int tier(int meta) {
        switch (group(meta)) {
        case ARMOUR: return meta / 4;
        case ARMS: return meta < 20 ? meta - 16 : meta - 20;
        case EMP: return meta == 23 ? 2 : SINGULAR;
        default: return -1;
        }
    }

    /** Whether the trophy is of singular gear (the singular pieces and blade, the PE-1M). */
    public static boolean singular(int meta) {
        return group(meta) >= 0 && tier(meta) == SINGULAR;
    }

    /** The metas of a group and tier. */
    public static int[] metas(int group, int tier) {
        int n = 0;
        int[] all = new int[25];
        for (int m = 0; m < 25; m++) if (group(m) == group && tier(m) == tier) all[n++] = m;
        int[] out = new int[n];
        System.arraycopy(all, 0, out, 0, n);
        return out;
    }

    /** 0 when it may be restored there; 1 no trophy (or not singular at the singular station); 2 singular elsewhere. */
    public static int refusal(int meta, int at) {
        if (group(meta) < 0) return 1;
        if (singular(meta)) return at == AT_SINGULAR ? 0 : 2;
        return at == AT_SINGULAR ? 1 : 0;
    }

    public static int armourerLevel(int group, int tier) {
        return LEVEL + Math.max(0, Math.min(2, tier));
    }

    public static int armourerChips(int group, int tier) {
        return group < 0 || group > EMP ? 0 : CHIPS[group] * (tier + 1);
    }

    /** The parts of a restore below the singular tier, or null for none. */
    public static Ingredient[] parts(int group, int tier) {
        switch (group * 4 + tier) {
        case ARMOUR * 4: return new Ingredient[] { Ingredient.ore("ingotTitanium", 2),
                Ingredient.of(silicon(SiliconMaterial.CONTROLLER), 1), Ingredient.of(loot(ItemCombatLootSC.LootKind.NANITE_DUST), 2) };
        case ARMOUR * 4 + 1: return new Ingredient[] { Ingredient.ore("ingotTantalum", 2),
                Ingredient.of(component("tiPlate"), 2), Ingredient.of(loot(ItemCombatLootSC.LootKind.SHIELD_CORE), 1) };
        case ARMOUR * 4 + 2: return new Ingredient[] { Ingredient.ore("ingotTungsten", 3),
                Ingredient.of(component("wTiPlate"), 2), Ingredient.of(component("heLoopModule"), 1) };
        case ARMS * 4: return new Ingredient[] { Ingredient.ore("ingotTitanium", 1), Ingredient.of(component("capacitor"), 2) };
        case ARMS * 4 + 1: return new Ingredient[] { Ingredient.ore("ingotNiobium", 1),
                Ingredient.of(component("tantalumCapacitor"), 2), Ingredient.of(loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE), 1) };
        case ARMS * 4 + 2: return new Ingredient[] { Ingredient.ore("ingotTungsten", 2),
                Ingredient.of(component("focusLens"), 1), Ingredient.of(loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD), 2) };
        case EMP * 4 + 2: return new Ingredient[] { Ingredient.of(component("nb3SnCoil"), 2),
                Ingredient.of(silicon(SiliconMaterial.CONTROLLER), 2) };
        default: return null;
        }
    }

    /** The parts of a restore paid in wanted tokens: half of each part, rounded up. */
    public static Ingredient[] tokenParts(int group, int tier) {
        Ingredient[] full = parts(group, tier);
        if (full == null) return null;
        Ingredient[] half = new Ingredient[full.length];
        for (int i = 0; i < full.length; i++) {
            int n = (full[i].count + 1) / 2;
            half[i] = full[i].ore != null ? Ingredient.ore(full[i].ore, n) : Ingredient.of(full[i].stack, n);
        }
        return half;
    }

    /** The price of restoring the trophy at that place, or null where it is refused. */
    public static Price price(int meta, int at) {
        if (refusal(meta, at) != 0) return null;
        int g = group(meta), t = tier(meta);
        if (at == AT_SINGULAR) return new Price(0, 0, new Ingredient[] {
                Ingredient.of(loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP), 8),
                Ingredient.of(ModItems.singularCrumb == null ? null : new ItemStack(ModItems.singularCrumb), 4) }, SINGULAR_EU);
        Ingredient[] parts = parts(g, t);
        if (parts == null) return null;
        return at == AT_ARMOURER ? new Price(armourerLevel(g, t), armourerChips(g, t), parts, 0L)
                : new Price(0, 0, parts, STATION_EU * (t + 1));
    }

    private static ItemStack silicon(SiliconMaterial m) {
        return ModItems.siliconMaterial == null ? null : ModItems.siliconMaterial.stackOf(m);
    }

    private static ItemStack loot(ItemCombatLootSC.LootKind k) {
        return MobItemsSC.loot(k, 1);
    }

    private static ItemStack component(String name) {
        Item it = ModItems.component(name);
        return it == null ? null : new ItemStack(it);
    }
}
