/*
 * Names the fluids that eat through plain containers: the acids, the halogens and the metal
 * chlorides. Matched by fluid registry name.
 */
package com.sc.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** which fluids are corrosive. */
public final class CorrosiveFluids {

    private static final Set<String> NAMES = new HashSet<String>(Arrays.asList(
            "chlorine", "fluorine", "hcl", "hf", "ticl4", "zrcl4", "sihcl3", "bcl3"));

    private CorrosiveFluids() {}

    public static boolean isCorrosive(String fluidName) {
        return fluidName != null && NAMES.contains(fluidName);
    }
}
