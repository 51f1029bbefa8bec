/* Stand-in for the host (an outside mod, the recipe viewer NEI): only what the mod calls. */
package codechicken.nei.api;

import codechicken.nei.NotEnoughItems;
import codechicken.nei.recipe.TemplateRecipeHandler;

/** Where a mod hands the recipe viewer its handlers. */
public class API {
	/** A handler asked for the recipes that make a stack. */
	public static void registerRecipeHandler(TemplateRecipeHandler handler) {
		NotEnoughItems.CRAFTING.add(handler);
	}

	/** A handler asked for the recipes that use a stack. */
	public static void registerUsageHandler(TemplateRecipeHandler handler) {
		NotEnoughItems.USAGE.add(handler);
	}
}
