/*
 * The rules of violations inside a settlement, pure functions of times and kinds. A block
 * violation (breaking, placing, using, fire or a bucket) repeated within REPEAT ticks is the same
 * act and is dropped. Otherwise its stage grows with the violations before it: the first in a
 * while is a warning (stage 1), a second within WINDOW has the player watched (stage 2), a third
 * within WINDOW of the one before is the last straw (stage 3). Penalties grow with the stage; hits
 * on a guard are charged at most once per CHARGE_TICKS; guards are provoked by attacks on them,
 * and by the other violations only where the config lets them.
 */
package com.sc.settle;

/** Violation kinds, stages, penalties and provocation. */
public final class ViolationRulesSC {

    /** Lang key parts by kind: sc.settle.violation.<key>. */
    public static final String[] KEYS = {"break", "place", "use", "fire", "hitTuner", "hitWarden",
            "pointWarden", "killWarden"};

    /** Ticks within which a block violation counts as the same act. */
    public static final int REPEAT = 10;
    /** Ticks within which a violation follows the one before it into the next stage. */
    public static final int WINDOW = 2400;
    /** Ticks between two charged hits on a guard. */
    public static final int CHARGE_TICKS = 200;
    /** Ticks guards stay provoked: by a kill, by a hit or a pointed weapon, by anything else. */
    public static final int AGGRO_KILL = 2400, AGGRO_HIT = 600, AGGRO_OTHER = 400;
    /** How far past the radius a guard follows an offender. */
    public static final int LEASH = 24;

    private ViolationRulesSC() {}

    /** Breaking, placing, using and fire or buckets. */
    public static boolean blockKind(int kind) {
        return kind >= 0 && kind <= 3;
    }

    /** Whether a violation at now is the same act as the one at last. */
    public static boolean repeats(long now, long last) {
        return last > 0 && now >= last && now - last < REPEAT;
    }

    /** The stage of a block violation at now after ones at last and prev (0 = none). */
    public static int stageAt(long now, long last, long prev) {
        if (last <= 0 || now < last || now - last > WINDOW) return 1;
        if (prev <= 0 || last < prev || last - prev > WINDOW) return 2;
        return 3;
    }

    /** The reputation a violation costs (zero or less). */
    public static int penalty(int kind, int stage) {
        switch (kind) {
            case 4: return ReputationSC.HIT_TUNER;
            case 5: return ReputationSC.HIT_WARDEN;
            case 6: return ReputationSC.VIOLATION;
            case 7: return ReputationSC.KILL_WARDEN;
            default:
                return stage <= 1 ? 0 : stage == 2 ? ReputationSC.VIOLATION : ReputationSC.VIOLATION_LAST;
        }
    }

    /** Whether a hit on a guard is charged again. */
    public static boolean chargesAgain(long chargedAt, long now) {
        return chargedAt <= 0 || now < chargedAt || now - chargedAt >= CHARGE_TICKS;
    }

    /** Whether the guards turn on the offender. */
    public static boolean provokes(int kind, int stage, boolean aggroRule) {
        return kind >= 5 || aggroRule && (kind == 4 || stage >= 3);
    }

    /** How long the guards stay provoked. */
    public static int aggroTicks(int kind) {
        return kind == 7 ? AGGRO_KILL : kind >= 5 ? AGGRO_HIT : AGGRO_OTHER;
    }

    /** How far from the core a guard follows an offender. */
    public static int leash(int radius) {
        return radius + LEASH;
    }
}
