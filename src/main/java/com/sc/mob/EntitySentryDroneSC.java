/*
 * A sentry drone: a small native of the canyons, where the nodes lie, the quarry of the
 * settlements' "Down drones" contract.
 */
package com.sc.mob;

import net.minecraft.world.World;

/** The sentry drone. */
public class EntitySentryDroneSC extends EntitySmallNativeSC {

    public static final String NAME = "sentryDrone";

    public EntitySentryDroneSC(World world) {
        super(world, 0.5F, 0.5F);
    }

    @Override
    protected double[] stats() {
        return new double[] { 8.0D, 0.3D, 2.0D };
    }
}
