/*
 * The kinds of Substrate mob the spawn director makes, by number: the entity name each kind is
 * registered under and the size of the group it comes in. Raids, relay defences, gatherer
 * ambushes, signal patrols and the wanted escort all ask for mobs by these numbers.
 */
package com.sc.mob;

/** the spawn director's mob kinds. */
public final class SpawnRulesSC {

    public static final int LINEMAN = 0, MARAUDER = 1, STRIDER = 2, SCRAPPER = 3, TROOPER = 4,
            COLOSSUS = 5, SHELL = 6, DRONE = 7, ECLIPSE = 8;

    /** Entity name of each kind, as registered (entity.<modid>.<name>). */
    public static final String[] NAMES = { "lineman", "marauder", "strider", "scrapper", "trooper",
            "colossus", "hollowShell", "repairDrone", "eclipse" };

    /** How many of a kind come together, at least and at most. */
    public static final int[] GROUP_MIN = { 1, 2, 1, 1, 2, 1, 2, 1, 1 };
    public static final int[] GROUP_MAX = { 2, 4, 1, 1, 3, 1, 4, 2, 1 };

    /** The kind the rare gate holds back. */
    public static final int RARE = ECLIPSE;

    private SpawnRulesSC() {}
}
