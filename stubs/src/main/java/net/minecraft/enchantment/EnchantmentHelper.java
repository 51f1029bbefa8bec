/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.enchantment;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Reads the enchantments ("ench": id and lvl) of the item an entity holds. */
public class EnchantmentHelper {
	private static int level(int id, ItemStack stack) {
		return 0;
	}

	/** Silk touch on the held item. */
	public static boolean func_77502_d(EntityLivingBase entity) {
		return false;
	}

	/** Fortune on the held item. */
	public static int func_77517_e(EntityLivingBase entity) {
		return 0;
	}

	/** Looting on the held item. */
	public static int func_77519_f(EntityLivingBase entity) {
		return 0;
	}
}
