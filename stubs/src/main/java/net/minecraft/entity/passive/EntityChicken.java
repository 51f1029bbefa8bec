/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.passive;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** The chicken: lays an egg every five to ten minutes, drops feathers, breeds on seeds. */
public class EntityChicken extends EntityAnimal {
	public int field_70887_j = field_70146_Z.nextInt(6000) + 6000;

	public EntityChicken(World world) {
		super(world);
		func_70105_a(0.3F, 0.7F);
	}

	protected void func_110147_ax() {
		super.func_110147_ax();
		func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(4.0D);
		func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
	}

	public void func_70636_d() {
		super.func_70636_d();
		if (!field_70170_p.field_72995_K && !func_70631_g_() && --field_70887_j <= 0) {
			func_85030_a("mob.chicken.plop", 1.0F, (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F + 1.0F);
			func_145779_a(Items.field_151110_aK, 1);
			field_70887_j = field_70146_Z.nextInt(6000) + 6000;
		}
	}

	/** dropFewItems: 0 to 2 feathers, more with looting. */
	protected void func_70628_a(boolean byPlayer, int looting) {
		int n = field_70146_Z.nextInt(3) + field_70146_Z.nextInt(1 + looting);
		for (int i = 0; i < n; i++) func_145779_a(Items.field_151008_G, 1);
	}

	public boolean func_70877_b(ItemStack stack) {
		return stack != null && stack.func_77973_b() == Items.field_151014_N;
	}

	public EntityAnimal func_90011_a(EntityAnimal mate) {
		return new EntityChicken(field_70170_p);
	}
}
