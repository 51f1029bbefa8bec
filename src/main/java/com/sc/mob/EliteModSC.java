/*
 * The elite modifiers an armoured mob can carry. The first four can be paired on a wanted
 * renegade (WantedRulesSC.PAIRS holds ordinals 0 to 3); the Repairer and the Avenger never pair.
 * The code (ordinal + 1, 0 meaning none) is what NBT, the wanted record and the packed look store.
 */
package com.sc.mob;

import java.util.Locale;
import java.util.Random;

/** the elite modifiers. */
public enum EliteModSC {

    /** helium cooling on, no emergency cell. */
    VETERAN,
    /** a screen that takes a hit and recovers. */
    SHIELDED,
    /** half again as much reserve, full at once. */
    CHARGED,
    /** orders and rallies its allies. */
    COMMANDER,
    /** recharges its allies' reserves. */
    REPAIRER,
    /** blows up a moment after it dies. */
    AVENGER;

    /** The stored code: ordinal + 1, so 0 stands for no modifier. */
    public int code() {
        return ordinal() + 1;
    }

    /** The modifier of a stored code, or null for 0 or an unknown code. */
    public static EliteModSC of(int code) {
        EliteModSC[] all = values();
        return code >= 1 && code <= all.length ? all[code - 1] : null;
    }

    public String langKey() {
        return "sc.elite.mod." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * A modifier for a mob, at random among those that add something: no Shielded for a mob that
     * already has a screen, no Veteran for one whose helium is already on.
     */
    public static EliteModSC pick(Random rand, boolean screen, boolean helium) {
        EliteModSC[] all = values();
        EliteModSC[] ok = new EliteModSC[all.length];
        int n = 0;
        for (EliteModSC m : all)
            if (!(screen && m == SHIELDED) && !(helium && m == VETERAN)) ok[n++] = m;
        return ok[rand.nextInt(n)];
    }
}
