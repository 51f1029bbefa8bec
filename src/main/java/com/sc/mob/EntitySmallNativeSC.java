/*
 * The small natives that the settlements' local hunts send a player after: the leech of the
 * Quartzite Ridges, the overheated of the Oxide Fields and the sentry drone of the canyons, where
 * the nodes lie. Each is a native that wanders, hunts the nearest player and strikes back when
 * struck, as the others do, in its own size and numbers; none has loot of its own.
 */
package com.sc.mob;

import net.minecraft.world.World;

/** A small native that only hunts. */
public abstract class EntitySmallNativeSC extends EntitySubstrateMobSC {

    public EntitySmallNativeSC(World world, float width, float height) {
        super(world);
        func_70105_a(width, height);
        hunt();
    }
}
