/*
 * The Eclipse's wind-up strike: with its target within reach and the cooldown over, it stops and
 * winds up for HEAVY_WINDUP ticks (action 2, red dust), then cuts everything living within
 * STRIKE_REACH in front of it (STRIKE_HALF_ANGLE either side) for the blade damage plus
 * HEAVY_BLOW, times the rally multiplier. breakOff ends a wind-up with no blow.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityEclipseSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.DamageSource;

/** The Eclipse's heavy blow. */
public class EntityAIEclipseStrikeSC extends EntityAIBase {

    /** The wind-up's action number. */
    public static final int WINDUP = 2;

    private final EntityEclipseSC eclipse;
    private int windup;
    private int readyAt;

    public EntityAIEclipseStrikeSC(EntityEclipseSC eclipse) {
        this.eclipse = eclipse;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = eclipse.func_70638_az();
        double reach = EntityEclipseSC.STRIKE_REACH;
        return t != null && t.func_70089_S() && !eclipse.fleeing() && eclipse.field_70173_aa >= readyAt
                && eclipse.func_70068_e(t) <= reach * reach;
    }

    @Override
    public void func_75249_e() {
        windup = EntityEclipseSC.HEAVY_WINDUP;
        eclipse.setMobAction(WINDUP);
        eclipse.func_70661_as().func_75499_g();
        eclipse.func_85030_a("mob.enderdragon.wings", 0.8F, 1.4F);
    }

    @Override
    public boolean func_75253_b() {
        return windup > 0 && !eclipse.fleeing();
    }

    @Override
    public void func_75251_c() {
        if (eclipse.mobAction() == WINDUP) eclipse.setMobAction(0);
        readyAt = eclipse.field_70173_aa + EntityEclipseSC.HEAVY_COOLDOWN;
        windup = 0;
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase t = eclipse.func_70638_az();
        if (t != null) eclipse.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
        if (--windup > 0) return;
        strike();
    }

    /** Stops a wind-up in progress: no blow, and the cooldown starts over. */
    public void breakOff() {
        if (windup <= 0) return;
        windup = 0;
        if (eclipse.mobAction() == WINDUP) eclipse.setMobAction(0);
        readyAt = eclipse.field_70173_aa + EntityEclipseSC.HEAVY_COOLDOWN;
    }

    private void strike() {
        double reach = EntityEclipseSC.STRIKE_REACH;
        double yaw = Math.toRadians(eclipse.field_70759_as);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double cos = Math.cos(Math.toRadians(EntityEclipseSC.STRIKE_HALF_ANGLE));
        float dmg = (EntityEclipseSC.BLADE_DAMAGE + EntityEclipseSC.HEAVY_BLOW) * eclipse.damageMul();
        eclipse.func_71038_i();
        eclipse.func_85030_a("mob.irongolem.throw", 1.0F, 0.6F);
        for (Object o : eclipse.field_70170_p.func_72872_a(EntityLivingBase.class,
                eclipse.field_70121_D.func_72314_b(reach, 1.0D, reach))) {
            EntityLivingBase e = (EntityLivingBase) o;
            if (e == eclipse || e instanceof EntityEclipseSC) continue;
            double dx = e.field_70165_t - eclipse.field_70165_t, dz = e.field_70161_v - eclipse.field_70161_v;
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d > reach || d > 0.01D && (dx * fx + dz * fz) / d < cos) continue;
            e.func_70097_a(DamageSource.func_76358_a(eclipse), dmg);
        }
    }
}
