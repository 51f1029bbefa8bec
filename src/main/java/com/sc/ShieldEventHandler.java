/*
 * Tells which blocks work as mechanisms: blocks a right-click operates without a tile entity
 * behind them, such as doors and fence gates. Protected ground refuses their use as it refuses
 * the use of machines.
 */
package com.sc;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFenceGate;

/** Mechanism blocks for the protections. */
public final class ShieldEventHandler {

    private ShieldEventHandler() {}

    /** Whether a right-click on the block operates it. */
    public static boolean isMechanism(Block b) {
        return b instanceof BlockDoor || b instanceof BlockFenceGate;
    }
}
