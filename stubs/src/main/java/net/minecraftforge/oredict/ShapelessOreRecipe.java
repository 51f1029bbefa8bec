/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.Iterator;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

/** A shapeless recipe whose inputs may be ore names: the grid holds exactly one match of each. */
public class ShapelessOreRecipe implements IRecipe {
	private ItemStack output;
	private ArrayList<Object> input = new ArrayList<Object>();

	public ShapelessOreRecipe(Block result, Object... recipe) {
		this(new ItemStack(result), recipe);
	}

	public ShapelessOreRecipe(Item result, Object... recipe) {
		this(new ItemStack(result), recipe);
	}

	public ShapelessOreRecipe(ItemStack result, Object... recipe) {
		output = result.func_77946_l();
		for (Object in : recipe) {
			if (in instanceof ItemStack) input.add(((ItemStack) in).func_77946_l());
			else if (in instanceof Item) input.add(new ItemStack((Item) in));
			else if (in instanceof Block) input.add(new ItemStack((Block) in));
			else if (in instanceof String) input.add(OreDictionary.getOres((String) in));
			else throw new RuntimeException("Invalid shapeless ore recipe: " + java.util.Arrays.toString(recipe) + " -> " + output);
		}
	}

	@Override
	public int func_77570_a() {
		return input.size();
	}

	@Override
	public ItemStack func_77571_b() {
		return output;
	}

	@Override
	public ItemStack func_77572_b(InventoryCrafting grid) {
		return output.func_77946_l();
	}

	@Override
	public boolean func_77569_a(InventoryCrafting grid, World world) {
		ArrayList<Object> required = new ArrayList<Object>(input);
		for (int i = 0; i < grid.func_70302_i_(); i++) {
			ItemStack slot = grid.func_70301_a(i);
			if (slot == null) continue;
			boolean inRecipe = false;
			Iterator<Object> req = required.iterator();
			while (req.hasNext()) {
				if (OreDictionary.recipeInputMatches(req.next(), slot)) {
					inRecipe = true;
					req.remove();
					break;
				}
			}
			if (!inRecipe) return false;
		}
		return required.isEmpty();
	}

	/** The inputs: ItemStacks and lists of stacks (ore names'). */
	public ArrayList<Object> getInput() {
		return input;
	}
}
