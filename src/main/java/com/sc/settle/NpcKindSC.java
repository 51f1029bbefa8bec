/*
 * The kinds of settlement residents: the traders each with their own offers, the Elder with the
 * contract board, the Dispatcher at the dock, and the guards (sentries, senior wardens, the captain
 * and the commandant). Slots store the ordinal, so the order of the constants is part of the saved
 * form. Each kind carries its lang key part, whether it is a guard and how long its slot stays dead
 * before a clone comes back.
 */
package com.sc.settle;

/** A settlement resident's kind. */
public enum NpcKindSC {

    TECHNOLOGIST("technologist", false, 12000),
    METALLURGIST("metallurgist", false, 12000),
    GAS_TECH("gasTech", false, 12000),
    CARTOGRAPHER("cartographer", false, 12000),
    ELDER("elder", false, 24000),
    POWER_ENGINEER("powerEngineer", false, 12000),
    ARMOURER("armourer", false, 12000),
    SALVAGER("salvager", false, 12000),
    QUARTERMASTER("quartermaster", false, 12000),
    DISPATCHER("dispatcher", false, 12000),
    CAPTAIN("captain", true, 12000),
    COMMANDANT("commandant", true, 24000),
    SENTRY("sentry", true, 6000),
    SENIOR_WARDEN("seniorWarden", true, 6000);

    /** Lang key part: {@code sc.settle.kind.<key>}. */
    public final String key;
    /** Guards are wardens; every other kind is a tuner. */
    public final boolean guard;
    private final int respawnTicks;

    NpcKindSC(String key, boolean guard, int respawnTicks) {
        this.key = key;
        this.guard = guard;
        this.respawnTicks = respawnTicks;
    }

    /** Ticks a dead slot of this kind waits before its clone comes back. */
    public int respawnTicks() {
        return respawnTicks;
    }

    /** Rebuild from a saved ordinal; out of range gives the technologist. */
    public static NpcKindSC of(int ordinal) {
        NpcKindSC[] v = values();
        return v[ordinal >= 0 && ordinal < v.length ? ordinal : 0];
    }

    /** Lang key of the kind's title. */
    public String langKey() {
        return "sc.settle.kind." + key;
    }

    /** Lang key of the title in an embassy, where the Elder is the Ambassador. */
    public String langKey(boolean embassy) {
        return embassy && this == ELDER ? "sc.settle.kind.ambassador" : langKey();
    }
}
