/*
 * Holds every fluid of the mod in public static fields, filled when the fluids are registered in
 * preInit. A fluid that is not registered stays null.
 */
package com.sc.init;

/** The mod's fluids. */
public final class ModFluids {

    private ModFluids() {}
}
