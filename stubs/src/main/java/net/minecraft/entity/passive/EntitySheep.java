/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.passive;

public class EntitySheep extends net.minecraft.entity.passive.EntityAnimal implements net.minecraftforge.common.IShearable {
	public boolean isShearable(net.minecraft.item.ItemStack item, net.minecraft.world.IBlockAccess world, int x, int y, int z) {
		return false;
	}

	public java.util.ArrayList<net.minecraft.item.ItemStack> onSheared(net.minecraft.item.ItemStack item, net.minecraft.world.IBlockAccess world, int x, int y, int z, int fortune) {
		return new java.util.ArrayList<net.minecraft.item.ItemStack>();
	}
}
