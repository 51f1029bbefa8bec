/*
 * Turns a trooper into the renegade of one bounty. It holds the bounty's wanted id and an optional
 * second elite mod, both kept in NBT, plus a packed look in synced data slot DW_WANTED. dress()
 * gives it a full suit, a weapon matching the suit and a large reserve. While alive on the server
 * it asks WantedSC.current every CHECK_TICKS ticks and calls WantedSC.leave once that is false; it
 * is never despawned by the usual rule.
 */
package com.sc.mob;

import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * A wanted renegade - the killer a bounty is out on ({@link WantedSC}).
 *
 * <p>NBT {@link #NBT} carries the wanted id.
 * @see EntityTrooperSC
 * @see WantedSC
 */
public class EntityWantedSC extends EntityTrooperSC {

	public static final String NAME = "wantedRenegade";

	/** The packed look, synced to the client; {@code 0} until assigned. */
	public static final int DW_WANTED = 26;
	/** The wanted id. */
	public static final String NBT = "scWanted";
	public static final String NBT_MOD2 = "scEliteMod2";

	public static final double HP = 80.0D;
	public static final float RESERVE_MIN = 120.0F, RESERVE_MAX = 160.0F;
	/** How often the still-wanted check runs. */
	public static final int CHECK_TICKS = 20;

	public static final int SCRAP_MIN = 1, SCRAP_MAX = 2;

	/** The bounty this renegade belongs to. */
	private long wantedId;
	/** The second elite mod, or null. */
	private EliteModSC mod2;

	public EntityWantedSC(World world) {
		super(world);
		field_70728_aV = 40;
	}

	@Override
	protected void func_70088_a() {
		super.func_70088_a();
		// Slot 26 must be registered here with 0 before look() or setLook() use it; look() reports
		// 0 until a look is assigned.
		field_70180_af.func_75682_a(DW_WANTED, 0);
	}

	@Override
	protected void func_110147_ax() {
		super.func_110147_ax();
		func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
	}

	public int look() {
		return field_70180_af.func_75679_c(DW_WANTED);
	}

	public void setLook(int packed) {
		// Writes only when the packed value differs from the current one.
		if (look() != packed) field_70180_af.func_75692_b(DW_WANTED, packed);
	}

	public long wantedId() {
		return wantedId;
	}

	public void setWantedId(long id) {
		wantedId = id;
	}

	/**
	 * @return null when there is none
	 */
	public EliteModSC mod2() {
		return mod2;
	}

	void setMod2(EliteModSC m) {
		mod2 = m;
	}

	@Override
	public IEntityLivingData func_110161_a(IEntityLivingData data) {
		return super.func_110161_a(data);
	}

	/** Full suit, a matching weapon, and a topped-up reserve; server side only. */
	public void dress(ArmorSuit suit, Random r) {
		if (field_70170_p.field_72995_K) return;
		MobCombatSC.dress(this, suit, 4, 1, r);
		// EXO suits always get the EXO blade; any other suit gets a quantum blade or a plasma
		// rifle on one coin flip.
		if (suit == ArmorSuit.EXO) {
			func_70062_b(0, MobCombatSC.litBlade(BladeType.EXO));
		} else {
			func_70062_b(0, r.nextBoolean() ? MobCombatSC.litBlade(BladeType.QUANTUM)
					: MobCombatSC.gunStack(WeaponType.PLASMA_RIFLE));
		}
		MobArmorSC a = mobArmor();
		// Unlike a marauder's, helium stays on; the reserve is sized from 120 to 160 and the
		// armour is synced.
		a.helium = true;
		a.emergency = false;
		a.spawnReserveForDamage(RESERVE_MIN, RESERVE_MAX);
		a.sync();
		func_70606_j(func_110138_aP());
	}

	/** Leaves the world once it is no longer the current wanted renegade. */
	@Override
	public void func_70636_d() {
		super.func_70636_d();
		// Runs when field_70173_aa is 1 or a multiple of CHECK_TICKS (1, 20, 40, ...), so a
		// renegade with no current bounty leaves on its first tick. It is skipped on the client
		// and once field_70128_L is set.
		if (!field_70170_p.field_72995_K && !field_70128_L && (field_70173_aa == 1 || field_70173_aa % CHECK_TICKS == 0)
				&& !WantedSC.current(this)) {
			WantedSC.leave(this);
		}
	}

	@Override
	public void factionLoot(List<ItemStack> out, Random rand) {
		ArmorSuit s = mobArmor().suit();
		// EXO suits drop EXO scrap and any other suit quantum scrap; the count is 1 + nextInt(2),
		// so 1 or 2.
		ItemStack scrap = MobItemsSC.loot(s == ArmorSuit.EXO ? ItemCombatLootSC.LootKind.EXO_SCRAP
				: ItemCombatLootSC.LootKind.QUANTUM_SCRAP, SCRAP_MIN + rand.nextInt(SCRAP_MAX - SCRAP_MIN + 1));
		if (scrap != null) out.add(scrap);
	}

	@Override
	protected boolean func_70692_ba() {
		// Despawning is always refused; the bounty check in the living update is what makes it
		// leave.
		return false;
	}

	// ---- NBT -----------------------------------------------------------------------------------------

	@Override
	public void func_70014_b(NBTTagCompound tag) {
		super.func_70014_b(tag);
		tag.func_74772_a(NBT, wantedId);
		// The second mod is stored as its byte code, and only when there is one.
		if (mod2 != null) tag.func_74774_a(NBT_MOD2, (byte) mod2.code());
	}

	@Override
	public void func_70037_a(NBTTagCompound tag) {
		super.func_70037_a(tag);
		wantedId = tag.func_74763_f(NBT);
		// An absent key restores null, so a renegade saved without a second mod loads without one.
		mod2 = tag.func_74764_b(NBT_MOD2) ? EliteModSC.of(tag.func_74771_c(NBT_MOD2)) : null;
	}

}
