/*
 * An overheated: a small native of the Oxide Fields, the quarry of the settlements' "Hunt the
 * overheated" contract.
 */
package com.sc.mob;

import net.minecraft.world.World;

/** The overheated. */
public class EntityOverheatedSC extends EntitySmallNativeSC {

    public static final String NAME = "overheated";

    public EntityOverheatedSC(World world) {
        super(world, 0.6F, 1.4F);
    }

    @Override
    protected double[] stats() {
        return new double[] { 12.0D, 0.26D, 3.0D };
    }
}
