/*
 * The grav stabiliser's tile: every tick on the server, each entity within RADIUS blocks of the
 * pedestal (and up to twice that above it) sinks no faster than SINK blocks a tick instead of
 * falling.
 */
package com.sc.tileentity;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;

/** Holds the fall of entities near the stabiliser. */
public class TileEntityGravStabiliserSC extends TileEntity {

    /** Reach round the pedestal, blocks. */
    public static final int RADIUS = 8;
    /** The fastest an entity in reach sinks, blocks a tick. */
    public static final double SINK = 0.1D;

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(field_145851_c - RADIUS, field_145848_d - 1,
                field_145849_e - RADIUS, field_145851_c + 1 + RADIUS, field_145848_d + 1 + 2 * RADIUS,
                field_145849_e + 1 + RADIUS);
        for (Object o : field_145850_b.func_72872_a(Entity.class, box)) {
            Entity e = (Entity) o;
            if (e.field_70181_x < -SINK) {
                e.field_70181_x = -SINK;
                e.field_70133_I = true;
            }
        }
    }
}
