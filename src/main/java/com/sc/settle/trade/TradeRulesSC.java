/*
 * The arithmetic of settlement trade, pure functions of their arguments. Each settlement spreads
 * its prices by a few percent per offer, drawn from its seed and the offer's key. The player's
 * side of a price is the base times the level's price multiplier times the spread, rounded up and
 * never below one chip; a sale pays the count divided the same way. An offer is open from its
 * level up, within its limit per period (a day, or several days counted together), and no more
 * than CHIPS_PER_DAY chips are paid out to a player in one day.
 */
package com.sc.settle.trade;

import com.sc.dim.SubstrateCellsSC;
import com.sc.settle.ReputationSC;

/** Prices, limits and counts of the settlement trade. */
public final class TradeRulesSC {

    /** Chips a player may be paid in one day. */
    public static final int CHIPS_PER_DAY = 64;
    /** The spread of a settlement's prices, in percent either way. */
    public static final int SPREAD = 10;

    private TradeRulesSC() {}

    /** A settlement's spread for one offer, -SPREAD..SPREAD percent. */
    public static int seedPct(long seed, String key) {
        return SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, key == null ? 0 : key.hashCode(), 0, 0x7AD3),
                2 * SPREAD + 1) - SPREAD;
    }

    /** Whether the level may take the offer. */
    public static boolean available(TradeOfferSC o, int level) {
        return o != null && level > ReputationSC.ENEMY && level >= o.minLevel;
    }

    /** Uses left of the offer in its period. */
    public static int remaining(TradeOfferSC o, int used) {
        return o.unlimited() ? TradeOfferSC.UNLIMITED : Math.max(0, o.limit - Math.max(0, used));
    }

    /** What one trade hands out: the items bought, the chips a sale pays (less at worse levels),
     *  or the reputation. */
    public static int outCount(TradeOfferSC o, int level, int pct) {
        if (o.out == null) return o.outAmount;
        if (!o.sell()) return o.out.count;
        long hundredths = hundredths(level) * (100 + pct);
        return (int) Math.max(1L, o.out.count * 1000000L / Math.max(1L, hundredths * 100L));
    }

    /** How many of each ingredient one trade takes: chips at the player's price, goods as listed. */
    public static int[] playerCounts(TradeOfferSC o, int level, int pct) {
        int[] n = new int[o.in.length];
        for (int k = 0; k < n.length; k++) {
            TradeOfferSC.Ingredient i = o.in[k];
            n[k] = i == null ? 0 : i.isChips() ? price(i.count, level, pct) : i.count;
        }
        return n;
    }

    /** Chips a payout may still bring today: the wanted count, cut to what is left of the day's cap. */
    public static int chipsAllowed(int chipsToday, int want) {
        return Math.max(0, Math.min(want, CHIPS_PER_DAY - Math.max(0, chipsToday)));
    }

    /** The period a day falls in, for offers counted over several days. */
    public static long period(long day, int periodDays) {
        return periodDays <= 1 ? day : Math.floorDiv(day, (long) periodDays);
    }

    /** The player's side of a base price at a level, spread by the seed for the key. */
    public static int playerSide(int base, int level, long seed, String key) {
        return price(base, level, seedPct(seed, key));
    }

    /** The player's side of a base price at a level, spread by the seed alone. */
    public static int playerSide(int base, int level, long seed) {
        return playerSide(base, level, seed, "");
    }

    private static int price(int base, int level, int pct) {
        long want = ((long) base * hundredths(level) * (100 + pct) + 9999L) / 10000L;
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, want));
    }

    private static long hundredths(int level) {
        return Math.round(ReputationSC.priceMultiplier(level) * 100f);
    }
}
