/*
 * Runs an armored mob that is dressed once, on the server, at spawn: one to three NANO pieces, an
 * armor reserve, and sometimes an Ion Cutter in the main hand. Its behaviour tasks put recharging
 * at a trace ahead of the beam attack and collision melee, so a recharge need preempts fighting.
 * Its targeting retaliates first, then picks players, then takes targets from kin within 20
 * blocks. The standard drop hook is emptied, so the drops this class defines come only from
 * factionLoot.
 */
package com.sc.mob;

import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.mob.ai.EntityAIRechargeAtTraceSC;
import com.sc.mob.ai.EntityAITargetGathererSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SiliconMaterial;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * The Lineman: an armored mob in NANO armor with a power reserve, which recharges at a Power Trace,
 * attacks with a beam or in melee, and shares targets with nearby kin.
 */
public class EntityLinemanSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "lineman";

    /**
     * Applied as attribute bases in func_110147_ax; FIST_MIN is also the fourth base set there.
     */
    public static final double HP = 20.0D, SPEED = 0.25D, FOLLOW = 32.0D;
    /** NANO armor pieces worn and their glow level. */
    public static final int PIECES_MIN = 1, PIECES_MAX = 3, GLOW = 3;
    /**
     * The damage range passed to spawnReserveForDamage at spawn.
     */
    public static final float RESERVE_MIN = 20.0F, RESERVE_MAX = 30.0F;
    /** chance to spawn holding an Ion Cutter. */
    public static final float ION_CUTTER_CHANCE = 0.05F;

    public static final int FIST_MIN = 3, FIST_MAX = 4;
    /** its Ion Cutter's beam damage. */
    public static final int BEAM_DAMAGE = MobCombatSC.beamDamage(WeaponType.ION_CUTTER);

    public EntityLinemanSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        func_70661_as().func_75495_e(true);

        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // Recharging runs at speed 1.2 and, at priority 1, preempts both attack tasks.
        field_70714_bg.func_75776_a(1, new EntityAIRechargeAtTraceSC(this, 1.2D));
        field_70714_bg.func_75776_a(2, new EntityAIBeamAttackSC(this, 1.0D));
        field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
        // shares targets with nearby kin.
        field_70715_bh.func_75776_a(3, new EntityAITargetGathererSC(this, 20.0D));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(FIST_MIN);
    }

    @Override protected boolean func_70650_aV() { return true; }

    /* --------------------------------------------------------- combat + spawn */

    @Override
    public boolean func_70652_k(Entity target) {
        // Damage is rolled from the stack func_70694_bm returns, with FIST_MIN as the base and
        // field_70146_Z as the source, then scaled by damageMul before MobCombatSC.melee applies
        // it.
        return MobCombatSC.melee(this, target,
                MobCombatSC.meleeDamage(func_70694_bm(), FIST_MIN, field_70146_Z) * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K) {
            // PIECES_MIN + nextInt(3) yields one to three NANO pieces, each at glow level 3.
            MobCombatSC.dress(this, ArmorSuit.NANO,
                    PIECES_MIN + field_70146_Z.nextInt(PIECES_MAX - PIECES_MIN + 1), GLOW, field_70146_Z);

            // A 5% roll at spawn; otherwise the main hand keeps whatever dress left there.
            if (field_70146_Z.nextFloat() < ION_CUTTER_CHANCE) {
                func_70062_b(0, MobCombatSC.gunStack(WeaponType.ION_CUTTER));
            }

            MobArmorSC armor = mobArmor();
            // Unlike the Eclipse, helium is off; the reserve is sized for 20 to 30 damage.
            armor.helium = false;
            armor.emergency = false;
            armor.spawnReserveForDamage(RESERVE_MIN, RESERVE_MAX);
        }
        return data;
    }

    @Override
    protected void func_82160_b(boolean pk, int looting) { }

    @Override
    public void factionLoot(List<ItemStack> drops, Random rng) {
        // One shell firmware each time; a null stack from MobItemsSC is skipped.
        ItemStack firmware = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1);
        if (firmware != null) drops.add(firmware);
        // nextInt(3) gives 0, 1 or 2; on 0 no transistor stack is added, and otherwise the count
        // is written into the stack's field_77994_a.
        int transistors = rng.nextInt(3);
        if (transistors > 0) {
            ItemStack tx = ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR);
            tx.field_77994_a = transistors;
            drops.add(tx);
        }
    }

    /* --------------------------------------------------------- sound */

    @Override protected String func_70639_aQ() { return "random.click"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
    @Override protected float func_70599_aP() { return 0.6F; }
    /**
     * High pitch: 1.3, varied by at most 0.1 either way.
     */
    @Override protected float func_70647_i() { return 1.3F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1F; }
    @Override protected void func_145780_a(int x, int y, int z, Block block) {
        // A quiet, high-pitched step sound replaces the block's own.
        func_85030_a("mob.irongolem.walk", 0.15F, 1.5F);
    }
}
