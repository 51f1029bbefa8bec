/*
 * The three energy guns, lowest first: the tier that charges each (the field tier), its
 * capacity, the EU one shot costs and the damage of its beam. Trophy metas 20 to 22 follow the
 * declaration order.
 */
package com.sc.util;

import com.sc.energy.Tier;

import java.util.Locale;

/** the energy guns. */
public enum WeaponType {

    ION_CUTTER(Tier.MV, 40000, 500, 6.0F),
    PLASMA_RIFLE(Tier.HV, 200000, 1500, 10.0F),
    RAILGUN(Tier.EV, 600000, 4000, 16.0F);

    /** the tier that charges the gun. */
    public final Tier tier;
    /** charge capacity (EU). */
    public final int maxCharge;
    /** EU one shot costs. */
    public final int euPerShot;
    public final float damage;

    WeaponType(Tier tier, int maxCharge, int euPerShot, float damage) {
        this.tier = tier;
        this.maxCharge = maxCharge;
        this.euPerShot = euPerShot;
        this.damage = damage;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
