/*
 * Runs an EU-powered tree farm that plants saplings on every second block of a square zone, fells
 * grown trees with their leaves, taps rubber wood and applies fertiliser. On the server, each tick
 * pushes output to neighbouring inventories every PUSH_EVERY ticks, expires or resends the zone
 * frame, and calls work() every CYCLE ticks. work() walks the grid from a saved cursor and hands
 * each spot to tap(), fell() or plant(). Drops go through keepOrOutput() into the sapling slots or
 * insertOutput(). Settings and screen data are packed into ints by the *Flags methods and unpacked
 * by the matching set*Client methods, while the zone and frame travel in the update packet. The
 * claims cache is shared by every mayTend() call in one cycle and is dropped before each cycle.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.handler.NetViewNetSC;
import com.sc.item.ItemUpgradeSC;
import com.sc.item.PlacedChunksSC;
import com.sc.item.SawLogicSC;
import com.sc.machine.UpgradeType;
import com.sc.util.InvUtilSC;
import com.sc.util.OwnerSC;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ic2.api.item.IC2Items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.common.IShearable;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A tree farm running on EU: it plants saplings on a grid in a square zone around
 * the machine, fells grown trees together with their leaves, taps IC2 rubber wood
 * and bonemeals growing saplings. The zone is walked with a rotating cursor once
 * every CYCLE ticks, doing at most OPS_PER_CYCLE plantings or taps per pass.
 */
public class TileEntityTreeFarmSC extends TileEntityEnergyBase
		implements ISidedInventory, IZoneFrameSC {

	// tree kinds; rubber is the IC2 sapling and wood, used only when IC2 is installed
	public static final int T_OAK = 0, T_SPRUCE = 1, T_BIRCH = 2,
	        T_JUNGLE = 3, T_ACACIA = 4, T_DARK_OAK = 5, T_RUBBER = 6, TREES = 7;

	// planting modes: one kind, rows of the enabled kinds, or shares of the grid
	public static final int MODE_ONE = 0, MODE_STRIPES = 1, MODE_SHARES = 2, MODES = 3;

	// MODE_SHARES: the largest share a single kind can be given
	public static final int MAX_SHARE = 10;

	/**
	 * The zone side is 9 without Range Modules (half size 4, so 4*2+1); each module adds
	 * RANGE_STEP to the half size, and at most MAX_RANGE_MODULES modules count.
	 */
	public static final int BASE_SIZE = 9, RANGE_STEP = 2, MAX_RANGE_MODULES = 2;

	// how far the zone can be moved away from the machine
	public static final int MAX_OFFSET = 8, MAX_OFFSET_Y = 4;

	// how far above the ground the zone reaches
	public static final int HEIGHT = 35;

	/**
	 * EU charged for each sapling placed; plant() checks the whole tree's cost before placing any
	 * of it.
	 */
	public static final int PLANT_EU = 20;
	/**
	 * EU charged for each log removed by fell(); fell() also refuses to start below this amount.
	 */
	public static final int LOG_EU = 40;
	/**
	 * EU for each leaf or other soft block removed, including leaves cleared out of a planting
	 * spot.
	 */
	public static final int LEAF_EU = 5;
	/**
	 * EU for one fertiliser dose on a growing sapling.
	 */
	public static final int FERT_EU = 100;
	/**
	 * EU for each wet spot tapped on a rubber trunk.
	 */
	public static final int TAP_EU = 20;

	// Energy
	public static final int BUFFER = 20000;
	/**
	 * work() runs only on ticks where the world time is a multiple of this.
	 */
	public static final int CYCLE = 20;
	/**
	 * Plantings or tap calls allowed in one pass; felling is limited separately to one tree per
	 * pass.
	 */
	public static final int OPS_PER_CYCLE = 4;
	/**
	 * Fertiliser doses per pass, each on a sapling chosen at random from those seen in the pass.
	 */
	public static final int FERT_PER_CYCLE = 1;
	// output is pushed to neighbouring inventories this often
	public static final int PUSH_EVERY = 10;

	/**
	 * Sapling drops are kept in the sapling slots up to this many of each kind; the rest go to
	 * output.
	 */
	public static final int SAPLING_RESERVE = 64;
	public static final int MAX_LOGS = 256;  // most logs taken from one tree
	// most leaves and other soft blocks collected around one tree
	public static final int MAX_SOFT = 1024;
	// how far past the zone's edge a crown is followed, and how many steps leaves are followed from a log
	public static final int CROWN_REACH = 6;
	/**
	 * Ticks the zone frame stays visible after toggleShow().
	 */
	public static final int SHOW_TICKS = 1200;

	/**
	 * Slot layout: 0-5 saplings, 6-7 fertiliser, 8-16 output, 17-19 upgrade modules, so ALL_SLOTS
	 * is 20.
	 */
	public static final int SAPLING_SLOTS = 6, FIRST_SAPLING = 0;
	public static final int FERT_SLOTS = 2, FIRST_FERT = 6;
	public static final int OUT_SLOTS = 9, FIRST_OUT = 8;
	public static final int UPGRADE_SLOTS = 3, FIRST_UPGRADE_SLOT = 17;
	public static final int ALL_SLOTS = FIRST_UPGRADE_SLOT + UPGRADE_SLOTS;

	// key under which the upgrade modules are kept on the dropped item
	public static final String ITEM_UPGRADES_KEY = "UpgradesSC";

	// screen status, what the panel says is going on
	public static final int ST_OFF = 0, ST_NO_SAPLINGS = 1, ST_READY = 2,
	        ST_NO_ENERGY = 3, ST_WORKING = 4, ST_FULL = 5, ST_NO_SOIL = 6, ST_NO_TAP = 7;

	/**
	 * The whole inventory in one array, indexed by the FIRST_* and *_SLOTS ranges above.
	 */
	private final ItemStack[] slots = new ItemStack[ALL_SLOTS];
	/**
	 * Only horizontal directions are ever stored; setFacing and loading reject the others.
	 */
	private ForgeDirection facing = ForgeDirection.NORTH;

	/**
	 * One of the MODE_* values; it picks how treeFor() assigns kinds to grid cells.
	 */
	private int mode = MODE_ONE;
	/**
	 * The single kind planted in MODE_ONE, and the fallback in the other modes.
	 */
	private int tree = T_OAK;
	// which kinds MODE_STRIPES cycles through; oak, spruce and birch by default
	private int stripeMask = (1 << T_OAK) | (1 << T_SPRUCE) | (1 << T_BIRCH);
	// the zone's offset from the machine
	private int offX, offY, offZ;
	// what share of the grid each kind gets when MODE_SHARES is on
	private final int[] shares = new int[TREES];
	{
		// The default shares give oak 4, spruce 3 and birch 3 out of 10, so roughly 40/30/30
		// percent of the grid.
		shares[T_OAK] = 4; shares[T_SPRUCE] = 3; shares[T_BIRCH] = 3;
	}

	// world time until which the zone frame is shown, and to whom
	private long showUntil;
	/**
	 * The name of the player the frame is shown to; empty when nobody is.
	 */
	private String showBy = "";

	// screen data
	private int status;
	/**
	 * Spots that held a log or a sapling in the last pass, shown on the screen.
	 */
	private int planted;
	/**
	 * The kind whose saplings ran out most recently, shown with ST_NO_SAPLINGS.
	 */
	private int missing;

	/**
	 * Set to the spot after the last one acted on, so the next pass starts where the work left off
	 * instead of always at the first corner.
	 */
	private int cursor;          // where the next pass over the zone resumes
	/**
	 * Extra fertiliser doses left over from an item that gives more than one.
	 */
	private int fertDoses;
	/**
	 * Client copy of isShowing(), filled from screenFlags().
	 */
	private boolean showing;     // client

	// work counters
	public int donePlanted, doneLogs, doneLeaves, doneTrees, doneTapped, doneFertilised;

	/**
	 * The owner used for field generator and land claim checks.
	 */
	private final OwnerSC owner = new OwnerSC();
	/**
	 * Built lazily by mayTend(); set to null whenever it may be stale, at the start of each cycle
	 * and when the owner changes.
	 */
	private NetViewNetSC.Claims claims;

	// the rubber tree is IC2's, so it is looked up by name and only when IC2 is loaded
	private static ItemStack rubberSapling;
	/**
	 * These four are filled once by lookUpIc2() and stay null when IC2 is absent or the lookup
	 * fails.
	 */
	private static ItemStack resin;
	private static Block rubberSaplingBlock;
	private static Block rubberWood;
	/**
	 * Set on the first lookup, so a failed or absent IC2 is never looked up again.
	 */
	private static boolean ic2Looked;

	/**
	 * Starts at the LV tier; Transformer modules raise the accepted tier from there in
	 * inputTier().
	 */
	public TileEntityTreeFarmSC() {
		super(Tier.LV);
	}

	// -------------------------------------------------------------------------
	// Settings
	// -------------------------------------------------------------------------

	public ForgeDirection getFacing() { return facing; }
	public void setFacing(ForgeDirection f) {
		// Vertical directions, UNKNOWN and null are ignored, keeping facing horizontal.
		if (f == null || f.offsetY != 0 || f == ForgeDirection.UNKNOWN) return;
		facing = f;
		func_70296_d();
	}

	public void setOwner(EntityPlayer player) {
		owner.set(player);
		// The cached claims were built for the previous owner's profile, so they are dropped.
		claims = null;          // built for the old owner
		func_70296_d();
	}

	public int getMode() { return mode; }
	public void setMode(int m) {
		// Out-of-range modes are ignored rather than clamped.
		if (m < 0 || m >= MODES) return;
		mode = m;
		func_70296_d();
	}

	public int getTree() { return tree; }

	/** In MODE_STRIPES toggles the kind in the stripe set, otherwise selects it as the single kind. */
	public void treeButton(int t) {
		// Kinds outside 0..TREES-1 are ignored.
		if (t < 0 || t >= TREES) return;
		if (mode == MODE_STRIPES) {
			// XOR flips the kind's bit: with oak, spruce and birch on (mask 7), pressing birch
			// gives 3; pressing again gives 7.
			int m = stripeMask ^ (1 << t);
			if (m != 0) stripeMask = m;    // never switch off the last kind
		} else {
			// Outside MODE_STRIPES the button selects the single kind, and the stripe set is left
			// as it is.
			tree = t;
		}
		func_70296_d();
	}

	public boolean inStripes(int t) { return (stripeMask & (1 << t)) != 0; }
	public int getShare(int t) { return shares[t]; }

	public void changeShare(int t, int by) {
		if (t < 0 || t >= TREES) return;
		// Shares stay in 0..MAX_SHARE, so they fit the four bits sharesFlags() gives each; a share
		// of 9 raised by 5 becomes 10.
		shares[t] = Math.max(0, Math.min(MAX_SHARE, shares[t] + by));
		func_70296_d();
	}

	/** The zone's offset from the machine along an axis (0 = x, 1 = y, else z). */
	public int getOffset(int axis) { return axis == 0 ? offX : axis == 1 ? offY : offZ; }

	public void changeOffset(int axis, int by) {
		// Horizontal offsets stay within ±MAX_OFFSET and the vertical one within ±MAX_OFFSET_Y, so
		// they fit the five-bit fields of offsetFlags().
		if      (axis == 0) offX = clamp(offX + by, MAX_OFFSET);
		else if (axis == 1) offY = clamp(offY + by, MAX_OFFSET_Y);
		else                offZ = clamp(offZ + by, MAX_OFFSET);
		func_70296_d();
	}

	/**
	 * Puts the zone back around the machine; the range modules still decide its size.
	 */
	public void centre() { offX = offY = offZ = 0; func_70296_d(); }

	private static int clamp(int v, int max) { return Math.max(-max, Math.min(max, v)); }

	// -------------------------------------------------------------------------
	// Synced to the client
	// -------------------------------------------------------------------------

	// [1:0] mode [4:2] tree [11:5] stripes
	public int settingsFlags() {
		// Mode 1, tree 2 and mask 7 pack to 1 | 8 | 224 = 233.
		return mode | (tree << 2) | (stripeMask << 5);
	}

	public void setSettingsClient(int f) {
		mode = f & 3;
		// Three bits can hold 7, so the kind is capped at T_RUBBER.
		tree = Math.min(T_RUBBER, (f >> 2) & 7);
		// Seven bits, one per kind, matching TREES.
		stripeMask = (f >> 5) & 0x7f;
	}

	// shares, four bits each
	public int sharesFlags() {
		int f = 0;
		// Seven four-bit fields use 28 bits; the default shares 4, 3, 3 pack to 4 + 48 + 768 =
		// 820.
		for (int t = 0; t < TREES; t++) f |= shares[t] << (4 * t);
		return f;
	}

	public void setSharesClient(int f) {
		// Each share is read back from its four-bit field, so values 0..15 are possible on the
		// client.
		for (int t = 0; t < TREES; t++) shares[t] = (f >> (4 * t)) & 0xf;
	}

	// offX/Y/Z biased by 16, five bits each
	public int offsetFlags() {
		// Adding 16 makes the offsets non-negative: offX -3, offY 2, offZ 0 give 13 | 576 | 16384
		// = 16973.
		return (offX + 16) | ((offY + 16) << 5) | ((offZ + 16) << 10);
	}

	public void setOffsetsClient(int f) {
		// Subtracting 16 undoes the bias used by offsetFlags().
		offX = (f & 31) - 16;
		offY = ((f >> 5) & 31) - 16;
		offZ = ((f >> 10) & 31) - 16;
	}

	// [7:0] status [23:8] planted [24] showing [27:25] missing kind
	public int screenFlags() {
		// The planted count is capped at 65535 so it cannot spill into the showing bit.
		return (status & 0xff) | (Math.min(planted, 0xffff) << 8)
		        | (isShowing() ? 1 << 24 : 0) | ((missing & 7) << 25);
	}

	public void setScreenClient(int f) {
		// Unpacks exactly the fields screenFlags() packed.
		status = f & 0xff;
		planted = (f >> 8) & 0xffff;
		showing = (f & (1 << 24)) != 0;
		missing = (f >> 25) & 7;
	}

	public int getStatus()  { return status; }
	public int getPlanted() { return planted; }
	public int getMissing() { return missing; }

	/** Shows the zone frame to this player for SHOW_TICKS, or hides it if they are the one it is shown to. */
	public void toggleShow(EntityPlayer player) {
		// Without a world there is no time to count SHOW_TICKS from.
		if (field_145850_b == null) return;
		// The frame is hidden only when the same player toggles it while it is shown; any other
		// player takes it over for a fresh SHOW_TICKS.
		boolean off = isShowing() && player != null
		        && player.func_70005_c_().equals(showBy);
		showUntil = off ? 0L : field_145850_b.func_82737_E() + SHOW_TICKS;
		// A null player sets the time but leaves no viewer name, so frameFor() matches nobody.
		showBy = off || player == null ? "" : player.func_70005_c_();
		field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
	}

	public boolean isShowing() {
		// The client has no showUntil from the server's clock of its own, so it uses the flag
		// synced in screenFlags().
		if (field_145850_b != null && field_145850_b.field_72995_K) return showing;
		return field_145850_b != null && field_145850_b.func_82737_E() < showUntil;
	}

	// whether the zone frame is drawn for this player
	@Override
	public boolean frameFor(EntityPlayer player) {
		// The frame is drawn only for the player who asked for it, and only until showUntil.
		return field_145850_b != null && player != null
		        && field_145850_b.func_82737_E() < showUntil
		        && player.func_70005_c_().equals(showBy);
	}

	// the frame is drawn far beyond the block, so it must not be culled while shown
	@Override
	@SideOnly(Side.CLIENT)
	public AxisAlignedBB getRenderBoundingBox() {
		// While shown, the box is unbounded so the frame is not culled when the block itself is
		// out of view.
		return showUntil > 0 ? INFINITE_EXTENT_AABB
		        : super.getRenderBoundingBox();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public double func_145833_n() { return 96.0D * 96.0D; }

	// -------------------------------------------------------------------------
	// Zone
	// -------------------------------------------------------------------------

	/** Half the square's side: 4, plus RANGE_STEP for every Range Module up to MAX_RANGE_MODULES. */
	public int halfSize() {
		// One Range Module gives half size 6 (side 13); three give 8 (side 17), because only
		// MAX_RANGE_MODULES count.
		return 4 + RANGE_STEP * Math.min(MAX_RANGE_MODULES,
		        upgradeCount(UpgradeType.FARM_RANGE));
	}

	public int zoneSize() {
		return halfSize() * 2 + 1;
	}

	/** The ground level of the zone: one below the machine, moved by the y offset. */
	public int groundY() { return field_145848_d - 1 + offY; }

	/** The zone as min x, y, z and max x, y, z: the square raised HEIGHT above the ground. */
	public int[] zone() {
		int h = halfSize();
		// The centre is the machine shifted by the horizontal offsets.
		int cx = field_145851_c + offX, cz = field_145849_e + offZ, gy = groundY();
		// With the machine at y 64 and offY 0, the zone spans y 63 to 98.
		return new int[] { cx - h, gy, cz - h, cx + h, gy + HEIGHT, cz + h };
	}

	// planting spots lie on every second block, so a side has half + 1 of them
	public static int spotsOnSide(int half) { return half + 1; }

	/**
	 * col and row index the planting grid of side spots per side, in the same reading order that
	 * work() uses.
	 */
	public int treeFor(int col, int row, int side) {
		if (mode == MODE_STRIPES) {
			int k = 0;
			int[] on = new int[TREES];
			for (int t = 0; t < TREES; t++) if (inStripes(t)) on[k++] = t;
			// Falls back to the single kind if no stripe bit is set.
			if (k == 0) return tree;
			// Whole rows share a kind: with oak, spruce and birch on, rows 0..3 get oak, spruce,
			// birch, oak.
			return on[row % k];
		}
		if (mode == MODE_SHARES) {
			int sum = 0;
			for (int s : shares) sum += s;
			// All shares at zero leave nothing to divide, so the single kind is used.
			if (sum == 0) return tree;
			// each kind owns a run of cells in reading order proportional to its share
			long cell = (long) row * side + col, total = (long) side * side, cum = 0;
			for (int t = 0; t < TREES; t++) {
				cum += shares[t];
				// With shares 4/3/3 (sum 10) on a 5x5 grid (total 25): oak takes cells with
				// cell*10 < 100 (0-9), spruce cell*10 < 175 (10-17), birch cell*10 < 250 (18-24).
				if (cell * sum < total * cum) return t;
			}
			return T_RUBBER;
		}
		return tree;
	}

	// -------------------------------------------------------------------------
	// Kinds
	// -------------------------------------------------------------------------

	private static void lookUpIc2() {
		// Runs at most once for the whole game, however many machines call it.
		if (ic2Looked) return;
		ic2Looked = true;
		// Without IC2 every rubber field stays null, and the rubber kind is treated as
		// unavailable.
		if (!Loader.isModLoaded("IC2")) return;
		try {
			rubberSapling = IC2Items.getItem("rubberSapling");
			resin = IC2Items.getItem("resin");
			ItemStack wood = IC2Items.getItem("rubberWood");
			// The blocks are derived from the items IC2 returns, and stay null if an item is
			// missing.
			rubberSaplingBlock = rubberSapling == null ? null
			        : Block.func_149634_a(rubberSapling.func_77973_b());
			rubberWood = wood == null ? null : Block.func_149634_a(wood.func_77973_b());
		} catch (Throwable t) {
			// Any failure during the lookup leaves all four unset, so a partial result is never
			// used.
			resin = null; rubberSapling = null; rubberWood = null; rubberSaplingBlock = null;
		}
	}

	public static boolean hasRubber() {
		lookUpIc2();
		// Rubber can be planted only when both the sapling item and its block were found.
		return rubberSapling != null && rubberSaplingBlock != null;
	}

	/**
	 * The kind of sapling this item is, or -1: the vanilla saplings by metadata and
	 * the IC2 one as itself.
	 */
	public static int treeOfSapling(ItemStack s) {
		if (s == null) return -1;
		// Vanilla saplings share one block; the kind is in the low three bits of the item damage,
		// and values above T_DARK_OAK are rejected.
		if (Block.func_149634_a(s.func_77973_b()) == Blocks.field_150345_g) {
			int m = s.func_77960_j() & 7;
			return m <= T_DARK_OAK ? m : -1;
		}
		lookUpIc2();
		// The IC2 sapling is matched by item alone, whatever its damage.
		return rubberSapling != null && s.func_77973_b() == rubberSapling.func_77973_b()
		        ? T_RUBBER : -1;
	}

	public static boolean isSapling(ItemStack s) { return treeOfSapling(s) >= 0; }

	private static int treeOfBlock(Block b, int meta) {
		lookUpIc2();
		// The rubber sapling is checked first; the vanilla kind is then read from the low three
		// bits of the metadata, whatever the higher bit holds.
		if (rubberSaplingBlock != null && b == rubberSaplingBlock) return T_RUBBER;
		if (b == Blocks.field_150345_g) {
			int m = meta & 7;
			return m <= T_DARK_OAK ? m : -1;
		}
		return -1;
	}

	/**
	 * Fertiliser is the autofarm's own list, so the two machines accept the same items.
	 */
	public static boolean isFertiliser(ItemStack s) {
		return TileEntityAutofarmSC.isFertiliser(s);
	}

	/**
	 * Which upgrade modules fit the module slots.
	 */
	public static boolean acceptsModule(ItemStack s) {
		// Only upgrade items of these six types are accepted into the module slots; anything else,
		// including null, is refused.
		if (s == null || !(s.func_77973_b() instanceof ItemUpgradeSC)) return false;
		UpgradeType t = ItemUpgradeSC.typeOf(s);
		return t == UpgradeType.FARM_RANGE || t == UpgradeType.TREE_SHEARS
		        || t == UpgradeType.TREE_TAP || t == UpgradeType.TRANSFORMER
		        || t == UpgradeType.UNIVERSAL_TRANSFORMER
		        || t == UpgradeType.ENERGY_STORAGE;
	}

	public int upgradeCount(UpgradeType type) {
		int n = 0;
		for (int i = FIRST_UPGRADE_SLOT; i < ALL_SLOTS; i++) {
			// Stack sizes are summed, so one stack of two modules counts as two.
			ItemStack s = slots[i];
			if (s != null && s.func_77973_b() instanceof ItemUpgradeSC && ItemUpgradeSC.typeOf(s) == type)
				n += s.field_77994_a;
		}
		// Capped at 16, which bounds the tier and buffer sums that use it.
		return Math.min(n, 16);
	}

	public boolean shears() { return upgradeCount(UpgradeType.TREE_SHEARS) > 0; }
	public boolean taps()   { return upgradeCount(UpgradeType.TREE_TAP) > 0; }

	@Override
	public boolean acceptsAnyVoltage() {
		return upgradeCount(UpgradeType.UNIVERSAL_TRANSFORMER) > 0;
	}

	// each Transformer raises the input tier by one, a Universal Transformer accepts any
	@Override
	public Tier inputTier() {
		// A Universal Transformer overrides any count of plain Transformers.
		if (acceptsAnyVoltage()) return Tier.max();
		// LV plus one tier for each Transformer; Tier.byOrdinal decides what happens past the top
		// tier.
		return Tier.byOrdinal(getTier().ordinal() + upgradeCount(UpgradeType.TRANSFORMER));
	}

	@Override
	public int getMaxEnergyStored() {
		// Each Energy Storage module adds half a buffer: two modules give 20000 + 2*10000 = 40000
		// EU.
		return BUFFER + upgradeCount(UpgradeType.ENERGY_STORAGE) * (BUFFER / 2);
	}

	/**
	 * The energy sink is refreshed when the accepted input changes with the modules.
	 */
	private int lastSinkKey = Tier.LV.ordinal();
	// results of one action on a cell
	private static final int NOTHING = 0, DID = 1, NO_ENERGY = 2, NO_SAPLING = 3, FULL = 4, NO_TAP = 5;

	private int sinkKey() {
		// -1 stands for any voltage, so switching between universal and a fixed tier also counts
		// as a change.
		return acceptsAnyVoltage() ? -1 : inputTier().ordinal();
	}

	private void modulesChanged() {
		int key = sinkKey();
		// The energy net is refreshed only when the accepted input actually changed.
		if (key == lastSinkKey) return;
		lastSinkKey = key;
		// Only the server side refreshes the energy net.
		if (field_145850_b != null && !field_145850_b.field_72995_K) refreshEnergyNet();
	}

	// -------------------------------------------------------------------------
	// Tick
	// -------------------------------------------------------------------------

	@Override
	public boolean canUpdate() { return true; }

	@Override
	public void func_145845_h() {
		// All farm work is server-side; the client only draws.
		if (field_145850_b == null || field_145850_b.field_72995_K) return;
		modulesChanged();
		long now = field_145850_b.func_82737_E();
		// Output is pushed on its own schedule, independent of the work cycle.
		if ((now % PUSH_EVERY) == 0) pushOut();
		// hide the frame when its time is up, and resend the zone while shown if it changed
		if (showUntil > 0 && now >= showUntil) {
			// The frame's time is over; it is cleared and the block updated so clients hide it.
			showUntil = 0L;
			field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
		} else if (showUntil > 0 && (now % 5) == 0 && !Arrays.equals(zone(), sentZone)) {
			sentZone = zone();
			field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
		}
		// Everything below runs once per CYCLE ticks.
		if ((now % CYCLE) != 0) return;

		// Claims may change between cycles, so they are rebuilt on the first mayTend() call of
		// this pass.
		claims = null;           // claims may have changed since the last cycle
		work();
	}

	/** Whether the field generators and land claims let this machine work at the given block. */
	public boolean mayTend(int x, int y, int z) {
		// Field generators are asked first; the claim lookup is built only when they allow the
		// block.
		if (TileEntityFieldGeneratorSC.refusesMachine(field_145850_b, owner, field_145851_c, field_145848_d,
		        field_145849_e, x, y, z)) return false;
		// Built once and reused for every block checked in this cycle.
		if (claims == null) claims = new NetViewNetSC.Claims(field_145850_b, owner.profile(this));
		return !claims.refused(x, y, z);
	}

	// whether a 2x2 dark oak at this spot stays inside the zone and on the grid of squares
	public static boolean squareFits(int half, int dx, int dz) {
		// With half 4, spots dx -4 and 0 fit (grid index 0 and 2); dx 4 would poke past the edge
		// and dx -2 sits on an odd index, so dark oak squares never overlap.
		return dx + 1 <= half && dz + 1 <= half
		       && (dx + half) / 2 % 2 == 0 && (dz + half) / 2 % 2 == 0;
	}

	/** Walks every planting spot of the zone, starting at the cursor: taps rubber wood, fells
	 *  trees (one per pass), plants empty spots, then fertilises a growing sapling and sets the status. */
	private void work() {
		// With half 4 there are 5 spots per side and 25 in all.
		int h = halfSize(), m = spotsOnSide(h), total = m * m, gy = groundY();
		int cx = field_145851_c + offX, cz = field_145849_e + offZ;
		boolean on = switchedOn();
		int ops = 0, last = -1, soil = 0, count = 0;
		boolean felled = false, noEnergy = false, noSapling = false, full = false, noTap = false;
		boolean did = false;
		// saplings found this pass, candidates for fertiliser
		List<int[]> growing = new ArrayList<int[]>();
		for (int s = 0; s < total; s++) {
			// Visits every spot once, starting at the cursor and wrapping: with cursor 23 of 25,
			// the order is 23, 24, 0, 1, ...
			int k = (cursor + s) % total;
			int i = k % m, j = k / m;
			// Spots lie at even distances from the centre: i = 0..h maps to dx = -h, -h+2, ..., h.
			int dx = i * 2 - h, dz = j * 2 - h, x = cx + dx, z = cz + dz;
			// The centre spot is skipped when the zone is centred and level with the machine, so
			// it never plants on itself.
			if (x == field_145851_c && gy + 1 == field_145848_d && z == field_145849_e) continue;   // never on the machine
			if (!field_145850_b.func_72899_e(x, gy, z)) continue;
			Block a = field_145850_b.func_147439_a(x, gy + 1, z);
			int am = field_145850_b.func_72805_g(x, gy + 1, z);
			// Rubber wood is told apart first because it is tapped, never felled.
			boolean rub = isRubberWood(a);
			boolean log = rub || SawLogicSC.isLog(a, am);
			int sap = treeOfBlock(a, am);
			// A spot counts as soil if it already holds a tree or sapling, or stands on one of the
			// two accepted ground blocks; none in the whole zone gives ST_NO_SOIL.
			if (log || sap >= 0 || soil(field_145850_b.func_147439_a(x, gy, z))) soil++;
			if (log || sap >= 0) count++;
			// Saplings above the block one below the machine's level become fertiliser candidates.
			if (sap >= 0) growing.add(new int[] { x, gy + 1, z });
			// The kind wanted here comes from the grid position, not from what stands there now.
			int want = treeFor(i, j, m);
			// The farm does nothing unless switched on and allowed to work at this spot, but spots
			// are still counted for the screen.
			if (on && mayTend(x, gy + 1, z)) {
				int r = 0;
				if (rub) {
					// Tapping shares the ops budget; the remaining ops limit how many wet spots
					// one trunk may give.
					r = taps() ? (ops < OPS_PER_CYCLE ? tap(x, gy + 1, z, OPS_PER_CYCLE - ops) : 0)
					           : NO_TAP;
				} else if (log) {
					// Only one tree is felled per pass, and a trunk whose base was placed by a
					// player is left alone.
					if (!felled && !PlacedChunksSC.placed(field_145850_b, x, gy + 1, z)) {
						r = fell(x, gy + 1, z, gy);
						// Running out of energy or room also ends felling for this pass, so later
						// trees are not tried in vain.
						felled = (r == DID || r == NO_ENERGY || r == FULL);
					}
				} else if (ops < OPS_PER_CYCLE) {
					r = plant(x, gy, z, dx, dz, h, want);
				}
				// Only a successful action moves the cursor and uses up an op.
				if (r == DID) { did = true; ops++; last = k; }
				else if (r == NO_ENERGY) noEnergy = true;
				else if (r == NO_SAPLING) { noSapling = true; missing = want; }
				else if (r == FULL) full = true;
				else if (r == NO_TAP) noTap = true;
			}
		}
		// The cursor is left as it was when nothing was done.
		if (last >= 0) cursor = (last + 1) % total;
		planted = count;
		// A switched-off farm reports ST_OFF and also skips fertilising.
		if (!on) { status = ST_OFF; return; }
			// Runs only while saplings were seen, fertiliser is in stock and the dose limit is not
			// reached.
			for (int f = 0; f < FERT_PER_CYCLE && !growing.isEmpty() && hasFertiliser(); f++) {
				// The energy is checked before the sapling is chosen, so no fertiliser is used
				// without power.
				if (getEnergyStored() < FERT_EU) { noEnergy = true; break; }
				// Taken out of the list, so a sapling is not dosed twice in one pass.
				int[] p = growing.remove(field_145850_b.field_73012_v.nextInt(growing.size()));
				if (!mayTend(p[0], p[1], p[2])) continue;   // no fertiliser spent in somebody else's land
				Block b = field_145850_b.func_147439_a(p[0], p[1], p[2]);
				// A block that stopped being growable, or that refuses growth now, is skipped and
				// costs nothing.
				if (!(b instanceof IGrowable)) continue;
				if (!((IGrowable) b).func_149851_a(field_145850_b, p[0], p[1], p[2], false)) continue;
				((IGrowable) b).func_149853_b(field_145850_b, field_145850_b.field_73012_v, p[0], p[1], p[2]);
				field_145850_b.func_72926_e(2005, p[0], p[1], p[2], 0);   // bonemeal particles
				useFertiliser();
				removeEnergy(FERT_EU);
				doneFertilised++;
				did = true;
			}
		if (did) func_70296_d();
		// The first matching condition wins: any work done shows ST_WORKING, even if other spots
		// lacked saplings or power.
		status = did ? ST_WORKING : full ? ST_FULL : noEnergy ? ST_NO_ENERGY
		        : noSapling ? ST_NO_SAPLINGS : noTap ? ST_NO_TAP : soil == 0 ? ST_NO_SOIL : ST_READY;
	}

	private static boolean soil(Block g) {
		return g == Blocks.field_150349_c || g == Blocks.field_150346_d;
	}

	private static boolean isRubberWood(Block b) {
		lookUpIc2();
		// Without the IC2 block, the saw logic decides what counts as rubber wood.
		return rubberWood != null ? b == rubberWood : SawLogicSC.rubber(b);
	}

	// 1: free or replaceable plant, 2: natural leaves to clear first, 0: blocked
	private int room(int x, int y, int z) {
		// Air and six specific plant blocks count as free; natural leaves must be cleared;
		// anything else blocks planting.
		Block a = field_145850_b.func_147439_a(x, y, z);
		if (a.isAir(field_145850_b, x, y, z)
		        || a == Blocks.field_150329_H || a == Blocks.field_150431_aC
		        || a == Blocks.field_150398_cm || a == Blocks.field_150328_O
		        || a == Blocks.field_150327_N || a == Blocks.field_150330_I) return 1;
		return SawLogicSC.naturalLeaves(field_145850_b, a, x, y, z) ? 2 : 0;
	}

	/** Plants one spot, or the 2x2 of a dark oak. Returns NOTHING, DID, NO_ENERGY or NO_SAPLING;
	 *  a tree is planted whole or not at all. */
	private int plant(int x, int gy, int z, int dx, int dz, int half, int want) {
		// The rubber kind is skipped outright when IC2 is not available.
		if (want == T_RUBBER && !hasRubber()) return NOTHING;
		int[][] cells = want == T_DARK_OAK ? new int[][] { {0, 0}, {1, 0}, {0, 1}, {1, 1} }
		                                   : new int[][] { {0, 0} };
		// A dark oak on a spot that cannot hold its square is not planted at all.
		if (want == T_DARK_OAK && !squareFits(half, dx, dz)) return NOTHING;
		List<int[]> todo = new ArrayList<int[]>();
		int leaves = 0;
		for (int[] c : cells) {
			int px = x + c[0], pz = z + c[1];
			Block a = field_145850_b.func_147439_a(px, gy + 1, pz);
			// A cell already holding the wanted sapling needs no work, so a partly planted square
			// is completed.
			if (treeOfBlock(a, field_145850_b.func_72805_g(px, gy + 1, pz)) == want) continue;
			int r = room(px, gy + 1, pz);
			// One blocked cell, bad ground or refused claim cancels the whole tree before anything
			// changes.
			if (r == 0 || !soil(field_145850_b.func_147439_a(px, gy, pz)) || !mayTend(px, gy + 1, pz)) return NOTHING;
			if (r == 2) leaves++;
			todo.add(new int[] { px, gy + 1, pz, r });
		}
		// Every cell already holds the wanted sapling.
		if (todo.isEmpty()) return NOTHING;
		// Saplings and energy are checked for the whole tree first: a dark oak with three free
		// cells, one of them leaves, needs 3 saplings and 3*20 + 5 = 65 EU.
		if (saplingCount(want) < todo.size()) return NO_SAPLING;
		if (getEnergyStored() < todo.size() * PLANT_EU + leaves * LEAF_EU) return NO_ENERGY;
		for (int[] p : todo) {
			// Leaves are cleared with their drops kept and LEAF_EU charged; any other replaceable
			// plant is removed first.
			if (p[3] == 2) clearSoft(p[0], p[1], p[2]);
			else if (!field_145850_b.func_147437_c(p[0], p[1], p[2])) field_145850_b.func_147468_f(p[0], p[1], p[2]);
			takeSapling(want);
			// The rubber sapling is placed with the metadata of the IC2 item; vanilla saplings use
			// the kind number as metadata.
			if (want == T_RUBBER) field_145850_b.func_147465_d(p[0], p[1], p[2],
			        rubberSaplingBlock, rubberSapling.func_77960_j(), 3);
			else field_145850_b.func_147465_d(p[0], p[1], p[2], Blocks.field_150345_g, want, 3);
			removeEnergy(PLANT_EU);
			donePlanted++;
		}
		// One sound for the whole planting, at the spot's first cell.
		field_145850_b.func_72908_a(x + 0.5D, gy + 1.5D, z + 0.5D, "dig.grass", 0.6F, 1.0F);
		return DID;
	}

	// =========================================================================
	// Felling
	// =========================================================================

	/** Fells the tree standing on this block: its connected logs and leaves, top down,
	 *  with every drop going into the machine. */
	private int fell(int x, int y, int z, int gy) {
		// The energy for one log and one free output slot are required before searching, so a tree
		// is not mapped in vain.
		if (getEnergyStored() < LOG_EU) return NO_ENERGY;
		if (freeOutputSlots() < 1) return FULL;
		int fx = field_145851_c + offX, fz = field_145849_e + offZ;
		// Trunks are followed up to CROWN_REACH blocks past the zone's edge, measured from the
		// zone centre.
		int reach = halfSize() + CROWN_REACH;
		List<int[]> logs = new ArrayList<int[]>();
		Set<Long> seen = new HashSet<Long>();
		logs.add(new int[] { x, y, z });
		seen.add(key(x, y, z));
		// Breadth-first search over all 26 neighbours; diagonal steps let it follow branches that
		// touch only at a corner.
		for (int qi = 0; qi < logs.size() && logs.size() < MAX_LOGS; qi++) {
			int[] c = logs.get(qi);
			for (int ox = -1; ox <= 1; ox++)
				for (int oy = -1; oy <= 1; oy++)
					for (int oz = -1; oz <= 1; oz++) {
						int nx = c[0] + ox, ny = c[1] + oy, nz = c[2] + oz;
						// Never below the base log and never above the zone's top.
						if (ny < y || ny > gy + HEIGHT
						        || Math.abs(nx - fx) > reach || Math.abs(nz - fz) > reach) continue;
						if (!field_145850_b.func_72899_e(nx, ny, nz)
						        || seen.contains(key(nx, ny, nz))) continue;
						Block b = field_145850_b.func_147439_a(nx, ny, nz);
						if (!SawLogicSC.isLog(b, field_145850_b.func_72805_g(nx, ny, nz))
						        || isRubberWood(b)) continue;   // rubber wood is tapped, not felled
						// logs placed by a player are never taken
						if (PlacedChunksSC.placed(field_145850_b, nx, ny, nz)) continue;
						if (!mayTend(nx, ny, nz)) continue;
						// The log list stops at MAX_LOGS, so a huge tree is felled in parts over
						// later passes.
						if (logs.size() >= MAX_LOGS) continue;
						seen.add(key(nx, ny, nz));
						logs.add(new int[] { nx, ny, nz });
					}
		}
		List<int[]> all = new ArrayList<int[]>(logs);
		// Leaves share the seen set with the logs, so no block is taken twice.
		all.addAll(softOf(logs, seen, gy));
		// highest blocks first
		Collections.sort(all, new Comparator<int[]>() {
			// Removing from the top down keeps the base for last, so a tree cut short by energy or
			// space still stands on its trunk.
			@Override public int compare(int[] a, int[] b) { return b[1] - a[1]; }
		});
		boolean shears = shears();
		boolean base = false;
		int done = 0, r = DID;
		for (int[] p : all) {
			Block b = field_145850_b.func_147439_a(p[0], p[1], p[2]);
			int meta = field_145850_b.func_72805_g(p[0], p[1], p[2]);
			boolean isLog = SawLogicSC.isLog(b, meta);
			int cost = isLog ? LOG_EU : LEAF_EU;
			// Energy and output room are checked before every block; stopping midway keeps what
			// was already taken.
			if (getEnergyStored() < cost) { r = NO_ENERGY; break; }
			if (freeOutputSlots() < 1) { r = FULL; break; }
			for (ItemStack d : dropsOf(b, meta, p[0], p[1], p[2], isLog, shears)) keepOrOutput(d);
			// The block is replaced after its drops were collected.
			field_145850_b.func_147465_d(p[0], p[1], p[2], Blocks.field_150350_a, 0, 2);
			removeEnergy(cost);
			if (isLog) doneLogs++; else doneLeaves++;
			done++;
			// A tree counts as felled only once its base log is gone.
			base |= (p[0] == x && p[1] == y && p[2] == z);      // the bottom log was taken
		}
		if (done > 0) {
			field_145850_b.func_72926_e(2001, x, y, z, Block.func_149682_b(Blocks.field_150364_r));
			if (base) doneTrees++;
		}
		// Any removed block counts as work; otherwise the reason for stopping is returned.
		return done > 0 ? DID : r;
	}

	/** Leaves, vines and cocoa connected to the given logs, found by a flood fill up to
	 *  CROWN_REACH steps from a log. Blocks with a tile entity are skipped. */
	private List<int[]> softOf(List<int[]> logs, Set<Long> seen, int gy) {
		List<int[]> out = new ArrayList<int[]>();
		// A single log gives no crown, so its surrounding leaves are left in place.
		if (logs.size() < 2) return out;
		List<int[]> queue = new ArrayList<int[]>();
		// The fourth value is the number of steps from the nearest log, starting at 0.
		for (int[] l : logs) queue.add(new int[] { l[0], l[1], l[2], 0 });
		int[][] dirs = { {1,0,0}, {-1,0,0}, {0,1,0}, {0,-1,0}, {0,0,1}, {0,0,-1} };
		for (int qi = 0; qi < queue.size() && out.size() < MAX_SOFT; qi++) {
			int[] c = queue.get(qi);
			// Blocks CROWN_REACH steps from a log are kept but not searched further.
			if (c[3] >= CROWN_REACH) continue;
			for (int[] d : dirs) {
				int nx = c[0] + d[0], ny = c[1] + d[1], nz = c[2] + d[2];
				// Only above the ground and inside the zone's height.
				if (ny <= gy || ny > gy + HEIGHT
				        || !field_145850_b.func_72899_e(nx, ny, nz)
				        || seen.contains(key(nx, ny, nz))) continue;
				Block b = field_145850_b.func_147439_a(nx, ny, nz);
				boolean soft = SawLogicSC.naturalLeaves(field_145850_b, b, nx, ny, nz)
				        || b == Blocks.field_150395_bd || b == Blocks.field_150375_by;
				// Blocks with a tile entity and blocks the claims refuse are skipped, and the
				// search does not pass through them.
				if (!soft
				        || field_145850_b.func_147438_o(nx, ny, nz) != null
				        || !mayTend(nx, ny, nz)) continue;
				seen.add(key(nx, ny, nz));
				int[] n = new int[] { nx, ny, nz, c[3] + 1 };
				queue.add(n);
				// The search stops at MAX_SOFT blocks.
				out.add(n);
			}
		}
		return out;
	}

	/** Removes a leaf block in the way of planting, keeping its drops. */
	private void clearSoft(int x, int y, int z) {
		Block b = field_145850_b.func_147439_a(x, y, z);
		int meta = field_145850_b.func_72805_g(x, y, z);
		// Cleared leaves follow the same drop rules as felled leaves, shears included.
		for (ItemStack d : dropsOf(b, meta, x, y, z, false, shears())) keepOrOutput(d);
		field_145850_b.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
		// No energy check here; plant() has already checked the cost of every cell it clears.
		removeEnergy(LEAF_EU);
		doneLeaves++;
	}

	/** What a removed block yields: logs and cocoa their normal drops; leaves their normal drops,
	 *  or with shears the sheared items plus any sapling drops; other soft blocks only when sheared. */
	private List<ItemStack> dropsOf(Block b, int meta, int x, int y, int z,
	        boolean log, boolean shears) {
		List<ItemStack> out = new ArrayList<ItemStack>();
		// Logs and the one block excluded here keep their normal drops; everything else goes
		// through the shears and leaf rules.
		if (!log && b != Blocks.field_150375_by) {
			if (shears && b instanceof IShearable
			        && ((IShearable) b).isShearable(null, field_145850_b, x, y, z)) {
				out.addAll(((IShearable) b).onSheared(null, field_145850_b,
				        x, y, z, 0));
				// Sheared leaves still give their sapling drops, so the farm keeps replanting.
				if (b.func_149688_o() == Material.field_151584_j)
					for (ItemStack d : b.getDrops(field_145850_b, x, y, z, meta, 0))
						if (isSapling(d)) out.add(d);
				return out;
			}
			// Without shears, only blocks with the leaves material drop anything; other soft
			// blocks vanish.
			if (b.func_149688_o() == Material.field_151584_j) out.addAll(b.getDrops(field_145850_b, x, y, z, meta, 0));
			return out;
		}
		out.addAll(b.getDrops(field_145850_b, x, y, z, meta, 0));
		return out;
	}

	// packs a block position into one long for the visited set
	private static long key(int x, int y, int z) {
		// x and z keep 26 bits each and y 12 bits, so distinct positions in that range never
		// collide.
		return ((long) (x & 0x3ffffff) << 38) | ((long) (z & 0x3ffffff) << 12) | (y & 0xfff);
	}

	/** Taps up to max wet spots of the rubber trunk standing here, 1-3 resin each. */
	private int tap(int x, int y, int z, int max) {
		lookUpIc2();
		if (resin == null || rubberWood == null) return NOTHING;
		int n = 0;
		// Climbs the trunk from its base and stops at the first block that is not rubber wood.
		for (int ty = y; ty < y + HEIGHT && n < max; ty++) {
			if (field_145850_b.func_147439_a(x, ty, z) != rubberWood) break;
			int meta = field_145850_b.func_72805_g(x, ty, z);
			// Only metadata 2 to 5 is a wet spot; other parts of the trunk are passed over.
			if (meta < 2 || meta > 5 || !mayTend(x, ty, z)) continue;          // no wet spot here
			// A trunk already partly tapped still reports DID when energy or room runs out.
			if (getEnergyStored() < TAP_EU) return n > 0 ? DID : NO_ENERGY;
			if (freeOutputSlots() < 1) return n > 0 ? DID : FULL;
			ItemStack got = resin.func_77946_l();
			// One to three resin per spot.
			got.field_77994_a = 1 + field_145850_b.field_73012_v.nextInt(3);
			insertOutput(got);
			// mark the spot as tapped and schedule it to refill
			field_145850_b.func_72921_c(x, ty, z, meta + 6, 3);
			field_145850_b.func_147464_a(x, ty, z, rubberWood, rubberWood.func_149738_a(field_145850_b));
			removeEnergy(TAP_EU);
			doneTapped++;
			n++;
		}
		if (n > 0) field_145850_b.func_72908_a(x + 0.5D, y + 0.5D, z + 0.5D, "dig.wood", 0.5F, 1.4F);
		return n > 0 ? DID : NOTHING;
	}

	// =========================================================================
	// Saplings
	// =========================================================================

	public int saplingCount(int t) {
		int n = 0;
		// Only the sapling slots are counted, up to the given kind.
		for (int i = 0; i < SAPLING_SLOTS; i++) if (treeOfSapling(slots[i]) == t) n += slots[i].field_77994_a;
		return n;
	}

	private boolean takeSapling(int t) {
		for (int i = 0; i < SAPLING_SLOTS; i++) {
			if (treeOfSapling(slots[i]) != t) continue;
			// Takes one sapling from the first matching slot and empties the slot when it reaches
			// zero.
			if (--slots[i].field_77994_a <= 0) slots[i] = null;
			return true;
		}
		return false;
	}

	/**
	 * Saplings go into the sapling slots up to SAPLING_RESERVE of their kind, everything else to output.
	 */
	private void keepOrOutput(ItemStack d) {
		int t = treeOfSapling(d);
		if (t >= 0) {
			// Already holding 60 oak saplings, 3 dropped ones are all kept (room 4); holding 70
			// leaves room -6, so all drops go to output.
			int room = SAPLING_RESERVE - saplingCount(t);
			// The first pass tops up matching stacks; the second fills empty slots, so partial
			// stacks are filled before new ones are started.
			for (int pass = 0; pass < 2 && room > 0 && d.field_77994_a > 0; pass++)
				for (int i = 0; i < SAPLING_SLOTS && room > 0 && d.field_77994_a > 0; i++) {
					ItemStack o = slots[i];
					if (pass == 0 && o != null && o.func_77969_a(d)) {
						int put = Math.min(Math.min(room, d.field_77994_a),
						        o.func_77976_d() - o.field_77994_a);
						o.field_77994_a += put;
						d.field_77994_a -= put;
						room -= put;
					} else if (pass == 1 && o == null) {
						int put = Math.min(room, d.field_77994_a);
						// Splits the kept part off the drop, leaving the rest for output.
						slots[i] = d.func_77979_a(put);
						room -= put;
					}
				}
		}
		// Whatever the sapling slots did not take, or any other drop, goes to output; an emptied
		// stack is ignored there.
		insertOutput(d);
	}

	// =========================================================================
	// Fertiliser
	// =========================================================================

	private boolean hasFertiliser() {
		// Spare doses count as fertiliser even when the slots are empty.
		if (fertDoses > 0) return true;
		for (int i = FIRST_FERT; i < FIRST_FERT + FERT_SLOTS; i++) if (isFertiliser(slots[i])) return true;
		return false;
	}

	private void useFertiliser() {
		// Spare doses are used before any item is taken.
		if (fertDoses > 0) { fertDoses--; return; }
		for (int i = FIRST_FERT; i < FIRST_FERT + FERT_SLOTS; i++) {
			if (!isFertiliser(slots[i])) continue;
			// Forestry fertiliser gives one extra dose, so one item covers two saplings.
			if (TileEntityAutofarmSC.isForestry(slots[i])) fertDoses = 1;   // Forestry fertiliser gives one extra dose
			if (--slots[i].field_77994_a <= 0) slots[i] = null;
			return;
		}
	}

	// =========================================================================
	// Output
	// =========================================================================

	public int freeOutputSlots() {
		int n = 0;
		// Only empty slots count; partly filled stacks are ignored.
		for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) n += slots[i] == null ? 1 : 0;
		return n;
	}

	public void insertOutput(ItemStack s) {
		if (s == null || s.field_77994_a <= 0) return;
		// Matching stacks are topped up first, then the rest goes into the first empty slot.
		for (int pass = 0; pass < 2 && s.field_77994_a > 0; pass++)
			for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS && s.field_77994_a > 0; i++) {
				ItemStack o = slots[i];
				// Items must also match on their tag data to stack together.
				if (pass == 0 && o != null && o.func_77969_a(s) && ItemStack.func_77970_a(o, s)) {
					int put = Math.min(s.field_77994_a, o.func_77976_d() - o.field_77994_a);
					o.field_77994_a += put;
					s.field_77994_a -= put;
				} else if (pass == 1 && o == null) {
					slots[i] = s.func_77979_a(s.field_77994_a);
				}
			}
		// what does not fit is dropped on top of the machine
		if (s.field_77994_a > 0 && field_145850_b != null)
			field_145850_b.func_72838_d(new EntityItem(field_145850_b,
			        field_145851_c + 0.5D, field_145848_d + 1.2D, field_145849_e + 0.5D, s));
	}

	/** Moves output into adjacent inventories, one slot per side per call. */
	private void pushOut() {
		// Each side moves at most one slot's worth per call.
		for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
			int nx = field_145851_c + d.offsetX, ny = field_145848_d + d.offsetY, nz = field_145849_e + d.offsetZ;
			if (!field_145850_b.func_72899_e(nx, ny, nz)) continue;
			TileEntity te = field_145850_b.func_147438_o(nx, ny, nz);
			// Other tree farms are skipped.
			if (!(te instanceof IInventory) || te instanceof TileEntityTreeFarmSC) continue;
			for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) {
				if (slots[i] == null) continue;
				// The leftover count decides the result: an unchanged count means nothing moved
				// and the next slot is tried.
				int left = InvUtilSC.insert((IInventory) te, d, slots[i]);
				if (left != slots[i].field_77994_a) {
					if (left <= 0) slots[i] = null; else slots[i].field_77994_a = left;
					func_70296_d();
					break;
				}
			}
		}
	}

	// =========================================================================
	// Inventory
	// =========================================================================

	@Override
	public int func_70302_i_() { return ALL_SLOTS; }
	@Override
	public ItemStack func_70301_a(int slot) { return slot >= 0 && slot < ALL_SLOTS ? slots[slot] : null; }

	@Override
	public ItemStack func_70298_a(int slot, int amount) {
		// Bad slots or empty slots give null.
		if (slot < 0 || slot >= ALL_SLOTS || slots[slot] == null) return null;
		ItemStack out = slots[slot].func_77979_a(Math.min(amount, slots[slot].field_77994_a));
		// An emptied slot is set to null rather than keeping a zero stack.
		if (slots[slot].field_77994_a <= 0) slots[slot] = null;
		// Removing a module can change the accepted voltage, so the sink key is rechecked.
		if (slot >= FIRST_UPGRADE_SLOT) modulesChanged();
		func_70296_d();
		return out;
	}

	/**
	 * Always returns null, whatever the slot holds.
	 */
	@Override public ItemStack func_70304_b(int slot) { return null; }

	@Override
	public void func_70299_a(int slot, ItemStack stack) {
		if (slot < 0 || slot >= ALL_SLOTS) return;
		slots[slot] = stack;
		// A changed module slot may change the accepted input tier.
		if (slot >= FIRST_UPGRADE_SLOT) modulesChanged();
		func_70296_d();
	}

	@Override public String func_145825_b() { return "tile.siliconage.treefarm.name"; }
	@Override public boolean func_145818_k_() { return false; }
	@Override public int func_70297_j_() { return 64; }

	@Override
	public boolean func_70300_a(EntityPlayer player) {
		// The player must face this same tile at its position and be within 8 blocks of its centre
		// (64 is 8 squared).
		return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
		        && player.func_70092_e(field_145851_c + 0.5D, field_145848_d + 0.5D,
		        field_145849_e + 0.5D) <= 64.0D;
	}

	@Override public void func_70295_k_() { }
	@Override public void func_70305_f() { }

	@Override
	public boolean func_94041_b(int slot, ItemStack stack) {
		// Each slot range takes only its own kind of item.
		if (slot >= FIRST_SAPLING && slot < FIRST_SAPLING + SAPLING_SLOTS) return isSapling(stack);
		if (slot >= FIRST_FERT && slot < FIRST_FERT + FERT_SLOTS) return isFertiliser(stack);
		if (slot >= FIRST_UPGRADE_SLOT && slot < FIRST_UPGRADE_SLOT + UPGRADE_SLOTS) return acceptsModule(stack);
		// The output range takes no items.
		return false;   // the output never takes items
	}

	// every slot but the modules is reachable from the sides
	private static final int[] SIDE_SLOTS = new int[FIRST_UPGRADE_SLOT];
	static {
		// Slots 0 to 16, so the module slots are never exposed to automation.
		for (int i = 0; i < SIDE_SLOTS.length; i++) SIDE_SLOTS[i] = i;
	}

	@Override public int[] func_94128_d(int side) { return SIDE_SLOTS; }

	@Override
	public boolean func_102007_a(int slot, ItemStack stack, int side) {
		// Automation may only insert into the sapling and fertiliser slots, under the same rules
		// as the screen.
		return slot < FIRST_OUT && func_94041_b(slot, stack);
	}

	@Override
	public boolean func_102008_b(int slot, ItemStack stack, int side) {
		// Automation may take only from the output range.
		return slot >= FIRST_OUT && slot < FIRST_OUT + OUT_SLOTS;
	}

	// =========================================================================
	// Item form
	// =========================================================================

	// set when writeToItem stored the modules on the item, valid only in that tick
	private boolean upgradesInItem;
	/**
	 * The world time at which writeToItem() stored the modules; -1 without a world.
	 */
	private long upgradesInItemTick = -1;

	private boolean upgradesInItem() {
		// The flag counts only in the same tick as writeToItem(), so a later emptying gives the
		// modules out as loose items again.
		return upgradesInItem && (field_145850_b == null
		        || upgradesInItemTick == field_145850_b.func_82737_E());
	}

	/** Empties the machine; modules already stored on the item are left out. */
	public List<ItemStack> takeLooseContents() {
		List<ItemStack> out = new ArrayList<ItemStack>();
		boolean modulesKept = upgradesInItem();
		for (int i = 0; i < ALL_SLOTS; i++) if (slots[i] != null) {
			// Modules already stored on the item are dropped from the list so they are not given
			// twice.
			if (!modulesKept || i < FIRST_UPGRADE_SLOT) out.add(slots[i]);
			slots[i] = null;
		}
		func_70296_d();
		return out;
	}

	public static ItemStack[] upgradesOf(NBTTagCompound tag) {
		// Uses the autofarm's reader, so both machines share the item format.
		return TileEntityAutofarmSC.upgradesOf(tag);
	}

	public NBTTagCompound writeToItem() {
		NBTTagCompound nbt = new NBTTagCompound();
		NBTTagList ups = new NBTTagList();
		for (int i = 0; i < UPGRADE_SLOTS; i++) {
			ItemStack s = slots[FIRST_UPGRADE_SLOT + i];
			if (s == null) continue;
			NBTTagCompound t = s.func_77955_b(new NBTTagCompound());
			// The index stored is within the module range (0 to 2), not the inventory slot.
			t.func_74774_a("Slot", (byte) i);
			ups.func_74742_a(t);
		}
		// Modules are only marked stored when at least one exists.
		upgradesInItem = ups.func_74745_c() > 0;
		upgradesInItemTick = field_145850_b != null ? field_145850_b.func_82737_E() : -1;
		if (upgradesInItem) {
			NBTTagCompound u = new NBTTagCompound();
			u.func_74782_a("Items", ups);
			nbt.func_74782_a(ITEM_UPGRADES_KEY, u);
		}
		// The energy key is written only when there is energy, and readFromItem() restores it only
		// if present.
		if (getEnergyStored() > 0) nbt.func_74768_a("EnergySC", getEnergyStored());
		writeSettings(nbt);
		return nbt;
	}

	public void readFromItem(NBTTagCompound nbt) {
		// Stored modules replace only the slots they name; empty entries keep what is there.
		if (nbt.func_74764_b(ITEM_UPGRADES_KEY)) {
			ItemStack[] ups = upgradesOf(nbt.func_74775_l(ITEM_UPGRADES_KEY));
			for (int i = 0; i < ups.length; i++) if (ups[i] != null) slots[FIRST_UPGRADE_SLOT + i] = ups[i];
			modulesChanged();
		}
		if (nbt.func_74764_b("EnergySC")) restoreEnergy(nbt.func_74762_e("EnergySC"));
		// Settings are read only from items written with them.
		if (nbt.func_74764_b("TreeMode")) readSettings(nbt);
		func_70296_d();
	}

	private void writeSettings(NBTTagCompound nbt) {
		nbt.func_74768_a("TreeMode", mode);
		nbt.func_74768_a("TreeKind", tree);
		nbt.func_74768_a("TreeStripes", stripeMask);
		// A copy, so later share changes do not alter the written tag.
		nbt.func_74783_a("TreeShares", shares.clone());
		nbt.func_74783_a("TreeOffset", new int[] { offX, offY, offZ });
	}

	private void readSettings(NBTTagCompound nbt) {
		// Out-of-range values are clamped, not rejected.
		mode = Math.max(0, Math.min(MODE_SHARES, nbt.func_74762_e("TreeMode")));
		tree = Math.max(0, Math.min(T_RUBBER, nbt.func_74762_e("TreeKind")));
		// a missing or empty mask falls back to oak, spruce and birch
		stripeMask = nbt.func_74764_b("TreeStripes") ? (nbt.func_74762_e("TreeStripes") & 0x7f) : 7;
		// An empty mask would leave stripes with no kind, so it is reset.
		if (stripeMask == 0) stripeMask = 7;
		// A shorter array sets only the shares it holds; the rest keep their current values.
		int[] s = nbt.func_74759_k("TreeShares");
		for (int t = 0; t < Math.min(TREES, s.length); t++)
			shares[t] = Math.max(0, Math.min(MAX_SHARE, s[t]));
		int[] o = nbt.func_74759_k("TreeOffset");
		// The offsets are used only when all three are present, and are clamped to the allowed
		// ranges.
		if (o.length == 3) { offX = clamp(o[0], MAX_OFFSET); offY = clamp(o[1], MAX_OFFSET_Y); offZ = clamp(o[2], MAX_OFFSET); }
	}

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		ForgeDirection f = ForgeDirection.getOrientation(nbt.func_74762_e("Facing"));
		// A vertical or unknown facing in the tag falls back to NORTH.
		facing = f.offsetY == 0 && f != ForgeDirection.UNKNOWN ? f : ForgeDirection.NORTH;
		readSettings(nbt);
		owner.read(nbt, "FarmOwner", "FarmOwnerId");
		cursor = nbt.func_74762_e("TreeCursor");
		fertDoses = nbt.func_74762_e("FertDoses");

		// Slots are cleared first, so slots missing from the tag do not keep old items.
		for (int i = 0; i < ALL_SLOTS; i++) slots[i] = null;
		NBTTagList list = nbt.func_150295_c("Items", 10);
		for (int i = 0; i < list.func_74745_c(); i++) {
			NBTTagCompound t = list.func_150305_b(i);
			int slot = t.func_74771_c("Slot");
			// Entries with a slot outside the inventory are skipped.
			if (slot >= 0 && slot < ALL_SLOTS) slots[slot] = ItemStack.func_77949_a(t);
		}
		// Taken from the loaded modules so the first tick sees no change.
		lastSinkKey = sinkKey();
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		nbt.func_74768_a("Facing", facing.ordinal());
		writeSettings(nbt);
		// The owner is written only when one is set.
		if (!owner.isEmpty()) owner.write(nbt, "FarmOwner", "FarmOwnerId");
		nbt.func_74768_a("TreeCursor", cursor);
		nbt.func_74768_a("FertDoses", fertDoses);

		NBTTagList list = new NBTTagList();
		for (int i = 0; i < ALL_SLOTS; i++) {
			if (slots[i] == null) continue;
			NBTTagCompound t = new NBTTagCompound();
			t.func_74774_a("Slot", (byte) i);
			slots[i].func_77955_b(t);
			list.func_74742_a(t);
		}
		nbt.func_74782_a("Items", list);
	}

	// facing, zone and frame visibility for the clients
	@Override
	public Packet func_145844_m() {
		NBTTagCompound nbt = new NBTTagCompound();
		nbt.func_74768_a("Facing", facing.ordinal());
		// The zone sent is remembered, so the tick can tell when it changed and send it again.
		sentZone = zone();
		nbt.func_74783_a("Zone", sentZone);
		// Show data goes only while the frame is up; its absence hides it on the client.
		if (showUntil > 0) {
			nbt.func_74772_a("ShowUntil", showUntil);
			nbt.func_74778_a("ShowBy", showBy);
		}
		return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, nbt);
	}

	private int[] shownZone;   // client: the zone last received from the server
	private int[] sentZone;    // server: the zone last sent to clients

	/**
	 * Falls back to the locally computed zone until the server has sent one.
	 */
	@Override
	public int[] shownZone() { return shownZone != null ? shownZone : zone(); }

	@Override
	public void onDataPacket(NetworkManager manager, S35PacketUpdateTileEntity pkt) {
		ForgeDirection was = facing;
		NBTTagCompound tag = pkt.func_148857_g();
		showUntil = tag.func_74763_f("ShowUntil");          // absent when the frame is hidden, which reads as 0
		// An absent name reads as empty, so frameFor() matches nobody.
		showBy = tag.func_74779_i("ShowBy");
		int[] z = tag.func_74759_k("Zone");
		// Anything other than six values is discarded, and shownZone() goes back to the local
		// zone.
		shownZone = z.length == 6 ? z : null;
		ForgeDirection f = ForgeDirection.getOrientation(tag.func_74762_e("Facing"));
		// An invalid facing keeps the current one.
		if (f.offsetY == 0 && f != ForgeDirection.UNKNOWN) facing = f;
		// re-render the block when its facing changed
		if (field_145850_b != null && was != facing)
			field_145850_b.func_147458_c(field_145851_c, field_145848_d, field_145849_e,
			        field_145851_c, field_145848_d, field_145849_e);
	}

	@Override
	public int demandedEnergy() { return powerOn ? super.demandedEnergy() : 0; }

	@Override
	public int receiveEnergy(ForgeDirection from, int voltage, int amount, boolean simulate) {
		// While powerOn is false, offered energy is refused.
		return powerOn ? super.receiveEnergy(from, voltage, amount, simulate) : 0;
	}
}
