/*
 * The arena's blocks (one block, a variant per meta: the console, the pedestal, the pillar, the
 * floor, the plating and the lamp) and the console's tile entity, registered at start.
 */
package com.sc.arena;

import com.sc.block.BlockArenaSC;
import com.sc.block.ItemBlockSubtypesSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;

/** the arena's blocks. */
public final class ArenaBlocksSC {

    /** The variants by meta; their textures are arena_<name>. */
    public static final String[] NAMES = { "console", "pedestal", "pillar", "arenaFloor", "plating", "lamp" };
    public static final int CONSOLE = 0, PEDESTAL = 1, PILLAR = 2, FLOOR = 3, PLATING = 4, LAMP = 5;

    public static Block arena;

    private ArenaBlocksSC() {}

    public static void init() {
        arena = new BlockArenaSC();
        GameRegistry.registerBlock(arena, ItemBlockSubtypesSC.class, "arena");
        GameRegistry.registerTileEntity(TileEntityBreakdownConsoleSC.class, "SiliconAge.breakdownConsole");
    }
}
