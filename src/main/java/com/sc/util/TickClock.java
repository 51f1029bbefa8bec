/*
 * A per-entity phase for work that runs every n ticks: the entity's own tick counter modulo n,
 * so that work spreads over the ticks instead of every holder running it on the same one.
 */
package com.sc.util;

import net.minecraft.entity.Entity;

/** tick phases of entities. */
public final class TickClock {

    private TickClock() {}

    /** The entity's tick count modulo n (0 for no entity or n below 1). */
    public static int mod(Entity e, int n) {
        return e == null || n < 1 ? 0 : Math.floorMod(e.field_70173_aa, n);
    }
}
