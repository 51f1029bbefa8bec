/*
 * Who a mob's kill rewards and what its rare drops are worth: a player qualifies for the rewards
 * of a kill when no FakePlayer, not in creative, in the mob's world and within REACH of it; relic
 * crumbs fall only from mobs born in the Substrate, twice as often from an elite.
 */
package com.sc.mob;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.util.FakePlayer;

/** the rules of the kill rewards. */
public final class MobDropsSC {

    /** Blocks from the mob within which a player shares its rewards. */
    public static final double REACH = 64.0D;

    private MobDropsSC() {}

    public static boolean qualifies(EntityLivingBase mob, EntityPlayerMP p) {
        return mob != null && p != null && !(p instanceof FakePlayer) && !p.field_71075_bZ.field_75098_d
                && p.field_70170_p == mob.field_70170_p && p.func_70068_e(mob) <= REACH * REACH;
    }

    /** The chance of a relic crumb from this mob, from the base chance. */
    public static float crumbChance(EntityLivingBase mob, float base) {
        if (!BornInSubstrateSC.is(mob)) return 0.0F;
        boolean elite = mob instanceof IArmoredMobSC && ((IArmoredMobSC) mob).mobArmor().elite;
        return Math.min(1.0F, elite ? base * 2.0F : base);
    }
}
