/*
 * The Eclipse's hunt: every RETARGET_TICKS it takes the nearest player it can see within
 * HUNT_RANGE (creative players and the invulnerable are passed over), and it takes none while it
 * has fallen back.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityEclipseSC;

import net.minecraft.entity.ai.EntityAITarget;
import net.minecraft.entity.player.EntityPlayer;

/** The Eclipse's target choice. */
public class EntityAIEclipseTargetSC extends EntityAITarget {

    private final EntityEclipseSC eclipse;
    private EntityPlayer found;
    private int next;

    public EntityAIEclipseTargetSC(EntityEclipseSC eclipse) {
        super(eclipse, true);
        this.eclipse = eclipse;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (eclipse.fleeing() || eclipse.field_70173_aa < next) return false;
        next = eclipse.field_70173_aa + EntityEclipseSC.RETARGET_TICKS;
        found = null;
        double best = EntityEclipseSC.HUNT_RANGE * EntityEclipseSC.HUNT_RANGE;
        for (Object o : eclipse.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            double d = eclipse.func_70068_e(p);
            if (d <= best && !p.field_71075_bZ.field_75098_d && func_75296_a(p, false)) {
                found = p;
                best = d;
            }
        }
        return found != null && found != eclipse.func_70638_az();
    }

    @Override
    public void func_75249_e() {
        eclipse.func_70624_b(found);
    }

    @Override
    public boolean func_75253_b() {
        return false;
    }

    @Override
    public void func_75251_c() {
    }
}
