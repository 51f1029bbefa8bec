/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A living entity: health and attributes, damage with the Forge attack, hurt and death events,
 * death with drops and experience, equipment, and walking straight along its heading under
 * gravity. Subclasses think in {@link #func_70626_be} or, with AI, {@link #func_70619_bc}.
 */
public abstract class EntityLivingBase extends Entity {
	private static final int HEALTH = 6;

	private final BaseAttributeMap attributes = new BaseAttributeMap();
	public int field_70737_aN;
	public int field_70172_ad;
	public int field_70771_an = 20;
	protected float field_110153_bc;
	public int field_70725_aQ;
	protected boolean field_70729_aU;
	protected EntityPlayer field_70717_bb;
	protected int field_70718_bc;
	private EntityLivingBase field_70755_b;
	private int field_70756_c;
	public float field_70759_as;
	public float field_70701_bs;
	protected boolean field_70703_bu;
	/** activePotionsMap: the effects on it by potion id. */
	private final Map<Integer, PotionEffect> field_70713_bf = new HashMap<Integer, PotionEffect>();

	public EntityLivingBase(World world) {
		super(world);
		func_110147_ax();
		func_70606_j(func_110138_aP());
		field_70138_W = 0.5F;
	}

	protected void func_70088_a() {
		field_70180_af.func_75682_a(HEALTH, 1.0F);
	}

	/** applyEntityAttributes */
	protected void func_110147_ax() {
		attributes.func_111150_b(SharedMonsterAttributes.field_111267_a);
		attributes.func_111150_b(SharedMonsterAttributes.field_111266_c);
		attributes.func_111150_b(SharedMonsterAttributes.field_111263_d);
	}

	public BaseAttributeMap func_110140_aT() {
		return attributes;
	}

	/** getEntityAttribute: null for an attribute this entity does not have. */
	public IAttributeInstance func_110148_a(IAttribute attribute) {
		return attributes.func_111151_a(attribute);
	}

	public float func_110143_aJ() {
		return field_70180_af.func_111145_d(HEALTH);
	}

	public void func_70606_j(float health) {
		field_70180_af.func_75692_b(HEALTH, Math.max(0.0F, Math.min(health, func_110138_aP())));
	}

	public final float func_110138_aP() {
		return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e();
	}

	public void func_70691_i(float amount) {
		if (func_110143_aJ() > 0.0F) func_70606_j(func_110143_aJ() + amount);
	}

	/** isEntityAlive: not removed and not dying. */
	public boolean func_70089_S() {
		return !field_70128_L && func_110143_aJ() > 0.0F;
	}

	public Random func_70681_au() {
		return field_70146_Z;
	}

	/** isChild */
	public boolean func_70631_g_() {
		return false;
	}

	/** isAIEnabled: true runs the AI task lists instead of {@link #func_70626_be}. */
	protected boolean func_70650_aV() {
		return false;
	}

	/** getHeldItem */
	public abstract ItemStack func_70694_bm();

	/** getEquipmentInSlot: 0 the held item, 1 to 4 boots to helmet. */
	public abstract ItemStack func_71124_b(int slot);

	/** setCurrentItemOrArmor */
	public abstract void func_70062_b(int slot, ItemStack stack);

	/** getAITarget: the entity that last hurt this one. */
	public EntityLivingBase func_70643_av() {
		return field_70755_b;
	}

	/** setRevengeTarget */
	public void func_70604_c(EntityLivingBase e) {
		field_70755_b = e;
		field_70756_c = field_70173_aa;
	}

	/** The tick of the last {@link #func_70604_c}. */
	public int func_142015_aE() {
		return field_70756_c;
	}

	/** The player that last hurt this entity, else the entity it would take revenge on. */
	public EntityLivingBase func_94060_bK() {
		return field_70717_bb != null ? field_70717_bb : field_70755_b;
	}

	/** getTeam: none but a player's. */
	public Team func_96124_cp() {
		return null;
	}

	/** isOnSameTeam */
	public boolean func_142014_c(EntityLivingBase other) {
		return func_96124_cp() != null && func_96124_cp() == other.func_96124_cp();
	}

	/** canEntityBeSeen: no opaque block lies between the two pairs of eyes. */
	public boolean func_70685_l(Entity e) {
		double x = field_70165_t, y = field_70163_u + func_70047_e(), z = field_70161_v;
		double dx = e.field_70165_t - x, dy = e.field_70163_u + e.func_70047_e() - y, dz = e.field_70161_v - z;
		int steps = (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0D) + 1;
		for (int i = 1; i < steps; i++) {
			double t = (double) i / steps;
			int bx = (int) Math.floor(x + dx * t), by = (int) Math.floor(y + dy * t), bz = (int) Math.floor(z + dz * t);
			if (by >= 0 && by < 256 && field_70170_p.func_147439_a(bx, by, bz).func_149662_c()) return false;
		}
		return true;
	}

	/** attackEntityAsMob: a plain living entity does no harm. */
	public boolean func_70652_k(Entity target) {
		return false;
	}

	/** swingItem: the host draws no arm swing. */
	public void func_71038_i() {
	}

	/** setJumping */
	public void func_70637_d(boolean jumping) {
		field_70703_bu = jumping;
	}

	/** setAIMoveSpeed: the speed, in blocks a tick, at which it walks along its heading. */
	public void func_70659_e(float speed) {
		field_70701_bs = speed;
	}

	/**
	 * attackEntityFrom: posts LivingAttackEvent; within the half second after a hit only what
	 * exceeds that hit counts. A player as the source gives the player credit for a kill.
	 */
	public boolean func_70097_a(DamageSource source, float amount) {
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
		if (field_70170_p.field_72995_K || func_110143_aJ() <= 0.0F) return false;
		boolean fresh = true;
		if (field_70172_ad > field_70771_an / 2.0F) {
			if (amount <= field_110153_bc) return false;
			func_70665_d(source, amount - field_110153_bc);
			field_110153_bc = amount;
			fresh = false;
		} else {
			field_110153_bc = amount;
			field_70172_ad = field_70771_an;
			func_70665_d(source, amount);
			field_70737_aN = 10;
		}
		Entity by = source.func_76346_g();
		if (by instanceof EntityLivingBase) func_70604_c((EntityLivingBase) by);
		if (by instanceof EntityPlayer) {
			field_70718_bc = 100;
			field_70717_bb = (EntityPlayer) by;
		}
		if (func_110143_aJ() <= 0.0F) {
			String s = func_70673_aS();
			if (s != null) func_85030_a(s, func_70599_aP(), func_70647_i());
			func_70645_a(source);
		} else if (fresh) {
			String s = func_70621_aR();
			if (s != null) func_85030_a(s, func_70599_aP(), func_70647_i());
		}
		return true;
	}

	/**
	 * damageEntity: posts LivingHurtEvent, whose handlers may change the amount, then takes off
	 * what the armour lets through.
	 */
	protected void func_70665_d(DamageSource source, float amount) {
		LivingHurtEvent e = new LivingHurtEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(e) || e.ammount <= 0.0F) return;
		func_70606_j(func_110143_aJ() - func_70655_b(source, e.ammount));
	}

	/** applyArmorCalculations: what of a hit gets past the armour (a plain entity wears none). */
	protected float func_70655_b(DamageSource source, float amount) {
		return amount;
	}

	/**
	 * onDeath: posts LivingDeathEvent; unless it is cancelled the entity is dead and, unless a
	 * child or with the rule doMobLoot off, drops its items and equipment into the world at once.
	 */
	public void func_70645_a(DamageSource source) {
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
		field_70729_aU = true;
		if (field_70170_p.field_72995_K) return;
		captureDrops = true;
		capturedDrops.clear();
		if (!func_70631_g_() && field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {
			func_70628_a(field_70718_bc > 0, 0);
			func_82160_b(field_70718_bc > 0, 0);
		}
		captureDrops = false;
		for (EntityItem item : capturedDrops) field_70170_p.func_72838_d(item);
	}

	/** dropFewItems */
	protected void func_70628_a(boolean byPlayer, int looting) {
	}

	/** dropEquipment */
	protected void func_82160_b(boolean byPlayer, int looting) {
	}

	/** getExperiencePoints: what a player's kill is worth. */
	protected int func_70693_a(EntityPlayer player) {
		return 0;
	}

	/** onDeathUpdate: one second after death the entity leaves, with experience for a player's kill (with doMobLoot). */
	protected void func_70609_aI() {
		if (++field_70725_aQ < 20) return;
		if (!field_70170_p.field_72995_K && field_70718_bc > 0 && !func_70631_g_() && field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {
			int xp = func_70693_a(field_70717_bb);
			if (xp > 0) field_70170_p.func_72838_d(new EntityXPOrb(field_70170_p, field_70165_t, field_70163_u, field_70161_v, xp));
		}
		func_70106_y();
	}

	protected String func_70621_aR() {
		return "game.neutral.hurt";
	}

	protected String func_70673_aS() {
		return "game.neutral.die";
	}

	protected float func_70599_aP() {
		return 1.0F;
	}

	protected float func_70647_i() {
		float f = (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F;
		return func_70631_g_() ? f + 1.5F : f + 1.0F;
	}

	public void func_70071_h_() {
		super.func_70071_h_();
		func_70636_d();
	}

	public void func_70030_z() {
		super.func_70030_z();
		if (func_110143_aJ() <= 0.0F) func_70609_aI();
		if (field_70172_ad > 0) field_70172_ad--;
		if (field_70737_aN > 0) field_70737_aN--;
		if (field_70718_bc > 0) field_70718_bc--;
		else field_70717_bb = null;
		if (field_70755_b != null && !field_70755_b.func_70089_S()) func_70604_c(null);
		// updatePotionEffects: each effect runs down and goes when it has run out
		for (Iterator<PotionEffect> it = field_70713_bf.values().iterator(); it.hasNext(); ) if (!it.next().func_76455_a()) it.remove();
	}

	/** addPotionEffect: an effect of a kind it has takes the place of the old one if stronger, or as strong and longer. */
	public void func_70690_d(PotionEffect e) {
		PotionEffect had = field_70713_bf.get(e.func_76456_a());
		if (had == null || e.func_76458_c() > had.func_76458_c() || e.func_76458_c() == had.func_76458_c() && e.func_76459_b() > had.func_76459_b())
			field_70713_bf.put(e.func_76456_a(), e);
	}

	/** getActivePotionEffect, or null. */
	public PotionEffect func_70660_b(Potion p) {
		return field_70713_bf.get(p.field_76415_H);
	}

	/** onLivingUpdate: thinks while alive, then moves. */
	public void func_70636_d() {
		if (func_70610_aX()) {
			field_70703_bu = false;
			field_70701_bs = 0.0F;
		} else if (!field_70170_p.field_72995_K) {
			if (func_70650_aV()) func_70619_bc();
			else func_70626_be();
		}
		if (field_70703_bu) {
			if (func_70090_H() || func_70058_J()) field_70181_x += 0.04D;
			else if (field_70122_E) field_70181_x = 0.42D;
		}
		func_70612_e(0.0F, field_70701_bs);
	}

	/** isMovementBlocked: it does not think or walk, as when dead. */
	protected boolean func_70610_aX() {
		return func_110143_aJ() <= 0.0F;
	}

	/** updateAITasks */
	protected void func_70619_bc() {
	}

	/** updateEntityActionState */
	protected void func_70626_be() {
	}

	/**
	 * moveEntityWithHeading: walks {@code forward} blocks along the heading, falls under gravity
	 * (slowly in water, slower in lava) and slows by friction.
	 */
	public void func_70612_e(float strafe, float forward) {
		double yaw = Math.toRadians(field_70177_z);
		double dx = -Math.sin(yaw) * forward, dz = Math.cos(yaw) * forward;
		boolean water = func_70090_H(), lava = !water && func_70058_J();
		func_70091_d(field_70159_w + dx, field_70181_x, field_70179_y + dz);
		double friction = water ? 0.8D : lava ? 0.5D : field_70122_E ? 0.546D : 0.91D;
		field_70159_w *= friction;
		field_70179_y *= friction;
		field_70181_x = water || lava ? field_70181_x * friction - 0.02D : (field_70181_x - 0.08D) * 0.98D;
	}

	/** fall: a landing from more than three blocks hurts a point for each block beyond. */
	protected void func_70069_a(float distance) {
		int hurt = (int) Math.ceil(distance - 3.0F);
		if (hurt > 0) func_70097_a(DamageSource.field_76379_h, hurt);
	}

	public void func_70014_b(NBTTagCompound tag) {
		tag.func_74776_a("HealF", func_110143_aJ());
		tag.func_74777_a("HurtTime", (short) field_70737_aN);
		tag.func_74777_a("DeathTime", (short) field_70725_aQ);
	}

	public void func_70037_a(NBTTagCompound tag) {
		if (tag.func_74764_b("HealF")) func_70606_j(tag.func_74760_g("HealF"));
		field_70737_aN = tag.func_74765_d("HurtTime");
		field_70725_aQ = tag.func_74765_d("DeathTime");
	}
}
