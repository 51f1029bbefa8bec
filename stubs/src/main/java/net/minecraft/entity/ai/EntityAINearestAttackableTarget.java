/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

/** Targets the nearest suitable entity of a class within the follow range (4 blocks up and down). */
public class EntityAINearestAttackableTarget extends EntityAITarget {
	private final Class<?> targetClass;
	private final int chance;
	private EntityLivingBase target;

	public EntityAINearestAttackableTarget(EntityCreature owner, Class<?> targetClass, int chance, boolean checkSight) {
		super(owner, checkSight);
		this.targetClass = targetClass;
		this.chance = chance;
		func_75248_a(1);
	}

	public boolean func_75250_a() {
		if (chance > 0 && field_75299_d.func_70681_au().nextInt(chance) != 0) return false;
		double d = func_111175_f();
		target = null;
		for (Object o : field_75299_d.field_70170_p.func_72872_a(targetClass, field_75299_d.field_70121_D.func_72314_b(d, 4.0D, d))) {
			EntityLivingBase e = (EntityLivingBase) o;
			if (func_75296_a(e, false) && (target == null || field_75299_d.func_70068_e(e) < field_75299_d.func_70068_e(target))) target = e;
		}
		return target != null;
	}

	public void func_75249_e() {
		field_75299_d.func_70624_b(target);
	}
}
