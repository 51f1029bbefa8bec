/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.passive;

import java.util.List;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * A farm animal: a growing age (negative while young, a positive cooldown after breeding) and
 * breeding. An animal in love walks straight to the nearest other one of its kind in love within
 * 8 blocks; three seconds together within 3 blocks make a young one.
 */
public abstract class EntityAnimal extends EntityCreature {
	private static final int AGE = 12;

	private int field_70881_d;
	private int spawnBabyDelay;

	public EntityAnimal(World world) {
		super(world);
	}

	protected void func_70088_a() {
		super.func_70088_a();
		field_70180_af.func_75682_a(AGE, 0);
	}

	/** createChild: a young one of this kind. */
	public abstract EntityAnimal func_90011_a(EntityAnimal mate);

	/** getGrowingAge */
	public int func_70874_b() {
		return field_70180_af.func_75679_c(AGE);
	}

	/** setGrowingAge */
	public void func_70873_a(int age) {
		field_70180_af.func_75692_b(AGE, age);
	}

	public boolean func_70631_g_() {
		return func_70874_b() < 0;
	}

	/** isInLove */
	public boolean func_70880_s() {
		return field_70881_d > 0;
	}

	/** setInLove: for 30 seconds, fed by the player (or by nobody). */
	public void func_146082_f(EntityPlayer player) {
		field_70881_d = 600;
	}

	/** resetInLove */
	public void func_70875_t() {
		field_70881_d = 0;
	}

	/** isBreedingItem: wheat, unless the kind eats something else. */
	public boolean func_70877_b(ItemStack stack) {
		return stack != null && stack.func_77973_b() == Items.field_151015_O;
	}

	/** A hurt animal is no longer in love. */
	public boolean func_70097_a(DamageSource source, float amount) {
		field_70881_d = 0;
		return super.func_70097_a(source, amount);
	}

	/** interact: an adult fed its breeding item falls in love. */
	protected boolean func_70085_c(EntityPlayer player) {
		ItemStack held = player.field_71071_by.func_70448_g();
		if (held != null && func_70877_b(held) && func_70874_b() == 0 && field_70881_d <= 0) {
			if (!player.field_71075_bZ.field_75098_d && --held.field_77994_a <= 0)
				player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
			func_146082_f(player);
			return true;
		}
		return super.func_70085_c(player);
	}

	protected boolean func_70650_aV() {
		return true;
	}

	protected boolean func_70692_ba() {
		return false;
	}

	public void func_70636_d() {
		super.func_70636_d();
		if (field_70170_p.field_72995_K) return;
		int age = func_70874_b();
		if (age < 0) func_70873_a(++age);
		else if (age > 0) func_70873_a(--age);
		if (age != 0) field_70881_d = 0;
		if (field_70881_d > 0) {
			field_70881_d--;
			mate();
		}
	}

	/** Walks to the nearest mate and, once together long enough, breeds with it. */
	private void mate() {
		EntityAnimal mate = null;
		List<?> near = field_70170_p.func_72872_a(getClass(), field_70121_D.func_72314_b(8.0D, 8.0D, 8.0D));
		for (Object o : near) {
			EntityAnimal a = (EntityAnimal) o;
			if (a != this && a.getClass() == getClass() && a.func_70880_s()
					&& (mate == null || func_70068_e(a) < func_70068_e(mate))) mate = a;
		}
		if (mate == null) {
			spawnBabyDelay = 0;
			return;
		}
		func_70671_ap().func_75651_a(mate, 10.0F, 40.0F);
		func_70661_as().func_75497_a(mate, 1.0D);
		if (++spawnBabyDelay >= 60 && func_70068_e(mate) < 9.0D) {
			EntityAnimal child = func_90011_a(mate);
			func_70873_a(6000);
			mate.func_70873_a(6000);
			func_70875_t();
			mate.func_70875_t();
			spawnBabyDelay = 0;
			if (child == null) return;
			child.func_70873_a(-24000);
			child.func_70012_b(field_70165_t, field_70163_u, field_70161_v, 0.0F, 0.0F);
			field_70170_p.func_72838_d(child);
		}
	}

	public void func_70014_b(NBTTagCompound tag) {
		super.func_70014_b(tag);
		tag.func_74768_a("Age", func_70874_b());
		tag.func_74768_a("InLove", field_70881_d);
	}

	public void func_70037_a(NBTTagCompound tag) {
		super.func_70037_a(tag);
		func_70873_a(tag.func_74762_e("Age"));
		field_70881_d = tag.func_74762_e("InLove");
	}
}
