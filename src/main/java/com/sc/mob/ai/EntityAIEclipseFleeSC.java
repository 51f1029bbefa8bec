/*
 * While the Eclipse has fallen back it runs from the nearest player within FLEE_DISTANCE, at
 * FLEE_SPEED, to a point that far beyond itself on the line from that player.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityEclipseSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/** The Eclipse's retreat. */
public class EntityAIEclipseFleeSC extends EntityAIBase {

    private final EntityEclipseSC eclipse;

    public EntityAIEclipseFleeSC(EntityEclipseSC eclipse) {
        this.eclipse = eclipse;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return eclipse.fleeing();
    }

    @Override
    public void func_75251_c() {
        eclipse.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (eclipse.field_70173_aa % 10 != 0) return;
        EntityPlayer p = eclipse.field_70170_p.func_72890_a(eclipse, EntityEclipseSC.FLEE_DISTANCE);
        if (p == null) {
            eclipse.func_70661_as().func_75499_g();
            return;
        }
        double dx = eclipse.field_70165_t - p.field_70165_t, dz = eclipse.field_70161_v - p.field_70161_v;
        double len = Math.max(0.1D, Math.sqrt(dx * dx + dz * dz));
        eclipse.func_70661_as().func_75492_a(eclipse.field_70165_t + dx / len * EntityEclipseSC.FLEE_DISTANCE,
                eclipse.field_70163_u, eclipse.field_70161_v + dz / len * EntityEclipseSC.FLEE_DISTANCE,
                EntityEclipseSC.FLEE_SPEED);
    }
}
