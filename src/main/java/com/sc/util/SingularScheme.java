/*
 * The colour schemes of the singular gear, A to N. A is the scheme every piece starts with
 * (DEFAULT); the last five are not given but unlocked, each by its bit in the player's unlock
 * mask (J bit 0 to N bit 4). The ordinal is stored in the gear's NBT and indexes the icons, so
 * the order is fixed.
 */
package com.sc.util;

import java.util.Locale;

/** the singular colour schemes. */
public enum SingularScheme {

    A, B, C, D, E, F, G, H, I, J, K, L, M, N;

    /** the scheme of new gear. */
    public static final SingularScheme DEFAULT = A;

    /** First scheme that has to be unlocked. */
    private static final int FIRST_UNLOCKABLE = 9;

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String langKey() {
        return "sc.singular.scheme." + key();
    }

    /** Whether the scheme must be unlocked before gear may wear it. */
    public boolean unlockable() {
        return ordinal() >= FIRST_UNLOCKABLE;
    }

    /** The scheme's bit in the unlock mask, or -1 for a scheme that is always there. */
    public int unlockBit() {
        return unlockable() ? ordinal() - FIRST_UNLOCKABLE : -1;
    }

    /** by ordinal; out of range gives DEFAULT. */
    public static SingularScheme of(int ordinal) {
        SingularScheme[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : DEFAULT;
    }
}
