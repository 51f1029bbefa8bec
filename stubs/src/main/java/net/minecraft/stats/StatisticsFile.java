/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** A player's statistics: here the achievements, each unlocked only after its parent. */
public class StatisticsFile {
	private final Map<Achievement, Integer> values = new HashMap<Achievement, Integer>();

	/** hasAchievementUnlocked */
	public boolean func_77443_a(Achievement a) {
		Integer v = values.get(a);
		return v != null && v > 0;
	}

	/** canUnlockAchievement: a root, or one whose parent is unlocked. */
	public boolean func_77442_b(Achievement a) {
		return a.field_75992_c == null || func_77443_a(a.field_75992_c);
	}

	/** increaseStat; an achievement newly unlocked is told in the player's chat, as the server tells it. */
	public void func_150871_b(EntityPlayer player, Achievement a, int amount) {
		if (!func_77442_b(a)) return;
		Integer v = values.get(a);
		values.put(a, (v == null ? 0 : v) + amount);
		if ((v == null || v <= 0) && amount > 0 && player instanceof EntityPlayerMP)
			player.func_145747_a(new ChatComponentText(player.func_70005_c_() + " has just earned the achievement ["
				+ a.func_150951_e().func_150260_c() + "]"));
	}
}
