/*
 * Holds the fixed rules of embassy airfield services as per-service tables and pure functions,
 * with no world access. Every per-service array is indexed by the S_ constants, which also index
 * SERVICE_KEYS. A purchase is resolved in steps: service() turns a key into an index, units()
 * rounds an amount up to charged units, refusal() checks enemy status, lore level and the
 * per-purchase and daily caps, and price() turns the units into chips through TradeRulesSC. Pass
 * and warning timing take the day and tick from the caller.
 */
package com.sc.embassy;

import com.sc.settle.trade.TradeRulesSC;
import com.sc.util.ArmorGasSC;

/**
 * Pure rules for embassy airfields: service limits, prices, the pass and the
 * logbook.  Clock maths takes the day and tick as parameters; no world access
 * here.
 */
public final class EmbassyAirRulesSC {

    private EmbassyAirRulesSC() {}

    // --- service menu ---

    public static final int S_PARK = 0;
    public static final int S_EMERGENCY = 1;
    public static final int S_CHARGE = 2;
    public static final int S_HYDROGEN = 3;
    public static final int S_ARMOUR_GAS = 4;
    public static final int S_REPAIR = 5;
    public static final int S_ELECTROLYTE = 6;
    public static final int S_TOW = 7;
    public static final int S_CHART = 8;

    /**
     * The order here must match the S_ constants, and every per-service array below is indexed the
     * same way, so adding a service means extending all of them together.
     */
    public static final String[] SERVICE_KEYS = {
        "park", "emergency", "charge", "hydrogen",
        "armourGas", "repair", "electrolyte", "tow", "chart" };

    /** Minimum lore level to buy. */
    public static final int[] MIN_LEVEL = { 2, 1, 3, 3, 3, 3, 3, 1, 2 };
    /** Maximum lore level served. */
    public static final int[] MAX_LEVEL = { 6, 2, 6, 6, 6, 6, 6, 6, 6 };

    /** Base cost per unit before the trade rules apply. */
    public static final int[] BASE = { 1, 1, 1, 1, 1, 1, 2, 1, 1 };
    /** Amount that makes up one charged unit. */
    public static final int[] UNIT = { 1, 1, 2000000, 8000, 4000, 10, 1, 1, 1 };

    /** Most a single purchase may take.  0 = no cap. */
    public static final int[] PER_SERVICE = { 0, 0, 16000000, 48000, 0, 60, 0, 0, 0 };
    /** Daily total cap per service.  0 = no cap. */
    public static final int[] PER_DAY = { 0, 1, 32000000, 64000, 16000, 0, 0, 0, 0 };

    public static final int EMERGENCY_PCT = 25;

    public static final int FREE_PARK_DAYS = 1;
    public static final int FREE_TOWS = 1;
    public static final int FREE_CHARTS = 1;

    public static final int SPOTS_PER_PLAYER = 2;

    /** Prefix of the daily service counters. */
    public static final String COUNT_PREFIX = "air.";

    // --- result codes ---

    public static final int PAY_OK = 0;
    /**
     * Each result code is an index into PAY_KEYS, so the two must stay in step.
     */
    public static final int PAY_ENEMY = 1;
    public static final int PAY_LEVEL = 2;
    public static final int PAY_LIMIT = 3;
    public static final int PAY_CHIPS = 4;
    public static final int PAY_NO_FIELD = 5;
    public static final int PAY_UNKNOWN = 6;

    public static final String[] PAY_KEYS = {
        "ok", "enemy", "level", "limit", "chips", "noField", "unknown" };

    // --- telemetry logbook ---

    public static final int LOGBOOK_CHIPS = 2;

    public static final int LOGBOOK_TRUST = 5;

    // --- air defence and pass ---

    public static final int AD_RADIUS = 256;

    /**
     * Seconds, which warnEnd converts to ticks at 20 per second.
     */
    public static final int WARN_SECONDS = 10;
    public static final int PASS_SECONDS = 60;
    public static final int ESCORT_RANGE = 64;
    public static final int AD_FIRE_MARGIN = 10;

    /** Minimum lore level for admission. */
    public static final int ADMIT_LEVEL = 3;

    // --- NBT keys in a local record's extra compound ---

    /** Ledger compound. */
    public static final String LEDGER = "X";
    public static final String PASS_DAY = "d";
    public static final String PASS_UNTIL = "u";
    public static final String WARN_DAY = "w";
    public static final String WARN_END = "e";

    public static final String LOGBOOK = "X";
    public static final String LANDED = "f";

    /** Gases of the pick-up columns. */
    public static final ArmorGasSC.Gas[] COLUMN_GASES = {
        ArmorGasSC.Gas.HYDROGEN, ArmorGasSC.Gas.OXYGEN };

    public static final int COLUMN_CONFIRM_TICKS = 100;

    /**
     * Linear search that returns -1 for a null or unknown key. units and price then give 0 for it,
     * and refusal gives PAY_UNKNOWN.
     */
    public static int service(String key) {
        for (int i = 0; key != null && i < SERVICE_KEYS.length; i++) {
            if (SERVICE_KEYS[i].equals(key)) return i;
        }
        return -1;
    }

    /** Lang key for a result.  Out-of-range codes read as "unknown". */
    public static String payKey(int code) {
        // An out-of-range code falls back to PAY_UNKNOWN, so payKey(9) gives
        // "sc.airfield.pay.unknown".
        return "sc.airfield.pay." + PAY_KEYS[code >= 0 && code < PAY_KEYS.length ? code : PAY_UNKNOWN];
    }

    /** Units bought for an amount, charging from the first partial unit. */
    public static int units(int service, long amount) {
        if (service < 0 || service >= UNIT.length || amount <= 0) return 0;
        // Ceiling division. Hydrogen has a UNIT of 8000, so 8000 gives 1 unit, 8001 gives 2 and
        // 16000 gives 2.
        long full = amount / UNIT[service] + (amount % UNIT[service] != 0 ? 1 : 0);
        // A huge long amount divided by a UNIT of 1 can exceed the int range, so the count is
        // clamped.
        return (int) Math.min(Integer.MAX_VALUE, full);
    }

    /** PAY_OK, or why not. */
    public static int refusal(int service, int level, boolean enemy,
                              long amount, long usedToday) {
        // A negative amount is malformed. Zero passes every check below and yields PAY_OK.
        if (service < 0 || service >= SERVICE_KEYS.length || amount < 0) return PAY_UNKNOWN;
        // Enemies and players without a level get no service at all.
        if (enemy || level <= 0) return PAY_ENEMY;
        if (level < MIN_LEVEL[service]
                || level > MAX_LEVEL[service]) return PAY_LEVEL;
        if (PER_SERVICE[service] > 0 && amount > PER_SERVICE[service]) return PAY_LIMIT;
        // The daily check uses what is left of the cap, with a negative usedToday counted as 0.
        // For charge, a cap of 32000000 with 20000000 used refuses 12000001 and allows 12000000.
        if (PER_DAY[service] > 0
                && amount > PER_DAY[service] - Math.max(0, usedToday)) return PAY_LIMIT;
        return PAY_OK;
    }

    /** Price of a purchase at a lore level, through the settlement's trade
     *  rules.  0 when free or when nothing is bought. */
    public static int price(int service, int level, long seed,
                            long amount, boolean free) {
        int u = units(service, amount);
        if (free || u <= 0 || service < 0 || service >= BASE.length) return 0;
        // The product is taken in long so it cannot overflow, then clamped before
        // TradeRulesSC.playerSide applies the level, the seed and a per-service key.
        long base = (long) BASE[service] * u;
        return TradeRulesSC.playerSide((int) Math.min(Integer.MAX_VALUE, base), level,
            seed, "air." + SERVICE_KEYS[service]);
    }

    // --- admission ---

    /** Not an enemy and at least ADMIT_LEVEL. */
    public static boolean admitted(int level, boolean enemy) {
        return !enemy && level >= ADMIT_LEVEL;
    }

    // --- general pass ---

    /** One pass per day. */
    public static boolean passAvailable(long lastDay, long today) {
        // -1 marks a pass never taken, which is earlier than any real day. A pass taken on day 4
        // is available again on day 5.
        return lastDay < today;
    }

    /** The end tick of today's warning, or a fresh one WARN_SECONDS from now
     *  if none was started today. */
    public static long warnEnd(long warnDay, long warnEnd, long today, long now) {
        // A warning started today keeps its end tick, so repeated calls do not extend it.
        // Otherwise, at now = 1000 the end is 1000 + 10 × 20 = 1200.
        return warnDay == today ? warnEnd : now + WARN_SECONDS * 20L;
    }

    // --- logbook ---

    /** Chips a landing pays, given how many were handed out today. */
    public static int logbookChips(int givenToday) {
        return TradeRulesSC.chipsAllowed(givenToday, LOGBOOK_CHIPS);
    }

    // --- fuel column ---

    /** Armour gas units for an amount in mB, rounded up. */
    public static int armourUnits(int mb) {
        // The mB amount is widened to long. With a UNIT of 4000, 4001 mB rounds up to 2 units.
        return units(S_ARMOUR_GAS, mb);
    }
}
