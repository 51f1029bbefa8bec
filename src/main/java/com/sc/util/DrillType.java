/*
 * The four mining drills, one per suit family: charge tier, capacity, dig speed, the EU each
 * block costs and the harvest level.
 */
package com.sc.util;

import com.sc.energy.Tier;

import java.util.Locale;

/** the mining drills. */
public enum DrillType {

    NANO(Tier.MV, 10000, 12.0F, 50, 3),
    QUANTUM(Tier.HV, 40000, 24.0F, 150, 4),
    EXO(Tier.EV, 100000, 48.0F, 300, 5),
    SINGULAR(Tier.SV, 1000000, 64.0F, 240, 5);

    public final Tier chargeTier;
    /** charge capacity (EU). */
    public final int maxCharge;
    /** dig speed on what a pickaxe or shovel digs. */
    public final float speed;
    /** EU per block dug. */
    public final int euPerBlock;
    public final int harvestLevel;

    DrillType(Tier chargeTier, int maxCharge, float speed, int euPerBlock, int harvestLevel) {
        this.chargeTier = chargeTier;
        this.maxCharge = maxCharge;
        this.speed = speed;
        this.euPerBlock = euPerBlock;
        this.harvestLevel = harvestLevel;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
