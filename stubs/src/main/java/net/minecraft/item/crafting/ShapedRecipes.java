/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * A shaped recipe: a width by height pattern of stacks (null: empty; damage 32767: any damage)
 * that matches anywhere in the grid, also mirrored, with every other cell empty.
 */
public class ShapedRecipes implements IRecipe {
	public final int field_77576_b;
	public final int field_77577_c;
	public final ItemStack[] field_77574_d;
	private final ItemStack field_77575_e;

	public ShapedRecipes(int width, int height, ItemStack[] items, ItemStack output) {
		field_77576_b = width;
		field_77577_c = height;
		field_77574_d = items;
		field_77575_e = output;
	}

	@Override
	public ItemStack func_77571_b() {
		return field_77575_e;
	}

	@Override
	public boolean func_77569_a(InventoryCrafting grid, World world) {
		for (int x = 0; x <= 3 - field_77576_b; x++)
			for (int y = 0; y <= 3 - field_77577_c; y++)
				if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
		return false;
	}

	private boolean matches(InventoryCrafting grid, int x0, int y0, boolean mirror) {
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++) {
				int rx = x - x0, ry = y - y0;
				ItemStack want = null;
				if (rx >= 0 && ry >= 0 && rx < field_77576_b && ry < field_77577_c) {
					want = field_77574_d[mirror ? field_77576_b - rx - 1 + ry * field_77576_b : rx + ry * field_77576_b];
				}
				ItemStack have = grid.func_70463_b(x, y);
				if (have == null && want == null) continue;
				if (have == null || want == null) return false;
				if (want.func_77973_b() != have.func_77973_b()) return false;
				if (want.func_77960_j() != 32767 && want.func_77960_j() != have.func_77960_j()) return false;
			}
		return true;
	}

	@Override
	public ItemStack func_77572_b(InventoryCrafting grid) {
		return func_77571_b().func_77946_l();
	}

	@Override
	public int func_77570_a() {
		return field_77576_b * field_77577_c;
	}
}
