/*
 * Registers the five ruin structure generators in one call and reports whether ruins generate,
 * which simply follows the substrate's active state.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateSC;

/** Ruin structures of the substrate: nodes, lithographs, camps, vaults and tunnels,
    registered here. */
public final class RuinSC {

    private RuinSC() {}

    public static void init() {
        MapGenDeadNodeSC.registerStructures();
        MapGenLithographSC.registerStructures();
        MapGenCampSC.registerStructures();
        MapGenVaultSC.registerStructures();
        MapGenTunnelSC.registerStructures();
    }

    /** The ruins generate only while the substrate is active. */
    public static boolean generates() {
        return SubstrateSC.active();
    }
}
