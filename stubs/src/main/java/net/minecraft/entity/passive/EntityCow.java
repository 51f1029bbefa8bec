/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.passive;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.init.Items;
import net.minecraft.world.World;

/** The cow: drops leather and beef, breeds on wheat. */
public class EntityCow extends EntityAnimal {
	public EntityCow(World world) {
		super(world);
		func_70105_a(0.9F, 1.3F);
	}

	protected void func_110147_ax() {
		super.func_110147_ax();
		func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(10.0D);
		func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.2D);
	}

	/** dropFewItems: 0 to 2 leather and 1 to 3 beef, more with looting. */
	protected void func_70628_a(boolean byPlayer, int looting) {
		int n = field_70146_Z.nextInt(3) + field_70146_Z.nextInt(1 + looting);
		for (int i = 0; i < n; i++) func_145779_a(Items.field_151116_aA, 1);
		n = field_70146_Z.nextInt(3) + 1 + field_70146_Z.nextInt(1 + looting);
		for (int i = 0; i < n; i++) func_145779_a(Items.field_151082_bd, 1);
	}

	public EntityAnimal func_90011_a(EntityAnimal mate) {
		return new EntityCow(field_70170_p);
	}
}
