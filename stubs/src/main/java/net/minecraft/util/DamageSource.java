/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.Explosion;

/**
 * What hurt a living entity: a named kind, the entity to blame (the shooter of an arrow) and the
 * entity that struck (the arrow itself); the game's own kinds for fire, lava and falls.
 */
public class DamageSource {
	/** inFire: standing in fire. */
	public static final DamageSource field_76372_a = new DamageSource("inFire");
	/** onFire: burning, whatever armour is worn. */
	public static final DamageSource field_76370_b = new DamageSource("onFire").func_76348_h();
	/** lava */
	public static final DamageSource field_76371_c = new DamageSource("lava");
	/** fall: landing from a height, whatever armour is worn. */
	public static final DamageSource field_76379_h = new DamageSource("fall").func_76348_h();

	public String field_76373_n;
	private Entity entity, direct;
	private boolean bypassesArmor;

	public DamageSource(String type) {
		field_76373_n = type;
	}

	/** causeMobDamage */
	public static DamageSource func_76358_a(EntityLivingBase mob) {
		return new DamageSource("mob").by(mob, mob);
	}

	/** causePlayerDamage */
	public static DamageSource func_76365_a(EntityPlayer player) {
		return new DamageSource("player").by(player, player);
	}

	/** setExplosionSource: a living entity that set the explosion off is to blame. */
	public static DamageSource func_94539_a(Explosion explosion) {
		Entity e = explosion == null ? null : explosion.field_77283_e;
		return e instanceof EntityLivingBase ? new DamageSource("explosion.player").by(e, e) : new DamageSource("explosion");
	}

	private DamageSource by(Entity entity, Entity direct) {
		this.entity = entity;
		this.direct = direct;
		return this;
	}

	/** setDamageBypassesArmor */
	public DamageSource func_76348_h() {
		bypassesArmor = true;
		return this;
	}

	/** isUnblockable: no armour stops it. */
	public boolean func_76363_c() {
		return bypassesArmor;
	}

	/** getEntity: the entity to blame, or null. */
	public Entity func_76346_g() {
		return entity;
	}

	/** getSourceOfDamage: the entity that struck, or null. */
	public Entity func_76364_f() {
		return direct;
	}
}
