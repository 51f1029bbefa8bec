/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.stats.Achievement;

/** A named page of achievements in the achievements screen. */
public class AchievementPage {
	private static final List<AchievementPage> pages = new ArrayList<AchievementPage>();
	private final String name;
	private final List<Achievement> achievements;

	public AchievementPage(String name, Achievement... achievements) {
		this.name = name;
		this.achievements = new ArrayList<Achievement>(Arrays.asList(achievements));
	}

	public String getName() {
		return name;
	}

	public List<Achievement> getAchievements() {
		return achievements;
	}

	public static void registerAchievementPage(AchievementPage page) {
		for (AchievementPage p : pages) {
			if (p.getName().equals(page.getName())) throw new RuntimeException("Duplicate achievement page name \"" + page.getName() + "\"!");
		}
		pages.add(page);
	}

	public static AchievementPage getAchievementPage(int index) {
		return pages.get(index);
	}

	public static AchievementPage getAchievementPage(String name) {
		for (AchievementPage p : pages) {
			if (p.getName().equals(name)) return p;
		}
		return null;
	}
}
