/*
 * Builds one instance of each in-world test and subscribes it to the FML game event bus, so that
 * each test counts server ticks on its own and runs its scheduled steps alongside the others.
 * Every call to register() creates fresh instances, so a second call would subscribe a second set
 * that builds and checks everything again.
 */
package com.sc.debug;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.EventBus;

/** Registers every in-world test on the FML event bus. */
public final class WorldTestIdeasSC {
    private WorldTestIdeasSC() {}

    public static void register() {
        EventBus bus = FMLCommonHandler.instance().bus();
        bus.register(new WorldTestContractsSC());
        bus.register(new WorldTestSquadSC());
        bus.register(new WorldTestRelaySC());
        bus.register(new WorldTestComparatorSC());
        bus.register(new WorldTestSalvageSC());
        bus.register(new WorldTestEnergyBankSC());
        bus.register(new WorldTestPumpsSC());
        bus.register(new WorldTestFluidFilterSC());
        bus.register(new WorldTestIc2LossSC());
        bus.register(new WorldTestQuarryChunksSC());
        bus.register(new WorldTestIc2ReloadSC());
        bus.register(new WorldTestHeveaSC());
        bus.register(new WorldTestFactoryAdvSC());
        bus.register(new WorldTestFactoryElecSC());
        bus.register(new WorldTestFactoryElecAdvSC());
        bus.register(new WorldTestFactoryChemSC());
        bus.register(new WorldTestFactorySC());
        bus.register(new WorldTestLivestockSC());
        bus.register(new WorldTestAutofarmSC());
        bus.register(new WorldTestTreeFarmSC());
    }
}
