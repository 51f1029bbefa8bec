/*
 * Holds every block of the mod in public static fields, filled when the blocks are registered in
 * preInit. A block that is not registered stays null, and callers skip the recipe or icon that
 * needs it.
 */
package com.sc.init;

/** The mod's blocks. */
public final class ModBlocks {

    private ModBlocks() {}
}
