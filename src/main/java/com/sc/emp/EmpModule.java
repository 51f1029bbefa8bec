/*
 * The modules an EMP gun takes: FOCUS lengthens the ranges, WIDE raises the siphon rates,
 * EFFICIENT cuts the siphon loss, CAPACITY doubles the charge, COOLING sheds heat faster. The
 * module item's metadata is the ordinal, and the gun keeps a bit per ordinal in ModulesSC.
 */
package com.sc.emp;

import java.util.Locale;

/** modules of the EMP gun. */
public enum EmpModule {

    FOCUS, WIDE, EFFICIENT, CAPACITY, COOLING;

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** by ordinal (an item's metadata), or null out of range. */
    public static EmpModule of(int ordinal) {
        EmpModule[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
