/*
 * The Eclipse's blink: with a target farther than the strike reach, once every BLINK_MIN to
 * BLINK_MAX ticks, it shows the cue (action 13, portal dust) for BLINK_CUE_TICKS and then
 * teleports up to BLINK_DISTANCE toward the target, onto the first free spot along the line.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityEclipseSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/** The Eclipse's teleport lunge. */
public class EntityAIEclipseBlinkSC extends EntityAIBase {

    /** The cue's action number. */
    public static final int CUE = 13;

    private final EntityEclipseSC eclipse;
    private int next;
    private int cue;

    public EntityAIEclipseBlinkSC(EntityEclipseSC eclipse) {
        this.eclipse = eclipse;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = eclipse.func_70638_az();
        if (t == null || !t.func_70089_S() || eclipse.fleeing()) return false;
        if (next == 0) next = eclipse.field_70173_aa + nextGap();
        double reach = EntityEclipseSC.STRIKE_REACH + 1.0D;
        return eclipse.field_70173_aa >= next && eclipse.func_70068_e(t) > reach * reach
                && eclipse.func_70068_e(t) <= EntityEclipseSC.HUNT_RANGE * EntityEclipseSC.HUNT_RANGE;
    }

    @Override
    public void func_75249_e() {
        cue = EntityEclipseSC.BLINK_CUE_TICKS;
        eclipse.setMobAction(CUE);
        eclipse.func_70661_as().func_75499_g();
    }

    @Override
    public boolean func_75253_b() {
        return cue > 0 && eclipse.func_70638_az() != null && !eclipse.fleeing();
    }

    @Override
    public void func_75251_c() {
        if (eclipse.mobAction() == CUE) eclipse.setMobAction(0);
        next = eclipse.field_70173_aa + nextGap();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase t = eclipse.func_70638_az();
        eclipse.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
        if (--cue > 0) return;
        double dx = t.field_70165_t - eclipse.field_70165_t, dz = t.field_70161_v - eclipse.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Lands just short of the target at most BLINK_DISTANCE away, stepping back to a free spot.
        double go = Math.min(EntityEclipseSC.BLINK_DISTANCE, len - 1.5D);
        double x0 = eclipse.field_70165_t, y0 = eclipse.field_70163_u, z0 = eclipse.field_70161_v;
        for (double d = go; d >= 1.0D; d -= 1.0D) {
            eclipse.func_70107_b(x0 + dx / len * d, t.field_70163_u, z0 + dz / len * d);
            if (eclipse.field_70170_p.func_72945_a(eclipse, eclipse.field_70121_D).isEmpty()) {
                eclipse.field_70170_p.func_72908_a(x0, y0, z0, "mob.endermen.portal", 1.0F, 0.8F);
                eclipse.func_85030_a("mob.endermen.portal", 1.0F, 0.8F);
                return;
            }
        }
        eclipse.func_70107_b(x0, y0, z0);
    }

    private int nextGap() {
        return EntityEclipseSC.BLINK_MIN
                + eclipse.func_70681_au().nextInt(EntityEclipseSC.BLINK_MAX - EntityEclipseSC.BLINK_MIN + 1);
    }
}
