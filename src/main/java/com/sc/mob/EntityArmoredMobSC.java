/*
 * The base of the Substrate's mobs in suits. It keeps the mob's armour state (MobArmorSC) and puts
 * every hit through it, syncs a pose/action number and the elite modifier for the client, and
 * runs the elites (EliteSC): a mob that is always elite gets a modifier at its spawn, an elite
 * acts each tick and at its death, and its blows take the rally's multiplier; it answers EMPs. At death the gear does not fall: a player's kill may
 * drop a trophy of a worn piece or the held weapon, and the mob's faction gives its own loot.
 * Data-watcher slots 20 to 22 are taken here; 26 is left to subclasses.
 */
package com.sc.mob;

import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** An armoured mob of the Substrate. */
public abstract class EntityArmoredMobSC extends EntityMob implements IArmoredMobSC, IEmpTargetSC, ISubstrateNativeSC {

    /** Data-watcher slots: the action (pose), the packed armour state, the elite modifier's code. */
    public static final int DW_ACTION = 20, DW_ARMOR = 21, DW_ELITE = 22;
    /** Base chance that a player's kill drops a trophy of the mob's gear (times gearDropMultiplier). */
    public static final float TROPHY_CHANCE = 0.05F;

    private final MobArmorSC armor = new MobArmorSC(this, DW_ARMOR);

    public EntityArmoredMobSC(World world) {
        super(world);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_ACTION, 0);
        field_70180_af.func_75682_a(DW_ARMOR, 0);
        field_70180_af.func_75682_a(DW_ELITE, (byte) 0);
    }

    @Override
    public MobArmorSC mobArmor() {
        return armor;
    }

    /** The elite modifier, or null. */
    public EliteModSC eliteMod() {
        return EliteModSC.of(field_70180_af.func_75683_a(DW_ELITE));
    }

    public void setEliteMod(EliteModSC mod) {
        field_70180_af.func_75692_b(DW_ELITE, (byte) (mod == null ? 0 : mod.code()));
    }

    /** Mobs no modifier can be put on. */
    public boolean executeImmune() {
        return false;
    }

    /** Mobs that are elite from their spawn. */
    protected boolean alwaysElite() {
        return false;
    }

    /** The faction the mob fights for. */
    public String faction() {
        return "raiders";
    }

    /** The pose or action the client shows (0: none). */
    public int mobAction() {
        return field_70180_af.func_75679_c(DW_ACTION);
    }

    public void setMobAction(int action) {
        field_70180_af.func_75692_b(DW_ACTION, action);
    }

    /** The multiplier of the mob's own blows (a commander's rally). */
    public float damageMul() {
        return EliteSC.damageMul(this);
    }

    @Override
    public boolean empArmoured() {
        return armor.suit() != null;
    }

    /**
     * An EMP shot: POINT and PULSE suppress the suit for the time EmpMathSC gives (for the
     * shooter's gun, upgraded or not, under the configured multiplier; a glancing or singular hit
     * is resisted, at half); SIPHON drains a tenth of the reserve. The number of
     * suppressed pieces goes to disabledOut[0].
     */
    public EmpSC.HitResult empHit(Entity shooter, EmpMode mode, boolean onTarget, int[] disabledOut) {
        ArmorSuit suit = armor.suit();
        if (suit == null || field_70170_p.field_72995_K) return EmpSC.HitResult.NONE;
        if (mode == EmpMode.SIPHON) {
            if (!SubstrateConfigSC.siphonMobs || armor.reserve <= 0.0F) return EmpSC.HitResult.NONE;
            armor.reserve = Math.max(0.0F, armor.reserve - armor.reserveMax * 0.1F);
            armor.sync();
            return EmpSC.HitResult.SUPPRESSED;
        }
        if (!SubstrateConfigSC.empMobTargets) return EmpSC.HitResult.NONE;
        boolean resisted = !onTarget || suit == ArmorSuit.SINGULAR;
        boolean up = shooter instanceof EntityLivingBase && ItemEmpGunSC.upgraded(((EntityLivingBase) shooter).func_70694_bm());
        int ticks = EmpMathSC.durationTicks(suit, mode, up, 0, resisted, ConfigSC.empDurationMultiplier);
        armor.suppressedUntil = Math.max(armor.suppressedUntil, field_70170_p.func_82737_E() + ticks);
        armor.sync();
        if (disabledOut != null && disabledOut.length > 0) disabledOut[0] = MobAnalysisSC.modPieces(this);
        return resisted ? EmpSC.HitResult.RESISTED : EmpSC.HitResult.SUPPRESSED;
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K && alwaysElite())
            EliteSC.apply(this, EliteModSC.pick(field_70146_Z, armor.screen, armor.heliumOn()));
        return data;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K) return;
        if (func_70089_S()) armor.tick();
        EliteSC.serverTick(this);
    }

    /** An avenger's blast is queued at its death. */
    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        if (field_70729_aU) EliteSC.onDeath(this);
    }

    /** Every hit goes through the armour first. */
    @Override
    protected float func_70655_b(DamageSource source, float amount) {
        return armor.absorb(source, amount);
    }

    /** The gear does not fall (a trophy may). */
    @Override
    protected void func_82160_b(boolean byPlayer, int looting) {
    }

    /** The faction's loot, and on a player's kill perhaps a trophy of the gear. */
    @Override
    protected void func_70628_a(boolean byPlayer, int looting) {
        List<ItemStack> drops = new ArrayList<ItemStack>();
        if (this instanceof IFactionLootSC) ((IFactionLootSC) this).factionLoot(drops, field_70146_Z);
        if (byPlayer && field_70146_Z.nextFloat() < TROPHY_CHANCE * SubstrateConfigSC.gearDropMultiplier) {
            int meta = trophyMeta();
            ItemStack t = meta < 0 ? null : MobItemsSC.trophyStack(meta);
            if (t != null) drops.add(t);
        }
        for (ItemStack s : drops) func_70099_a(s, 0.0F);
    }

    /** A trophy meta of one of its worn pieces or its held weapon, at random; -1 with no gear. */
    private int trophyMeta() {
        List<Integer> metas = new ArrayList<Integer>();
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = MobArmorSC.modPiece(this, slot);
            // Trophy metas run suit by suit, helmet first; slot 3 is the helmet.
            if (s != null) metas.add(((ItemArmorSC) s.func_77973_b()).getSuit().ordinal() * 4 + 3 - slot);
        }
        ItemStack held = func_70694_bm();
        if (ItemBladeSC.typeOf(held) != null) metas.add(16 + ItemBladeSC.typeOf(held).ordinal());
        if (held != null && held.func_77973_b() instanceof ItemWeaponSC)
            metas.add(20 + ((ItemWeaponSC) held.func_77973_b()).getType().ordinal());
        return metas.isEmpty() ? -1 : metas.get(field_70146_Z.nextInt(metas.size()));
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        armor.write(tag);
        EliteModSC m = eliteMod();
        if (m != null) tag.func_74774_a("scEliteMod", (byte) m.code());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        armor.read(tag);
        setEliteMod(EliteModSC.of(tag.func_74771_c("scEliteMod")));
    }
}
