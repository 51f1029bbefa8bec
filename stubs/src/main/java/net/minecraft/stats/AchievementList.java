/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.stats;

import java.util.ArrayList;
import java.util.List;

/** Every registered achievement. */
public class AchievementList {
	public static List field_76007_e = new ArrayList();
}
