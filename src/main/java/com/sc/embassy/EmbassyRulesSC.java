/*
 * The fixed rules of the Tuners' flights, shared by the dispatcher's server side, the trade
 * screen and the handbook. Rides are numbered 0..6: the first four leave an embassy for the
 * Substrate (the introductory ride, the first dock, a known dock, the rescue), the last three leave
 * a Substrate dock (home to the embassy that issued the ticket, the return half of a round trip,
 * another embassy seen). Each ride has a base price in Credit Chips and the reputation level it
 * asks for. Refusals are codes whose lang keys refuseKey names.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;

/**
 * The flight rules: rides, their prices and levels, the daily count, the return and rescue
 * windows, and the refusal codes.
 */
public final class EmbassyRulesSC {

    private EmbassyRulesSC() {}

    /** Ride keys, by ride number; lang keys sc.flight.ride.&lt;key&gt;. */
    public static final String[] RIDE_KEYS = {
            "intro", "first", "dock", "rescue", "home", "back", "other"};

    /** Base prices in chips, by ride; 0 is free (the intro) or already paid (the return half). */
    private static final int[] BASE = {0, 16, 24, 32, 16, 0, 48};

    /** The reputation level each ride asks for. */
    private static final int[] LEVEL = {1, 3, 3, 2, 2, 1, 5};

    /** How long a rescue stays open after a death, ticks (two days). */
    public static final long RESCUE_TICKS = 48000L;

    /** How long the return half of a round trip stays valid, ticks (three days). */
    public static final long BACK_TICKS = 72000L;

    /** The round trip costs this share, %, of both halves bought apart. */
    public static final int ROUND_PCT = 90;

    /** A guarantor pays this share, %, of a friend's ride. */
    public static final int GUARANTEE_PCT = 150;

    /** The guarantor's and the friend's levels, and the friend's reach, blocks. */
    public static final int GUARANTOR_LEVEL = 4, FRIEND_LEVEL = 2, FRIEND_REACH = 8;

    /** Refusal codes; 0 is no refusal. Lang keys sc.flight.refuse.&lt;key&gt;. */
    public static final String[] REFUSE_KEYS = {
            "none", "notHere", "noTarget", "enemy", "level", "limit", "chips", "held",
            "introUsed", "noRescue", "closed", "otherToday", "noContext", "noTalon",
            "friendGone", "elsewhere", "warn", "ringBusy", "backHeld", "friendLevel",
            "noGuarantee"};

    public static final int OK = 0, NOT_HERE = 1, NO_TARGET = 2, ENEMY = 3, LEVEL_LOW = 4,
            LIMIT = 5, CHIPS = 6, HELD = 7, INTRO_USED = 8, NO_RESCUE = 9, CLOSED = 10,
            OTHER_TODAY = 11, NO_CONTEXT = 12, NO_TALON = 13, FRIEND_GONE = 14,
            ELSEWHERE = 15, WARN = 16, RING_BUSY = 17, BACK_HELD = 18, FRIEND_LOW = 19,
            NO_GUARANTEE = 20;

    /** Is this a ride number? */
    public static boolean valid(int ride) {
        return ride >= 0 && ride < RIDE_KEYS.length;
    }

    /** Rides 0..3 leave an embassy; the rest leave a Substrate dock. */
    public static boolean outbound(int ride) {
        return ride >= 0 && ride <= 3;
    }

    public static int base(int ride) {
        return valid(ride) ? BASE[ride] : 0;
    }

    public static int levelOf(int ride) {
        return valid(ride) ? LEVEL[ride] : 7;
    }

    public static String rideKey(int ride) {
        return "sc.flight.ride." + RIDE_KEYS[valid(ride) ? ride : 0];
    }

    public static String refuseKey(int code) {
        return "sc.flight.refuse." + (code > 0 && code < REFUSE_KEYS.length ? REFUSE_KEYS[code] : "unknown");
    }

    /** Flights a player may take a day, there and back together (the rescue never counts). */
    public static int flightsPerDay() {
        return SubstrateConfigSC.flightsPerDay;
    }

    /** Is a return half that runs until {@code until} still good at {@code now}? */
    public static boolean backValid(long until, long now) {
        return until > 0L && now <= until;
    }

    /**
     * Can a death be flown to: a mark is open, the death is at most two days old, and no rescue
     * has landed since it.
     */
    public static boolean rescuable(boolean open, long deathAt, long now, long rescuedAt) {
        return open && now >= deathAt && now - deathAt <= RESCUE_TICKS && rescuedAt < deathAt;
    }
}
