/*
 * The far end of a vortex the Space Bridge opens. A player entering it crosses to the other side:
 * from any world into the Substrate, from the Substrate into the respawn dimension of its config,
 * at the same x and z, on top of the ground there. Other entities stay where they are. The
 * crossing works only while the Substrate is active.
 */
package com.sc.tileentity;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.FlightRunSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldServer;

/** The vortex: sends players entering it across. */
public class TileEntityBridgeVortexSC extends TileEntity {

    /** A player entering the vortex crosses to the other side. */
    public void entered(Entity e) {
        if (!(e instanceof EntityPlayerMP) || !SubstrateSC.active() || e.field_70170_p.field_72995_K) return;
        EntityPlayerMP p = (EntityPlayerMP) e;
        int to = SubstrateSC.is(field_145850_b) ? SubstrateConfigSC.respawnDimension : SubstrateSC.dimId();
        WorldServer w = p.field_71133_b.func_71218_a(to);
        int x = (int) Math.floor(p.field_70165_t), z = (int) Math.floor(p.field_70161_v);
        int y = w.func_72825_h(x, z);
        if (w != p.field_70170_p) FlightRunSC.travel(p, w);
        p.func_70634_a(x + 0.5D, y, z + 0.5D);
    }
}
