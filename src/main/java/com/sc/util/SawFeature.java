/*
 * Declares each plasma-saw feature with the lowest SawType that carries it, whether it starts
 * enabled, the singular level that grants it, an optional gas cost and a cooldown. availableIn
 * compares SawType ordinals against minType, so the declaration order of both enums carries
 * meaning. of maps ordinals back to entries and key derives a lowercase id from the name, so
 * reordering or renaming entries changes what they return for existing values.
 */
package com.sc.util;

import java.util.Locale;

/** the individually-toggleable plasma-saw features. */
public enum SawFeature {

    /**
     * Every entry up to LINK passes singular level 1 with no gas or cooldown, so gas() is null and
     * gasMb() and cooldownTicks() are 0 for them.
     */
    ECO(SawType.NANO, false, 1, null, 0, 0),
    MAGNET(SawType.NANO, true, 1, null, 0, 0),

    SAPLING(SawType.NANO, true, 1, null, 0, 0),

    FELL(SawType.QUANTUM, true, 1, null, 0, 0),
    SHEARS(SawType.QUANTUM, false, 1, null, 0, 0),
    FORTUNE(SawType.QUANTUM, true, 1, null, 0, 0),

    MOW_3X3(SawType.QUANTUM, false, 1, null, 0, 0),

    MOW_5X5(SawType.EXO, false, 1, null, 0, 0),
    GROVE(SawType.EXO, false, 1, null, 0, 0),

    CHARCOAL(SawType.EXO, false, 1, null, 0, 0),

    LASER(SawType.EXO, true, 1, null, 0, 0),
    LINK(SawType.EXO, false, 1, null, 0, 0),

    /**
     * Only SINGULAR entries vary the last four values; e.g. TRUNK_GRAB needs singular level 3,
     * costs 2 of SINGULAR_MATTER and has a 10-tick cooldown, while REPLANT needs level 2 with no
     * gas.
     */
    GRAV_FELL(SawType.SINGULAR, false, 2, ArmorGasSC.Gas.ARGON, 1, 0),
    CROSS_LINK(SawType.SINGULAR, false, 1, ArmorGasSC.Gas.SINGULAR_MATTER, 1, 0),
    REPLANT(SawType.SINGULAR, false, 2, null, 0, 0),
    EXTINGUISH(SawType.SINGULAR, false, 1, null, 0, 0),
    TRUNK_GRAB(SawType.SINGULAR, true, 3, ArmorGasSC.Gas.SINGULAR_MATTER, 2, 10),
    VORTEX(SawType.SINGULAR, false, 1, ArmorGasSC.Gas.SINGULAR_MATTER, 1, 20);

    /** least type carrying the feature (availableIn = ordinal(type) >= ordinal(minType)). */
    public final SawType minType;
    /** whether a fresh loadout leaves this feature enabled. */
    public final boolean onByDefault;
    /** singular-mode level that grants it. */
    private final int singLevel;
    /** the mode-tree branch the feature lives on, or 0 when it isn't branch-gated; currently always 0. */
    public int branch() { return 0; }
    /** the ArmorGasSC.Gas charged per use, or null when not gas-gated. */
    private final ArmorGasSC.Gas gas;
    /** gas cost - millibuckets per action, or per second when gasPerSecond is true. */
    private final int gasMb;
    /** whether gasMb is charged per second of use instead of per action; currently always false. */
    public boolean gasPerSecond() { return false; }
    /** minimum game ticks between activations (0 = no cooldown). */
    private final int cooldownTicks;

    /** whether this is a one-shot action rather than a passive effect. */
    public boolean isAction() { return this == LASER || this == TRUNK_GRAB; }

    /**
     * True for exactly the six entries from GRAV_FELL on, since no other entry names SINGULAR as
     * minType.
     */
    public boolean singular() { return minType == SawType.SINGULAR; }

    public int singLevel() { return singLevel; }

    public ArmorGasSC.Gas gas() { return gas; }

    public int gasMb() { return gasMb; }

    public int cooldownTicks() { return cooldownTicks; }

    /**
     * Tuning values for callers; nothing in this enum reads them.
     */
    public static final int BLOCK_HEAT = 1;
    public static final int LASER_HEAT = 5;
    /** max logs one FELL cut fells. */
    public static final int FELL_MAX = 64;
    /** cap for the GROVE action. */
    public static final int GROVE_MAX = 256;
    /** radius for GROVE tree search. */
    public static final int GROVE_RADIUS = 5;
    public static final int LEAVES_MAX = 512;
    public static final int LEAF_REACH = 4;
    /** range of the laser. */
    public static final int LASER_RANGE = 8;
    public static final int LASER_COOLDOWN = 10;
    /** grav-fell search radius. */
    public static final int GRAV_RADIUS = 4;
    public static final int GRAV_RADIUS_4 = 6;
    public static final int GRAV_RADIUS_LUMBER = 8;
    /** cap for a grav-fell. */
    public static final int GRAV_MAX = 512;
    public static final int GRAV_LEAVES_MAX = 1024;
    /** max distance a TRUNK_GRAB reaches. */
    public static final int GRAB_RANGE = 16;
    public static final int GRAB_RANGE_GARDENER = 24;
    public static final int FELL_MAX_GARDENER = 256;
    public static final int VORTEX_BLOCKS_PER_MB = 25;
    public static final float VORTEX_EU_MUL = 0.5f;
    public static final float VORTEX_HEAT_PER_BLOCK = 1.5f;
    public static final int EXTINGUISH_MAX = 512;
    public static final int BLOCKS_PER_POINT = 16;
    public static final float LUMBER_SPEED = 1.25f;

    SawFeature(SawType minType, boolean onByDefault, int singLevel,
               ArmorGasSC.Gas gas, int gasMb, int cooldownTicks) {
        this.minType = minType;
        this.onByDefault = onByDefault;
        this.singLevel = singLevel;
        this.gas = gas;
        this.gasMb = gasMb;
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * Shorthand for a level-1 feature with no gas or cooldown, the same values every non-SINGULAR
     * entry passes explicitly.
     */
    SawFeature(SawType minType, boolean onByDefault) {
        this(minType, onByDefault, 1, null, 0, 0);
    }

    /** whether this saw build has the feature at all (tier floor). */
    public boolean availableIn(SawType type) {
        // E.g. FELL (minType QUANTUM) is available in EXO since 2 >= 1 but not in NANO since 0 <
        // 1; a null type is never available.
        return type != null && type.ordinal() >= minType.ordinal();
    }

    /** stable lowercase key id. */
    public String key() {
        // Locale.ROOT keeps the lowercasing independent of the default locale, e.g. MOW_3X3
        // becomes mow_3x3.
        return name().toLowerCase(Locale.ROOT);
    }

    /** by ordinal, or null when out of range. */
    public static SawFeature of(int ordinal) {
        SawFeature[] all = values();
        // Negative or too-large ordinals give null rather than an index error; each call works on
        // a fresh copy from values().
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
