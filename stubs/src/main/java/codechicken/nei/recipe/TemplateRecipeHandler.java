/*
 * Stand-in for the host (an outside mod, the recipe viewer NEI): the base of a recipe handler. A
 * fresh handler is asked one question, the recipes that make a stack or the recipes that use it
 * ("item" with the stack), and fills arecipes with what it finds; the viewer then shows each
 * recipe's placed stacks and lets the handler draw its own text over it.
 */
package codechicken.nei.recipe;

import codechicken.nei.PositionedStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

/** A recipe handler of the viewer. */
public abstract class TemplateRecipeHandler {

	/** One recipe as the viewer shows it: its result and its ingredients, placed. */
	public abstract class CachedRecipe {
		public abstract PositionedStack getResult();

		public List<PositionedStack> getIngredients() {
			return new ArrayList<PositionedStack>();
		}
	}

	/** The recipes found for the question asked. */
	public ArrayList<CachedRecipe> arecipes = new ArrayList<CachedRecipe>();

	/** The handler's name, over its recipes. */
	public abstract String getRecipeName();

	/** The texture drawn behind each recipe. */
	public abstract String getGuiTexture();

	public void loadCraftingRecipes(String outputId, Object... results) {
		if (outputId.equals("item")) loadCraftingRecipes((ItemStack) results[0]);
	}

	public void loadCraftingRecipes(ItemStack result) {
	}

	public void loadUsageRecipes(String inputId, Object... ingredients) {
		if (inputId.equals("item")) loadUsageRecipes((ItemStack) ingredients[0]);
	}

	public void loadUsageRecipes(ItemStack ingredient) {
	}

	/** Draws the recipe's own text, relative to its top left. */
	public void drawExtras(int recipe) {
	}
}
