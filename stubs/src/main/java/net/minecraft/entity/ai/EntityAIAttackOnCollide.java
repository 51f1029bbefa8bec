/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

/**
 * Walks straight at the attack target and strikes it (attackEntityAsMob) once a second when
 * within reach.
 */
public class EntityAIAttackOnCollide extends EntityAIBase {
	private final EntityCreature attacker;
	private final double speed;
	private final boolean longMemory;
	private int attackTick;
	private int delay;

	public EntityAIAttackOnCollide(EntityCreature attacker, double speed, boolean longMemory) {
		this.attacker = attacker;
		this.speed = speed;
		this.longMemory = longMemory;
		func_75248_a(3);
	}

	public boolean func_75250_a() {
		EntityLivingBase t = attacker.func_70638_az();
		return t != null && t.func_70089_S() && attacker.func_70661_as().func_75497_a(t, speed);
	}

	public boolean func_75253_b() {
		EntityLivingBase t = attacker.func_70638_az();
		return t != null && t.func_70089_S() && (longMemory || !attacker.func_70661_as().func_75500_f());
	}

	public void func_75249_e() {
		delay = 0;
	}

	public void func_75251_c() {
		attacker.func_70661_as().func_75499_g();
	}

	public void func_75246_d() {
		EntityLivingBase t = attacker.func_70638_az();
		attacker.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
		// Unlike the game's task, which re-paths like this only with long memory or the target in
		// sight, this stub re-paths every 4 to 10 ticks regardless.
		if (--delay <= 0) {
			delay = 4 + attacker.func_70681_au().nextInt(7);
			attacker.func_70661_as().func_75497_a(t, speed);
		}
		attackTick = Math.max(attackTick - 1, 0);
		double reach = attacker.field_70130_N * 2.0F * attacker.field_70130_N * 2.0F + t.field_70130_N;
		if (attackTick <= 0 && attacker.func_70092_e(t.field_70165_t, t.field_70121_D.field_72338_b, t.field_70161_v) <= reach) {
			attackTick = 20;
			if (attacker.func_70694_bm() != null) attacker.func_71038_i();
			attacker.func_70652_k(t);
		}
	}
}
