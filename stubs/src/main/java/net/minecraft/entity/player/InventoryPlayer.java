/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.player;

public class InventoryPlayer implements net.minecraft.inventory.IInventory {
	public int func_70302_i_() { return 0; }
	public net.minecraft.item.ItemStack func_70301_a(int slot) { return null; }
	public net.minecraft.item.ItemStack func_70298_a(int slot, int amount) { return null; }
	public net.minecraft.item.ItemStack func_70304_b(int slot) { return null; }
	public void func_70299_a(int slot, net.minecraft.item.ItemStack stack) { }
	public String func_145825_b() { return "container.inventory"; }
	public boolean func_145818_k_() { return false; }
	public int func_70297_j_() { return 64; }
	public void func_70296_d() { }
	public boolean func_70300_a(EntityPlayer player) { return true; }
	public void func_70295_k_() { }
	public void func_70305_f() { }
	public boolean func_94041_b(int slot, net.minecraft.item.ItemStack stack) { return true; }
}
