/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.oredict;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

/**
 * A shaped recipe whose cells may take any stack filed under an ore name. The spec: optionally
 * true (mirrored, the default) or false, the rows (strings or a string array), then pairs of a
 * character and an ItemStack, Item, Block or ore name.
 */
public class ShapedOreRecipe implements IRecipe {
	private static final int MAX_CRAFT_GRID_WIDTH = 3;
	private static final int MAX_CRAFT_GRID_HEIGHT = 3;

	private ItemStack output;
	private Object[] input;
	private int width;
	private int height;
	private boolean mirrored = true;

	public ShapedOreRecipe(Block result, Object... recipe) {
		this(new ItemStack(result), recipe);
	}

	public ShapedOreRecipe(Item result, Object... recipe) {
		this(new ItemStack(result), recipe);
	}

	public ShapedOreRecipe(ItemStack result, Object... recipe) {
		output = result.func_77946_l();
		String shape = "";
		int idx = 0;
		if (recipe[idx] instanceof Boolean) mirrored = (Boolean) recipe[idx++];
		if (recipe[idx] instanceof String[]) {
			for (String row : (String[]) recipe[idx++]) {
				width = row.length();
				shape += row;
			}
			height = shape.length() / Math.max(1, width);
		} else {
			while (recipe[idx] instanceof String) {
				String row = (String) recipe[idx++];
				shape += row;
				width = row.length();
				height++;
			}
		}
		if (width * height != shape.length()) {
			throw new RuntimeException("Invalid shaped ore recipe: " + java.util.Arrays.toString(recipe) + " -> " + output);
		}
		Map<Character, Object> keys = new HashMap<Character, Object>();
		for (; idx < recipe.length; idx += 2) {
			Character chr = (Character) recipe[idx];
			Object in = recipe[idx + 1];
			if (in instanceof ItemStack) keys.put(chr, ((ItemStack) in).func_77946_l());
			else if (in instanceof Item) keys.put(chr, new ItemStack((Item) in));
			else if (in instanceof Block) keys.put(chr, new ItemStack((Block) in, 1, OreDictionary.WILDCARD_VALUE));
			else if (in instanceof String) keys.put(chr, OreDictionary.getOres((String) in));
			else throw new RuntimeException("Invalid shaped ore recipe: " + java.util.Arrays.toString(recipe) + " -> " + output);
		}
		input = new Object[width * height];
		for (int i = 0; i < shape.length(); i++) input[i] = keys.get(shape.charAt(i));
	}

	@Override
	public ItemStack func_77572_b(InventoryCrafting grid) {
		return output.func_77946_l();
	}

	@Override
	public int func_77570_a() {
		return input.length;
	}

	@Override
	public ItemStack func_77571_b() {
		return output;
	}

	@Override
	public boolean func_77569_a(InventoryCrafting grid, World world) {
		for (int x = 0; x <= MAX_CRAFT_GRID_WIDTH - width; x++)
			for (int y = 0; y <= MAX_CRAFT_GRID_HEIGHT - height; y++) {
				if (checkMatch(grid, x, y, false)) return true;
				if (mirrored && checkMatch(grid, x, y, true)) return true;
			}
		return false;
	}

	private boolean checkMatch(InventoryCrafting grid, int startX, int startY, boolean mirror) {
		for (int x = 0; x < MAX_CRAFT_GRID_WIDTH; x++)
			for (int y = 0; y < MAX_CRAFT_GRID_HEIGHT; y++) {
				int subX = x - startX, subY = y - startY;
				Object target = null;
				if (subX >= 0 && subY >= 0 && subX < width && subY < height) {
					target = input[mirror ? width - subX - 1 + subY * width : subX + subY * width];
				}
				ItemStack slot = grid.func_70463_b(x, y);
				if (target == null ? slot != null : !OreDictionary.recipeInputMatches(target, slot)) return false;
			}
		return true;
	}

	/** The cells: an ItemStack, a list of stacks (an ore name's), or null. */
	public Object[] getInput() {
		return input;
	}
}
