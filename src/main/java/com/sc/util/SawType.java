/*
 * Lists the four saw builds from NANO to SINGULAR, each tied to an ArmorSuit and a charge Tier
 * with its own charge, speed, per-block cost, harvest, fortune and damage numbers. Declaration
 * order matters: the heat values, exoClass and SawFeature.availableIn are all computed from
 * ordinal().
 */
package com.sc.util;

import com.sc.energy.Tier;

import java.util.Locale;

/** the four plasma-saw builds. */
public enum SawType {

    NANO(ArmorSuit.NANO, Tier.MV, 10000, 12.0F, 40, 3, 0, 6.0F),
    QUANTUM(ArmorSuit.QUANTUM, Tier.HV, 40000, 24.0F, 120, 4, 3, 8.0F),
    EXO(ArmorSuit.EXO, Tier.EV, 100000, 48.0F, 240, 5, 5, 10.0F),
    SINGULAR(ArmorSuit.SINGULAR, Tier.SV, 1000000, 64.0F, 192, 5, 5, 12.0F);

    /** the armor suit this build belongs to. */
    public final ArmorSuit suit;
    /** charge tier. */
    public final Tier chargeTier;
    /** charge capacity (EU). */
    public final int maxCharge;
    /** chop speed multiplier. */
    public final float speed;
    /** EU per block cut. */
    public final int euPerBlock;
    /** harvest level for the saw's axe strikes. */
    public final int harvestLevel;
    /** fortune level of the saw. */
    public final int fortune;
    public final float damage;
    /** heat capacity, doubling per tier. */
    public final int heatCapacity;
    /** heat dissipation, doubling per tier. */
    public final int heatDissipation;

    SawType(ArmorSuit suit, Tier chargeTier, int maxCharge, float speed, int euPerBlock,
            int harvestLevel, int fortune, float damage) {
        this.suit = suit;
        this.chargeTier = chargeTier;
        this.maxCharge = maxCharge;
        this.speed = speed;
        this.euPerBlock = euPerBlock;
        this.harvestLevel = harvestLevel;
        this.fortune = fortune;
        this.damage = damage;
        // Shifting by ordinal doubles each step: heatCapacity runs 100, 200, 400, 800 and
        // heatDissipation 2, 4, 8, 16 from NANO to SINGULAR.
        this.heatCapacity = 100 << ordinal();
        this.heatDissipation = 2 << ordinal();
    }

    /** whether the build is exo-class (the exo family, singular included). */
    public boolean exoClass() {
        // True for EXO and SINGULAR only, because SINGULAR is declared after EXO.
        return ordinal() >= EXO.ordinal();
    }

    /** lowercase key. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
