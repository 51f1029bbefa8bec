/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.Vec3;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A kind of block: material, hardness, light, sound, drops and the hooks that the world calls
 * when a block of this kind is placed, broken, ticked or used. The vanilla kinds live in
 * {@link Blocks}, registered under their "minecraft:" names in {@link #field_149771_c}.
 */
public class Block {
	/** The block registry, by name and by number. */
	public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();

	public static final SoundType field_149769_e = new SoundType("stone", 1.0F, 1.0F);
	public static final SoundType field_149766_f = new SoundType("wood", 1.0F, 1.0F);
	public static final SoundType field_149767_g = new SoundType("gravel", 1.0F, 1.0F);
	public static final SoundType field_149779_h = new SoundType("grass", 1.0F, 1.0F);
	public static final SoundType field_149777_j = new SoundType("stone", 1.0F, 1.5F);
	public static final SoundType field_149778_k = new SoundType("stone", 1.0F, 1.0F);
	public static final SoundType field_149775_l = new SoundType("cloth", 1.0F, 1.0F);
	public static final SoundType field_149776_m = new SoundType("sand", 1.0F, 1.0F);

	/** The sound of a kind of block: its name, volume and pitch. */
	public static class SoundType {
		public final String field_150501_a;
		public final float field_150499_b;
		public final float field_150500_c;

		public SoundType(String name, float volume, float pitch) {
			field_150501_a = name;
			field_150499_b = volume;
			field_150500_c = pitch;
		}

		public float func_150497_c() {
			return field_150499_b;
		}

		public float func_150494_d() {
			return field_150500_c;
		}

		/** The sound of a step on the block. */
		public String func_150498_e() {
			return "step." + field_150501_a;
		}
	}

	static {
		// The vanilla blocks and items register themselves when these classes are first touched.
		Object vanilla = Blocks.field_150350_a;
		vanilla = net.minecraft.init.Items.field_151055_y;
	}

	protected String field_149768_d;
	protected int field_149786_r;
	protected int field_149784_t;
	protected float field_149782_v;
	protected float field_149781_w;
	protected boolean field_149789_z;
	protected double field_149759_B;
	protected double field_149760_C;
	protected double field_149754_D;
	protected double field_149755_E;
	protected double field_149756_F;
	protected double field_149757_G;
	public SoundType field_149762_H;
	protected final Material field_149764_J;
	protected IIcon field_149761_L;
	private String unlocalizedName;
	private CreativeTabs tab;
	private List<ItemStack> captured;
	private final Map<Integer, String> harvestTool = new HashMap<Integer, String>();
	private final Map<Integer, Integer> harvestLevel = new HashMap<Integer, Integer>();

	/**
	 * Minecraft also sets the block's slipperiness to 0.6 here; this stub keeps no slipperiness at
	 * all.
	 */
	protected Block(Material material) {
		field_149764_J = material;
		field_149762_H = field_149769_e;
		func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
		field_149786_r = func_149662_c() ? 255 : 0;
	}

	// ---- the registry ----

	/** The number of a block in the registry. */
	public static int func_149682_b(Block block) {
		return field_149771_c.func_148757_b(block);
	}

	/** The block with a number, air if there is none. */
	public static Block func_149729_e(int id) {
		Block b = (Block) field_149771_c.func_148754_a(id);
		return b == null ? Blocks.field_150350_a : b;
	}

	/** The block that an item places, air if the item is no block item. */
	public static Block func_149634_a(Item item) {
		// A non-block item gives air here, unlike Minecraft, which gives null.
		return item instanceof ItemBlock ? ((ItemBlock) item).field_150939_a : Blocks.field_150350_a;
	}

	// ---- set-up ----

	public Block func_149663_c(String name) {
		unlocalizedName = name;
		return this;
	}

	public Block func_149658_d(String texture) {
		field_149768_d = texture;
		return this;
	}

	public Block func_149647_a(CreativeTabs tab) {
		this.tab = tab;
		return this;
	}

	public Block func_149672_a(SoundType sound) {
		field_149762_H = sound;
		return this;
	}

	public Block func_149711_c(float hardness) {
		field_149782_v = hardness;
		if (field_149781_w < hardness * 5.0F) field_149781_w = hardness * 5.0F;
		return this;
	}

	public Block func_149752_b(float resistance) {
		field_149781_w = resistance * 3.0F;
		return this;
	}

	public Block func_149722_s() {
		func_149711_c(-1.0F);
		return this;
	}

	public Block func_149715_a(float light) {
		field_149784_t = (int) (15.0F * light);
		return this;
	}

	public Block func_149713_g(int opacity) {
		field_149786_r = opacity;
		return this;
	}

	public Block func_149675_a(boolean ticks) {
		field_149789_z = ticks;
		return this;
	}

	public final void func_149676_a(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
		field_149759_B = minX;
		field_149760_C = minY;
		field_149754_D = minZ;
		field_149755_E = maxX;
		field_149756_F = maxY;
		field_149757_G = maxZ;
	}

	public void setHarvestLevel(String tool, int level) {
		for (int m = 0; m < 16; m++) setHarvestLevel(tool, level, m);
	}

	public void setHarvestLevel(String tool, int level, int meta) {
		harvestTool.put(meta, tool);
		harvestLevel.put(meta, level);
	}

	// ---- properties ----

	public String func_149739_a() {
		return "tile." + unlocalizedName;
	}

	public String func_149641_N() {
		return field_149768_d == null ? "MISSING_ICON_BLOCK_" + func_149682_b(this) + "_" + unlocalizedName : field_149768_d;
	}

	public CreativeTabs func_149708_J() {
		return tab;
	}

	public Material func_149688_o() {
		return field_149764_J;
	}

	public boolean func_149662_c() {
		return true;
	}

	public boolean func_149686_d() {
		return true;
	}

	public boolean func_149703_v() {
		return true;
	}

	public boolean func_149653_t() {
		return field_149789_z;
	}

	public int func_149645_b() {
		return 0;
	}

	public int func_149701_w() {
		return 0;
	}

	public int func_149717_k() {
		return field_149786_r;
	}

	public int func_149750_m() {
		return field_149784_t;
	}

	public float func_149712_f(World world, int x, int y, int z) {
		return field_149782_v;
	}

	public float func_149638_a(Entity exploder) {
		return field_149781_w / 5.0F;
	}

	public int func_149738_a(World world) {
		return 10;
	}

	public boolean func_149740_M() {
		return false;
	}

	public int func_149736_g(World world, int x, int y, int z, int side) {
		return 0;
	}

	public boolean func_149744_f() {
		return false;
	}

	public int func_149709_b(IBlockAccess world, int x, int y, int z, int side) {
		return 0;
	}

	public int func_149748_c(IBlockAccess world, int x, int y, int z, int side) {
		return 0;
	}

	public boolean func_149678_a(int meta, boolean hitIfLiquid) {
		return func_149703_v();
	}

	public boolean func_149659_a(Explosion explosion) {
		return true;
	}

	public int func_149720_d(IBlockAccess world, int x, int y, int z) {
		return 16777215;
	}

	public int func_149741_i(int meta) {
		return 16777215;
	}

	public int func_149635_D() {
		return 16777215;
	}

	public boolean func_149646_a(IBlockAccess world, int x, int y, int z, int side) {
		// This tests the block's own opacity, unlike Minecraft, which looks at the neighbour at
		// the given position (and at the block's bounds) to decide whether the face shows.
		return !func_149662_c();
	}

	// ---- icons ----

	public IIcon func_149691_a(int side, int meta) {
		return field_149761_L;
	}

	public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
		return func_149691_a(side, world.func_72805_g(x, y, z));
	}

	public void func_149651_a(IIconRegister register) {
		field_149761_L = register.func_94245_a(func_149641_N());
	}

	public void func_149666_a(Item item, CreativeTabs tab, List list) {
		list.add(new ItemStack(item, 1, 0));
	}

	// ---- bounds ----

	public void func_149683_g() {
	}

	public void func_149719_a(IBlockAccess world, int x, int y, int z) {
	}

	public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
		return AxisAlignedBB.func_72330_a(x + field_149759_B, y + field_149760_C, z + field_149754_D,
				x + field_149755_E, y + field_149756_F, z + field_149757_G);
	}

	public AxisAlignedBB func_149633_g(World world, int x, int y, int z) {
		return AxisAlignedBB.func_72330_a(x + field_149759_B, y + field_149760_C, z + field_149754_D,
				x + field_149755_E, y + field_149756_F, z + field_149757_G);
	}

	/** Traces a line from start to end through the block's bounds; null if it misses them. */
	public MovingObjectPosition func_149731_a(World world, int x, int y, int z, Vec3 start, Vec3 end) {
		func_149719_a(world, x, y, z);
		double[] lo = {x + field_149759_B, y + field_149760_C, z + field_149754_D};
		double[] hi = {x + field_149755_E, y + field_149756_F, z + field_149757_G};
		double[] s = {start.field_72450_a, start.field_72448_b, start.field_72449_c};
		double[] d = {end.field_72450_a - s[0], end.field_72448_b - s[1], end.field_72449_c - s[2]};
		double best = Double.MAX_VALUE;
		int side = -1;
		for (int axis = 0; axis < 3; axis++) {
			if (d[axis] == 0) continue;
			for (int face = 0; face < 2; face++) {
				double t = ((face == 0 ? lo[axis] : hi[axis]) - s[axis]) / d[axis];
				if (t < 0 || t > 1 || t >= best) continue;
				boolean inside = true;
				for (int o = 0; o < 3; o++) {
					if (o == axis) continue;
					double p = s[o] + d[o] * t;
					inside &= p >= lo[o] && p <= hi[o];
				}
				if (!inside) continue;
				best = t;
				side = axis == 1 ? face : axis == 2 ? 2 + face : 4 + face;
			}
		}
		if (side < 0) return null;
		return new MovingObjectPosition(x, y, z, side,
				Vec3.func_72443_a(s[0] + d[0] * best, s[1] + d[1] * best, s[2] + d[2] * best));
	}

	// ---- placing, neighbours, ticks ----

	public boolean func_149742_c(World world, int x, int y, int z) {
		return world.func_147439_a(x, y, z).isReplaceable(world, x, y, z);
	}

	public boolean func_149707_d(World world, int x, int y, int z, int side) {
		return func_149742_c(world, x, y, z);
	}

	public boolean func_149718_j(World world, int x, int y, int z) {
		return true;
	}

	public int func_149660_a(World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ, int meta) {
		return meta;
	}

	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
	}

	public void func_149714_e(World world, int x, int y, int z, int meta) {
	}

	public void func_149726_b(World world, int x, int y, int z) {
	}

	public void func_149695_a(World world, int x, int y, int z, Block neighbour) {
	}

	public void func_149674_a(World world, int x, int y, int z, Random rand) {
	}

	public void func_149734_b(World world, int x, int y, int z, Random rand) {
	}

	public void func_149670_a(World world, int x, int y, int z, Entity entity) {
	}

	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
		return false;
	}

	// ---- breaking and drops ----

	public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
		if (hasTileEntity(meta)) world.func_147475_p(x, y, z);
	}

	public void func_149664_b(World world, int x, int y, int z, int meta) {
	}

	public void func_149681_a(World world, int x, int y, int z, int meta, EntityPlayer player) {
	}

	public void func_149723_a(World world, int x, int y, int z, Explosion explosion) {
	}

	public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
		return ForgeHooks.blockStrength(this, player, world, x, y, z);
	}

	/** A player breaks the block: the stat and the drops, as the harvest permits. */
	public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int meta) {
		// Unlike Minecraft, this stub adds no mine statistic or food exhaustion to the player and
		// fires no harvest event; it also requires func_149700_E and a matching world meta before
		// taking the silk-touch path.
		if (func_149700_E() && world.func_72805_g(x, y, z) == meta && canSilkHarvest(world, player, x, y, z, meta)
				&& net.minecraft.enchantment.EnchantmentHelper.func_77502_d(player)) {
			ItemStack stack = func_149644_j(meta);
			if (stack != null) func_149642_a(world, x, y, z, stack);
		} else {
			func_149697_b(world, x, y, z, meta, net.minecraft.enchantment.EnchantmentHelper.func_77517_e(player));
		}
	}

	public Item func_149650_a(int meta, Random rand, int fortune) {
		return Item.func_150898_a(this);
	}

	public int func_149745_a(Random rand) {
		return 1;
	}

	public int func_149679_a(int fortune, Random rand) {
		return func_149745_a(rand);
	}

	public int func_149692_a(int meta) {
		return 0;
	}

	protected boolean func_149700_E() {
		return func_149686_d() && !hasTileEntity(0);
	}

	protected ItemStack func_149644_j(int meta) {
		Item item = Item.func_150898_a(this);
		if (item == null) return null;
		return new ItemStack(item, 1, item.func_77614_k() ? meta : 0);
	}

	public final void func_149697_b(World world, int x, int y, int z, int meta, int fortune) {
		func_149690_a(world, x, y, z, meta, 1.0F, fortune);
	}

	public void func_149690_a(World world, int x, int y, int z, int meta, float chance, int fortune) {
		// Forge fires its harvest-drops event here, which may change the list and the chance; this
		// stub drops the list just as getDrops gives it.
		if (world.field_72995_K) return;
		for (ItemStack stack : getDrops(world, x, y, z, meta, fortune)) {
			if (world.field_73012_v.nextFloat() <= chance) func_149642_a(world, x, y, z, stack);
		}
	}

	/** Starts keeping dropped stacks instead of spawning them, or stops and hands them over. */
	protected List<ItemStack> captureDrops(boolean start) {
		// The stub keeps the captured stacks in a plain field of the block, where Forge keeps them
		// per thread.
		if (start) {
			captured = new ArrayList<ItemStack>();
			return null;
		}
		List<ItemStack> out = captured;
		captured = null;
		return out;
	}

	/** Spawns a stack as an item entity in the middle of the block. */
	protected void func_149642_a(World world, int x, int y, int z, ItemStack stack) {
		// Unlike Minecraft, capture works on the client too, the doTileDrops game rule is not
		// read, and the item spawns at the exact centre with no random offset or pickup delay.
		if (captured != null && stack != null) {
			captured.add(stack);
			return;
		}
		if (world.field_72995_K || stack == null) return;
		net.minecraft.entity.item.EntityItem item = new net.minecraft.entity.item.EntityItem(world, x + 0.5, y + 0.5, z + 0.5, stack);
		world.func_72838_d(item);
	}

	// ---- the Forge additions ----

	public boolean hasTileEntity(int meta) {
		return false;
	}

	public TileEntity createTileEntity(World world, int meta) {
		return null;
	}

	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
		Random rand = world == null ? new Random() : world.field_73012_v;
		int count = func_149679_a(fortune, rand);
		for (int i = 0; i < count; i++) {
			Item item = func_149650_a(meta, rand, fortune);
			if (item != null) drops.add(new ItemStack(item, 1, func_149692_a(meta)));
		}
		return drops;
	}

	public int getExpDrop(IBlockAccess world, int meta, int fortune) {
		return 0;
	}

	public boolean canSilkHarvest(World world, EntityPlayer player, int x, int y, int z, int meta) {
		return func_149700_E();
	}

	public String getHarvestTool(int meta) {
		return harvestTool.get(meta);
	}

	public int getHarvestLevel(int meta) {
		Integer level = harvestLevel.get(meta);
		return level == null ? -1 : level;
	}

	/**
	 * Forge also says no for a pickaxe on redstone ore and obsidian; this stub only compares the
	 * tool with the one set for the meta.
	 */
	public boolean isToolEffective(String type, int meta) {
		return type != null && type.equals(getHarvestTool(meta));
	}

	public boolean canHarvestBlock(EntityPlayer player, int meta) {
		return ForgeHooks.canHarvestBlock(this, player, meta);
	}

	/** A player removes the block: it is set to air. */
	public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest) {
		return world.func_147468_f(x, y, z);
	}

	public float getExplosionResistance(Entity exploder, World world, int x, int y, int z, double explosionX, double explosionY, double explosionZ) {
		return func_149638_a(exploder);
	}

	public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity) {
		return true;
	}

	public ItemStack getPickBlock(MovingObjectPosition target, World world, int x, int y, int z) {
		Item item = Item.func_150898_a(this);
		if (item == null) return null;
		Block placed = item instanceof ItemBlock ? func_149634_a(item) : this;
		return new ItemStack(item, 1, placed.func_149643_k(world, x, y, z));
	}

	public int func_149643_k(World world, int x, int y, int z) {
		return func_149692_a(world.func_72805_g(x, y, z));
	}

	public int getLightValue(IBlockAccess world, int x, int y, int z) {
		Block block = world.func_147439_a(x, y, z);
		if (block != this) return block.getLightValue(world, x, y, z);
		return func_149750_m();
	}

	public int getLightOpacity(IBlockAccess world, int x, int y, int z) {
		return func_149717_k();
	}

	public boolean isAir(IBlockAccess world, int x, int y, int z) {
		return func_149688_o() == Material.field_151579_a;
	}

	public boolean isReplaceable(IBlockAccess world, int x, int y, int z) {
		return field_149764_J.func_76222_j();
	}

	public boolean isWood(IBlockAccess world, int x, int y, int z) {
		return false;
	}

	public boolean isLeaves(IBlockAccess world, int x, int y, int z) {
		return func_149688_o() == Material.field_151584_j;
	}

	public boolean canSustainLeaves(IBlockAccess world, int x, int y, int z) {
		return false;
	}

	public boolean canBeReplacedByLeaves(IBlockAccess world, int x, int y, int z) {
		return !func_149662_c();
	}

	public void beginLeavesDecay(World world, int x, int y, int z) {
	}

	public boolean canCreatureSpawn(EnumCreatureType type, IBlockAccess world, int x, int y, int z) {
		return func_149662_c() && func_149686_d();
	}

	public boolean canConnectRedstone(IBlockAccess world, int x, int y, int z, int side) {
		return func_149744_f() && side != -1;
	}

	/**
	 * Every face gives the block's opacity here, unlike Forge, which treats slabs, stairs, snow
	 * layers, farmland and hoppers by their shape and otherwise asks whether the block is a normal
	 * cube.
	 */
	public boolean isSideSolid(IBlockAccess world, int x, int y, int z, ForgeDirection side) {
		return func_149662_c();
	}

	/** Whether a plant can grow on this block: the soil that the plant's kind accepts. */
	public boolean canSustainPlant(IBlockAccess world, int x, int y, int z, ForgeDirection direction, IPlantable plantable) {
		// Forge also lets cactus stand on cactus and then matches the plant's type (desert,
		// plains, crop, water and so on) against the soil; this stub asks only the bush's own soil
		// test.
		Block plant = plantable.getPlant(world, x, y + 1, z);
		if (plant == Blocks.field_150436_aH && this == Blocks.field_150436_aH) return true;
		return plantable instanceof BlockBush && ((BlockBush) plantable).func_149854_a(this);
	}

	public void onPlantGrow(World world, int x, int y, int z, int sourceX, int sourceY, int sourceZ) {
		if (this == Blocks.field_150349_c || this == Blocks.field_150458_ak) {
			world.func_147465_d(x, y, z, Blocks.field_150346_d, 0, 2);
		}
	}

	/** Turns the block to face the axis; false when the block does not turn. */
	public boolean rotateBlock(World world, int x, int y, int z, ForgeDirection axis) {
		// Always false in this stub, unlike Forge, which turns vanilla blocks through its rotation
		// helper.
		return false;
	}
}
