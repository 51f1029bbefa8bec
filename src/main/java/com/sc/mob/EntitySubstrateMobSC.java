/*
 * The base of the Substrate's unarmoured natives (the hollow shells, the repair drones, the
 * mimics, the striders, the scrappers and the colossus): a hostile walker that hunts players,
 * whose gear never falls, whose faction loot (if it has one) drops at death, and which sets its
 * health, speed and blow from the numbers its subclass gives. An EMP does nothing to it.
 */
package com.sc.mob;

import com.sc.emp.IEmpUselessSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** An unarmoured native of the Substrate. */
public abstract class EntitySubstrateMobSC extends EntityMob implements ISubstrateNativeSC, IEmpUselessSC {

    public EntitySubstrateMobSC(World world) {
        super(world);
        func_70661_as().func_75495_e(true);
    }

    /** The hunter's tasks: it swims, wanders and looks about, strikes back and hunts the nearest player. */
    protected void hunt() {
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    /** Health, walking speed and blow. */
    protected abstract double[] stats();

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        double[] s = stats();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(s[0]);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(s[1]);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(s[2]);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(24.0D);
    }

    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    protected void func_82160_b(boolean byPlayer, int looting) {
    }

    @Override
    protected void func_70628_a(boolean byPlayer, int looting) {
        if (!(this instanceof IFactionLootSC)) return;
        List<ItemStack> drops = new ArrayList<ItemStack>();
        ((IFactionLootSC) this).factionLoot(drops, field_70146_Z);
        for (ItemStack s : drops) func_70099_a(s, 0.0F);
    }
}
