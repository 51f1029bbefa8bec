/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;

/**
 * A task that picks the owner's attack target. The target is kept while it lives, stays within
 * the owner's follow range and, when sight is checked, can be seen.
 */
public abstract class EntityAITarget extends EntityAIBase {
	protected EntityCreature field_75299_d;
	protected boolean field_75297_f;

	public EntityAITarget(EntityCreature owner, boolean checkSight) {
		field_75299_d = owner;
		field_75297_f = checkSight;
	}

	public boolean func_75253_b() {
		EntityLivingBase t = field_75299_d.func_70638_az();
		if (t == null || !t.func_70089_S()) return false;
		double d = func_111175_f();
		if (field_75299_d.func_70068_e(t) > d * d) return false;
		return !field_75297_f || field_75299_d.func_70685_l(t);
	}

	/** getTargetDistance: the owner's follow range. */
	protected double func_111175_f() {
		return field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
	}

	public void func_75251_c() {
		field_75299_d.func_70624_b(null);
	}

	/**
	 * isSuitableTarget: a living other entity of a kind the owner attacks, not on its team, not a
	 * player who takes no damage, and in sight when asked.
	 */
	protected boolean func_75296_a(EntityLivingBase t, boolean includeInvincibles) {
		if (t == null || t == field_75299_d || !t.func_70089_S() || !field_75299_d.func_70686_a(t.getClass())) return false;
		if (field_75299_d.func_142014_c(t)) return false;
		if (t instanceof EntityPlayer && !includeInvincibles && ((EntityPlayer) t).field_71075_bZ.field_75102_a) return false;
		return !field_75297_f || field_75299_d.func_70685_l(t);
	}
}
