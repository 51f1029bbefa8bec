/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.oredict;

import java.util.HashMap;
import java.util.Map;

/** The kinds of recipe classes, by name, as mods declare them for sorting the recipe list. */
public class RecipeSorter {
	public enum Category {
		UNKNOWN, SHAPELESS, SHAPED
	}

	private static final Map<Class<?>, Category> categories = new HashMap<Class<?>, Category>();
	private static final Map<Class<?>, String> names = new HashMap<Class<?>, String>();

	public static void register(String name, Class<?> recipe, Category category, String dependencies) {
		categories.put(recipe, category);
		names.put(recipe, name);
	}

	public static Category getCategory(Class<?> recipe) {
		Category c = categories.get(recipe);
		return c == null ? Category.UNKNOWN : c;
	}
}
