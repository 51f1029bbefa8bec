/*
 * The small natives that the settlements' local hunts send a player after: the leech of the
 * Quartzite Ridges, the overheated of the Oxide Fields and the sentry drone of the canyons, where
 * the nodes lie. Each is a native that wanders, hunts the nearest player and strikes back when
 * struck, as the others do, in its own size and numbers; none has loot of its own.
 */
package com.sc.mob;

import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** A small native that only hunts. */
public abstract class EntitySmallNativeSC extends EntitySubstrateMobSC {

    public EntitySmallNativeSC(World world, float width, float height) {
        super(world);
        func_70105_a(width, height);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }
}
