/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.passive;

import java.util.ArrayList;

import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/**
 * The sheep: a fleece of one of the 16 wool colours, which shears give as 1 to 3 wool (the sheep
 * stays bare) and which an unshorn sheep drops on death.
 */
public class EntitySheep extends EntityAnimal implements IShearable {
	private static final int FLEECE = 16;

	public EntitySheep(World world) {
		super(world);
		func_70105_a(0.9F, 1.3F);
	}

	protected void func_70088_a() {
		super.func_70088_a();
		field_70180_af.func_75682_a(FLEECE, (byte) 0);
	}

	protected void func_110147_ax() {
		super.func_110147_ax();
		func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(8.0D);
		func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.23D);
	}

	/** getFleeceColor */
	public int func_70896_n() {
		return field_70180_af.func_75683_a(FLEECE) & 15;
	}

	/** setFleeceColor */
	public void func_70891_a(int colour) {
		byte b = field_70180_af.func_75683_a(FLEECE);
		field_70180_af.func_75692_b(FLEECE, (byte) (b & 240 | colour & 15));
	}

	/** getSheared */
	public boolean func_70892_o() {
		return (field_70180_af.func_75683_a(FLEECE) & 16) != 0;
	}

	/** setSheared */
	public void func_70893_e(boolean sheared) {
		byte b = field_70180_af.func_75683_a(FLEECE);
		field_70180_af.func_75692_b(FLEECE, (byte) (sheared ? b | 16 : b & -17));
	}

	/** onSpawnWithEgg: mostly white, sometimes grey, black, brown or pink. */
	public IEntityLivingData func_110161_a(IEntityLivingData data) {
		int r = field_70146_Z.nextInt(100);
		func_70891_a(r < 5 ? 15 : r < 10 ? 7 : r < 15 ? 8 : r < 18 ? 12 : field_70146_Z.nextInt(500) == 0 ? 6 : 0);
		return super.func_110161_a(data);
	}

	public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z) {
		return !func_70892_o() && !func_70631_g_();
	}

	public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune) {
		ArrayList<ItemStack> ret = new ArrayList<ItemStack>();
		// Here the wool never regrows; in the game, eating grass clears this flag.
		func_70893_e(true);
		int n = 1 + field_70146_Z.nextInt(3);
		for (int i = 0; i < n; i++) ret.add(new ItemStack(Item.func_150898_a(Blocks.field_150325_L), 1, func_70896_n()));
		func_85030_a("mob.sheep.shear", 1.0F, 1.0F);
		return ret;
	}

	/** dropFewItems: the fleece, unless shorn. */
	protected void func_70628_a(boolean byPlayer, int looting) {
		if (!func_70892_o()) func_70099_a(new ItemStack(Item.func_150898_a(Blocks.field_150325_L), 1, func_70896_n()), 0.0F);
	}

	public EntityAnimal func_90011_a(EntityAnimal mate) {
		EntitySheep child = new EntitySheep(field_70170_p);
		// In this stub the lamb takes a random parent's colour; the game first mixes the parents'
		// dyes by a crafting recipe and falls back to a random parent only when no recipe matches.
		child.func_70891_a(field_70146_Z.nextBoolean() ? func_70896_n() : ((EntitySheep) mate).func_70896_n());
		return child;
	}

	public void func_70014_b(NBTTagCompound tag) {
		super.func_70014_b(tag);
		tag.func_74757_a("Sheared", func_70892_o());
		tag.func_74774_a("Color", (byte) func_70896_n());
	}

	public void func_70037_a(NBTTagCompound tag) {
		super.func_70037_a(tag);
		func_70893_e(tag.func_74767_n("Sheared"));
		func_70891_a(tag.func_74771_c("Color"));
	}
}
