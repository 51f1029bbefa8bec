/*
 * Holds the settlement reputation rules as static constants and pure arithmetic. A score from MIN
 * to MAX maps to a level, and the level picks the price multiplier and the trade permissions. give
 * applies a gain or loss to a SettlementRegistrySC.PlayerRec. It limits trade and small-kill gains
 * per day, clamps the score and can stop gains at a ceiling. Embassy settlements get that ceiling
 * from ceiling(). afterWardenKill works out the score after a warden is killed.
 */
package com.sc.settle;

import com.sc.util.ArmorSuit;

public final class ReputationSC {

    private ReputationSC() {}

    public static final int MIN = -1000;
    public static final int MAX = 5000;

    /**
     * Level indexes 0 to 6, used both as return values of level and as indexes into LEVEL_KEYS and
     * PRICE, so the three must stay in the same order.
     */
    public static final int ENEMY = 0, VIOLATOR = 1, STRANGER = 2, ACQUAINTANCE = 3,
            PARTNER = 4, OWN = 5, HONOURED = 6;

    public static final String[] LEVEL_KEYS = {
            "enemy", "violator", "stranger", "acquaintance", "partner", "own", "honoured"
    };

    public static final int STRANGER_FROM = 0;
    public static final int ACQUAINTANCE_FROM = 100;
    public static final int PARTNER_FROM = 300;
    public static final int OWN_FROM = 600;
    public static final int HONOURED_FROM = 1000;

    public static final int ENEMY_BELOW = -50;
    public static final long ENEMY_TICKS = 72_000L;

    /**
     * Multiplier per level index: ENEMY 0, VIOLATOR 2.00, down to HONOURED 0.85.
     */
    public static final float[] PRICE = { 0f, 2.00f, 1.50f, 1.25f, 1.00f, 0.90f, 0.85f };

    public static final int TRADE = 1;
    public static final int TRADE_DAY_CAP = 20;
    public static final int[] KILL_BY_SUIT = { 1, 3, 8, 25 };
    public static final int KILL_SMALL_DAY_CAP = 20;
    public static final int CONTRACT_MIN = 10;
    public static final int CONTRACT_MAX = 40;
    public static final int CARGO = 15;
    public static final int PASS = 20;
    public static final int PASS_CHIPS = 8;
    public static final int PENANCE = 50;
    public static final int PENANCE_CHIPS = 16;
    public static final int ANCHOR = 50;
    public static final int ANCHOR_CHIPS = 0x14;

    /**
     * Negative deltas; give passes any amount at or below zero through capped unchanged, so these
     * are never limited by a daily cap.
     */
    public static final int VIOLATION = -5;
    public static final int VIOLATION_LAST = -10;
    public static final int HIT_TUNER = -10;
    public static final int HIT_WARDEN = -40;
    public static final int KILL_WARDEN = -60;
    public static final int KILL_WARDEN_PCT = 10;

    public static final int SRC_TRADE = 0;
    public static final int SRC_KILL_SMALL = 1, SRC_KILL_BIG = 2;
    public static final int SRC_CONTRACT = 3;
    public static final int SRC_CARGO = 4;
    public static final int SRC_PASS = 5;
    public static final int SRC_PENANCE = 6;
    public static final int SRC_ANCHOR = 7;
    public static final int SRC_PENALTY = 8;
    public static final int SRC_RAID = 9;
    public static final int SRC_CARAVAN = 10;
    public static final int SRC_RESCUE = 11;
    public static final int SRC_WANTED = 12;
    public static final int SRC_RELAY = 13;
    public static final int SRC_AIR = 0x0E;

    /**
     * Boundaries are lower-inclusive: -1 gives VIOLATOR, 0 to 99 STRANGER, 100 ACQUAINTANCE, 600
     * OWN, 1000 and above HONOURED. ENEMY is never returned here; only localLevel yields it.
     */
    public static int level(int reputation) {
        if (reputation < 0) return VIOLATOR;
        if (reputation < ACQUAINTANCE_FROM) return STRANGER;
        if (reputation < PARTNER_FROM) return ACQUAINTANCE;
        if (reputation < OWN_FROM) return PARTNER;
        return reputation < HONOURED_FROM ? OWN : HONOURED;
    }

    public static int localLevel(int reputation, boolean rebellion) {
        return rebellion ? ENEMY : level(reputation);
    }

    /**
     * An out-of-range level falls back to the STRANGER key instead of throwing.
     */
    public static String levelKey(int level) {
        return "sc.settle.rep." + LEVEL_KEYS[
                level >= 0 && level < LEVEL_KEYS.length ? level : STRANGER];
    }

    /**
     * Zero prints as "0" without a sign, and negative values keep their own minus.
     */
    public static String signed(int delta) {
        return delta > 0 ? "+" + delta : String.valueOf(delta);
    }

    public static float priceMultiplier(int level) {
        return PRICE[level >= 0 && level < PRICE.length ? level : STRANGER];
    }

    /**
     * Thresholds: buys holds from STRANGER up and sells from VIOLATOR up, so VIOLATOR passes only
     * sells and ENEMY passes neither.
     */
    public static boolean buys(int level) {
        return level >= STRANGER;
    }

    public static boolean sells(int level) {
        return level >= VIOLATOR;
    }

    public static int clamp(int reputation) {
        return Math.max(MIN, Math.min(MAX, reputation));
    }

    /**
     * Positive gains are trimmed to what is left under the cap and never go negative. With 18
     * earned, amount 5 and cap 20 the result is 2; with 25 earned it is 0.
     */
    public static int capped(int earnedToday, int amount, int dayCap) {
        return amount <= 0 ? amount : Math.max(0, Math.min(amount, dayCap - earnedToday));
    }

    /**
     * A null suit counts as index 0, and an ordinal past the table's end uses the last entry, 25.
     */
    public static int killReward(ArmorSuit suit) {
        int idx = suit == null ? 0 : suit.ordinal();
        return KILL_BY_SUIT[Math.max(0, Math.min(KILL_BY_SUIT.length - 1, idx))];
    }

    public static boolean smallKill(ArmorSuit suit) {
        return suit == null || suit == ArmorSuit.NANO || suit == ArmorSuit.QUANTUM;
    }

    /**
     * rollDay is called before the daily counters are read. Only SRC_TRADE and SRC_KILL_SMALL are
     * capped; other sources apply the full amount. The counters record the capped amount, and the
     * return value is the real change after clamping: at 4990, a grant of 20 returns 10.
     */
    public static int give(SettlementRegistrySC.PlayerRec player, int amount, int source, long day) {
        player.rollDay(day);
        int granted = amount;
        if (source == SRC_TRADE) {
            granted = capped(player.repTrades, amount, TRADE_DAY_CAP);
            player.repTrades += Math.max(0, granted);
        } else if (source == SRC_KILL_SMALL) {
            granted = capped(player.repKills, amount, KILL_SMALL_DAY_CAP);
            player.repKills += Math.max(0, granted);
        }
        int before = player.reputation;
        player.reputation = clamp(before + granted);
        return player.reputation - before;
    }

    /**
     * Ceilings only limit gains. For example, ceiling 599, score 590 and amount 20 gives room 9,
     * and the daily cap in give may trim that further. When there is no room, rollDay still runs
     * so the day bookkeeping matches the normal path.
     */
    public static int give(SettlementRegistrySC.PlayerRec player, int amount, int source, long day,
                           int ceiling) {
        if (amount <= 0 || ceiling >= MAX) return give(player, amount, source, day);
        int room = Math.max(0, ceiling - player.reputation);
        if (room <= 0) {
            player.rollDay(day);
            return 0;
        }
        return give(player, Math.min(amount, room), source, day);
    }

    /**
     * Runs the same ceiling arithmetic as the give overload without touching a player. It ignores
     * daily caps and the MIN and MAX clamp.
     */
    public static int gainUnder(int reputation, int amount, int ceiling) {
        return amount <= 0 || ceiling >= MAX
                ? amount : Math.max(0, Math.min(amount, ceiling - reputation));
    }

    /**
     * 599, the top PARTNER score, so embassy gains can't lift a player to OWN.
     */
    public static final int EMBASSY_CEILING = OWN_FROM - 1;

    /**
     * At least MAX, so the ceiling overload of give hands straight off to the uncapped path.
     */
    public static final int NO_CEILING = Integer.MAX_VALUE;

    public static int ceiling(SettlementRegistrySC.Settlement settlement) {
        return SettlementSC.isEmbassy(settlement) ? EMBASSY_CEILING : NO_CEILING;
    }

    /**
     * Example: 500 drops by 60 to 440, then loses 44 more, giving 396. A score of 30 drops to -30
     * and skips the percentage step.
     */
    public static int afterWardenKill(int reputation) {
        int next = reputation + KILL_WARDEN;
        // A remaining positive reputation also loses a percentage, rounded up.
        if (next > 0) next -= (next * KILL_WARDEN_PCT + 99) / 100;
        return clamp(next);
    }
}
