/*
 * The eight voltage tiers, lowest first. The order is fixed: the ordinal is the metadata of the
 * tiered blocks (energy storage, transformers, charge pads, the energy bank's ports) and of saved
 * tiles, and IC2's tier number is the ordinal plus one.
 */
package com.sc.energy;

/** Voltage tiers: EU/t per packet and the energy buffer of a tile of the tier. */
public enum Tier {

    LV(32), MV(128), HV(512), EV(2048), IV(8192), QV(32768), XV(65536), SV(131072);

    /** EU/t of one packet of this tier. */
    private final int voltage;

    Tier(int voltage) {
        this.voltage = voltage;
    }

    public int getVoltage() {
        return voltage;
    }

    /** The energy buffer of a tile of this tier: one second of packets at its voltage. */
    public int getBuffer() {
        return voltage * 20;
    }

    /** IC2's tier number (1 = LV). */
    public int toIc2Tier() {
        return ordinal() + 1;
    }

    /** Every tier has its blocks and recipes in this version. */
    public boolean isContentReady() {
        return true;
    }

    /** The tier of an ordinal; past the top it stays the top tier, below 0 the lowest. */
    public static Tier byOrdinal(int ordinal) {
        Tier[] v = values();
        return v[Math.max(0, Math.min(v.length - 1, ordinal))];
    }

    /** The top tier. */
    public static Tier max() {
        return SV;
    }

    /** The tier of IC2's tier number (1 = LV), or null out of range. */
    public static Tier fromIc2Tier(int ic2Tier) {
        return ic2Tier >= 1 && ic2Tier <= values().length ? values()[ic2Tier - 1] : null;
    }
}
