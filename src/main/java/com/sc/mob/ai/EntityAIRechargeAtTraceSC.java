/*
 * An armoured mob whose reserve runs low walks to a copper trace of the Substrate's canyon floor
 * within SEARCH blocks and stands on it, drawing RATE of reserve a tick, until it is nearly full
 * or the trace is lost. Placed above the attacks, the need to recharge preempts fighting.
 */
package com.sc.mob.ai;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.MobArmorSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.MathHelper;

/** Recharges the armour reserve at a trace. */
public class EntityAIRechargeAtTraceSC extends EntityAIBase {

    /** Below this share of its maximum the reserve needs a trace; recharging stops at FULL. */
    public static final float LOW = 0.3F, FULL = 0.9F;
    public static final int SEARCH = 12;
    public static final float RATE = 0.5F;
    /** Longest it keeps at it. */
    public static final int MAX_TICKS = 400;

    private final EntityArmoredMobSC mob;
    private final double speed;
    private int[] trace;
    private int ticks;

    public EntityAIRechargeAtTraceSC(EntityArmoredMobSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        MobArmorSC a = mob.mobArmor();
        if (a.reserveMax <= 0.0F || a.reserve >= a.reserveMax * LOW || mob.func_70681_au().nextInt(10) != 0) return false;
        trace = findTrace();
        return trace != null;
    }

    @Override
    public boolean func_75253_b() {
        MobArmorSC a = mob.mobArmor();
        return trace != null && ticks < MAX_TICKS && a.reserve < a.reserveMax * FULL && isTrace(trace[0], trace[1], trace[2]);
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
        mob.func_70661_as().func_75492_a(trace[0] + 0.5D, trace[1] + 1, trace[2] + 0.5D, speed);
    }

    @Override
    public void func_75251_c() {
        trace = null;
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        ticks++;
        double dx = mob.field_70165_t - (trace[0] + 0.5D), dz = mob.field_70161_v - (trace[2] + 0.5D);
        if (dx * dx + dz * dz > 2.25D) {
            if (ticks % 20 == 0) mob.func_70661_as().func_75492_a(trace[0] + 0.5D, trace[1] + 1, trace[2] + 0.5D, speed);
            return;
        }
        mob.func_70661_as().func_75499_g();
        mob.mobArmor().recharge(RATE);
    }

    private boolean isTrace(int x, int y, int z) {
        if (SubstrateBlocksSC.rock == null || mob.field_70170_p.func_147439_a(x, y, z) != SubstrateBlocksSC.rock) return false;
        int m = mob.field_70170_p.func_72805_g(x, y, z);
        return m == SubstrateBlocksSC.TRACE || m == SubstrateBlocksSC.TRACE_LIT;
    }

    /** The nearest trace block around, just under the feet level, or null. */
    private int[] findTrace() {
        int x0 = MathHelper.func_76128_c(mob.field_70165_t), y0 = MathHelper.func_76128_c(mob.field_70163_u),
                z0 = MathHelper.func_76128_c(mob.field_70161_v);
        int[] best = null;
        int bestD = Integer.MAX_VALUE;
        for (int dx = -SEARCH; dx <= SEARCH; dx++)
            for (int dz = -SEARCH; dz <= SEARCH; dz++)
                for (int dy = -3; dy <= 1; dy++) {
                    int d = dx * dx + dz * dz;
                    if (d < bestD && isTrace(x0 + dx, y0 + dy, z0 + dz)) {
                        best = new int[] { x0 + dx, y0 + dy, z0 + dz };
                        bestD = d;
                    }
                }
        return best;
    }
}
