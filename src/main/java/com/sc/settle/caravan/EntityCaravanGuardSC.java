/*
 * A caravan guard: a Warden with no settlement who keeps beside the caravan master, fights the
 * ambush and whoever hits it. Like the master it belongs to the live run only and goes when it
 * finds itself without one.
 */
package com.sc.settle.caravan;

import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

/** A guard of a caravan. */
public class EntityCaravanGuardSC extends EntityWardenSC {

    /** A guard farther than this from the master catches up. */
    public static final double KEEP = 5.0D;

    public EntityCaravanGuardSC(World world) {
        super(world);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K || field_70173_aa % 20 != 0) return;
        CaravanRunSC run = CaravanSC.runOf(this);
        if (run == null) {
            if (field_70173_aa % 100 == 0) func_70106_y();
            return;
        }
        EntityLivingBase m = run.master();
        if (m != null && func_70638_az() == null && func_70068_e(m) > KEEP * KEEP)
            NpcNavSC.walkTo(this, m.field_70165_t, m.field_70163_u, m.field_70161_v, 0.7D);
    }
}
