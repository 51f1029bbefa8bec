/*
 * The colossus: a huge, slow native of crystal facets. A blow struck at its front (within 90
 * degrees of where it faces) glances off the facets at half strength; its back takes full hits.
 * Nothing knocks it back. It drops natural wafers.
 */
package com.sc.mob;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** The colossus. */
public class EntityColossusSC extends EntitySubstrateMobSC implements IFactionLootSC {

    public static final String NAME = "colossus";

    public EntityColossusSC(World world) {
        super(world);
        func_70105_a(1.4F, 3.2F);
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0D, true));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.6D));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected double[] stats() {
        return new double[] { 80.0D, 0.2D, 10.0D };
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1.0D);
    }

    /** A blow at the front glances off the facets at half strength. */
    @Override
    protected float func_70655_b(DamageSource source, float amount) {
        Entity by = source.func_76364_f();
        if (by == null || source.func_76363_c()) return amount;
        double yaw = Math.toRadians(field_70759_as);
        double dx = by.field_70165_t - field_70165_t, dz = by.field_70161_v - field_70161_v;
        return -Math.sin(yaw) * dx + Math.cos(yaw) * dz > 0.0D ? amount * 0.5F : amount;
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.NATURAL_WAFER, 1 + rand.nextInt(2));
        if (s != null) out.add(s);
    }

    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
}
