/*
 * The metals and minerals that come as dust, tiny dust, crushed ore and ingot. The ordinal is the
 * damage of those items (ItemMaterialSC.stackOf), and the chemical factories name some of them by
 * their number, so the order is fixed: new materials go at the end.
 */
package com.sc.util;

import java.util.Locale;

/** the materials of the dust, tiny dust, crushed ore and ingot items. */
public enum Material {

    COPPER,
    TIN,
    IRON,
    GOLD,
    LEAD,
    TITANIUM,
    MAGNESIUM,
    ALUMINIUM,
    ZIRCONIUM,
    PLATINUM,
    NEODYMIUM,
    LITHIUM,
    TANTALUM,
    NIOBIUM,
    HAFNIUM,
    TUNGSTEN,
    STEEL,
    SCRAP,
    PALLADIUM,
    CERIUM,
    LANTHANUM,
    CARBON,
    ARSENIC;

    /** the name as the ore dictionary writes it after its prefix, e.g. "Titanium". */
    public final String oreName;

    Material() {
        this.oreName = cap(name().toLowerCase(Locale.ROOT));
    }

    /** The word with its first letter in upper case. */
    public static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
