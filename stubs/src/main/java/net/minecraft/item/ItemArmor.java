/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** A piece of armour: its slot (0 helmet to 3 boots) and material; used, it is put on. */
public class ItemArmor extends Item {
	/** The slot: 0 helmet, 1 chestplate, 2 leggings, 3 boots. */
	public final int field_77881_a;
	/** The render index of the armour's texture. */
	public final int field_77880_c;
	private final ArmorMaterial material;

	public ItemArmor(ArmorMaterial material, int renderIndex, int slot) {
		this.material = material;
		field_77881_a = slot;
		field_77880_c = renderIndex;
		func_77656_e(material.durability * (slot == 0 ? 11 : slot == 1 ? 16 : slot == 2 ? 15 : 13));
		field_77777_bU = 1;
	}

	/** onItemRightClick: the piece goes into its armour slot when that is empty. */
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
		int slot = 4 - field_77881_a;
		if (player.func_71124_b(slot) == null) {
			player.func_70062_b(slot, stack.func_77946_l());
			stack.field_77994_a = 0;
		}
		return stack;
	}

	public ArmorMaterial func_82812_d() {
		return material;
	}

	/** The vanilla armour materials. */
	public static enum ArmorMaterial {
		CLOTH(5), CHAIN(15), IRON(15), GOLD(7), DIAMOND(33);

		final int durability;

		ArmorMaterial(int durability) {
			this.durability = durability;
		}
	}
}
