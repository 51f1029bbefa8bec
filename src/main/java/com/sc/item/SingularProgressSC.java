/*
 * How the singular gear grows: a player who helps defeat an arena warden raises every piece of
 * singular gear worn or carried by one level (up to SingularLevel.MAX), and the defeat is counted
 * in the player's entity data (scWardens).
 */
package com.sc.item;

import com.sc.util.SingularLevel;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** progress of the singular gear. */
public final class SingularProgressSC {

	private SingularProgressSC() {}

	private static final String WARDENS = "scWardens";

	public static void wardenDefeated(EntityPlayerMP p) {
		NBTTagCompound data = p.getEntityData();
		data.func_74768_a(WARDENS, data.func_74762_e(WARDENS) + 1);
		for (ItemStack[] inv : new ItemStack[][] { p.field_71071_by.field_70462_a, p.field_71071_by.field_70460_b })
			for (ItemStack s : inv)
				if (SingularLevel.singular(s)) SingularLevel.setLevel(s, SingularLevel.levelOf(s) + 1);
	}
}
