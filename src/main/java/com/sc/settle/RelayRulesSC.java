/*
 * Constants that govern relays, and a helper that packs a cell's region into one long key.
 */
package com.sc.settle;

/**
 * Constants and helpers for relays.
 */
public final class RelayRulesSC {

    public static final int PLAZA = 10;
    public static final int REGION = 4;
    public static final int SETTLEMENT_GAP = 512;
    public static final int PRICE_CHIPS = 24;
    public static final int BUY_LEVEL = 5;
    public static final int HOLD_TICKS = 6000;
    public static final int WAVES = 3;
    public static final int DEFEND_REACH = 48;
    public static final int ABANDON_TICKS = 1200;
    public static final int HELD_REP = 40;
    public static final int LOST_PAUSE = 24000;
    /** Key of the relay tag inside a settlement extra. */
    public static final String EXTRA = "Y";

    private RelayRulesSC() {}

    /** Packs the region of a cell (coordinates divided by REGION, rounded down) into one key. */
    public static long regionKey(int i, int j) {
        // Shifting by 2 is a floor division by 4 (REGION), negatives included. The region x fills
        // the high 32 bits and the masked region z the low 32: regionKey(9, -1) gives 2 in the
        // high half and 0xffffffff in the low half.
        return (((long) (i >> 2)) << 32) ^ ((j >> 2) & 0xffffffffL);
    }

}
