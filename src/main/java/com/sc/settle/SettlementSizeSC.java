/*
 * Describes each settlement size class with fixed ranges and counts, and derives per-settlement
 * values such as radius and captain presence from a seed. Different bit ranges of the same seed
 * feed each roll, so the rolls vary independently. The land classes come first in declaration
 * order, and ordinal-based helpers depend on that order.
 */
package com.sc.settle;

/**
 * Settlement size classes. The first {@link #SUBSTRATE_SIZES} are the rolled
 * land classes; the embassy and the relay sit outside that roll
 * ({@link #substrate()} is false for them).
 */
public enum SettlementSizeSC {

    OUTPOST("outpost", 24, 24, 3, 5, 2, 0, false, 0, false),
    SETTLEMENT("settlement", 40, 40, 8, 12, 3, 2, true, 30, false),
    CITY("city", 56, 64, 15, 20, 4, 3, true, 100, true),

    // Not part of the land roll; always carries a captain and a commandant.
    EMBASSY("embassy", 88, 96, 18, 22, 6, 4, true, 100, true),

    // Not part of the land roll; marked by relay().
    RELAY("relay", 12, 12, 0, 0, 2, 0, true, 0, false);

    /** Number of rolled land classes (the leading ordinals). */
    public static final int SUBSTRATE_SIZES = 3;

    /**
     * Suffix of the language token built by langKey.
     */
    public final String key;
    /**
     * Both ends are inclusive in radius(); radiusMin must not exceed radiusMax, or the span is
     * zero or negative and the modulo misbehaves.
     */
    public final int radiusMin, radiusMax;   // radius range, in blocks
    public final int tunersMin, tunersMax;   // tuner count range
    public final int sentries, seniors;      // guard counts
    public final boolean dock;               // has a dock
    /**
     * 0 never gives a captain and 100 or more always does; values in between are compared against
     * a seed-derived 0..99.
     */
    public final int captainPct;             // 0..100 chance of a captain
    public final boolean commandant;         // has a commandant

    SettlementSizeSC(String key, int radiusMin, int radiusMax,
                     int tunersMin, int tunersMax, int sentries, int seniors,
                     boolean dock, int captainPct, boolean commandant) {
        this.key = key;
        this.radiusMin = radiusMin;
        this.radiusMax = radiusMax;
        this.tunersMin = tunersMin;
        this.tunersMax = tunersMax;
        this.sentries = sentries;
        this.seniors = seniors;
        this.dock = dock;
        this.captainPct = captainPct;
        this.commandant = commandant;
    }

    /**
     * Whether there is a captain, deterministic in the seed (bits from 23 up),
     * so the same seed always gives the same answer.
     */
    public boolean captain(long seed) {
        // Masking to 31 bits keeps the value non-negative, so the remainder is 0..99. With
        // captainPct 30, a masked value of 1234 gives 34, which is not below 30, so no captain.
        return captainPct >= 100
                || (captainPct > 0 && (int) ((seed >>> 23 & 0x7FFFFFFFL) % 100) < captainPct);
    }

    /** This settlement's radius, deterministic in the seed (bits from 17 up). */
    public int radius(long seed) {
        // For CITY the span is 64 - 56 + 1 = 9. A masked seed value of 20 gives 20 % 9 = 2, so the
        // radius is 58.
        int span = radiusMax - radiusMin + 1;
        return radiusMin + (int) ((seed >>> 17 & 0x7FFFFFFFL) % span);
    }

    /** Guards in total. */
    public int guards() {
        return sentries + seniors;
    }

    public boolean substrate() {
        // Relies on the land classes being the first SUBSTRATE_SIZES constants; reordering the
        // constants changes which classes count.
        return ordinal() < SUBSTRATE_SIZES;
    }

    public boolean relay() {
        return this == RELAY;
    }

    /** Table row this class counts under: land classes their own row,
     *  relays under {@link #OUTPOST}, everything else under row 2. */
    public int tableIndex() {
        // EMBASSY falls to the last branch and shares row 2 with CITY.
        return substrate() ? ordinal() : this == RELAY ? OUTPOST.ordinal() : 2;
    }

    /** Rebuild from a persisted ordinal; out of range -> outpost. */
    public static SettlementSizeSC of(int ordinal) {
        SettlementSizeSC[] v = values();
        // Any ordinal below 0 or at least 5, for example -1 or 7, maps to index 0, which is
        // OUTPOST.
        return v[ordinal >= 0 && ordinal < v.length ? ordinal : 0];
    }

    /** Lang token — {@code sc.settle.size.<key>}. */
    public String langKey() {
        return "sc.settle.size." + key;
    }
}
