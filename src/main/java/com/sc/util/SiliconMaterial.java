/*
 * The silicon chain, from silica sand to the Singular Matrix. The ordinal is the damage of the
 * siliconMaterial item, and the wafer fab reads the nine pieces after SI_INGOT as the items its
 * nine process nodes make, in node order (saw, oxidise, resist, expose, etch, implant, anneal,
 * sputter, dice), so that stretch must stay in one piece. New materials go at the end.
 */
package com.sc.util;

import java.util.Locale;

/** the metas of the silicon material item. */
public enum SiliconMaterial {

    SILICA_SAND,
    METALLURGICAL_SI,
    ELECTRONIC_GRADE_SI,
    SI_INGOT,
    // the wafer fab's pieces, one per process node after the ingot
    SI_WAFER,
    OXIDIZED_WAFER,
    COATED_WAFER,
    EXPOSED_WAFER,
    ETCHED_WAFER,
    DOPED_WAFER,
    ANNEALED_WAFER,
    METALLIZED_WAFER,
    DIE,
    // parts made from dies
    TRANSISTOR,
    MEMORY_CHIP,
    CONTROLLER,
    GAAS_INGOT,
    GAAS_WAFER,
    // the EUV chain
    PROCESSOR_WAFER,
    PROCESSOR,
    EXO_PROCESSOR,
    SINGULAR_MATRIX;

    /** icon name under the mod's item textures, the constant in camel case. */
    public final String textureName;

    SiliconMaterial() {
        this.textureName = camel(name());
    }

    /** SI_WAFER -> siWafer. */
    static String camel(String constant) {
        StringBuilder b = new StringBuilder();
        for (String part : constant.toLowerCase(Locale.ROOT).split("_"))
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return b.toString();
    }
}
