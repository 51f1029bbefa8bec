/*
 * The chips an armour piece carries. A piece keeps them in its ChipsSC compound, keyed by the
 * constant's name with the chip's tier (1 to 3); the chip item's metadata is
 * ordinal * 3 + tier - 1.
 */
package com.sc.util;

import java.util.Locale;

/** the armour chips. */
public enum ChipType {

    SENSOR, POWER, DEFENSE;

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
