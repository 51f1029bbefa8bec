/*
 * The four energy blades, one per suit family: charge tier, capacity, the EU each hit costs and
 * the damage the lit blade deals. Trophy metas 16 to 19 follow the declaration order.
 */
package com.sc.util;

import com.sc.energy.Tier;

import java.util.Locale;

/** the energy blades. */
public enum BladeType {

    NANO(Tier.MV, 40000, 400, 10.0F),
    QUANTUM(Tier.HV, 160000, 800, 14.0F),
    EXO(Tier.EV, 400000, 1600, 18.0F),
    SINGULAR(Tier.SV, 2000000, 3200, 24.0F);

    public final Tier chargeTier;
    /** charge capacity (EU). */
    public final int maxCharge;
    /** EU one hit costs. */
    public final int euPerHit;
    /** attack damage while charged. */
    public final float damage;

    BladeType(Tier chargeTier, int maxCharge, int euPerHit, float damage) {
        this.chargeTier = chargeTier;
        this.maxCharge = maxCharge;
        this.euPerHit = euPerHit;
        this.damage = damage;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
