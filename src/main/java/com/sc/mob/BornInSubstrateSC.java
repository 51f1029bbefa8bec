/*
 * Marks a mob as born in the Substrate, by its world generation or its spawner, in the entity's
 * own data (saved with it), so that the rules for the Substrate's own mobs can tell them from
 * mobs that came from elsewhere.
 */
package com.sc.mob;

import net.minecraft.entity.Entity;

/** The Substrate-born mark. */
public final class BornInSubstrateSC {

    /** The entity-data key of the mark. */
    public static final String KEY = "scBornSubstrate";

    private BornInSubstrateSC() {}

    public static void mark(Entity e) {
        e.getEntityData().func_74757_a(KEY, true);
    }

    public static boolean is(Entity e) {
        return e != null && e.getEntityData().func_74767_n(KEY);
    }
}
