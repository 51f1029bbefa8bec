/*
 * A leech: a small native of the Quartzite Ridges, low and quick, the quarry of the settlements'
 * "Hunt leeches" contract.
 */
package com.sc.mob;

import net.minecraft.world.World;

/** The leech. */
public class EntityLeechSC extends EntitySmallNativeSC {

    public static final String NAME = "leech";

    public EntityLeechSC(World world) {
        super(world, 0.6F, 0.4F);
    }

    @Override
    protected double[] stats() {
        return new double[] { 8.0D, 0.32D, 2.0D };
    }
}
