/*
 * Lists every single-block machine, in the order that fixes its block and metadata: ordinals 0-15
 * sit on machineSC, 16-31 on machineSC2 and 32 on machineSC3 (BlockMachineSC.blockFor/metaFor).
 * The ordinal is also what factories save, so new machines go at the end. Each type carries its
 * voltage tier, its base EU per tick and whether it heats up without heat sinks.
 */
package com.sc.machine;

import com.sc.energy.Tier;

/** the single-block machines. */
public enum MachineType {

    // machineSC, metas 0..15
    CRUSHER(Tier.LV, 2, false),
    ELECTRIC_FURNACE(Tier.LV, 3, false),
    ORE_WASHER(Tier.LV, 2, false),
    CENTRIFUGE(Tier.MV, 16, false),
    INDUCTION_FURNACE(Tier.MV, 16, false),
    KILN(Tier.LV, 4, false),
    BLAST_FURNACE(Tier.MV, 24, false),
    ARC_FURNACE(Tier.MV, 32, false),
    COMPRESSOR(Tier.LV, 2, false),
    CHEM_REACTOR(Tier.MV, 20, false),
    CHLOR_ALKALI_ELECTROLYZER(Tier.MV, 24, false),
    AIR_SEPARATOR(Tier.HV, 64, false),
    REFINERY(Tier.HV, 48, false),
    ROLLING_MACHINE(Tier.MV, 16, false),
    WATER_PUMP(Tier.LV, 1, false),
    BOILER_LV(Tier.LV, 8, false),

    // machineSC2, metas 0..15
    BOILER_HV(Tier.HV, 128, false),
    PLANTATION(Tier.LV, 4, false),
    CVD_CHAMBER(Tier.HV, 96, false),
    CZOCHRALSKI_PULLER(Tier.HV, 128, false),
    WIRE_SAW(Tier.HV, 32, false),
    OXIDATION_FURNACE(Tier.HV, 64, false),
    PHOTORESIST_COATER(Tier.HV, 32, false),
    STEPPER(Tier.HV, 96, true),
    STEPPER_EV(Tier.EV, 384, true),
    ETCHING_BATH(Tier.HV, 32, false),
    ION_IMPLANTER(Tier.HV, 128, true),
    SPUTTERER(Tier.HV, 96, false),
    DICING_SAW(Tier.HV, 32, false),
    PACKAGER(Tier.HV, 48, false),
    UPGRADE_STATION(Tier.HV, 128, false),
    UPGRADE_STATION_EV(Tier.EV, 512, false),

    // machineSC3, metas 0..
    EUV_LITHOGRAPH(Tier.QV, 4096, true);

    /** the highest voltage the machine takes, and the tier of its block. */
    public final Tier tier;
    /** EU per tick while it works, before upgrades. */
    public final int euPerTick;
    /** whether it heats up while it works and needs heat sinks to keep going. */
    public final boolean heatCapable;

    MachineType(Tier tier, int euPerTick, boolean heatCapable) {
        this.tier = tier;
        this.euPerTick = euPerTick;
        this.heatCapable = heatCapable;
    }
}
