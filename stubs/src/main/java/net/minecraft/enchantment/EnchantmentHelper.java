/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.enchantment;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Reads the enchantments ("ench": id and lvl) of the item an entity holds. */
public class EnchantmentHelper {
	private static int level(int id, ItemStack stack) {
		if (stack == null || stack.func_77978_p() == null) return 0;
		NBTTagList list = stack.func_77978_p().func_150295_c("ench", 10);
		for (int i = 0; i < list.func_74745_c(); i++) {
			NBTTagCompound e = list.func_150305_b(i);
			if (e.func_74765_d("id") == id) return e.func_74765_d("lvl");
		}
		return 0;
	}

	/** Silk touch on the held item. */
	public static boolean func_77502_d(EntityLivingBase entity) {
		return level(33, entity.func_70694_bm()) > 0;
	}

	/** Fortune on the held item. */
	public static int func_77517_e(EntityLivingBase entity) {
		return level(35, entity.func_70694_bm());
	}

	/** Looting on the held item. */
	public static int func_77519_f(EntityLivingBase entity) {
		return level(21, entity.func_70694_bm());
	}
}
