/*
 * What restoring a trophy takes, by the trophy's group and tier. A trophy (ItemTrophySC) stands for
 * a real item: the armour pieces of the four suits (group 0, the suit's tier), the blades, guns and
 * EMP gun (group 1, their tier) and the PE-1M (group 2). Three restorers make the item again: the
 * settlements' Armourer (restorer 0, for chips at a reputation level), the armour station (1, for
 * EU) and the singular station (2, the singular trophies only, for EU); each takes the group's
 * parts, metal ingots and components that grow with the tier. The token restore of the Armourer
 * takes half the parts. refusal tells why a restorer will not: 2 for a singular trophy below the
 * singular station (the Armourer still makes a PE-1 of a PE-1M), 1 for anything it has no price
 * for.
 */
package com.sc.mob;

import com.sc.init.ModItems;
import com.sc.settle.ReputationSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.util.Material;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** Trophy restore prices. */
public final class TrophyRestoreSC {

    /** Groups: armour, arms, the PE-1M. */
    public static final int ARMOUR = 0, ARMS = 1, PE1 = 2;
    /** Restorers: the Armourer, the armour station, the singular station. */
    public static final int ARMOURER = 0, STATION = 1, SINGULAR = 2;
    /** Refusals. */
    public static final int OK = 0, R_NOTHING = 1, R_SINGULAR = 2;
    /** The stations' lines for the refusals, by refusal. */
    public static final String[] REFUSE_KEYS = { null, "sc.restore.refuse.nothing", "sc.restore.refuse.singular" };
    /** Trophy metas: 0..15 armour, 16..19 blades, 20..22 guns, 23 the EMP gun, 24 the PE-1M. */
    public static final int METAS = 25, PE1M = 24;
    /** EU a station spends per tier of the trophy, and the singular station's. */
    public static final int STATION_EU = 3000, SINGULAR_EU = 50000;

    private TrophyRestoreSC() {}

    /** A restore's price: the Armourer's level and chips, the parts, the station's EU. */
    public static final class Price {
        public final int level, chips;
        public final TradeOfferSC.Ingredient[] parts;
        public final int eu;

        Price(int level, int chips, TradeOfferSC.Ingredient[] parts, int eu) {
            this.level = level;
            this.chips = chips;
            this.parts = parts;
            this.eu = eu;
        }
    }

    public static int group(int meta) {
        return meta < 16 ? ARMOUR : meta < PE1M ? ARMS : PE1;
    }

    public static int tier(int meta) {
        if (meta < 16) return meta / 4;
        if (meta < 20) return meta - 16;
        if (meta < 23) return meta - 20;
        return 2;
    }

    /** The singular suit's pieces, the singular blade and the PE-1M. */
    public static boolean singular(int meta) {
        return meta >= 12 && meta < 16 || meta == 19 || meta == PE1M;
    }

    /** The trophy metas of a group and tier that are not singular, or the PE-1M's. */
    public static int[] metas(int group, int tier) {
        int n = 0;
        int[] all = new int[METAS];
        for (int m = 0; m < METAS; m++)
            if (group(m) == group && tier(m) == tier && (group == PE1 || !singular(m))) all[n++] = m;
        return java.util.Arrays.copyOf(all, n);
    }

    /** Why the restorer will not restore the trophy, or OK. */
    public static int refusal(int meta, int restorer) {
        if (meta < 0 || meta >= METAS || restorer < ARMOURER || restorer > SINGULAR) return R_NOTHING;
        if (singular(meta)) return restorer == SINGULAR || meta == PE1M && restorer == ARMOURER ? OK : R_SINGULAR;
        return restorer == SINGULAR ? R_NOTHING : OK;
    }

    /** The restorer's price of the trophy, or null when it refuses it. */
    public static Price price(int meta, int restorer) {
        if (refusal(meta, restorer) != OK) return null;
        int g = group(meta), t = tier(meta);
        if (restorer == ARMOURER) return new Price(armourerLevel(g, t), armourerChips(g, t), parts(g, t), 0);
        return new Price(0, 0, parts(g, t), restorer == SINGULAR ? SINGULAR_EU : STATION_EU * (t + 1));
    }

    /** The parts a restore takes: titanium or steel ingots and the tier's components. */
    public static TradeOfferSC.Ingredient[] parts(int group, int tier) {
        if (ModItems.ingot == null) return null;
        Material metal = group == ARMOUR ? Material.TITANIUM : Material.STEEL;
        Item part = ModItems.component(tier == 0 ? "capacitor" : tier == 1 ? "tantalumCapacitor" : "nb3SnCoil");
        if (part == null) return null;
        int n = group == PE1 ? 4 : 2 + tier;
        return new TradeOfferSC.Ingredient[] {
                TradeOfferSC.Ingredient.of(ModItems.ingot.stackOf(metal), 2 * n),
                TradeOfferSC.Ingredient.of(new ItemStack(part), n)};
    }

    /** The parts of the Armourer's token restore: half the parts. */
    public static TradeOfferSC.Ingredient[] tokenParts(int group, int tier) {
        TradeOfferSC.Ingredient[] p = parts(group, tier);
        if (p == null) return null;
        TradeOfferSC.Ingredient[] half = new TradeOfferSC.Ingredient[p.length];
        for (int i = 0; i < p.length; i++) half[i] = TradeOfferSC.Ingredient.of(p[i].stack, Math.max(1, p[i].count / 2));
        return half;
    }

    /** The Armourer's chips for a restore. */
    public static int armourerChips(int group, int tier) {
        return group == PE1 ? 32 : (group == ARMOUR ? 8 : 6) * (tier + 1);
    }

    /** The reputation level the Armourer restores at. */
    public static int armourerLevel(int group, int tier) {
        return group == PE1 ? ReputationSC.OWN : Math.min(ReputationSC.OWN, ReputationSC.ACQUAINTANCE + tier);
    }
}
