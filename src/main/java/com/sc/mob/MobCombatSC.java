/*
 * How the Substrate's armoured mobs are geared and how they hit: dressing them in pieces of a suit
 * (or the full singular set at a level and scheme), the lit blades and charged guns they carry,
 * the damage of a blade, a beam or a fist, and the melee blow itself.
 */
package com.sc.mob;

import com.sc.init.ModItems;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.SingularLevel;
import com.sc.util.SingularScheme;
import com.sc.util.WeaponType;

import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

/** gear and blows of the armoured mobs. */
public final class MobCombatSC {

    /** A mob's hit with a lit blade, by BladeType ordinal. */
    public static final int[] BLADE = { 7, 9, 11, 13 };
    /** NBT byte on a worn piece: how bright its lights burn (the renderer reads it). */
    public static final String GLOW = "scGlow";
    /** NBT int of the singular gear's colour scheme (as the singular tools keep it). */
    private static final String SCHEME = "SingScheme";

    private MobCombatSC() {}

    /** A mob's beam with this gun: two thirds of what the gun does in a player's hands. */
    public static int beamDamage(WeaponType type) {
        return Math.round(type.damage * 2.0F / 3.0F);
    }

    /** The lit blade the mob holds, or null. */
    public static ItemStack blade(EntityLivingBase mob) {
        ItemStack s = mob.func_70694_bm();
        return ItemBladeSC.chargeOf(s) > 0 ? s : null;
    }

    /** The damage of a blow with this stack: a lit blade's, else a fist of fistMin or one more. */
    public static float meleeDamage(ItemStack held, int fistMin, Random rand) {
        BladeType b = ItemBladeSC.chargeOf(held) > 0 ? ItemBladeSC.typeOf(held) : null;
        return b != null ? BLADE[b.ordinal()] : fistMin + rand.nextInt(2);
    }

    /** Strikes the target as the mob: true when the blow landed. */
    public static boolean melee(EntityLivingBase attacker, Entity target, float damage) {
        attacker.func_71038_i();
        return target.func_70097_a(DamageSource.func_76358_a(attacker), damage);
    }

    /** A full blade of the type, or null while blades are not registered. */
    public static ItemStack litBlade(BladeType type) {
        Item it = ModItems.BLADES.get(type);
        if (it == null) return null;
        ItemStack s = new ItemStack(it);
        ItemBladeSC.charge(s, type.maxCharge);
        return s;
    }

    /** A fully charged gun of the type, or null while guns are not registered. */
    public static ItemStack gunStack(WeaponType type) {
        Item it = ModItems.WEAPONS.get(type);
        if (it == null) return null;
        ItemStack s = new ItemStack(it);
        ItemWeaponSC.charge(s, type, type.maxCharge);
        return s;
    }

    /** Puts on `pieces` different pieces of the suit, chosen at random, their lights at `glow`. */
    public static void dress(EntityLiving mob, ArmorSuit suit, int pieces, int glow, Random rand) {
        Item[] set = ModItems.ARMOR.get(suit);
        if (set == null) return;
        int[] order = { 0, 1, 2, 3 };
        for (int i = 3; i > 0; i--) {
            int j = rand.nextInt(i + 1), t = order[i];
            order[i] = order[j];
            order[j] = t;
        }
        for (int k = 0; k < Math.min(4, pieces); k++) {
            int piece = order[k];
            ItemStack s = new ItemStack(set[piece]);
            s.func_77982_d(new NBTTagCompound());
            s.func_77978_p().func_74774_a(GLOW, (byte) glow);
            // The set runs helmet to boots; the equipment slots run boots (1) to helmet (4).
            mob.func_70062_b(4 - piece, s);
        }
    }

    /** The whole singular set at this level, in this colour scheme. */
    public static void dressSingular(EntityLiving mob, int level, SingularScheme scheme) {
        Item[] set = ModItems.ARMOR.get(ArmorSuit.SINGULAR);
        if (set == null) return;
        for (int piece = 0; piece < 4; piece++) {
            ItemStack s = new ItemStack(set[piece]);
            SingularLevel.setLevel(s, level);
            s.func_77978_p().func_74768_a(SCHEME, scheme.ordinal());
            mob.func_70062_b(4 - piece, s);
        }
    }

    /** A hostile native of the Substrate. */
    public static boolean hostileNative(Entity e) {
        return e instanceof ISubstrateNativeSC && e instanceof IMob;
    }
}
