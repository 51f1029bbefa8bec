/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** Every crafting recipe; finds the one a grid matches. */
public class CraftingManager {
	private static final CraftingManager INSTANCE = new CraftingManager();
	private final List recipes = new ArrayList();

	public static CraftingManager func_77594_a() {
		return INSTANCE;
	}

	public List func_77592_b() {
		return recipes;
	}

	/**
	 * Adds a shaped recipe: rows of the pattern (strings, or a string array), then pairs of a
	 * character and an Item, Block or ItemStack.
	 */
	public ShapedRecipes func_92103_a(ItemStack output, Object... spec) {
		String pattern = "";
		int i = 0, width = 0, height = 0;
		if (spec[i] instanceof String[]) {
			for (String row : (String[]) spec[i++]) {
				height++;
				width = row.length();
				pattern += row;
			}
		} else {
			while (spec[i] instanceof String) {
				String row = (String) spec[i++];
				height++;
				width = row.length();
				pattern += row;
			}
		}
		Map<Character, ItemStack> keys = new HashMap<Character, ItemStack>();
		for (; i < spec.length; i += 2) keys.put((Character) spec[i], stack(spec[i + 1]));
		ItemStack[] items = new ItemStack[width * height];
		for (int k = 0; k < items.length; k++) {
			ItemStack s = keys.get(pattern.charAt(k));
			items[k] = s == null ? null : s.func_77946_l();
		}
		ShapedRecipes recipe = new ShapedRecipes(width, height, items, output);
		recipes.add(recipe);
		return recipe;
	}

	/** Adds a shapeless recipe of Items, Blocks and ItemStacks. */
	public void func_77596_b(ItemStack output, Object... inputs) {
		List items = new ArrayList();
		for (Object o : inputs) items.add(stack(o));
		recipes.add(new ShapelessRecipes(output, items));
	}

	private static ItemStack stack(Object o) {
		if (o instanceof ItemStack) return ((ItemStack) o).func_77946_l();
		if (o instanceof Item) return new ItemStack((Item) o, 1, 32767);
		if (o instanceof Block) return new ItemStack((Block) o, 1, 32767);
		throw new IllegalArgumentException("Invalid recipe input: " + o);
	}

	/** The result of the first recipe the grid matches, or null. */
	public ItemStack func_82787_a(InventoryCrafting grid, World world) {
		for (Object o : recipes) {
			IRecipe recipe = (IRecipe) o;
			if (recipe.func_77569_a(grid, world)) return recipe.func_77572_b(grid);
		}
		return null;
	}
}
