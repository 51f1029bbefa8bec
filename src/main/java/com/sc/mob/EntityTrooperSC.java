/*
 * The Substrate's armoured trooper: dressed at spawn in two to four QUANTUM pieces with a plasma
 * rifle or a quantum blade and a reserve for 40 to 60 damage. It recharges at a trace, shoots or
 * cuts, and hunts players; raids make a commander of it. Its faction loot is quantum scrap and,
 * sometimes, plasma condensate.
 */
package com.sc.mob;

import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.mob.ai.EntityAIRechargeAtTraceSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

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

/** The armoured trooper. */
public class EntityTrooperSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "trooper";

    /**
     * FOLLOW sets the follow range attribute, so targets are looked for within 32 blocks.
     */
    public static final double HP = 30.0D, SPEED = 0.27D, FOLLOW = 32.0D;
    public static final int ATTACK = 5;
    /**
     * Armour piece count bounds (inclusive) and the glow value, all passed to MobCombatSC.dress at
     * spawn.
     */
    public static final int PIECES_MIN = 2, PIECES_MAX = 4, GLOW = 2;
    /**
     * Bounds passed to spawnReserveForDamage for the reserve the armour starts with.
     */
    public static final float RESERVE_MIN = 40.0F, RESERVE_MAX = 60.0F;
    /**
     * Chance of the plasma rifle; otherwise it holds a lit quantum blade.
     */
    public static final float RIFLE_CHANCE = 0.4F;

    public EntityTrooperSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        func_70661_as().func_75495_e(true);
        // The lower number has priority, so the recharge task at 1 comes before the beam attack at
        // 2 and melee at 3.
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAIRechargeAtTraceSC(this, 1.2D));
        field_70714_bg.func_75776_a(2, new EntityAIBeamAttackSC(this, 1.0D));
        field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // These overwrite whatever the armoured base set for health, speed, follow range and
        // attack damage.
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(ATTACK);
    }

    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // Melee damage comes from the held item through meleeDamage, with ATTACK and the random
        // source, and is then scaled by damageMul before MobCombatSC.melee applies it.
        return MobCombatSC.melee(this, target, MobCombatSC.meleeDamage(func_70694_bm(), ATTACK, field_70146_Z) * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        // Gear is only chosen on the server. For example, nextInt(3) gives 0 to 2, so it wears 2
        // to 4 pieces.
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dress(this, ArmorSuit.QUANTUM, PIECES_MIN + field_70146_Z.nextInt(PIECES_MAX - PIECES_MIN + 1),
                    GLOW, field_70146_Z);
            // Slot 0 is the held item.
            func_70062_b(0, field_70146_Z.nextFloat() < RIFLE_CHANCE ? MobCombatSC.gunStack(WeaponType.PLASMA_RIFLE)
                    : MobCombatSC.litBlade(BladeType.QUANTUM));
            // The reserve is set after dressing, once the suit is on.
            mobArmor().spawnReserveForDamage(RESERVE_MIN, RESERVE_MAX);
        }
        return data;
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // The two rolls are independent: 30% for quantum scrap and 10% for plasma condensate, so
        // it can drop both, either or none; a null stack from MobItemsSC is skipped.
        if (rand.nextFloat() < 0.3F) {
            ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, 1);
            if (s != null) out.add(s);
        }
        if (rand.nextFloat() < 0.1F) {
            ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE, 1);
            if (s != null) out.add(s);
        }
    }

    /**
     * Hurt and death sounds.
     */
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
}
