/*
 * The EMP gun's modes: POINT strikes one target, PULSE everything around, SIPHON drains a suit's
 * charge while held on it. The ordinal is stored in the gun's ModeSC tag.
 */
package com.sc.emp;

import java.util.Locale;

/** modes of the EMP gun. */
public enum EmpMode {

    POINT, PULSE, SIPHON;

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
