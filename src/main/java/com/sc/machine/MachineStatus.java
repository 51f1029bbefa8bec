/*
 * The states a machine reports through TileEntityMachineSC.getStatus: idle, working, and the
 * reasons it stands still.
 */
package com.sc.machine;

/** what a machine is doing, or why it is not. */
public enum MachineStatus {

    /** nothing to do. */
    IDLE,
    /** a recipe or a task is running. */
    PROCESSING,
    /** too little energy for the next tick of work. */
    NO_ENERGY,
    /** the result does not fit into the output slots or tank. */
    OUTPUT_FULL,
    /** a pump with fewer than two water sources beside it. */
    NO_WATER,
    /** switched off by hand or by redstone. */
    OFF
}
