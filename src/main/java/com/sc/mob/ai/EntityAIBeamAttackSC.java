/*
 * The beam attack of an armoured mob that holds a gun: it keeps its target in sight at beam range
 * and fires once every BEAM_COOLDOWN ticks for the gun's mob beam damage (times the rally
 * multiplier). Each shot is paid from the armour reserve, so a mob whose reserve runs low stops
 * shooting and, with the recharge task above it, goes to a trace first.
 */
package com.sc.mob.ai;

import com.sc.item.ItemWeaponSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.MobCombatSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

/** Fires the held gun's beam at the target. */
public class EntityAIBeamAttackSC extends EntityAIBase {

    /** Blocks a beam reaches, and the distance the mob closes to before it stops to shoot. */
    public static final double RANGE = 16.0D, STAND = 10.0D;
    public static final int BEAM_COOLDOWN = 30;
    /** Reserve one shot takes. */
    public static final float SHOT_COST = 2.0F;

    private final EntityArmoredMobSC mob;
    private final double speed;
    private int cooldown;

    public EntityAIBeamAttackSC(EntityArmoredMobSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(3);
    }

    private ItemStack gun() {
        ItemStack s = mob.func_70694_bm();
        return s != null && s.func_77973_b() instanceof ItemWeaponSC ? s : null;
    }

    private boolean armed() {
        MobArmorSC a = mob.mobArmor();
        return gun() != null && a.reserve >= SHOT_COST && !a.suppressed();
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = mob.func_70638_az();
        return t != null && t.func_70089_S() && armed() && mob.func_70068_e(t) <= RANGE * RANGE;
    }

    @Override
    public boolean func_75253_b() {
        return func_75250_a();
    }

    @Override
    public void func_75251_c() {
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase t = mob.func_70638_az();
        mob.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
        boolean seen = mob.func_70685_l(t);
        if (mob.func_70068_e(t) > STAND * STAND || !seen) mob.func_70661_as().func_75497_a(t, speed);
        else mob.func_70661_as().func_75499_g();
        if (--cooldown > 0 || !seen) return;
        cooldown = BEAM_COOLDOWN;
        MobArmorSC a = mob.mobArmor();
        a.reserve -= SHOT_COST;
        a.sync();
        float dmg = MobCombatSC.beamDamage(((ItemWeaponSC) gun().func_77973_b()).getType()) * mob.damageMul();
        mob.field_70170_p.func_72908_a(mob.field_70165_t, mob.field_70163_u + mob.func_70047_e(), mob.field_70161_v,
                "random.fizz", 0.8F, 1.6F);
        t.func_70097_a(DamageSource.func_76358_a(mob), dmg);
    }
}
