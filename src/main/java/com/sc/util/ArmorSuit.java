/*
 * The four armour suits from NANO to SINGULAR. Each suit is charged at its tier (the saw, blade
 * and drill of the same family share it), holds a charge per piece and a heat capacity for the
 * whole set, and names its textures and analyzer lines by textureName. Declaration order is
 * used: trophy metas, achievements and the salvage tables count suits by ordinal.
 */
package com.sc.util;

import com.sc.energy.Tier;

/** the armour suits. */
public enum ArmorSuit {

    NANO(Tier.MV, 100000, "nano"),
    QUANTUM(Tier.HV, 1000000, "quantum"),
    EXO(Tier.EV, 4000000, "exo"),
    SINGULAR(Tier.SV, 20000000, "singular");

    /** the tier that charges a piece of the suit. */
    public final Tier chargeTier;
    /** charge capacity of one piece (EU). */
    public final int maxCharge;
    /** lower-case name of the suit's textures and lang keys. */
    public final String textureName;
    /** heat the worn set takes before it overheats, doubling per suit. */
    public final int heatCapacity;

    ArmorSuit(Tier chargeTier, int maxCharge, String textureName) {
        this.chargeTier = chargeTier;
        this.maxCharge = maxCharge;
        this.textureName = textureName;
        this.heatCapacity = 400 << ordinal();
    }
}
