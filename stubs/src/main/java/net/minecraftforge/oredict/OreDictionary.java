/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Ore names ("ingotIron", "logWood" ...) and the stacks filed under each (damage
 * {@link #WILDCARD_VALUE}: any damage). The vanilla entries the mod relies on are there from the start.
 */
public class OreDictionary {
	public static final int WILDCARD_VALUE = Short.MAX_VALUE;
	private static final List<String> names = new ArrayList<String>();
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();
	private static final List<ArrayList<ItemStack>> stacks = new ArrayList<ArrayList<ItemStack>>();

	static {
		registerOre("logWood", new ItemStack(Blocks.field_150364_r, 1, WILDCARD_VALUE));
		registerOre("logWood", new ItemStack(Blocks.field_150363_s, 1, WILDCARD_VALUE));
		registerOre("plankWood", new ItemStack(Blocks.field_150344_f, 1, WILDCARD_VALUE));
		registerOre("stickWood", Items.field_151055_y);
		registerOre("treeSapling", new ItemStack(Blocks.field_150345_g, 1, WILDCARD_VALUE));
		registerOre("treeLeaves", new ItemStack(Blocks.field_150362_t, 1, WILDCARD_VALUE));
		registerOre("treeLeaves", new ItemStack(Blocks.field_150361_u, 1, WILDCARD_VALUE));
		registerOre("oreGold", Blocks.field_150352_o);
		registerOre("oreIron", Blocks.field_150366_p);
		registerOre("oreDiamond", Blocks.field_150482_ag);
		registerOre("ingotIron", Items.field_151042_j);
		registerOre("ingotGold", Items.field_151043_k);
		registerOre("gemDiamond", Items.field_151045_i);
		registerOre("gemQuartz", Items.field_151128_bU);
		registerOre("dustRedstone", Items.field_151137_ax);
		registerOre("dustGlowstone", Items.field_151114_aO);
		registerOre("slimeball", Items.field_151123_aH);
		registerOre("glowstone", Blocks.field_150426_aN);
		registerOre("cropWheat", Items.field_151015_O);
		registerOre("cropPotato", Items.field_151174_bG);
		registerOre("cropCarrot", Items.field_151172_bF);
		registerOre("stone", Blocks.field_150348_b);
		registerOre("cobblestone", Blocks.field_150347_e);
		registerOre("sand", new ItemStack(Blocks.field_150354_m, 1, WILDCARD_VALUE));
		registerOre("blockGlass", Blocks.field_150359_w);
		registerOre("chestWood", Blocks.field_150486_ae);
	}

	public static void registerOre(String name, Item item) {
		registerOre(name, new ItemStack(item));
	}

	public static void registerOre(String name, Block block) {
		registerOre(name, new ItemStack(block));
	}

	public static void registerOre(String name, ItemStack stack) {
		if (name == null || name.isEmpty() || stack == null || stack.func_77973_b() == null) return;
		stacks.get(getOreID(name)).add(stack.func_77946_l());
	}

	/** The number of an ore name, made on first use. */
	public static int getOreID(String name) {
		Integer id = ids.get(name);
		if (id == null) {
			id = names.size();
			names.add(name);
			ids.put(name, id);
			stacks.add(new ArrayList<ItemStack>());
		}
		return id;
	}

	public static String getOreName(int id) {
		return id >= 0 && id < names.size() ? names.get(id) : "Unknown";
	}

	public static boolean doesOreNameExist(String name) {
		return ids.containsKey(name);
	}

	/** The stacks filed under a name (the live list). */
	public static ArrayList<ItemStack> getOres(String name) {
		return stacks.get(getOreID(name));
	}

	/** The numbers of every name a stack is filed under. */
	public static int[] getOreIDs(ItemStack stack) {
		List<Integer> found = new ArrayList<Integer>();
		for (int id = 0; id < stacks.size(); id++) {
			for (ItemStack s : stacks.get(id)) {
				if (itemMatches(s, stack, false)) {
					found.add(id);
					break;
				}
			}
		}
		int[] out = new int[found.size()];
		for (int i = 0; i < out.length; i++) out[i] = found.get(i);
		return out;
	}

	/** Whether input is target's item with target's damage (any, if target's is the wildcard and not strict). */
	public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
		if (input == null && target != null || input != null && target == null) return false;
		return target.func_77973_b() == input.func_77973_b()
				&& (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
	}

	/** Whether an ore recipe's input, a stack or an ore name's list of stacks, takes the stack (not strict). */
	static boolean recipeInputMatches(Object recipeInput, ItemStack stack) {
		if (recipeInput instanceof ItemStack) return itemMatches((ItemStack) recipeInput, stack, false);
		if (recipeInput instanceof List) {
			for (Object o : (List) recipeInput) if (itemMatches((ItemStack) o, stack, false)) return true;
		}
		return false;
	}
}
