/*
 * Plain navigation helpers for the settlement's creatures and for the raiders steered at a relay:
 * the height a creature stands at in a column, and a walk toward a point with the creature's own
 * path finder.
 */
package com.sc.settle.npc.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

/** Where to stand and how to walk. */
public final class NpcNavSC {

    private NpcNavSC() {}

    /** The height of the first free block above the column's ground, or 0 when the column is not
     *  loaded or has no ground. */
    public static int groundY(World w, int x, int z) {
        if (!w.func_72899_e(x, 64, z)) return 0;
        int y = w.func_72976_f(x, z);
        return y > 0 && y < w.func_72800_K() ? y : 0;
    }

    /** Starts a walk to the point; false when no path is found. */
    public static boolean walkTo(EntityCreature c, double x, double y, double z, double speed) {
        return c.func_70661_as().func_75492_a(x, y, z, speed);
    }
}
