/*
 * Runs an energy-powered farm that works a square field of soil one level below the machine. Once
 * per cycle it tends a few squares by hoeing, sowing, harvesting or digging water squares, and it
 * spends fertiliser on crops that are still growing. Harvested seeds are kept back for replanting
 * and the rest goes to output slots. Every few ticks the server update loop pushes the output into
 * adjacent inventories and draws water from adjacent tanks. Settings, the field frame and a status
 * readout are packed into int words and NBT for the client. Item NBT carries modules, energy,
 * water and settings across a drop.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.item.ItemUpgradeSC;
import com.sc.machine.UpgradeType;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.IFluidHandler;

/**
 * Automatic farm: works a square field one level below itself, hoeing, sowing, harvesting,
 * watering and fertilising, and pushes the produce into adjacent inventories.
 */
public class TileEntityAutofarmSC extends TileEntityEnergyBase
        implements ISidedInventory, IFluidHandler, IZoneFrameSC {

    /** Crops the farm can grow. */
    public static final int CROP_WHEAT = 0;
    public static final int CROP_CARROT = 1;
    public static final int CROP_POTATO = 2;
    public static final int CROP_REED = 3;
    /**
     * CROPS bounds every per-crop loop and the four-bit stripe mask, so crop indices 0..3 also fit
     * the two-bit crop field packed by settingsFlags.
     */
    public static final int CROPS = 4;

    /**
     * One crop for the whole field; striped, each row taking the next ticked crop in turn;
     * or shares, the field divided among the crops in proportion to their shares.
     */
    public static final int MODE_ONE = 0;
    public static final int MODE_STRIPES = 1;
    public static final int MODE_SHARES = 2;
    /**
     * MODES is the exclusive upper bound setMode accepts; the two-bit mode field in settingsFlags
     * holds it.
     */
    public static final int MODES = 3;
    /**
     * A share of at most 10 fits the four bits each share gets in settingsFlags.
     */
    public static final int MAX_SHARE = 10;

    /** Edge of the field without range modules, in blocks. */
    public static final int BASE_SIZE = 9;
    /** Blocks each range module adds to every side of the field. */
    public static final int RANGE_STEP = 2;
    /** Most range modules that count. */
    public static final int MAX_RANGE_MODULES = 2;
    /** Largest sideways and vertical offset of the field. */
    public static final int MAX_OFFSET = 8;
    /**
     * Offsets of ±8 and ±4, shifted by 16, stay within 8..24, which fits the five bits per axis
     * that offsetFlags packs.
     */
    public static final int MAX_OFFSET_Y = 4;

    /** Energy cost of one hoe, one sowing, and one harvest. */
    public static final int HOE_EU = 50;
    public static final int PLANT_EU = 20;
    public static final int HARVEST_EU = 30;
    /** Energy cost of one fertilised growth step. */
    public static final int FERT_EU = 100;

    /** Water used per watered square. */
    public static final int WATER_MB = 1000;
    /**
     * 8000 mB, enough to dig eight water squares before a refill.
     */
    public static final int TANK = WATER_MB * 8;
    /** Ticks between work cycles. */
    public static final int CYCLE = 20;
    /** Squares acted on per cycle. */
    public static final int OPS_PER_CYCLE = 4;
    /** Fertiliser doses used per cycle. */
    public static final int FERT_PER_CYCLE = 1;
    /** Ticks between pushing the output out and drawing water in. */
    public static final int PUSH_EVERY = 10;
    /** Most seeds of one crop kept back from harvests for replanting. */
    public static final int SEED_RESERVE = 64;
    /** Doses one Forestry fertiliser item gives. */
    public static final int FORESTRY_DOSES = 2;
    /**
     * Compared against the item registry name in isForestry, so it works without a compile-time
     * dependency on that mod.
     */
    public static final String FORESTRY_FERTILISER = "Forestry:fertilizerCompound";

    /** How long the field frame stays shown, in ticks. */
    public static final int SHOW_TICKS = 1200;

    /** Seed slots [0,SEED_SLOTS); fertiliser slots after them; output after those. */
    public static final int SEED_SLOTS = 6;
    public static final int FIRST_SEED = 0;
    public static final int FERT_SLOTS = 2;
    public static final int FIRST_FERT = SEED_SLOTS;
    public static final int OUT_SLOTS = 9;
    /**
     * Slot layout: seeds 0–5, fertiliser 6–7, output 8–16; the upgrade slots 17–19 follow.
     */
    public static final int FIRST_OUT = FIRST_FERT + FERT_SLOTS;
    public static final int UPGRADE_SLOTS = 3;
    public static final int FIRST_UPGRADE_SLOT = FIRST_OUT + OUT_SLOTS;
    /**
     * ALL_SLOTS is 20, the size of the slot array and of the inventory.
     */
    public static final int ALL_SLOTS = FIRST_UPGRADE_SLOT + UPGRADE_SLOTS;

    /**
     * writeToItem nests the module list under this key, and readFromItem looks for it.
     */
    public static final String ITEM_UPGRADES_KEY = "UpgradesSC";

    /** Operating statuses, packed into the screen sync word. */
    public static final int ST_OFF = 0;
    public static final int ST_NO_SEEDS = 1;
    public static final int ST_READY = 2;
    public static final int ST_NO_ENERGY = 3;
    public static final int ST_WORKING = 4;
    public static final int ST_FULL = 5;
    /**
     * All statuses fit the low eight bits of screenFlags.
     */
    public static final int ST_NO_SOIL = 6;

    /**
     * Indexed by the slot layout above; null marks an empty slot throughout.
     */
    private final ItemStack[] slots = new ItemStack[ALL_SLOTS];
    /**
     * Only water ever enters it, because fill rejects other fluids.
     */
    private final FluidTank tank = new FluidTank(TANK);

    /** The side the machine faces. */
    private ForgeDirection facing = ForgeDirection.NORTH;

    // Settings — survive a drop, carried in the block's NBT.
    private int mode = MODE_ONE;
    /** Crop for one-crop mode, and the fallback when the other modes pick none. */
    private int crop = CROP_WHEAT;
    /** Striped mode: which crops are ticked into the alternation (bits 0..CROPS-1). */
    private int stripeMask = 0b0111; // wheat, carrots, potatoes
    /** Offset of the field centre from the machine, per axis. */
    private int offX;
    private int offY;
    private int offZ;
    /** Per-crop shares for shares mode. */
    private final int[] shares = {4, 3, 3, 0};

    /**
     * World time at which the frame expires, or 0 when it is not shown; on the client it is set
     * from the sync packet. showBy holds the name of the player who showed it.
     */
    private long showUntil;
    private String showBy = "";

    // Per-tend report for the panel — bare facts, worded client-side.
    private int status;
    /**
     * Count of squares holding a crop or reeds, recounted over the whole field every cycle;
     * missing is the crop last short of seed.
     */
    private int planted;
    private int missing;
    private boolean showing;
    /** Tank level as synced to the client. */
    private int waterClient;
    /** Index of the square the next cycle starts from. */
    private int cursor;
    /** Doses left over from a Forestry fertiliser item. */
    private int fertDoses;
    /** Squares hoed. */
    public int doneHoed;
    /** Crops sown. */
    public int donePlanted;
    /** Crops harvested. */
    public int doneHarvested;
    /** Squares turned into water. */
    public int doneWatered;
    /** Crop squares pushed a growth step with fertiliser. */
    public int doneFertilised;

    private final com.sc.util.OwnerSC owner = new com.sc.util.OwnerSC();
    /**
     * Rebuilt lazily by mayTend and dropped at every work cycle and on an owner change, so claim
     * checks never outlive one cycle.
     */
    private com.sc.handler.NetViewNetSC.Claims claims;

    public TileEntityAutofarmSC() {
        // The farm's base tier is LV; transformer modules raise the input tier from here.
        super(Tier.LV);
    }

    // ---- facing ----

    public ForgeDirection getFacing() {
        return facing;
    }

    public void setFacing(ForgeDirection dir) {
        // Only the four horizontal directions are accepted; up, down and UNKNOWN are ignored.
        if (dir != null && dir.offsetY == 0 && dir != ForgeDirection.UNKNOWN) {
            this.facing = dir;
            func_70296_d();
        }
    }

    // ---- settings ----

    public void setOwner(EntityPlayer player) {
        owner.set(player);
        // Dropping the cached claims makes the next mayTend rebuild them for the new owner.
        claims = null;
        func_70296_d();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int m) {
        // Out-of-range modes are ignored rather than clamped.
        if (m < 0 || m >= MODES) {
            return;
        }
        mode = m;
        func_70296_d();
    }

    public int getCrop() {
        return crop;
    }

    /** Toggles a crop in striped mode, otherwise picks the single crop. */
    public void cropButton(int c) {
        if (c < 0 || c >= CROPS) {
            return;
        }
        if (mode == MODE_STRIPES) {
            // XOR flips the crop's bit; for example, a mask of 0b0001 with wheat clicked would
            // become 0, so it is refused.
            int m = stripeMask ^ (1 << c);
            if (m != 0) { // keep at least one crop ticked
                stripeMask = m;
            }
        } else {
            crop = c;
        }
        func_70296_d();
    }

    public boolean inStripes(int c) {
        return (stripeMask & (1 << c)) != 0;
    }

    /** Row share, clamped to [0..MAX_SHARE]. */
    public int getShare(int c) {
        return shares[c];
    }

    public void changeShare(int c, int delta) {
        if (c < 0 || c >= CROPS) {
            return;
        }
        // For example, a share of 9 plus 3 is clamped to 10, and 1 minus 2 is clamped to 0.
        shares[c] = Math.max(0, Math.min(MAX_SHARE, shares[c] + delta));
        func_70296_d();
    }

    // ---- field offset ----

    /** Offset along axis 0 = x, 1 = y, otherwise z. */
    public int getOffset(int southNorth) {
        // The parameter is an axis index, despite its name.
        return southNorth == 0 ? offX : southNorth == 1 ? offY : offZ;
    }

    public void changeOffset(int southNorth, int delta) {
        if (southNorth == 0) {
            // For example, offX 7 plus 3 is clamped to 8; the y axis uses the tighter ±4 bound.
            offX = clamp(offX + delta, MAX_OFFSET);
        } else if (southNorth == 1) {
            offY = clamp(offY + delta, MAX_OFFSET_Y);
        } else {
            offZ = clamp(offZ + delta, MAX_OFFSET);
        }
        func_70296_d();
    }

    public void centre() {
        offX = offY = offZ = 0;
        func_70296_d();
    }

    private static int clamp(int v, int max) {
        // Clamps to the symmetric range [-max, max].
        return Math.max(-max, Math.min(max, v));
    }

    /** Settings word for the gui sync: mode | crop<<2 | stripeMask<<4 | shares at 8+4c. */
    public int settingsFlags() {
        // Mode takes bits 0–1, crop bits 2–3, the stripe mask bits 4–7, and the shares four bits
        // each from bit 8. For example, mode 2, crop 1, mask 0b0111 and shares {4,3,3,0} give 2 |
        // 4 | 0x70 | 0x4 << 8 | 0x3 << 12 | 0x3 << 16.
        int f = mode | (crop << 2) | (stripeMask << 4);
        for (int c = 0; c < CROPS; c++) {
            f |= shares[c] << (8 + 4 * c);
        }
        return f;
    }

    public void setSettingsClient(int f) {
        // Unpacks exactly the layout settingsFlags writes; this is used only for the client copy
        // and triggers no save.
        mode = f & 3;
        crop = (f >> 2) & 3;
        stripeMask = (f >> 4) & 0xF;
        for (int c = 0; c < CROPS; c++) {
            shares[c] = (f >> (8 + 4 * c)) & 0xF;
        }
    }

    /** The three offsets, each +16 in 5 bits, for the sync. */
    public int offsetFlags() {
        // Each offset is shifted by +16 so that it is never negative; for example, offX −3 is
        // stored as 13 in bits 0–4.
        return (offX + 16) | ((offY + 16) << 5) | ((offZ + 16) << 10);
    }

    public void setOffsetsClient(int f) {
        offX = (f & 31) - 16;
        offY = ((f >> 5) & 31) - 16;
        offZ = ((f >> 10) & 31) - 16;
    }

    // ---- screen readout ----

    public int screenFlags() {
        // Status takes bits 0–7, the planted count bits 8–23 (capped at 65535), the showing flag
        // bit 24, and the missing crop bits 25–26.
        return (status & 0xFF) | (Math.min(planted, 0xFFFF) << 8) | (isShowing() ? 1 << 24 : 0)
                | ((missing & 3) << 25);
    }

    public void setScreenClient(int f) {
        status = f & 0xFF;
        planted = (f >> 8) & 0xFFFF;
        showing = (f & (1 << 24)) != 0;
        missing = (f >> 25) & 3;
    }

    public int getStatus() {
        return status;
    }

    public int getPlanted() {
        return planted;
    }

    public int getMissing() {
        return missing;
    }

    public int getWater() {
        // The client has no tank contents, so it reports the level last pushed through
        // setWaterClient.
        return field_145850_b != null && field_145850_b.field_72995_K ? waterClient : tank.getFluidAmount();
    }

    public void setWaterClient(int mb) {
        waterClient = mb;
    }

    // ---- framing ----

    /** Shows the field frame for a player, or hides it when that player showed it. */
    public void toggleShow(EntityPlayer player) {
        if (field_145850_b == null) {
            return;
        }
        // A player who showed the frame hides it by toggling again; any other player, or a toggle
        // after expiry, (re)shows it for SHOW_TICKS and takes it over.
        boolean off = isShowing() && player != null && player.func_70005_c_().equals(showBy);
        showUntil = off ? 0 : field_145850_b.func_82737_E() + SHOW_TICKS;
        showBy = off || player == null ? "" : player.func_70005_c_();
        // Marking the block for update sends the description packet, which carries showUntil and
        // showBy to clients.
        field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
    }

    public boolean isShowing() {
        if (field_145850_b != null && field_145850_b.field_72995_K) {
            return showing;
        }
        // The server judges visibility only by the clock; the update loop resets showUntil to 0
        // once it has passed.
        return field_145850_b != null && field_145850_b.func_82737_E() < showUntil;
    }

    @Override
    public boolean frameFor(EntityPlayer player) {
        // True only for the player who showed the frame, while it has not expired, so other
        // players get no frame.
        return field_145850_b != null
                && player != null
                && field_145850_b.func_82737_E() < showUntil
                && player.func_70005_c_().equals(showBy);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public AxisAlignedBB getRenderBoundingBox() {
        // While a frame is shown the bounding box is unbounded, so the frame still renders when
        // the machine itself is out of view.
        return showUntil > 0 ? INFINITE_EXTENT_AABB : super.getRenderBoundingBox();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public double func_145833_n() {
        // This is a squared distance, so the renderer draws the machine up to 96 blocks away.
        return 96.0 * 96.0;
    }

    // ---- the field ----

    /** Half the field edge, in blocks. */
    public int halfSize() {
        // With 0, 1 or 2 range modules the half-size is 4, 6 or 8, giving fields of 9, 13 or 17
        // blocks; further modules add nothing.
        return BASE_SIZE / 2 + RANGE_STEP * Math.min(MAX_RANGE_MODULES, upgradeCount(UpgradeType.FARM_RANGE));
    }

    public int zoneSize() {
        return halfSize() * 2 + 1;
    }

    /** The soil level: one below the machine, plus the vertical offset. */
    public int groundY() {
        // offY shifts the soil layer within ±4 of the level under the machine.
        return field_145848_d - 1 + offY;
    }

    /** Field bounds as {minX,minY,minZ,maxX,maxY,maxZ}: the soil layer and the layer above it. */
    public int[] zone() {
        int h = halfSize();
        int cx = field_145851_c + offX;
        int cz = field_145849_e + offZ;
        int g = groundY();
        // The field is centred on the machine plus the x and z offsets; the y range covers only
        // the soil and the crop layer above it.
        return new int[] {cx - h, g, cz - h, cx + h, g + 1, cz + h};
    }

    /**
     * Squares turned into water: the centre of a base-size field, or the four squares
     * four blocks out diagonally on a larger one.
     */
    public static boolean isWaterCell(int half, int relX, int relZ) {
        // For example, on a base field (half 4) only (0,0) is dug; with one range module (half 6)
        // the squares at (±4,±4) are dug, which keeps them inside the field at every size.
        return half <= BASE_SIZE / 2 ? relX == 0 && relZ == 0 : Math.abs(relX) == BASE_SIZE / 2 && Math.abs(relZ) == BASE_SIZE / 2;
    }

    /**
     * Which crop the square at column {@code relX}, row {@code relZ} of a field {@code size}
     * wide grows, by mode: striped takes the ticked crops row by row; shares walks the squares
     * row by row and gives each crop its share of them in order. With nothing ticked or all
     * shares zero the square grows {@link #crop}.
     */
    public int cropFor(int relX, int relZ, int size) {
        // Here relX and relZ are 0-based column and row indices, not centred offsets.
        if (mode == MODE_STRIPES) {
            int banded = 0;
            for (int i = 0; i < CROPS; i++) {
                if (inStripes(i)) {
                    banded++;
                }
            }
            if (banded == 0) {
                return crop;
            }
            int band = 0;
            // The row number modulo the number of ticked crops picks the n-th ticked crop; for
            // example, with mask 0b0111 row 4 gives 4 % 3 = 1, which is carrots.
            int next = relZ % banded;
            for (int i = 0, seen = 0; i < CROPS; i++) {
                if (inStripes(i)) {
                    if (seen == next) {
                        band = i;
                        break;
                    }
                    seen++;
                }
            }
            return band;
        }
        if (mode == MODE_SHARES) {
            int total = 0;
            for (int s : shares) {
                total += s;
            }
            if (total == 0) {
                return crop;
            }
            // The squares are numbered row by row, and a crop is chosen when cell·total <
            // squares·cum. For example, on 81 squares with shares {4,3,3,0} wheat takes cells
            // 0–32, carrots 33–56 and potatoes 57–80, all in integer arithmetic, with long
            // guarding against overflow.
            long cell = (long) relZ * size + relX;
            long squares = (long) size * size;
            long cum = 0;
            for (int c = 0; c < CROPS; c++) {
                cum += shares[c];
                if (cell * total < squares * cum) {
                    return c;
                }
            }
            return CROPS - 1;
        }
        return crop;
    }

    public static Item seedOf(int crop) {
        // Maps a crop index to the item that sows it; any index other than carrot, potato or reed
        // falls through to the wheat item.
        return crop == CROP_CARROT
                ? Items.field_151172_bF
                : crop == CROP_POTATO ? Items.field_151174_bG : crop == CROP_REED ? Items.field_151120_aE : Items.field_151014_N;
    }

    public static Block blockOf(int crop) {
        // Maps a crop index to the block it plants, with the same wheat fallback; tend compares
        // against the reed block this returns.
        return crop == CROP_CARROT
                ? Blocks.field_150459_bM
                : crop == CROP_POTATO ? Blocks.field_150469_bN : crop == CROP_REED ? Blocks.field_150436_aH : Blocks.field_150464_aj;
    }

    /** Columns of a reed field that are turned into water. */
    public static boolean isReedDitch(int relX) {
        // The argument is the 0-based column, so columns 1, 4, 7 and so on become water in a reed
        // field.
        return relX % 3 == 1;
    }

    /** Crop index of a wheat, carrot or potato block, -1 for anything else. */
    public static int cropOf(Block b) {
        // Reeds give -1 here, so tend and work handle the reed block in their own branches.
        return b == Blocks.field_150464_aj
                ? CROP_WHEAT
                : b == Blocks.field_150459_bM ? CROP_CARROT : b == Blocks.field_150469_bN ? CROP_POTATO : -1;
    }

    /** Crop index an item plants, -1 if none. */
    public static int cropOfSeed(ItemStack stack) {
        if (stack == null) {
            return -1;
        }
        for (int c = 0; c < CROPS; c++) {
            // Matches by item only, so the first crop whose seedOf item matches wins.
            if (stack.func_77973_b() == seedOf(c)) {
                return c;
            }
        }
        return -1;
    }

    public static boolean isSeed(ItemStack stack) {
        return cropOfSeed(stack) >= 0;
    }

    public static boolean isFertiliser(ItemStack stack) {
        // Accepts the damage-15 variant of that one item, or the Forestry fertiliser.
        return stack != null
                && ((stack.func_77973_b() == Items.field_151100_aR && stack.func_77960_j() == 15)
                        || isForestry(stack));
    }

    /** Forestry fertiliser, which gives two doses per item. */
    static boolean isForestry(ItemStack stack) {
        // Looks up the item's registry name, so the check works whether or not that mod is loaded.
        return stack != null && FORESTRY_FERTILISER.equals(Item.field_150901_e.func_148750_c(stack.func_77973_b()));
    }

    public static boolean acceptsModule(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemUpgradeSC)) {
            return false;
        }
        UpgradeType t = ItemUpgradeSC.typeOf(stack);
        // Only these four module types may occupy the upgrade slots.
        return t == UpgradeType.FARM_RANGE
                || t == UpgradeType.TRANSFORMER
                || t == UpgradeType.UNIVERSAL_TRANSFORMER
                || t == UpgradeType.ENERGY_STORAGE;
    }

    public int upgradeCount(UpgradeType type) {
        int n = 0;
        for (int i = FIRST_UPGRADE_SLOT; i < ALL_SLOTS; i++) {
            ItemStack stack = slots[i];
            if (stack != null && stack.func_77973_b() instanceof ItemUpgradeSC && ItemUpgradeSC.typeOf(stack) == type) {
                // Counts stack sizes, so a stack of two range modules counts as two; the total is
                // capped at 16.
                n += stack.field_77994_a;
            }
        }
        return Math.min(n, 16);
    }

    @Override
    public boolean acceptsAnyVoltage() {
        // A single universal transformer makes the farm take any voltage.
        return upgradeCount(UpgradeType.UNIVERSAL_TRANSFORMER) > 0;
    }

    @Override
    public Tier inputTier() {
        if (acceptsAnyVoltage()) {
            return Tier.max();
        }
        // Each transformer module lifts the accepted tier one step above the LV base.
        return Tier.byOrdinal(getTier().ordinal() + upgradeCount(UpgradeType.TRANSFORMER));
    }

    @Override
    public int getMaxEnergyStored() {
        // Each storage module adds 10000 to the base capacity.
        return super.getMaxEnergyStored() + upgradeCount(UpgradeType.ENERGY_STORAGE) * 10000;
    }

    /** Sink key last reported to the energy net. */
    private int lastSinkKey = Tier.LV.ordinal();

    // Results of tending one square.
    private static final int NOTHING = 0;
    /**
     * tend returns DID when it acted; the other codes only feed the status that work picks.
     */
    private static final int DID = 1;
    private static final int NO_ENERGY = 2;
    private static final int NO_SEED = 3;
    private static final int FULL = 4;

    /** -1 when any voltage is accepted, otherwise the input tier's ordinal. */
    private int sinkKey() {
        // Combines the two energy-net-relevant module effects into one comparable key.
        return acceptsAnyVoltage() ? -1 : inputTier().ordinal();
    }

    private void modulesChanged() {
        // The key is compared on every tick and on each upgrade-slot change, and the energy net is
        // refreshed only when it actually changed and only on the server.
        int key = sinkKey();
        if (key != lastSinkKey) {
            lastSinkKey = key;
            if (field_145850_b != null && !field_145850_b.field_72995_K) {
                refreshEnergyNet();
            }
        }
    }

    @Override
    public boolean canUpdate() {
        // Ticking is required for the update loop.
        return true;
    }

    @Override
    public void func_145845_h() {
        // All farm work is server-side; clients only receive synced state.
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }
        modulesChanged();
        long t = field_145850_b.func_82737_E();
        // Every 10 ticks, output is pushed out before water is drawn in, independent of the
        // 20-tick work cycle.
        if (t % PUSH_EVERY == 0) {
            pushOut();
            drawWater();
        }
        // On expiry the block is marked once, so clients receive the cleared showUntil and drop
        // the frame.
        if (showUntil > 0 && t >= showUntil) {
            showUntil = 0;

            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        } else if (showUntil > 0
                && t % 5 == 0
                && !java.util.Arrays.equals(zone(), sentZone)) {
            // The field moved or changed size while shown: resend it.
            sentZone = zone();
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
        // Work runs only on ticks that are multiples of CYCLE, so once per second.
        if (t % CYCLE != 0) {
            return;
        }
        // Claims are reset here so each cycle sees the current claims; mayTend rebuilds them on
        // first use.
        claims = null;
        work();
    }

    /** Whether the owner may work this block: field generators and claims. Claims are cached per cycle. */
    public boolean mayTend(int x, int y, int z) {
        // The field-generator check runs first and the claim cache is consulted only if it passes.
        if (TileEntityFieldGeneratorSC.refusesMachine(
                field_145850_b, owner, field_145851_c, field_145848_d, field_145849_e, x, y, z)) {
            return false;
        }
        if (claims == null) {
            claims = new com.sc.handler.NetViewNetSC.Claims(field_145850_b, owner.profile(this));
        }
        return !claims.refused(x, y, z);
    }

    // ---- working the field ----

    private void work() {
        // The walk visits every loaded square to count soil and crops, but acts on at most
        // OPS_PER_CYCLE of them.
        int h = halfSize();
        int size = h * 2 + 1;
        int n = size * size;
        int ground = groundY();
        int[] zone = zone();
        boolean on = switchedOn();
        int ops = 0;
        int lastAt = -1;
        int hoed = 0;
        int planted = 0;
        boolean energyShort = false;
        boolean seedShort = false;
        boolean heapFull = false;
        // Crop squares still growing: candidates for fertiliser, gathered on the same walk.
        java.util.List<int[]> growing = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Starting at the cursor lets successive cycles rotate through the field instead of
            // always working its first squares; for example, with 81 squares and cursor 78, the
            // walk visits 78, 79, 80, 0, 1 and so on.
            int idx = (cursor + i) % n;
            int relX = idx % size;
            int relZ = idx / size;
            int x = zone[0] + relX;
            int z = zone[2] + relZ;
            // Unloaded columns are neither counted nor tended.
            if (!field_145850_b.func_72899_e(x, ground, z)) {
                continue;
            }
            Block above = field_145850_b.func_147439_a(x, ground + 1, z);
            int growingCrop = cropOf(above);
            Block soil = field_145850_b.func_147439_a(x, ground, z);
            // This counts squares that are workable soil or already carry a crop, not hoe actions;
            // zero such squares yields ST_NO_SOIL.
            if (growingCrop >= 0
                    || above == Blocks.field_150436_aH
                    || soil == Blocks.field_150458_ak
                    || tillable(soil, field_145850_b.func_72805_g(x, ground, z))) {
                hoed++;
            }
            if (growingCrop >= 0 || above == Blocks.field_150436_aH) {
                planted++;
                // Crops below meta 7 become fertiliser candidates; reeds never do.
                if (growingCrop >= 0 && field_145850_b.func_72805_g(x, ground + 1, z) < 7) {
                    growing.add(new int[] {x, ground + 1, z});
                }
            }
            // Counting continues after the operation budget is spent or when the farm is off; only
            // tending stops. Both the soil and the crop layer must be permitted.
            if (!on || ops >= OPS_PER_CYCLE || !mayTend(x, ground, z) || !mayTend(x, ground + 1, z)) {
                continue;
            }
            // Centred offsets go to tend, while cropFor gets the 0-based indices.
            int res = tend(x, ground, z, relX - h, relZ - h, cropFor(relX, relZ, size), h);
            if (res == DID) {
                ops++;
                lastAt = idx;
            } else if (res == NO_ENERGY) {
                energyShort = true;
            } else if (res == NO_SEED) {
                seedShort = true;
                // Records the planned crop of the square that lacked seed, so the last such square
                // in the walk wins.
                missing = cropFor(relX, relZ, size);
            } else if (res == FULL) {
                heapFull = true;
            }
        }
        // The next cycle resumes just past the last square acted on; a cycle that did nothing
        // leaves the cursor where it was.
        if (lastAt >= 0) {
            cursor = (lastAt + 1) % n;
        }
        // Recorded even when the farm is off, so the panel still shows the field.
        this.planted = planted;
        if (!on) {
            status = ST_OFF;
            return;
        }
        boolean worked = ops > 0;
        // Each dose picks a random growing square and removes it from the list so it is not hit
        // twice; a refused square still uses up the loop's turn.
        for (int d = 0; d < FERT_PER_CYCLE && !growing.isEmpty() && hasFertiliser(); d++) {
            if (getEnergyStored() < FERT_EU) {
                energyShort = true;
                break;
            }
            // The list is non-empty here because the loop condition checks it.
            int[] sq = growing.remove(field_145850_b.field_73012_v.nextInt(growing.size()));
            if (!mayTend(sq[0], sq[1], sq[2])) {
                continue; // no fertiliser spent in somebody else's land
            }
            Block b = field_145850_b.func_147439_a(sq[0], sq[1], sq[2]);
            if (b instanceof IGrowable && ((IGrowable) b).func_149851_a(field_145850_b, sq[0], sq[1], sq[2], false)) {
                ((IGrowable) b).func_149853_b(field_145850_b, field_145850_b.field_73012_v, sq[0], sq[1], sq[2]);
                field_145850_b.func_72926_e(2005, sq[0], sq[1], sq[2], 0); // bone-meal burst
                useFertiliser();
                removeEnergy(FERT_EU);
                doneFertilised++;
                worked = true;
            }
        }
        if (worked) {
            func_70296_d();
        }
        // Priority order: working, then output full, no energy, no seeds, no soil, and finally
        // ready.
        status = worked ? ST_WORKING : heapFull ? ST_FULL : energyShort ? ST_NO_ENERGY : seedShort ? ST_NO_SEEDS
                : hoed == 0 ? ST_NO_SOIL : ST_READY;
    }

    /** Ground the hoe turns into farmland: grass, or plain dirt. */
    private static boolean tillable(Block ground, int meta) {
        // Dirt counts only with meta 0, so other dirt variants are left alone.
        return ground == Blocks.field_150349_c || ground == Blocks.field_150346_d && meta == 0;
    }

    /** Room for a crop: air, tall grass or a snow layer. */
    private boolean clearAbove(int x, int y, int z) {
        Block b = field_145850_b.func_147439_a(x, y, z);
        // Tall grass and snow count as clear because planting or hoeing replaces them.
        return b.isAir(field_145850_b, x, y, z) || b == Blocks.field_150329_H || b == Blocks.field_150431_aC;
    }

    /** Acts on one square; returns DID when it did something, otherwise why not. */
    private int tend(int x, int ground, int z, int relX, int relZ, int crop, int half) {
        Block soil = field_145850_b.func_147439_a(x, ground, z);
        Block stalk = field_145850_b.func_147439_a(x, ground + 1, z);
        int meta = field_145850_b.func_72805_g(x, ground, z);
        // A wheat, carrot or potato block above sends the square down the harvest path; reeds are
        // handled by a separate branch.
        int growing = cropOf(stalk);
        if (growing >= 0) {
            // Meta 7 is fully grown.
            if (field_145850_b.func_72805_g(x, ground + 1, z) < 7) {
                return NOTHING;
            }
            // Harvesting needs at least one empty output slot, so insertOutput always has
            // somewhere to put drops before spilling.
            if (freeOutputSlots() < 1) {
                return FULL; // never cut what the output can't take
            }
            if (getEnergyStored() < HARVEST_EU) {
                return NO_ENERGY;
            }
            // Drops are computed at the current meta with fortune 0; seed drops go through
            // keepOrOutput, which may keep them for replanting.
            for (ItemStack drop : stalk.getDrops(
                    field_145850_b, x, ground + 1, z, field_145850_b.func_72805_g(x, ground + 1, z), 0)) {
                keepOrOutput(drop);
            } // the cut crop's own seed comes back into the farm's own slots
            field_145850_b.func_147468_f(x, ground + 1, z);
            // Plays the block-break effect, packing the block id with meta 7 in bits 12 and up.
            field_145850_b.func_72926_e(2001, x, ground + 1, z, Block.func_149682_b(stalk) + (7 << 12));
            removeEnergy(HARVEST_EU);
            doneHarvested++;
            // Replants with the square's planned crop, not the crop that was cut, so a mode change
            // spreads as fields are harvested; a missing seed or energy simply leaves the square
            // for a later cycle.
            if (crop != CROP_REED && soil == Blocks.field_150458_ak && getEnergyStored() >= PLANT_EU && takeSeed(crop)) {
                plant(x, ground + 1, z, crop);
            }
        } else if (stalk == Blocks.field_150436_aH) {
            // A reed stalk is cut regardless of the planned crop.
            return cutReeds(x, ground + 1, z);
        } else if (isWaterCell(half, relX, relZ) || crop == CROP_REED && isReedDitch(relX + half)) {
            // True when the square is directly under the machine, where the machine itself
            // occupies the crop layer.
            boolean beneath = x == field_145851_c && ground + 1 == field_145848_d && z == field_145849_e;
            // Only where the water stays put and the tank can pay for it.
            if ((tillable(soil, meta) || soil == Blocks.field_150458_ak)
                    && (beneath || clearAbove(x, ground + 1, z))
                    && holdsWater(x, ground, z)
                    && tank.getFluidAmount() >= WATER_MB) {
                // Skipping the removal under the machine keeps the machine itself from being
                // deleted.
                if (!beneath) {
                    field_145850_b.func_147468_f(x, ground + 1, z);
                }
                // Flag 3 notifies neighbours and sends the change to clients, so adjacent farmland
                // sees the new water.
                field_145850_b.func_147465_d(x, ground, z, Blocks.field_150355_j, 0, 3);
                tank.drain(WATER_MB, true);
                doneWatered++;
            } else {
                return NOTHING;
            }
        } else if (!clearAbove(x, ground + 1, z)) {
            return NOTHING; // something in the way — it waits
        } else if (crop == CROP_REED) {
            if (soil == Blocks.field_150458_ak) { // reeds go on dirt, so farmland is turned back
                if (getEnergyStored() < HOE_EU) {
                    return NO_ENERGY;
                }
                field_145850_b.func_147465_d(x, ground, z, Blocks.field_150346_d, 0, 3);
                removeEnergy(HOE_EU);
                doneHoed++;
                return DID;
            }
            // Reeds need grass, dirt or sand, and the reed block's own placement rule must also
            // hold, which checks the adjacent water the ditch columns provide.
            if (!tillable(soil, meta) && soil != Blocks.field_150354_m
                    || !Blocks.field_150436_aH.func_149742_c(field_145850_b, x, ground + 1, z)) {
                return NOTHING;
            }
            if (seedCount(crop) <= 0) {
                return NO_SEED;
            }
            if (getEnergyStored() < PLANT_EU) {
                return NO_ENERGY;
            }
            // Clears tall grass or snow before placing the reed.
            field_145850_b.func_147468_f(x, ground + 1, z);
            takeSeed(crop);
            plant(x, ground + 1, z, crop);
        } else if (soil == Blocks.field_150458_ak) {
            if (seedCount(crop) <= 0) {
                return NO_SEED;
            }
            if (getEnergyStored() < PLANT_EU) {
                return NO_ENERGY;
            }
            // Seeds and energy were confirmed above, so takeSeed cannot fail here.
            takeSeed(crop);
            plant(x, ground + 1, z, crop);
        } else if (tillable(soil, meta)) {
            if (getEnergyStored() < HOE_EU) {
                return NO_ENERGY;
            }
            field_145850_b.func_147468_f(x, ground + 1, z); // grass or snow above is cleared
            // Turns the soil into farmland; the next visit to this square sows it.
            field_145850_b.func_147465_d(x, ground, z, Blocks.field_150458_ak, 0, 3);
            field_145850_b.func_72908_a(
                    x + 0.5,
                    ground + 0.5,
                    z + 0.5,
                    Blocks.field_150458_ak.field_149762_H.func_150498_e(),
                    1.0F,
                    0.8F);
            removeEnergy(HOE_EU);
            doneHoed++;
        } else {
            return NOTHING;
        }
        return DID;
    }

    /** Cuts the reed stalk above its bottom block, which stays to regrow. */
    private int cutReeds(int x, int y, int z) {
        int top = y;
        // Walks up the stalk to its top, staying below build height 256.
        while (top + 1 < 256 && field_145850_b.func_147439_a(x, top + 1, z) == Blocks.field_150436_aH) {
            top++;
        }
        // A single reed block is left to grow taller.
        if (top == y) {
            return NOTHING;
        }
        if (freeOutputSlots() < 1) {
            return FULL;
        }
        if (getEnergyStored() < HARVEST_EU) {
            return NO_ENERGY;
        }
        // Every block is checked before any is cut: one refused block leaves the whole stalk standing.
        for (int yy = top; yy > y; yy--) {
            if (!mayTend(x, yy, z)) {
                return NOTHING;
            }
        }
        for (int yy = top; yy > y; yy--) {
            field_145850_b.func_147465_d(x, yy, z, Blocks.field_150350_a, 0, 2); // no neighbour updates, no drops
        }
        field_145850_b.func_72926_e(2001, x, y + 1, z, Block.func_149682_b(Blocks.field_150436_aH));
        // One reed item per block cut, from the second block up to the top; for example, a stalk
        // of three gives two reeds.
        keepOrOutput(new ItemStack(Items.field_151120_aE, top - y));
        removeEnergy(HARVEST_EU);
        doneHarvested++;
        return DID;
    }

    /** The costs are checked before — this only places the crop and books it. */
    private void plant(int x, int y, int z, int crop) {
        // Callers must have taken the seed and checked PLANT_EU, because this places the crop and
        // charges energy unconditionally.
        field_145850_b.func_147465_d(x, y, z, blockOf(crop), 0, 3);
        field_145850_b.func_72908_a(x + 0.5, y + 0.5, z + 0.5, "dig.grass", 0.6F, 1.0F);
        removeEnergy(PLANT_EU);
        donePlanted++;
    }

    /**
     * True when the four horizontal neighbours and the block below are loaded and each is
     * water or a solid material, so water placed here stays put.
     */
    private boolean holdsWater(int x, int y, int z) {
        // Checks only the four horizontal sides and below; the top is left open.
        for (ForgeDirection d : new ForgeDirection[] {
                    ForgeDirection.NORTH, ForgeDirection.SOUTH, ForgeDirection.EAST, ForgeDirection.WEST, ForgeDirection.DOWN
                }) {
            int fx = x + d.offsetX, fy = y + d.offsetY, fz = z + d.offsetZ;
            if (!field_145850_b.func_72899_e(fx, fy, fz)) {
                return false;
            }
            net.minecraft.block.material.Material m =
                    field_145850_b.func_147439_a(fx, fy, fz).func_149688_o();
            // Water or any solid material counts as a wall; anything else could let the placed
            // water flow.
            if (m != net.minecraft.block.material.Material.field_151586_h && !m.func_76230_c()) {
                return false;
            }
        }
        return true;
    }

    // ---- items ----

    public int seedCount(int crop) {
        // Sums every seed slot holding that crop's item, whatever the stack sizes.
        int n = 0;
        for (int i = FIRST_SEED; i < FIRST_SEED + SEED_SLOTS; i++) {
            if (slots[i] != null && slots[i].func_77973_b() == seedOf(crop)) {
                n += slots[i].field_77994_a;
            }
        }
        return n;
    }

    private boolean takeSeed(int crop) {
        // Takes one item from the first matching seed slot and clears the slot when it empties.
        for (int i = FIRST_SEED; i < FIRST_SEED + SEED_SLOTS; i++) {
            if (slots[i] != null && slots[i].func_77973_b() == seedOf(crop)) {
                if (--slots[i].field_77994_a <= 0) {
                    slots[i] = null;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Seeds go to the seed slots until SEED_RESERVE of that crop are kept; the rest goes
     * to the output like any drop.
     */
    private void keepOrOutput(ItemStack drop) {
        int crop = cropOfSeed(drop);
        if (crop >= 0) {
            // want is how many more seeds fit under the reserve; for example, holding 60 wheat
            // seeds with a drop of 3 keeps all 3, while holding 63 keeps 1 and sends 2 to the
            // output.
            int want = SEED_RESERVE - seedCount(crop);
            // The first pass tops up existing seed stacks and the second fills empty seed slots,
            // so seeds consolidate before spreading.
            for (int pass = 0; pass < 2 && want > 0 && drop.field_77994_a > 0; pass++) {
                for (int i = FIRST_SEED; i < FIRST_SEED + SEED_SLOTS && want > 0 && drop.field_77994_a > 0; i++) {
                    ItemStack slot = slots[i];
                    if (pass == 0 && slot != null && slot.func_77969_a(drop)) {
                        // Capped by the reserve, the drop size and the room left in the slot's
                        // stack.
                        int take = Math.min(Math.min(want, drop.field_77994_a), slot.func_77976_d() - slot.field_77994_a);
                        slot.field_77994_a += take;
                        drop.field_77994_a -= take;
                        want -= take;
                    } else if (pass == 1 && slot == null) {
                        int take = Math.min(want, drop.field_77994_a);
                        // Splitting moves the kept part into the slot and shrinks the drop by the
                        // same amount.
                        slots[i] = drop.func_77979_a(take);
                        want -= take;
                    }
                }
            }
        }
        // Whatever was not kept, including non-seed drops, goes to the output; an emptied drop
        // returns there at once.
        insertOutput(drop);
    }

    private boolean hasFertiliser() {
        // A leftover Forestry dose counts even when the fertiliser slots are empty.
        if (fertDoses > 0) {
            return true;
        }
        for (int i = FIRST_FERT; i < FIRST_FERT + FERT_SLOTS; i++) {
            if (isFertiliser(slots[i])) {
                return true;
            }
        }
        return false;
    }

    /** Uses one dose: a left-over one first, otherwise one fertiliser item. */
    private void useFertiliser() {
        // Leftover doses are used before any new item is taken.
        if (fertDoses > 0) {
            fertDoses--;
            return;
        }
        for (int i = FIRST_FERT; i < FIRST_FERT + FERT_SLOTS; i++) {
            if (isFertiliser(slots[i])) {
                if (isForestry(slots[i])) {
                    // One Forestry item gives two doses: one is spent now and one is kept in
                    // fertDoses, which is saved in NBT.
                    fertDoses = FORESTRY_DOSES - 1;
                }
                if (--slots[i].field_77994_a <= 0) {
                    slots[i] = null;
                }
                break;
            }
        }
    }

    public int freeOutputSlots() {
        int free = 0;
        // Counts only empty slots; partly filled stacks do not count as room.
        for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) {
            free += slots[i] == null ? 1 : 0;
        }
        return free;
    }

    /** Merges into matching output stacks first, then empty slots; the rest is dropped on top of the farm. */
    public void insertOutput(ItemStack drop) {
        // Null or empty stacks are ignored.
        if (drop == null || drop.field_77994_a <= 0) {
            return;
        }
        for (int pass = 0; pass < 2 && drop.field_77994_a > 0; pass++) {
            for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS && drop.field_77994_a > 0; i++) {
                ItemStack slot = slots[i];
                // The first pass merges only into stacks with the same item, damage and NBT, up to
                // their stack limit.
                if (pass == 0 && slot != null && slot.func_77969_a(drop) && ItemStack.func_77970_a(slot, drop)) {
                    int take = Math.min(drop.field_77994_a, slot.func_77976_d() - slot.field_77994_a);
                    slot.field_77994_a += take;
                    drop.field_77994_a -= take;
                } else if (pass == 1 && slot == null) {
                    // The second pass places the whole remainder in the first empty slot, which
                    // ends the loop.
                    slots[i] = drop.func_77979_a(drop.field_77994_a);
                }
            }
        }
        // Anything left over spawns as an item entity just above the machine instead of being
        // lost.
        if (drop.field_77994_a > 0 && field_145850_b != null) {
            field_145850_b.func_72838_d(
                    new net.minecraft.entity.item.EntityItem(
                            field_145850_b, field_145851_c + 0.5, field_145848_d + 1.2, field_145849_e + 0.5, drop));
        }
    }

    private void pushOut() {
        // All six neighbours are tried, including above and below.
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            int fx = field_145851_c + d.offsetX;
            int fy = field_145848_d + d.offsetY;
            int fz = field_145849_e + d.offsetZ;
            if (!field_145850_b.func_72899_e(fx, fy, fz)) {
                continue;
            }
            TileEntity te = field_145850_b.func_147438_o(fx, fy, fz);
            // Neighbouring farms are skipped so two farms do not pass output back and forth.
            if (!(te instanceof IInventory) || te instanceof TileEntityAutofarmSC) {
                continue;
            }
            for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) {
                if (slots[i] == null) {
                    continue;
                }
                // The returned count is treated as what is left of the stack after insertion.
                int left = com.sc.util.InvUtilSC.insert((IInventory) te, d, slots[i]);
                if (left == slots[i].field_77994_a) {
                    continue;
                }
                if (left <= 0) {
                    slots[i] = null;
                } else {
                    slots[i].field_77994_a = left;
                }
                func_70296_d();
                // Each neighbour receives at most one output stack per push, so output drains
                // gradually every 10 ticks.
                break;
            }
        }
    }

    /** Draws water from adjacent fluid handlers. */
    private void drawWater() {
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            // Room is recomputed per side because earlier sides may have filled the tank.
            int room = TANK - tank.getFluidAmount();
            if (room <= 0) {
                return;
            }
            int fx = field_145851_c + d.offsetX;
            int fy = field_145848_d + d.offsetY;
            int fz = field_145849_e + d.offsetZ;
            if (!field_145850_b.func_72899_e(fx, fy, fz)) {
                continue;
            }
            TileEntity te = field_145850_b.func_147438_o(fx, fy, fz);
            if (!(te instanceof IFluidHandler) || te instanceof TileEntityAutofarmSC) {
                continue;
            }
            // Sides are given from the neighbour's viewpoint, hence the opposite direction.
            if (!((IFluidHandler) te).canDrain(d.getOpposite(), FluidRegistry.WATER)) {
                continue;
            }
            net.minecraftforge.fluids.FluidStack got = ((IFluidHandler) te)
                    .drain(
                            d.getOpposite(),
                            new net.minecraftforge.fluids.FluidStack(FluidRegistry.WATER, Math.min(room, WATER_MB)),
                            true);
            // Only what was actually drained is added, so a partial drain never creates water.
            if (got != null && got.amount > 0) {
                tank.fill(new net.minecraftforge.fluids.FluidStack(FluidRegistry.WATER, got.amount), true);
                func_70296_d();
            }
        }
    }

    /** Pours one bucket of water in, if there is room. */
    public boolean pourBucket() {
        // Accepts a bucket only when a full 1000 mB fits, so none of it is wasted.
        if (TANK - tank.getFluidAmount() < WATER_MB) {
            return false;
        }
        tank.fill(new net.minecraftforge.fluids.FluidStack(FluidRegistry.WATER, WATER_MB), true);
        func_70296_d();
        return true;
    }

    // ---- IFluidHandler ----

    @Override
    public int fill(ForgeDirection from, net.minecraftforge.fluids.FluidStack resource, boolean doFill) {
        // Only water is accepted; the tank's own capacity limits the amount.
        if (resource == null || resource.getFluid() != FluidRegistry.WATER) {
            return 0;
        }
        int taken = tank.fill(resource, doFill);
        if (doFill && taken > 0) {
            func_70296_d();
        }
        return taken;
    }

    @Override
    public net.minecraftforge.fluids.FluidStack drain(
            ForgeDirection from, net.minecraftforge.fluids.FluidStack resource, boolean doDrain) {
        // Water can only enter from outside; neither drain form ever releases any.
        return null;
    }

    @Override
    public net.minecraftforge.fluids.FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
        return null;
    }

    @Override
    public boolean canFill(ForgeDirection from, net.minecraftforge.fluids.Fluid fluid) {
        return fluid == FluidRegistry.WATER;
    }

    @Override
    public boolean canDrain(ForgeDirection from, net.minecraftforge.fluids.Fluid fluid) {
        // Kept consistent with the drains above, which return nothing.
        return false;
    }

    @Override
    public net.minecraftforge.fluids.FluidTankInfo[] getTankInfo(ForgeDirection from) {
        return new net.minecraftforge.fluids.FluidTankInfo[] {tank.getInfo()};
    }

    // ---- ISidedInventory ----

    @Override
    public int func_70302_i_() {
        return ALL_SLOTS;
    }

    @Override
    public ItemStack func_70301_a(int i) {
        // Out-of-range indices read as empty instead of throwing.
        return i >= 0 && i < ALL_SLOTS ? slots[i] : null;
    }

    @Override
    public ItemStack func_70298_a(int i, int n) {
        if (i < 0 || i >= ALL_SLOTS || slots[i] == null) {
            return null;
        }
        // Takes at most what the slot holds and clears the slot when it empties.
        ItemStack out = slots[i].func_77979_a(Math.min(n, slots[i].field_77994_a));
        if (slots[i].field_77994_a <= 0) {
            slots[i] = null;
        }
        // Taking a module may change the energy-net sink key.
        if (i >= FIRST_UPGRADE_SLOT) {
            modulesChanged();
        }
        func_70296_d();
        return out;
    }

    @Override
    public ItemStack func_70304_b(int i) {
        return null;
    }

    @Override
    public void func_70299_a(int i, ItemStack stack) {
        if (i >= 0 && i < ALL_SLOTS) {
            // Stores the stack as given; validity is checked by callers through func_94041_b.
            slots[i] = stack;
            if (i >= FIRST_UPGRADE_SLOT) {
                modulesChanged();
            }
            func_70296_d();
        }
    }

    @Override
    public String func_145825_b() {
        return "tile.siliconage.autofarm.name";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // The machine must still be in the world at this position, and the player within 8 blocks
        // (64 is a squared distance).
        return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
                && player.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int i, ItemStack stack) {
        // Each slot range accepts only its own item kind.
        if (i >= FIRST_SEED && i < FIRST_SEED + SEED_SLOTS) {
            return isSeed(stack);
        }
        if (i >= FIRST_FERT && i < FIRST_FERT + FERT_SLOTS) {
            return isFertiliser(stack);
        }
        if (i >= FIRST_UPGRADE_SLOT && i < ALL_SLOTS) {
            return acceptsModule(stack);
        }
        return false; // output slots are extract-only
    }

    /** Slots reachable from the sides: everything but the upgrade slots. */
    private static final int[] SIDE_SLOTS = new int[FIRST_UPGRADE_SLOT];

    static {
        // Fills SIDE_SLOTS with 0..16, everything below the upgrade slots.
        for (int i = 0; i < SIDE_SLOTS.length; i++) {
            SIDE_SLOTS[i] = i;
        }
    }

    @Override
    public int[] func_94128_d(int side) {
        return SIDE_SLOTS;
    }

    @Override
    public boolean func_102007_a(int slot, ItemStack stack, int side) {
        // Automation may insert only into seed and fertiliser slots, never outputs or modules.
        return slot < FIRST_OUT && func_94041_b(slot, stack);
    }

    @Override
    public boolean func_102008_b(int slot, ItemStack stack, int side) {
        // Automation may extract only from the output slots, whatever the item or side.
        return slot >= FIRST_OUT && slot < FIRST_UPGRADE_SLOT;
    }

    // ---- item / NBT ----

    private boolean upgradesInItem;
    private long upgradesInItemTick = -1;

    /** True only on the tick writeToItem stored the modules in the item. */
    private boolean upgradesInItem() {
        // Valid only on the same world tick as writeToItem, so a stale flag from an earlier save
        // does not hide modules.
        return upgradesInItem && (field_145850_b == null || upgradesInItemTick == field_145850_b.func_82737_E());
    }

    /** Empties the slots and returns what should drop; modules just stored in the item are left out. */
    public java.util.List<ItemStack> takeLooseContents() {
        java.util.List<ItemStack> loose = new java.util.ArrayList<>();
        // When writeToItem ran on this tick, the modules already travel in the item and are
        // emptied here without being returned, so they are not duplicated. Callers must therefore
        // call writeToItem before this on the same tick.
        boolean keepModules = upgradesInItem();
        for (int i = 0; i < ALL_SLOTS; i++) {
            if (slots[i] == null) {
                continue;
            }
            // Non-module slots always drop.
            if (!keepModules || i < FIRST_UPGRADE_SLOT) {
                loose.add(slots[i]);
            }
            slots[i] = null;
        }
        func_70296_d();
        return loose;
    }

    /** Upgrade modules stored in an item's NBT, by slot. */
    public static ItemStack[] upgradesOf(NBTTagCompound tag) {
        ItemStack[] out = new ItemStack[UPGRADE_SLOTS];
        // Reads a compound list (type 10); a null tag or a missing list yields all-null slots.
        NBTTagList list = tag == null ? null : tag.func_150295_c("Items", 10);
        if (list == null) {
            return out;
        }
        for (int k = 0; k < list.func_74745_c(); k++) {
            NBTTagCompound s = list.func_150305_b(k);
            int slot = s.func_74771_c("Slot");
            // Slot numbers outside 0..2 are skipped.
            if (slot >= 0 && slot < UPGRADE_SLOTS) {
                out[slot] = ItemStack.func_77949_a(s);
            }
        }
        return out;
    }

    /** Modules, energy, water and settings for the dropped item's NBT. */
    public NBTTagCompound writeToItem() {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList mods = new NBTTagList();
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            ItemStack m = slots[FIRST_UPGRADE_SLOT + i];
            if (m == null) {
                continue;
            }
            NBTTagCompound s = m.func_77955_b(new NBTTagCompound());
            s.func_74774_a("Slot", (byte) i);
            mods.func_74742_a(s);
        }
        // Records whether modules were written and on which tick, for takeLooseContents.
        upgradesInItem = mods.func_74745_c() > 0;
        upgradesInItemTick = field_145850_b != null ? field_145850_b.func_82737_E() : -1;
        if (upgradesInItem) {
            NBTTagCompound wrap = new NBTTagCompound();
            wrap.func_74782_a("Items", mods);
            tag.func_74782_a(ITEM_UPGRADES_KEY, wrap);
        }
        if (getEnergyStored() > 0) {
            tag.func_74768_a("EnergySC", getEnergyStored());
        }
        if (tank.getFluidAmount() > 0) {
            tag.func_74768_a("WaterSC", tank.getFluidAmount());
        }
        writeSettings(tag);
        return tag;
    }

    /** Restores what writeToItem stored. */
    public void readFromItem(NBTTagCompound tag) {
        // Restored modules overwrite only the slots they name, then the energy-net key is
        // re-checked.
        if (tag.func_74764_b(ITEM_UPGRADES_KEY)) {
            ItemStack[] mods = upgradesOf(tag.func_74775_l(ITEM_UPGRADES_KEY));
            for (int i = 0; i < mods.length; i++) {
                if (mods[i] != null) {
                    slots[FIRST_UPGRADE_SLOT + i] = mods[i];
                }
            }
            modulesChanged();
        }
        if (tag.func_74764_b("EnergySC")) {
            restoreEnergy(tag.func_74762_e("EnergySC"));
        }
        // A missing key reads as 0 and is skipped; the restored amount is capped at TANK.
        if (tag.func_74762_e("WaterSC") > 0) {
            tank.setFluid(
                    new net.minecraftforge.fluids.FluidStack(FluidRegistry.WATER, Math.min(TANK, tag.func_74762_e("WaterSC"))));
        }
        // Settings are read only when the mode key is present, so a tag without settings keeps the
        // current ones.
        if (tag.func_74764_b("FarmMode")) {
            readSettings(tag);
        }
        func_70296_d();
    }

    /** Mode, crop, stripes, shares and offset. */
    private void writeSettings(NBTTagCompound tag) {
        tag.func_74768_a("FarmMode", mode);
        tag.func_74768_a("FarmCrop", crop);
        tag.func_74768_a("FarmStripes", stripeMask);
        // A copy is written so later share changes cannot alter the tag's array.
        tag.func_74783_a("FarmShares", shares.clone());
        tag.func_74783_a("FarmOffset", new int[] {offX, offY, offZ});
    }

    /** Reads the settings back, clamped; missing shares or offset keep their current values. */
    private void readSettings(NBTTagCompound tag) {
        // Mode is clamped to 0..2 and crop to 0..3; a missing key reads 0, giving one-crop mode
        // and wheat.
        mode = Math.max(0, Math.min(MODE_SHARES, tag.func_74762_e("FarmMode")));
        crop = Math.max(0, Math.min(CROPS - 1, tag.func_74762_e("FarmCrop")));
        // Any bits above the four crops are masked off, and an absent mask falls back to wheat,
        // carrots and potatoes.
        stripeMask = tag.func_74764_b("FarmStripes") ? tag.func_74762_e("FarmStripes") & 0xF : 0b0111;
        if (stripeMask == 0) {
            stripeMask = 0b0111; // never leave no crop ticked
        }
        int[] saved = tag.func_74759_k("FarmShares");
        // An absent array reads as empty, which keeps the current shares; a shorter array updates
        // only its first crops.
        if (saved.length > 0) {
            for (int c = 0; c < Math.min(CROPS, saved.length); c++) {
                shares[c] = Math.max(0, Math.min(MAX_SHARE, saved[c]));
            }
        }
        int[] off = tag.func_74759_k("FarmOffset");
        // Only a complete three-value offset is applied.
        if (off.length == 3) {
            offX = clamp(off[0], MAX_OFFSET);
            offY = clamp(off[1], MAX_OFFSET_Y);
            offZ = clamp(off[2], MAX_OFFSET);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A stored vertical or unknown facing falls back to NORTH, as setFacing would refuse it.
        facing = ForgeDirection.getOrientation(tag.func_74762_e("Facing"));
        if (facing.offsetY != 0 || facing == ForgeDirection.UNKNOWN) {
            facing = ForgeDirection.NORTH;
        }
        readSettings(tag);
        owner.read(tag, "FarmOwner", "FarmOwnerId");
        // Cleared first, so the tank holds only what the tag carries.
        tank.setFluid(null);
        tank.readFromNBT(tag.func_74775_l("Tank"));
        cursor = tag.func_74762_e("FarmCursor");
        fertDoses = tag.func_74762_e("FertDoses");
        // Slots are wiped before the list is read, so slots absent from the tag end up empty.
        for (int i = 0; i < ALL_SLOTS; i++) {
            slots[i] = null;
        }
        NBTTagList items = tag.func_150295_c("Items", 10);
        for (int k = 0; k < items.func_74745_c(); k++) {
            NBTTagCompound s = items.func_150305_b(k);
            int slot = s.func_74771_c("Slot");
            if (slot >= 0 && slot < ALL_SLOTS) {
                slots[slot] = ItemStack.func_77949_a(s);
            }
        }
        // Syncs the key to the loaded modules, so the first tick does not refresh the energy net
        // needlessly.
        lastSinkKey = sinkKey();
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74768_a("Facing", facing.ordinal());
        writeSettings(tag);
        // The owner is written only when set; reading with no key leaves it as read from an empty
        // tag.
        if (!owner.isEmpty()) {
            owner.write(tag, "FarmOwner", "FarmOwnerId");
        }
        tag.func_74782_a("Tank", tank.writeToNBT(new NBTTagCompound()));
        tag.func_74768_a("FarmCursor", cursor);
        tag.func_74768_a("FertDoses", fertDoses);
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < ALL_SLOTS; i++) {
            if (slots[i] == null) {
                continue;
            }
            NBTTagCompound s = new NBTTagCompound();
            s.func_74774_a("Slot", (byte) i);
            slots[i].func_77955_b(s);
            items.func_74742_a(s);
        }
        tag.func_74782_a("Items", items);
    }

    /** The zone last sent to clients. */
    private int[] sentZone;
    /** Client: the zone as received. */
    private int[] shownZone;

    @Override
    public int[] shownZone() {
        // Before any packet arrives, the client falls back to computing the zone locally.
        return shownZone != null ? shownZone : zone();
    }

    /** Sync packet: facing, the field bounds and, while the frame is shown, its end time and viewer. */
    @Override
    public net.minecraft.network.Packet func_145844_m() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Facing", facing.ordinal());
        // Remembering what was sent lets the update loop detect a moved or resized field and
        // resend it.
        sentZone = zone();
        tag.func_74783_a("Zone", sentZone);
        if (showUntil > 0) {
            tag.func_74772_a("ShowUntil", showUntil);
            tag.func_74778_a("ShowBy", showBy);
        }
        return new net.minecraft.network.play.server.S35PacketUpdateTileEntity(
                field_145851_c, field_145848_d, field_145849_e, 0, tag);
    }

    @Override
    public void onDataPacket(
            net.minecraft.network.NetworkManager manager, net.minecraft.network.play.server.S35PacketUpdateTileEntity pkt) {
        ForgeDirection before = facing;
        NBTTagCompound tag = pkt.func_148857_g();
        // A packet without ShowUntil reads 0, which hides the frame on the client.
        showUntil = tag.func_74763_f("ShowUntil");
        showBy = tag.func_74779_i("ShowBy");
        int[] zone = tag.func_74759_k("Zone");
        // Anything but six bounds is discarded, so shownZone falls back to zone().
        shownZone = zone.length == 6 ? zone : null;
        ForgeDirection next = ForgeDirection.getOrientation(tag.func_74762_e("Facing"));
        if (next.offsetY == 0 && next != ForgeDirection.UNKNOWN) {
            facing = next;
        }
        // A facing change triggers a render update of the block so its new orientation is drawn.
        if (field_145850_b != null && before != facing) {
            field_145850_b.func_147458_c(
                    field_145851_c, field_145848_d, field_145849_e, field_145851_c, field_145848_d, field_145849_e);
        }
    }

    // ---- energy ----

    @Override
    public int demandedEnergy() {
        // When powerOn is false the farm asks for no energy.
        return powerOn ? super.demandedEnergy() : 0;
    }

    @Override
    public int receiveEnergy(ForgeDirection from, int voltage, int offered, boolean simulate) {
        // Offers are refused outright while powerOn is false, matching demandedEnergy.
        return powerOn ? super.receiveEnergy(from, voltage, offered, simulate) : 0;
    }
}
