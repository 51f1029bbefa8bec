/*
 * The EMP gun's numbers: the tier that charges it, its charge per shot, how long a shot takes to
 * charge, the range of each mode, how long a struck suit stays suppressed, and how fast SIPHON
 * drains a suit and how much of that is lost. The upgraded gun charges a quarter faster and its
 * POINT shot holds 40 s longer.
 */
package com.sc.emp;

import com.sc.energy.Tier;
import com.sc.util.ArmorSuit;

/** EMP arithmetic. */
public final class EmpMathSC {

    private EmpMathSC() {}

    /** The tier that charges the gun. */
    public static final Tier CHARGE_TIER = Tier.EV;
    /** Charge of a gun, and of one with the CAPACITY module. */
    public static final int CAPACITY = 600000, CAPACITY_MODULE = 1200000;
    /** Ticks the upgraded POINT shot adds to a suppression. */
    public static final int UPGRADE_TICKS = 800;
    /** Percent the upgraded gun takes off a shot's charge time. */
    public static final int UPGRADE_CHARGE_PCT = 25;

    /** Ticks a shot of this mode takes to charge. */
    public static int chargeTicks(EmpMode m, boolean upgraded) {
        int t = m == EmpMode.POINT ? 60 : m == EmpMode.PULSE ? 120 : 20;
        return upgraded ? t * (100 - UPGRADE_CHARGE_PCT) / 100 : t;
    }

    /** Blocks the mode reaches (PULSE: its radius); FOCUS lengthens it by two thirds. */
    public static int range(EmpMode m, boolean focus) {
        int r = m == EmpMode.POINT ? 24 : m == EmpMode.PULSE ? 8 : 6;
        return focus ? r * 5 / 3 : r;
    }

    /** Percent of the siphoned charge lost on the way: the configured loss, halved by EFFICIENT. */
    public static int siphonLossPct(boolean efficient, boolean upgraded, float cfgLoss) {
        float loss = cfgLoss * 100F;
        if (efficient) loss /= 2F;
        return Math.round(Math.max(0F, Math.min(100F, loss)));
    }

    /**
     * Ticks a suit stays suppressed by a shot: 60 s for NANO down to 15 s for SINGULAR on a
     * POINT shot, half on a PULSE; the upgraded POINT adds 40 s, extra ticks add on, a resisted
     * hit is halved, and the configured multiplier scales the whole.
     */
    public static int durationTicks(ArmorSuit suit, EmpMode m, boolean upgraded, int extraTicks, boolean resisted, float mult) {
        if (m == EmpMode.SIPHON) return 0;
        int t = 1200 - 300 * (suit == null ? 0 : suit.ordinal());
        if (m == EmpMode.PULSE) t /= 2;
        else if (upgraded) t += UPGRADE_TICKS;
        t += Math.max(0, extraTicks);
        if (resisted) t /= 2;
        return Math.max(0, Math.round(t * mult));
    }

    /**
     * Percent of a suit's charge SIPHON drains each second: 2.0 from NANO down to 0.4 from
     * SINGULAR, one and a half times that close up (WIDE), less a quarter per defence chip tier,
     * scaled by the configured multiplier.
     */
    public static double siphonPctPerSecond(ArmorSuit suit, boolean near, int defenceTier, float mult) {
        double[] base = { 2.0, 1.2, 0.8, 0.4 };
        double p = base[suit == null ? 0 : suit.ordinal()];
        if (near) p *= 1.5;
        p *= Math.max(0, 4 - Math.max(0, defenceTier)) / 4.0;
        return p * mult;
    }
}
