/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.init;

import java.util.List;

import com.google.common.collect.Multimap;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemDye;
import net.minecraft.item.ItemFlintAndSteel;
import net.minecraft.item.ItemShears;
import net.minecraft.item.ItemStack;

/** The vanilla items that the mod names, each registered under its "minecraft:" name and number. */
public class Items {
	public static final Item field_151033_d = reg(259, "flint_and_steel", new ItemFlintAndSteel().func_77655_b("flintAndSteel").func_111206_d("flint_and_steel"));
	public static final Item field_151034_e = reg(260, "apple", plain("apple"));
	/**
	 * Charcoal (damage 1) is named item.coal.1 here, where the game names it item.charcoal.
	 */
	public static final Item field_151044_h = reg(263, "coal", kinds("coal", 2));
	public static final Item field_151045_i = reg(264, "diamond", plain("diamond"));
	public static final Item field_151042_j = reg(265, "iron_ingot", plain("ingotIron"));
	public static final Item field_151043_k = reg(266, "gold_ingot", plain("ingotGold"));
	/**
	 * A plain item stands in for the sword: unlike the game's sword, it does not wear on hits or
	 * blocks, cannot be held up to block, and cuts webs no faster.
	 */
	public static final Item field_151040_l = reg(267, "iron_sword", tool("swordIron", 250, null, 2, 6.0D));
	/**
	 * Unlike the game's pickaxe, this one mines every block at speed 1 and does not wear as it
	 * breaks blocks or hits.
	 */
	public static final Item field_151046_w = reg(278, "diamond_pickaxe", tool("pickaxeDiamond", 1561, "pickaxe", 3, 5.0D));
	public static final Item field_151055_y = reg(280, "stick", plain("stick"));
	public static final Item field_151007_F = reg(287, "string", plain("string"));
	public static final Item field_151008_G = reg(288, "feather", plain("feather"));
	public static final Item field_151016_H = reg(289, "gunpowder", plain("sulphur"));
	public static final Item field_151014_N = reg(295, "wheat_seeds", plain("seeds"));
	public static final Item field_151015_O = reg(296, "wheat", plain("wheat"));
	public static final Item field_151025_P = reg(297, "bread", plain("bread"));
	public static final Item field_151030_Z = reg(307, "iron_chestplate", new ItemArmor(ItemArmor.ArmorMaterial.IRON, 2, 1).func_77655_b("chestplateIron"));
	/**
	 * The game builds its buckets on the air, flowing water and flowing lava blocks; each bucket
	 * here is given null.
	 */
	public static final Item field_151133_ar = reg(325, "bucket", new ItemBucket(null).func_77625_d(16).func_77655_b("bucket"));
	public static final Item field_151131_as = reg(326, "water_bucket", new ItemBucket(null).func_77655_b("bucketWater").func_77642_a(field_151133_ar));
	public static final Item field_151129_at = reg(327, "lava_bucket", new ItemBucket(null).func_77655_b("bucketLava").func_77642_a(field_151133_ar));
	public static final Item field_151139_aw = reg(330, "iron_door", plain("doorIron").func_77625_d(1));
	public static final Item field_151137_ax = reg(331, "redstone", plain("redstone"));
	public static final Item field_151126_ay = reg(332, "snowball", plain("snowball").func_77625_d(16));
	public static final Item field_151116_aA = reg(334, "leather", plain("leather"));
	public static final Item field_151118_aC = reg(336, "brick", plain("brick"));
	public static final Item field_151120_aE = reg(338, "reeds", plain("reeds"));
	public static final Item field_151121_aF = reg(339, "paper", plain("paper"));
	public static final Item field_151122_aG = reg(340, "book", plain("book"));
	public static final Item field_151123_aH = reg(341, "slime_ball", plain("slimeball"));
	public static final Item field_151110_aK = reg(344, "egg", plain("egg").func_77625_d(16));
	public static final Item field_151111_aL = reg(345, "compass", plain("compass"));
	public static final Item field_151114_aO = reg(348, "glowstone_dust", plain("yellowDust"));
	public static final Item field_151100_aR = reg(351, "dye", new ItemDye().func_77655_b("dyePowder").func_111206_d("dyePowder"));
	public static final Item field_151097_aZ = reg(359, "shears", new ItemShears().func_77655_b("shears"));
	public static final Item field_151080_bb = reg(361, "pumpkin_seeds", plain("seeds_pumpkin"));
	public static final Item field_151081_bc = reg(362, "melon_seeds", plain("seeds_melon"));
	public static final Item field_151082_bd = reg(363, "beef", plain("beefRaw"));
	public static final Item field_151083_be = reg(364, "cooked_beef", plain("beefCooked"));
	public static final Item field_151079_bi = reg(368, "ender_pearl", plain("enderPearl").func_77625_d(16));
	public static final Item field_151072_bj = reg(369, "blaze_rod", plain("blazeRod"));
	public static final Item field_151061_bv = reg(381, "ender_eye", plain("eyeOfEnder"));
	public static final Item field_151172_bF = reg(391, "carrot", plain("carrots"));
	public static final Item field_151174_bG = reg(392, "potato", plain("potato"));
	public static final Item field_151168_bH = reg(393, "baked_potato", plain("potatoBaked"));
	public static final Item field_151148_bJ = reg(395, "map", plain("emptyMap"));
	public static final Item field_151144_bL = reg(397, "skull", kinds("skull", 5));
	public static final Item field_151132_bS = reg(404, "comparator", plain("comparator"));
	public static final Item field_151128_bU = reg(406, "quartz", plain("netherquartz"));

	private static Item reg(int id, String name, Item item) {
		Item.field_150901_e.func_148756_a(id, name, item);
		return item;
	}

	/**
	 * Food, seeds, snowballs, eggs and ender pearls made this way do nothing when used, unlike the
	 * game's, which are eaten, planted or thrown.
	 */
	private static Item plain(String name) {
		return new Item().func_77655_b(name).func_111206_d(name);
	}

	/** An item with a number of kinds by damage (coal, skull). */
	private static Item kinds(String name, final int count) {
		return new Item() {
			@Override public int func_77647_b(int damage) { return damage; }
			@Override public String func_77667_c(ItemStack stack) { return super.func_77667_c(stack) + "." + stack.func_77960_j(); }
			@Override public void func_150895_a(Item item, CreativeTabs tab, List list) {
				for (int m = 0; m < count; m++) list.add(new ItemStack(item, 1, m));
			}
		}.func_77627_a(true).func_77656_e(0).func_77655_b(name).func_111206_d(name);
	}

	/**
	 * A tool or weapon: one to a stack, wearing out, effective on its tool class's blocks, and
	 * adding its attack damage to the holder's hit.
	 */
	private static Item tool(String name, int uses, final String toolClass, int level, final double damage) {
		Item item = new Item() {
			/** A pickaxe harvests the stone and metal blocks that name no harvest tool. */
			@Override
			public boolean func_150897_b(Block block) {
				return "pickaxe".equals(toolClass) ? block.func_149688_o() == Material.field_151576_e
					|| block.func_149688_o() == Material.field_151573_f : super.func_150897_b(block);
			}

			@Override
			public Multimap func_111205_h() {
				Multimap map = super.func_111205_h();
				map.put(SharedMonsterAttributes.field_111264_e.func_111108_a(), new AttributeModifier(field_111210_e, "Weapon modifier", damage, 0));
				return map;
			}
		}.func_77625_d(1).func_77656_e(uses).func_77664_n().func_77655_b(name).func_111206_d(name);
		if (toolClass != null) item.setHarvestLevel(toolClass, level);
		return item;
	}
}
