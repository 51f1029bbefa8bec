/*
 * Names the IC2 energy net that is running, for the world tests' reports: the class of the net
 * that IC2 put in EnergyNet.instance, or "none" when IC2 is not there or has not started its net.
 */
package com.sc.debug;

import ic2.api.energy.EnergyNet;

/** Dev tool: which energy net the IC2 cable tests ran against. */
public final class EnetProbeSC {

    private EnetProbeSC() {}

    public static String netName() {
        return EnergyNet.instance == null ? "none" : EnergyNet.instance.getClass().getName();
    }
}
