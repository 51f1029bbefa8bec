/*
 * The caravan master: a Tuner with no settlement who leads the day's caravan to the next
 * settlement and trades as a Quartermaster on the road. It belongs to the live run only; one that
 * finds itself without a run (after a restart, or when the run ended while it was unloaded) goes.
 */
package com.sc.settle.caravan;

import com.sc.settle.NpcKindSC;
import com.sc.settle.npc.EntityTunerSC;

import net.minecraft.world.World;

/** The master of a caravan. */
public class EntityCaravanMasterSC extends EntityTunerSC {

    public EntityCaravanMasterSC(World world) {
        super(world);
        setKind(NpcKindSC.QUARTERMASTER);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!field_70170_p.field_72995_K && field_70173_aa % 100 == 0 && CaravanSC.runOf(this) == null)
            func_70106_y();
    }
}
