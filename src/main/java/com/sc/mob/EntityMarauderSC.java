/*
 * Defines a raider mob that spawns in partial nano armour with a randomly chosen weapon, fights
 * through prioritised AI tasks and keeps picked-up items in a nine-slot bag. The bag affects
 * despawning: a marauder with anything in its bag is never despawned, and on peaceful it drops the
 * bag once the parent update has run; at death the bag drops with its faction loot. Each living
 * tick on the server it watches for a new player target and for its armour going down, and answers
 * both with a chat line. Those lines are limited per marauder through saidAt and across every
 * marauder through the static lastShout. The bag is saved and loaded as an NBT list tagged by slot.
 */
package com.sc.mob;

import com.sc.emp.EmpMobSC;
import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.mob.ai.EntityAICollectLootSC;
import com.sc.mob.ai.EntityAIRechargeAtTraceSC;
import com.sc.mob.ai.EntityAITargetGathererSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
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
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;

/**
 * A lightly nanite-armoured raider that picks up loot into a carry bag and calls out lines at the
 * players it targets.
 *
 * <p>NBT: the carry bag.
 */
public class EntityMarauderSC extends EntityArmoredMobSC implements IFactionLootSC {

	public static final String NAME = "marauder";

	public static final double HP = 24.0D;
	public static final double SPEED = 0.28D;
	public static final double FOLLOW = 32.0D;
	public static final int ATTACK = 4;
	/**
	 * PIECES_MIN plus nextInt(3) at spawn gives 2, 3 or 4 armour pieces, the top of that range
	 * being PIECES_MAX.
	 */
	public static final int PIECES_MIN = 2, PIECES_MAX = 4;

	public static final int GLOW = 2;

	public static final float RESERVE_MIN = 20.0F, RESERVE_MAX = 40.0F;
	public static final float BLADE_CHANCE = 0.5F;
	public static final float ION_CUTTER_CHANCE = 0.30F;

	public static final int BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.NANO.ordinal()];
	public static final int BEAM_DAMAGE = MobCombatSC.beamDamage(WeaponType.ION_CUTTER);
	public static final int CLUB_DAMAGE = 4;

	public static final int GROUP_MIN = SpawnRulesSC.GROUP_MIN[1];
	public static final int GROUP_MAX = SpawnRulesSC.GROUP_MAX[1];

	public static final int BAG_SLOTS = 9;
	public static final String BAG_NBT = "scBag";

	/** The line indices into {@code sc.mob.marauder.say.*}. */
	public static final int SAY_TARGET = 0, SAY_ARMOUR = 1, SAY_DOWN = 2, SAY_BAG = 3;
	/** Only players within this many blocks hear a line. */
	public static final int SAY_RADIUS = 16;
	/** Minimum quiet between two lines of one marauder. */
	public static final int SAY_COOLDOWN = 600;
	/** The gap between two lines across ALL marauders. */
	public static final int SAY_GAP = 100;
	/**
	 * Rolled in say() only after both rate limits pass; a failed roll leaves both timers
	 * untouched, so the next call may try again at once.
	 */
	public static final float SAY_CHANCE = 0.5F;

	/** Time of the last line spoken by any marauder; half of MIN_VALUE so the first subtraction cannot overflow. */
	private static long lastShout = Long.MIN_VALUE / 2;

	/** The carry bag. */
	private final ItemStack[] bag = new ItemStack[BAG_SLOTS];

	/**
	 * Starts at half of Long.MIN_VALUE so the first now - saidAt cannot overflow and is always
	 * above SAY_COOLDOWN.
	 */
	private long saidAt = Long.MIN_VALUE / 2;
	/** The target we last spoke to: a new target speaks again. */
	private EntityLivingBase lastTarget;
	/** Edge state of the armour going down: the cry fires on the way down. */
	private boolean wasDown;

	public EntityMarauderSC(World world) {
		super(world);
		func_70105_a(0.6F, 1.8F);
		func_98053_h(false);
		func_70661_as().func_75495_e(true);
		// Lower numbers win: swimming comes first, then recharging, the beam attack before melee,
		// and loot collection ranks only above wandering and looking around.
		field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
		field_70714_bg.func_75776_a(1, new EntityAIRechargeAtTraceSC(this, 1.3D));
		field_70714_bg.func_75776_a(2, new EntityAIBeamAttackSC(this, 1.0D));
		field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
		field_70714_bg.func_75776_a(4, new EntityAICollectLootSC(this, 0.9D));
		field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
		field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
		field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

		field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
		field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
		// the pack hunts as one
		field_70715_bh.func_75776_a(3, new EntityAITargetGathererSC(this, 20.0D));
	}

	@Override
	protected void func_110147_ax() {
		super.func_110147_ax();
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
		// The held item sets the damage through MobCombatSC.meleeDamage, with 3 and the mob's
		// random as its other arguments; damageMul() then scales it before MobCombatSC.melee gives
		// the result.
		return MobCombatSC.melee(this, target,
				MobCombatSC.meleeDamage(func_70694_bm(), 3, field_70146_Z) * damageMul());
	}

	@Override
	public IEntityLivingData func_110161_a(IEntityLivingData data) {
		data = super.func_110161_a(data);
		// Gear is rolled only on the server side; the data from the parent is returned either way.
		if (!field_70170_p.field_72995_K) {
			MobCombatSC.dress(this, ArmorSuit.NANO, PIECES_MIN + field_70146_Z.nextInt(3), 2, field_70146_Z);
			// One roll picks the weapon: below 0.5 a nano blade, 0.5 up to 0.8 an ion cutter, 0.8
			// and above a stick. For example r = 0.65 gives the ion cutter, whose band is the 30%
			// of ION_CUTTER_CHANCE.
			float r = field_70146_Z.nextFloat();
			// a nano blade, an ion cutter, or a stick
			func_70062_b(0,
					r < 0.5F ? MobCombatSC.litBlade(BladeType.NANO)
					: r < 0.8F ? MobCombatSC.gunStack(WeaponType.ION_CUTTER) : new ItemStack(Items.field_151055_y));
			// Helium and emergency are switched off, and the reserve is sized between RESERVE_MIN
			// and RESERVE_MAX.
			MobArmorSC a = mobArmor();
			a.helium = false;
			a.emergency = false;
			a.spawnReserveForDamage(RESERVE_MIN, RESERVE_MAX);
		}
		return data;
	}

	/** No equipment drops. */
	@Override
	protected void func_82160_b(boolean byPlayer, int looting) {
	}

	@Override
	public void factionLoot(List<ItemStack> out, Random rand) {
		// The bag spills first. Then two independent rolls, so one kill can give nano scrap (40%),
		// stolen cargo (5%), both or neither; a null from MobItemsSC.loot is skipped.
		out.addAll(takeBag());
		if (rand.nextFloat() < 0.4F) {
			ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1);
			if (scrap != null) out.add(scrap);
		}
		if (rand.nextFloat() < 0.05F) {
			ItemStack cargo = MobItemsSC.loot(ItemCombatLootSC.LootKind.STOLEN_CARGO, 1);
			if (cargo != null) out.add(cargo);
		}
	}

	// ---- the bag ----------------------------------------------------------------------------------------------

	public boolean bagEmpty() {
		// Any non-null slot counts as occupied, whatever its stack size.
		for (ItemStack s : bag) if (s != null) return false;
		return true;
	}

	public boolean bagFull() {
		// The bag is full only when no slot is empty and every stack is at limit(); whether a
		// given item matches is left to fitsInBag.
		for (ItemStack s : bag) if (s == null || s.field_77994_a < limit(s)) return false;
		return true;
	}

	public boolean fitsInBag(ItemStack stack) {
		if (stack == null) return false;
		// Because && binds tighter than ||, a slot fits when it is empty or holds a matching stack
		// below its limit. A null stack never fits.
		for (ItemStack s : bag) if (s == null || same(s, stack) && s.field_77994_a < limit(s)) return true;
		return false;
	}

	/** Merges into matching stacks first, then fills empty slots; returns the rest, or null when all fit. */
	public ItemStack putInBag(ItemStack stack) {
		// The passed stack is changed in place: its size drops by what moved, and any remainder
		// comes back as that same object. For example, with 40 items and a matching slot holding
		// 50 with limit 64, that slot takes 14 and the other 26 go to the first empty slot.
		if (stack == null) return null;
		for (int i = 0; i < bag.length && stack.field_77994_a > 0; i++) {
			ItemStack s = bag[i];
			if (s != null && same(s, stack)) {
				// This is the space left in the slot, capped by what is still to place; a full
				// slot gives 0 and is passed over.
				int move = Math.min(stack.field_77994_a, limit(s) - s.field_77994_a);
				if (move > 0) {
					s.field_77994_a += move;
					stack.field_77994_a -= move;
				}
			}
		}
		for (int i = 0; i < bag.length && stack.field_77994_a > 0; i++) {
			if (bag[i] == null) {
				// A copy goes in and the source is zeroed, which ends the loop, so the rest lands
				// in a single slot. With no empty slot the remainder stays in stack and is
				// returned.
				bag[i] = stack.func_77946_l();
				stack.field_77994_a = 0;
			}
		}
		return stack.field_77994_a > 0 ? stack : null;
	}

	/** Empties the bag and returns what was in it. */
	public List<ItemStack> takeBag() {
		// The list holds the bag's own stacks, not copies, and every slot is cleared; stacks of
		// size zero are dropped rather than returned.
		List<ItemStack> out = new ArrayList<>();
		for (int i = 0; i < bag.length; i++) {
			if (bag[i] != null && bag[i].field_77994_a > 0) out.add(bag[i]);
			bag[i] = null;
		}
		return out;
	}

	private static boolean same(ItemStack a, ItemStack b) {
		// a must be stackable, and both the item comparison and the tag comparison between a and b
		// must pass, so a non-stackable item never merges.
		return a.func_77985_e() && a.func_77969_a(b) && ItemStack.func_77970_a(a, b);
	}

	private static int limit(ItemStack s) {
		// The limit is the smaller of 64 and the stack's own maximum, so an item whose maximum is
		// 16 stops at 16.
		return Math.min(64, s.func_77976_d());
	}

	// ---- war cries ----------------------------------------------------------------------------------------------

	@Override
	public void func_70636_d() {
		super.func_70636_d();
		// Target and armour tracking run only on the server side, after the parent's update.
		if (field_70170_p.field_72995_K) return;

		EntityLivingBase t = func_70638_az();
		// Targets are compared by reference. Any change, including to null, updates lastTarget,
		// but only a player target speaks, so a player who is lost and found again hears another
		// line.
		if (t != lastTarget) {
			lastTarget = t;
			if (t instanceof EntityPlayer)
			 {
				// A player wearing any mod armour piece gets the armour line instead of the plain
				// targeting line.
				say(wearsModArmour(t) ? SAY_ARMOUR : SAY_TARGET);
			}
		}

		// Armour counts as down only when it has a reserve at all (reserveMax > 0). The cry fires
		// on the false-to-true edge, once per drop, and can fire again after the armour comes back
		// up.
		boolean down = mobArmor().down() && mobArmor().reserveMax > 0;
		if (down && !wasDown) say(SAY_DOWN);
		wasDown = down;
	}

	/**
	 * One line, rate-limited twice over: this marauder against itself, and all marauders against the
	 * clock.
	 */
	public void say(int line) {
		long now = field_70170_p.func_82737_E();
		// Both limits must pass: at least 600 ticks since this marauder spoke and 100 ticks since
		// any marauder did. The absolute value keeps the shared gap when lastShout, one static
		// value for all marauders, is later than this world's clock.
		if (field_70170_p.field_72995_K || now - saidAt < SAY_COOLDOWN || Math.abs(now - lastShout) < SAY_GAP) return;
		if (field_70146_Z.nextFloat() >= SAY_CHANCE) return;
		// Both timers move only when a line is really sent.
		saidAt = now;
		lastShout = now;
		// The line is built as a normal chat message with EmpMobSC.name(this) as the speaker and
		// key sc.mob.marauder.say.N; for example SAY_DOWN gives sc.mob.marauder.say.2.
		IChatComponent msg = new ChatComponentTranslation("chat.type.text",
				new Object[] { EmpMobSC.name(this), new ChatComponentTranslation("sc.mob.marauder.say." + line) });
		msg.func_150256_b().func_150238_a(EnumChatFormatting.GOLD);
		// Only players in this marauder's world hear it, and only those for whom func_70068_e is
		// at most 16 * 16 = 256.
		for (Object p : field_70170_p.field_73010_i)
			if (func_70068_e((EntityPlayer) p) <= SAY_RADIUS * SAY_RADIUS) ((EntityPlayer) p).func_146105_b(msg);
	}

	/** Whether {@code t} wears any mod armour piece. */
	private static boolean wearsModArmour(EntityLivingBase t) {
		// The four armour slots 0 to 3 are checked through MobArmorSC.modPiece, stopping at the
		// first mod piece.
		for (int i = 0; i < 4; i++) if (MobArmorSC.modPiece(t, i) != null) return true;
		return false;
	}

	/** Never despawns while carrying loot. */
	@Override
	protected boolean func_70692_ba() {
		// Both must hold: the bag is empty and the parent allows despawning.
		return bagEmpty() && super.func_70692_ba();
	}

	/** On peaceful the bag is dropped before the mob goes. */
	@Override
	public void func_70071_h_() {
		// The parent runs first, so that the loot task can't bag the dropped stacks again before the
		// mob goes. takeBag clears the bag, so the items drop once.
		super.func_70071_h_();
		if (!field_70170_p.field_72995_K && field_70170_p.field_73013_u == EnumDifficulty.PEACEFUL && !bagEmpty())
			for (ItemStack s : takeBag()) func_70099_a(s, 0.5F);
	}

	// ---- NBT -----------------------------------------------------------------------------------------

	@Override
	public void func_70014_b(NBTTagCompound tag) {
		super.func_70014_b(tag);
		// Only occupied slots are written, each tagged with its index as a byte, so positions
		// survive a reload.
		NBTTagList list = new NBTTagList();
		for (int i = 0; i < bag.length; i++) {
			if (bag[i] != null) {
				NBTTagCompound t = new NBTTagCompound();
				t.func_74774_a("Slot", (byte) i);
				bag[i].func_77955_b(t);
				list.func_74742_a(t);
			}
		}
		tag.func_74782_a(BAG_NBT, list);
	}

	@Override
	public void func_70037_a(NBTTagCompound tag) {
		super.func_70037_a(tag);
		// Clearing first means no stack from before the load stays in a slot the saved list leaves
		// out.
		for (int i = 0; i < bag.length; i++) bag[i] = null;
		// The list is read as compound entries (NBT type 10).
		NBTTagList list = tag.func_150295_c(BAG_NBT, 10);
		for (int i = 0; i < list.func_74745_c(); i++) {
			NBTTagCompound t = list.func_150305_b(i);
			// Masking with 0xff reads the byte as 0 to 255, and a slot at or above BAG_SLOTS is
			// ignored.
			int slot = t.func_74771_c("Slot") & 0xff;
			if (slot < bag.length) bag[slot] = ItemStack.func_77949_a(t);
		}
	}

	@Override
	protected String func_70639_aQ() {
		return "mob.villager.idle";
	}

	@Override
	protected String func_70621_aR() {
		return "mob.villager.hit";
	}

	@Override
	protected String func_70673_aS() {
		return "mob.villager.death";
	}

	@Override
	protected float func_70647_i() {
		// Each nextFloat is in [0, 1), so their difference lies in (-1, 1) and the pitch falls
		// between 0.7 and 0.9, centred on 0.8.
		return 0.8F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1F;
	}

}
