/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.world.World;

/**
 * A mob: its AI task lists (run each tick when AI is enabled), straight-line navigation, move and
 * look helpers, an attack target, five equipment slots, a custom name, and despawning far from
 * the players unless persistent.
 */
public abstract class EntityLiving extends EntityLivingBase {
	private static final int CUSTOM_NAME = 10;

	public EntityAITasks field_70714_bg;
	public EntityAITasks field_70715_bh;
	protected int field_70728_aV;
	private final EntityLookHelper lookHelper;
	private final EntityMoveHelper moveHelper;
	private final PathNavigate navigator;
	private EntityLivingBase attackTarget;
	private final ItemStack[] equipment = new ItemStack[5];
	protected float[] field_82174_bp = new float[5];
	private boolean field_82172_bs;
	private boolean field_82179_bU;
	/** entityAge: ticks since a player was last within 32 blocks */
	protected int field_70708_bq;
	private int livingSoundTime;

	public EntityLiving(World world) {
		super(world);
		field_70714_bg = new EntityAITasks();
		field_70715_bh = new EntityAITasks();
		lookHelper = new EntityLookHelper(this);
		moveHelper = new EntityMoveHelper(this);
		navigator = new PathNavigate(this, world);
		java.util.Arrays.fill(field_82174_bp, 0.085F);
	}

	protected void func_70088_a() {
		super.func_70088_a();
		field_70180_af.func_75682_a(CUSTOM_NAME, "");
	}

	protected void func_110147_ax() {
		super.func_110147_ax();
		func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
	}

	public PathNavigate func_70661_as() {
		return navigator;
	}

	public EntityLookHelper func_70671_ap() {
		return lookHelper;
	}

	public EntityMoveHelper func_70605_aq() {
		return moveHelper;
	}

	public EntityLivingBase func_70638_az() {
		return attackTarget;
	}

	public void func_70624_b(EntityLivingBase target) {
		attackTarget = target;
	}

	/** canAttackClass */
	public boolean func_70686_a(Class<?> cls) {
		return true;
	}

	/** updateAITasks: targets, tasks, path, move and look, in that order. */
	protected void func_70619_bc() {
		func_70623_bb();
		func_70637_d(false);
		field_70715_bh.func_75774_a();
		field_70714_bg.func_75774_a();
		navigator.func_75501_e();
		moveHelper.func_75641_c();
		lookHelper.func_75649_a();
	}

	protected void func_70626_be() {
		func_70623_bb();
	}

	public void func_70030_z() {
		super.func_70030_z();
		if (func_70089_S() && field_70146_Z.nextInt(1000) < livingSoundTime++) {
			livingSoundTime = -80;
			String s = func_70639_aQ();
			if (s != null) func_85030_a(s, func_70599_aP(), func_70647_i());
		}
	}

	/** getLivingSound */
	protected String func_70639_aQ() {
		return null;
	}

	/**
	 * despawnEntity: a mob that may despawn goes at once when the nearest player is more than 128
	 * blocks away, and now and then (one chance in 800 a tick) past 32 once it has gone 600 ticks
	 * with no player within 32; a persistent one never.
	 */
	protected void func_70623_bb() {
		field_70708_bq++;
		EntityPlayer nearest = field_82179_bU ? null : field_70170_p.func_72890_a(this, -1.0D);
		double d = nearest == null ? 0.0D : func_70068_e(nearest);
		if (field_82179_bU || d < 32.0D * 32.0D) field_70708_bq = 0;
		if (nearest == null || !func_70692_ba()) return;
		if (d > 128.0D * 128.0D || field_70708_bq > 600 && field_70146_Z.nextInt(800) == 0 && d > 32.0D * 32.0D) func_70106_y();
	}

	/** getCanSpawnHere: no block in its box, and no liquid. */
	public boolean func_70601_bi() {
		return field_70170_p.func_72945_a(this, field_70121_D).isEmpty() && !field_70170_p.func_72953_d(field_70121_D);
	}

	/** canDespawn */
	protected boolean func_70692_ba() {
		return true;
	}

	/** enablePersistence */
	public void func_110163_bv() {
		field_82179_bU = true;
	}

	/** setCanPickUpLoot */
	public void func_98053_h(boolean can) {
		field_82172_bs = can;
	}

	public ItemStack func_70694_bm() {
		return equipment[0];
	}

	public ItemStack func_71124_b(int slot) {
		return equipment[slot];
	}

	public void func_70062_b(int slot, ItemStack stack) {
		equipment[slot] = stack;
	}

	/** dropEquipment: each piece falls with its drop chance, raised by looting. */
	protected void func_82160_b(boolean byPlayer, int looting) {
		for (int i = 0; i < equipment.length; i++) {
			boolean always = field_82174_bp[i] > 1.0F;
			if (equipment[i] != null && (byPlayer || always) && field_70146_Z.nextFloat() - looting * 0.01F < field_82174_bp[i])
				func_70099_a(equipment[i], 0.0F);
		}
	}

	protected int func_70693_a(EntityPlayer player) {
		return field_70728_aV;
	}

	/** onSpawnWithEgg: the spawn's shared data, handed on. */
	public IEntityLivingData func_110161_a(IEntityLivingData data) {
		return data;
	}

	/** interactFirst: the mob's own {@link #func_70085_c}. */
	public boolean func_130002_c(EntityPlayer player) {
		return func_70085_c(player);
	}

	/** interact */
	protected boolean func_70085_c(EntityPlayer player) {
		return false;
	}

	/** setCustomNameTag */
	public void func_94058_c(String name) {
		field_70180_af.func_75692_b(CUSTOM_NAME, name);
	}

	public String func_94057_bL() {
		return field_70180_af.func_75681_e(CUSTOM_NAME);
	}

	public boolean func_94056_bM() {
		return func_94057_bL().length() > 0;
	}

	public String func_70005_c_() {
		return func_94056_bM() ? func_94057_bL() : super.func_70005_c_();
	}

	public void func_70014_b(NBTTagCompound tag) {
		super.func_70014_b(tag);
		tag.func_74757_a("CanPickUpLoot", field_82172_bs);
		tag.func_74757_a("PersistenceRequired", field_82179_bU);
		NBTTagList list = new NBTTagList();
		for (ItemStack s : equipment) {
			NBTTagCompound t = new NBTTagCompound();
			if (s != null) s.func_77955_b(t);
			list.func_74742_a(t);
		}
		tag.func_74782_a("Equipment", list);
		if (func_94056_bM()) tag.func_74778_a("CustomName", func_94057_bL());
	}

	public void func_70037_a(NBTTagCompound tag) {
		super.func_70037_a(tag);
		field_82172_bs = tag.func_74767_n("CanPickUpLoot");
		field_82179_bU = tag.func_74767_n("PersistenceRequired");
		if (tag.func_150297_b("Equipment", 9)) {
			NBTTagList list = tag.func_150295_c("Equipment", 10);
			for (int i = 0; i < equipment.length && i < list.func_74745_c(); i++)
				equipment[i] = ItemStack.func_77949_a(list.func_150305_b(i));
		}
		if (tag.func_74764_b("CustomName")) func_94058_c(tag.func_74779_i("CustomName"));
	}
}
