/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.init;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCrops;
import net.minecraft.block.BlockDeadBush;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockFlower;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockLog;
import net.minecraft.block.BlockReed;
import net.minecraft.block.BlockSapling;
import net.minecraft.block.BlockTallGrass;
import net.minecraft.block.BlockVine;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The vanilla blocks that the mod names, each registered under its "minecraft:" name and
 * number, with its item where it has one. Their behaviour is what the mod relies on: material,
 * hardness, light, drops, and for plants, trees and crops their growth.
 */
public class Blocks {
	public static final Block field_150350_a = reg(0, "air", new Block(Material.field_151579_a) {
		@Override public boolean func_149662_c() { return false; }
		@Override public boolean func_149686_d() { return false; }
		@Override public boolean func_149703_v() { return false; }
		@Override public int func_149645_b() { return -1; }
		@Override public AxisAlignedBB func_149668_a(World w, int x, int y, int z) { return null; }
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return null; }
	}, false);
	public static final Block field_150348_b = reg(1, "stone", new Block(Material.field_151576_e) {
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Item.func_150898_a(field_150347_e); }
	}.func_149711_c(1.5F).func_149752_b(10.0F).func_149663_c("stone").func_149658_d("stone"), true);
	public static final Block field_150349_c = reg(2, "grass", new Block(Material.field_151577_b) {
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Item.func_150898_a(field_150346_d); }
	}.func_149711_c(0.6F).func_149672_a(Block.field_149779_h).func_149663_c("grass").func_149658_d("grass"), true);
	public static final Block field_150346_d = reg(3, "dirt", plain(Material.field_151578_c, 0.5F, Block.field_149767_g, "dirt"), true);
	public static final Block field_150347_e = reg(4, "cobblestone", plain(Material.field_151576_e, 2.0F, Block.field_149769_e, "stonebrick").func_149752_b(10.0F), true);
	public static final Block field_150344_f = reg(5, "planks", metas(Material.field_151575_d, 2.0F, Block.field_149766_f, "wood").func_149752_b(5.0F), true);
	public static final Block field_150345_g = reg(6, "sapling", new BlockSapling() {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("sapling").func_149658_d("sapling"), true);
	public static final Block field_150357_h = reg(7, "bedrock", plain(Material.field_151576_e, -1.0F, Block.field_149769_e, "bedrock").func_149752_b(6000000.0F), true);
	public static final Block field_150358_i = reg(8, "flowing_water", liquid(Material.field_151586_h, "water"), false);
	public static final Block field_150355_j = reg(9, "water", liquid(Material.field_151586_h, "water"), false);
	public static final Block field_150353_l = reg(11, "lava", liquid(Material.field_151587_i, "lava").func_149715_a(1.0F), false);
	public static final Block field_150354_m = reg(12, "sand", metas(Material.field_151595_p, 0.5F, Block.field_149776_m, "sand"), true);
	public static final Block field_150352_o = reg(14, "gold_ore", plain(Material.field_151576_e, 3.0F, Block.field_149769_e, "oreGold").func_149752_b(5.0F), true);
	public static final Block field_150366_p = reg(15, "iron_ore", plain(Material.field_151576_e, 3.0F, Block.field_149769_e, "oreIron").func_149752_b(5.0F), true);
	public static final Block field_150364_r = reg(17, "log", log("log", new String[] {"oak", "spruce", "birch", "jungle"}), true);
	/**
	 * Leaf items here place the bare damage value (see the item made in reg), whereas the game's
	 * leaf item ORs in the no-decay bit (damage | 4), so leaves placed by a player can decay here.
	 */
	public static final BlockLeaves field_150362_t = (BlockLeaves) reg(18, "leaves", leaves("leaves", 0, new String[] {"oak", "spruce", "birch", "jungle"}), true);
	public static final Block field_150359_w = reg(20, "glass", new Block(Material.field_151592_s) {
		@Override public boolean func_149662_c() { return false; }
		@Override public int func_149745_a(Random rand) { return 0; }
	}.func_149711_c(0.3F).func_149672_a(Block.field_149778_k).func_149663_c("glass").func_149658_d("glass"), true);
	/**
	 * Entities that touch this block are not slowed here, unlike the game's web, which marks them
	 * as in a web on contact.
	 */
	public static final Block field_150321_G = reg(30, "web", new Block(Material.field_151569_G) {
		@Override public boolean func_149662_c() { return false; }
		@Override public boolean func_149686_d() { return false; }
		@Override public AxisAlignedBB func_149668_a(World w, int x, int y, int z) { return null; }
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Items.field_151007_F; }
	}.func_149713_g(1).func_149711_c(4.0F).func_149663_c("web").func_149658_d("web"), true);
	public static final BlockTallGrass field_150329_H = (BlockTallGrass) reg(31, "tallgrass", new BlockTallGrass() {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("tallgrass"), true);
	public static final BlockDeadBush field_150330_I = (BlockDeadBush) reg(32, "deadbush", new BlockDeadBush() {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("deadbush").func_149658_d("deadbush"), true);
	public static final Block field_150325_L = reg(35, "wool", metas(Material.field_151580_n, 0.8F, Block.field_149775_l, "cloth"), true);
	public static final BlockFlower field_150327_N = (BlockFlower) reg(37, "yellow_flower", new BlockFlower(0) {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("flower1"), true);
	public static final BlockFlower field_150328_O = (BlockFlower) reg(38, "red_flower", new BlockFlower(1) {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("flower2"), true);
	/**
	 * A flower block stands in here for the game's mushroom class, so the mushroom's own spreading
	 * and placement rules are absent.
	 */
	public static final Block field_150338_P = reg(39, "brown_mushroom", new BlockFlower(0) {
	}.func_149711_c(0.0F).func_149715_a(0.125F).func_149663_c("mushroom"), true);
	public static final Block field_150337_Q = reg(40, "red_mushroom", new BlockFlower(0) {
	}.func_149711_c(0.0F).func_149663_c("mushroom"), true);
	public static final Block field_150340_R = reg(41, "gold_block", plain(Material.field_151573_f, 3.0F, Block.field_149777_j, "blockGold").func_149752_b(10.0F), true);
	public static final Block field_150333_U = reg(44, "stone_slab", slab(Material.field_151576_e, 2.0F, Block.field_149769_e, "stoneSlab", null).func_149752_b(10.0F), true);
	public static final Block field_150335_W = reg(46, "tnt", plain(Material.field_151590_u, 0.0F, Block.field_149779_h, "tnt"), true);
	public static final Block field_150343_Z = reg(49, "obsidian", plain(Material.field_151576_e, 50.0F, Block.field_149769_e, "obsidian").func_149752_b(2000.0F), true);
	public static final Block field_150480_ab = reg(51, "fire", new Block(Material.field_151581_o) {
		@Override public boolean func_149662_c() { return false; }
		@Override public boolean func_149686_d() { return false; }
		@Override public AxisAlignedBB func_149668_a(World w, int x, int y, int z) { return null; }
		@Override public int func_149745_a(Random rand) { return 0; }
	}.func_149711_c(0.0F).func_149715_a(1.0F).func_149663_c("fire"), false);
	public static final Block field_150486_ae = reg(54, "chest", chest("chest"), true);
	public static final Block field_150482_ag = reg(56, "diamond_ore", new Block(Material.field_151576_e) {
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Items.field_151045_i; }
	}.func_149711_c(3.0F).func_149752_b(5.0F).func_149663_c("oreDiamond"), true);
	public static final Block field_150464_aj = reg(59, "wheat", new BlockCrops() {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("crops"), false);
	public static final Block field_150458_ak = reg(60, "farmland", new Block(Material.field_151578_c) {
		@Override public boolean func_149662_c() { return false; }
		@Override public boolean func_149686_d() { return false; }
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Item.func_150898_a(field_150346_d); }
	}.func_149711_c(0.6F).func_149672_a(Block.field_149767_g).func_149713_g(255).func_149663_c("farmland"), true);
	public static final Block field_150431_aC = reg(78, "snow_layer", new Block(Material.field_151597_y) {
		@Override public boolean func_149662_c() { return false; }
		@Override public boolean func_149686_d() { return false; }
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Items.field_151126_ay; }
		// The game's snow layer also refuses ice and packed ice below; this check does not, and
		// its other cases match the game.
		@Override public boolean func_149742_c(World w, int x, int y, int z) {
			Block below = w.func_147439_a(x, y - 1, z);
			if (below == this) return (w.func_72805_g(x, y - 1, z) & 7) == 7;
			return below.isLeaves(w, x, y - 1, z) || below.func_149662_c() && below.func_149688_o().func_76230_c();
		}
	}.func_149711_c(0.1F).func_149663_c("snow"), true);
	public static final Block field_150436_aH = reg(83, "reeds", new BlockReed() {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("reeds"), false);
	public static final Block field_150422_aJ = reg(85, "fence", open(Material.field_151575_d, 2.0F, Block.field_149766_f, "fence").func_149752_b(5.0F), true);
	public static final Block field_150426_aN = reg(89, "glowstone", new Block(Material.field_151592_s) {
		@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Items.field_151114_aO; }
		@Override public int func_149745_a(Random rand) { return 2 + rand.nextInt(3); }
	}.func_149711_c(0.3F).func_149672_a(Block.field_149778_k).func_149715_a(1.0F).func_149663_c("lightgem"), true);
	public static final Block field_150417_aV = reg(98, "stonebrick", metas(Material.field_151576_e, 1.5F, Block.field_149769_e, "stonebricksmooth").func_149752_b(10.0F), true);
	public static final Block field_150420_aW = reg(99, "brown_mushroom_block", mushroom(0), true);
	public static final Block field_150419_aX = reg(100, "red_mushroom_block", mushroom(1), true);
	public static final Block field_150411_aY = reg(101, "iron_bars", open(Material.field_151573_f, 5.0F, Block.field_149777_j, "fenceIron").func_149752_b(10.0F), true);
	public static final Block field_150395_bd = reg(106, "vine", new BlockVine().func_149711_c(0.2F).func_149672_a(Block.field_149779_h).func_149663_c("vine"), true);
	public static final Block field_150390_bg = reg(109, "stone_brick_stairs", open(Material.field_151576_e, 1.5F, Block.field_149769_e, "stairsStoneBrickSmooth").func_149752_b(10.0F), true);
	public static final Block field_150386_bk = reg(113, "nether_brick_fence", open(Material.field_151576_e, 2.0F, Block.field_149769_e, "netherFence").func_149752_b(10.0F), true);
	public static final Block field_150377_bs = reg(121, "end_stone", plain(Material.field_151576_e, 3.0F, Block.field_149769_e, "whiteStone").func_149752_b(15.0F), true);
	public static final Block field_150376_bx = reg(126, "wooden_slab", slab(Material.field_151575_d, 2.0F, Block.field_149766_f, "woodSlab", null).func_149752_b(5.0F), true);
	public static final Block field_150373_bw = reg(125, "double_wooden_slab", slab(Material.field_151575_d, 2.0F, Block.field_149766_f, "woodSlab", field_150376_bx).func_149752_b(5.0F), true);
	public static final Block field_150375_by = reg(127, "cocoa", new Block(Material.field_151585_k) {
		@Override public boolean func_149662_c() { return false; }
		@Override public boolean func_149686_d() { return false; }
		@Override public ArrayList<ItemStack> getDrops(World w, int x, int y, int z, int meta, int fortune) {
			ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
			drops.add(new ItemStack(Items.field_151100_aR, ((meta & 12) >> 2) >= 2 ? 3 : 1, 3));
			return drops;
		}
	}.func_149711_c(0.2F).func_149752_b(5.0F).func_149672_a(Block.field_149766_f).func_149663_c("cocoa"), false);
	public static final Block field_150459_bM = reg(141, "carrots", new BlockCrops() {
		@Override protected Item func_149866_i() { return Items.field_151172_bF; }
		@Override protected Item func_149865_P() { return Items.field_151172_bF; }
	}.func_149663_c("carrots"), false);
	public static final Block field_150469_bN = reg(142, "potatoes", new BlockCrops() {
		@Override protected Item func_149866_i() { return Items.field_151174_bG; }
		@Override protected Item func_149865_P() { return Items.field_151174_bG; }
	}.func_149663_c("potatoes"), false);
	public static final Block field_150447_bR = reg(146, "trapped_chest", chest("chestTrap"), true);
	public static final Block field_150451_bX = reg(152, "redstone_block", new Block(Material.field_151573_f) {
		@Override public boolean func_149744_f() { return true; }
		@Override public int func_149709_b(IBlockAccess w, int x, int y, int z, int side) { return 15; }
	}.func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(Block.field_149777_j).func_149663_c("blockRedstone"), true);
	public static final BlockLeaves field_150361_u = (BlockLeaves) reg(161, "leaves2", leaves("leaves", 4, new String[] {"acacia", "big_oak"}), true);
	public static final Block field_150363_s = reg(162, "log2", log("log", new String[] {"acacia", "big_oak"}), true);
	public static final BlockDoublePlant field_150398_cm = (BlockDoublePlant) reg(175, "double_plant", new BlockDoublePlant() {
	}.func_149711_c(0.0F).func_149672_a(Block.field_149779_h).func_149663_c("doublePlant"), true);

	static {
		TileEntity.func_145826_a(TileEntityChest.class, "Chest");
	}

	/** Registers a block under its number and name, with its item when it has one. */
	private static Block reg(int id, String name, Block block, boolean item) {
		Block.field_149771_c.func_148756_a(id, name, block);
		if (item) Item.field_150901_e.func_148756_a(id, name, new ItemBlock(block) {
			@Override
			public int func_77647_b(int damage) {
				// With subtypes the damage is placed as is; this matches the game's multi-kind
				// block items but not its leaf item, which adds the no-decay bit.
				return field_77787_bX ? damage : 0;
			}
		}.func_77627_a(hasSubtypes(block)));
		return block;
	}

	private static boolean hasSubtypes(Block block) {
		List<ItemStack> subs = new ArrayList<ItemStack>();
		block.func_149666_a(null, null, subs);
		return subs.size() > 1;
	}

	/** A full solid block of one kind. */
	private static Block plain(Material material, float hardness, Block.SoundType sound, String name) {
		return new Block(material) {
		}.func_149711_c(hardness).func_149672_a(sound).func_149663_c(name).func_149658_d(name);
	}

	/** A full solid block with 16 kinds by meta (planks, wool, sand, stone bricks). */
	private static Block metas(Material material, float hardness, Block.SoundType sound, String name) {
		return new Block(material) {
			@Override public int func_149692_a(int meta) { return meta; }
			@Override public void func_149666_a(Item item, CreativeTabs tab, List list) {
				// Always 16 kinds here, so hasSubtypes marks all four items as having subtypes;
				// the game lists 6 kinds of planks, 2 of sand and 4 of stone bricks, and 16 only
				// for wool.
				for (int m = 0; m < 16; m++) list.add(new ItemStack(item, 1, m));
			}
		}.func_149711_c(hardness).func_149672_a(sound).func_149663_c(name).func_149658_d(name);
	}

	/** A block that does not fill its space (fences, bars, stairs). */
	private static Block open(Material material, float hardness, Block.SoundType sound, String name) {
		return new Block(material) {
			@Override public boolean func_149662_c() { return false; }
			@Override public boolean func_149686_d() { return false; }
		}.func_149711_c(hardness).func_149672_a(sound).func_149663_c(name).func_149658_d(name);
	}

	/** A slab; a double slab drops two of its half. */
	private static Block slab(Material material, float hardness, Block.SoundType sound, String name, final Block half) {
		Block b = new Block(material) {
			@Override public boolean func_149662_c() { return half != null; }
			@Override public boolean func_149686_d() { return half != null; }
			@Override public int func_149692_a(int meta) { return meta & 7; }
			@Override public int func_149745_a(Random rand) { return half != null ? 2 : 1; }
			@Override public Item func_149650_a(int meta, Random rand, int fortune) { return Item.func_150898_a(half != null ? half : this); }
		}.func_149711_c(hardness).func_149672_a(sound).func_149663_c(name).func_149658_d(name);
		// The bounds stay on the lower half whatever the meta; in the game a slab whose meta has
		// the top bit (meta & 8) takes the upper half instead.
		if (half == null) b.func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 0.5F, 1.0F);
		return b;
	}

	/** Water or lava: no drops, no collision, not solid. */
	private static Block liquid(Material material, String name) {
		return new Block(material) {
			@Override public boolean func_149662_c() { return false; }
			@Override public boolean func_149686_d() { return false; }
			@Override public boolean func_149678_a(int meta, boolean hitIfLiquid) { return hitIfLiquid && meta == 0; }
			@Override public AxisAlignedBB func_149668_a(World w, int x, int y, int z) { return null; }
			@Override public Item func_149650_a(int meta, Random rand, int fortune) { return null; }
		}.func_149711_c(100.0F).func_149713_g(3).func_149663_c(name).func_149658_d(name);
	}

	private static Block log(String name, final String[] kinds) {
		return new BlockLog() {
			@Override public void func_149666_a(Item item, CreativeTabs tab, List list) {
				for (int m = 0; m < kinds.length; m++) list.add(new ItemStack(item, 1, m));
			}
		}.func_149663_c(name).func_149658_d(name);
	}

	/** Leaves whose kinds are offset by first among the saplings; oak and dark oak drop apples. */
	private static Block leaves(String name, final int first, final String[] kinds) {
		return new BlockLeaves() {
			@Override public String[] func_150125_e() { return kinds; }
			@Override public int func_149692_a(int meta) { return (meta & 3) + first; }
			@Override protected int func_150123_b(int meta) { return first == 0 && (meta & 3) == 3 ? 40 : 20; }
			@Override protected void func_150124_c(World w, int x, int y, int z, int meta, int chance) {
				if ((meta & 3) == (first == 0 ? 0 : 1) && w.field_73012_v.nextInt(chance) == 0) {
					func_149642_a(w, x, y, z, new ItemStack(Items.field_151034_e, 1, 0));
				}
			}
			@Override public void func_149666_a(Item item, CreativeTabs tab, List list) {
				for (int m = 0; m < kinds.length; m++) list.add(new ItemStack(item, 1, m));
			}
		}.func_149663_c(name).func_149658_d(name);
	}

	private static Block chest(String name) {
		return new Block(Material.field_151575_d) {
			@Override public boolean func_149662_c() { return false; }
			@Override public boolean func_149686_d() { return false; }
			@Override public boolean hasTileEntity(int meta) { return true; }
			@Override public TileEntity createTileEntity(World w, int meta) { return new TileEntityChest(); }
			@Override public void func_149749_a(World w, int x, int y, int z, Block block, int meta) {
				TileEntity te = w.func_147438_o(x, y, z);
				if (te instanceof TileEntityChest) {
					TileEntityChest chest = (TileEntityChest) te;
					for (int i = 0; i < chest.func_70302_i_(); i++) {
						ItemStack s = chest.func_70301_a(i);
						// Each stack drops whole through func_149642_a, where the game's chest
						// splits stacks into randomly sized pieces thrown with random motion.
						if (s != null) func_149642_a(w, x, y, z, s);
					}
				}
				super.func_149749_a(w, x, y, z, block, meta);
			}
		}.func_149711_c(2.5F).func_149672_a(Block.field_149766_f).func_149663_c(name);
	}

	/** A huge mushroom's block: now and then a small mushroom. */
	private static Block mushroom(final int kind) {
		return new Block(Material.field_151575_d) {
			@Override public int func_149745_a(Random rand) { return Math.max(0, rand.nextInt(10) - 7); }
			@Override public Item func_149650_a(int meta, Random rand, int fortune) {
				return Item.func_150898_a(kind == 0 ? field_150338_P : field_150337_Q);
			}
		}.func_149711_c(0.2F).func_149672_a(Block.field_149766_f).func_149663_c("mushroom");
	}

	public static final Block field_150339_S = reg(42, "iron_block", plain(Material.field_151573_f, 5.0F, Block.field_149777_j, "blockIron").func_149752_b(10.0F), true);
	/**
	 * Gravel always drops itself here, unlike the game, where gravel sometimes drops flint
	 * instead.
	 */
	public static final Block field_150351_n = reg(13, "gravel", plain(Material.field_151595_p, 0.6F, Block.field_149767_g, "gravel"), true);
	public static final Block field_150424_aL = reg(87, "netherrack", plain(Material.field_151576_e, 0.4F, Block.field_149769_e, "hellrock"), true);
}
