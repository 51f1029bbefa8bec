/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

/** Targets whoever last hurt the owner; with help called, idle mobs of its kind nearby join in. */
public class EntityAIHurtByTarget extends EntityAITarget {
	private final boolean callHelp;
	private int revengeTimer;

	public EntityAIHurtByTarget(EntityCreature owner, boolean callHelp) {
		super(owner, false);
		this.callHelp = callHelp;
		func_75248_a(1);
	}

	public boolean func_75250_a() {
		return field_75299_d.func_142015_aE() != revengeTimer && func_75296_a(field_75299_d.func_70643_av(), false);
	}

	public void func_75249_e() {
		field_75299_d.func_70624_b(field_75299_d.func_70643_av());
		revengeTimer = field_75299_d.func_142015_aE();
		if (!callHelp) return;
		double d = func_111175_f();
		for (Object o : field_75299_d.field_70170_p.func_72872_a(field_75299_d.getClass(), field_75299_d.field_70121_D.func_72314_b(d, 10.0D, d))) {
			EntityCreature c = (EntityCreature) o;
			if (c != field_75299_d && c.func_70638_az() == null && !c.func_142014_c(field_75299_d.func_70643_av()))
				c.func_70624_b(field_75299_d.func_70643_av());
		}
	}
}
