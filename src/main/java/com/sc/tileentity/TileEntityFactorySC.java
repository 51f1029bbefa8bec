/*
 * Runs a multiblock ore-processing factory from its controller block. On the server tick it
 * rescans the surrounding box when the box is marked dirty, when part of it was unloaded, or at a
 * periodic safety interval, and binds interior machines as stations along with any hatches and
 * energy sockets. While formed and switched on, each tick pulls energy from sockets, moves items
 * from the input row into a list of work orders, moves finished orders to the output row, hands
 * queued orders to idle stations and advances every busy station the buffer can pay for. A
 * finished job re-enters the order list tagged with the stage it completed, and cached routing
 * (invalidated by a routing key) picks its next stage, from crushing through washing and
 * centrifuging to smelting. Slots, tanks, orders and running jobs persist in NBT, and saved jobs
 * wait in a side list until the next scan rebinds them to the machines standing there.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.init.ModBlocks;
import com.sc.item.ItemUpgradeSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.machine.UpgradeType;
import com.sc.util.InvUtilSC;
import com.sc.util.SoundsSC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Controller of a multiblock ore-processing factory: a {@code side}x3x{@code side} box
 * whose shell is made of factory blocks with the controller in the middle of the front
 * face, and whose inside holds machines. Ore is routed through crushing, washing,
 * centrifuging and smelting, each stage handled by the machines of its kind.
 */
public class TileEntityFactorySC extends TileEntityEnergyBase implements ISidedInventory {

    /**
     * Key of the compound tag that holds all of this controller's saved state inside the tile
     * entity's NBT.
     */
    public static final String NBT = "scFactory";

    /**
     * Slot layout: 0–8 input row, 9–20 output row, 21–29 filters, 30–33 upgrades, 34 in all. Each
     * FIRST_ constant is the previous block's start plus its size, so resizing one block shifts
     * every block after it.
     */
    public static final int IN_SLOTS = 9;
    public static final int OUT_SLOTS = 12;
    public static final int FILTER_SLOTS = 9;
    public static final int UPGRADE_SLOTS = 4;
    public static final int FIRST_OUT = IN_SLOTS;
    public static final int FIRST_FILTER = FIRST_OUT + OUT_SLOTS;
    public static final int FIRST_UPGRADE = FIRST_FILTER + FILTER_SLOTS;
    public static final int SLOTS = FIRST_UPGRADE + UPGRADE_SLOTS;
    /** Fixed power buffer, plus what the energy storage upgrades add. */
    public static final int BUFFER = 40_000;
    /** Base fluid tank capacity. */
    public static final int TANK = 16_000;
    /** Work-in-progress ceiling; input is pulled until this is full. */
    public static final int WORK_LIMIT = 64;
    /** Items taken from the input row per tick, before overclocking. */
    private static final int INTAKE = 4;
    /**
     * Fraction added to each crushing output by addBonus; 0.10 turns 12 dust into 13, with a 20%
     * chance of a 14th.
     */
    public static final float BONUS = 0.10f;
    /**
     * Default width and depth of the box in blocks; the height is fixed at SY.
     */
    public static final int SIDE = 5;
    /** Height of the box. */
    public static final int SY = 3;

    /**
     * Chain stages in processing order. Routing only ever moves an order to a higher stage number,
     * and STAGES itself marks an order as finished.
     */
    public static final int ST_CRUSH = 0;
    public static final int ST_WASH = 1;
    public static final int ST_SPIN = 2;
    public static final int ST_SMELT = 3;
    public static final int STAGES = 4;

    /**
     * Look values sent to clients in the description packet.
     */
    public static final int LOOK_OFF = 0;
    public static final int LOOK_ON = 1;
    /** No energy or output full. */
    public static final int LOOK_WARN = 2;

    /**
     * Status codes derived each tick from the run loop; S_NO_ENERGY and S_OUT_FULL are reported
     * only when no station worked that tick.
     */
    public static final int S_UNFORMED = 0;
    public static final int S_IDLE = 1;
    public static final int S_WORKING = 2;
    public static final int S_NO_ENERGY = 3;
    public static final int S_OUT_FULL = 4;
    public static final int S_OFF = 5;

    /* Cell codes, as read from the world. */
    public static final int C_AIR = 0;
    /**
     * Codes stored per cell by the scan and read through cell(). A code with BAD set counts as a
     * problem, and because every code is below BAD its low bits still tell what was found there.
     */
    public static final int C_CASING = 1;
    public static final int C_VENT = 2;
    public static final int C_CONTROLLER = 3;
    public static final int C_ITEM_HATCH = 4;
    public static final int C_FLUID_HATCH = 5;
    public static final int C_CRUSHER = 6;
    public static final int C_WASHER = 7;
    public static final int C_CENTRIFUGE = 8;
    public static final int C_FURNACE = 9;
    public static final int C_INDUCTION = 10;
    public static final int C_WRONG = 11;
    public static final int C_SOCKET = 12;
    public static final int C_KILN = 13;
    public static final int C_CELL = 14;
    public static final int C_REACTOR = 15;
    public static final int C_BLAST = 16;
    public static final int C_DISPOSAL = 17;
    public static final int C_RADIATOR = 18;
    /** Bit set on cell codes the layout rejects. */
    public static final int BAD = 1 << 5;
    /** Problem bits: bad shell, bad inside, no crusher. */
    public static final int P_FRAME = 1;
    /**
     * The scan ORs these together: a BAD shell cell adds P_FRAME, a BAD interior cell adds
     * P_INSIDE, and a box without crushing stations adds P_CRUSHER; the factory is formed only
     * when none is set.
     */
    public static final int P_INSIDE = 2;
    public static final int P_CRUSHER = 4;
    public static final int HATCHES_SHOWN = 12;
    /** Byproduct kinds tracked. */
    private static final int BY_KINDS = 32;
    public static final int BY_SHOWN = 6;
    /** Queued items past which a fully busy stage is reported as slow. */
    private static final int SLOW_QUEUE = 8;
    /** Ticks between puller runs. */
    private static final int PULL_INTERVAL = 4;
    /**
     * Item budget for one puller run, shared by all hatches and raised by half of it per overclock
     * level.
     */
    private static final int PULL_ITEMS = 16;
    /** Fluid moved per transfer, in mB. */
    private static final int FLUID_MOVE = 1000;
    /**
     * Ticks between ejector runs; an ejector run also pushes the output tank through fluid
     * hatches.
     */
    private static final int EJECT_INTERVAL = 10;
    /**
     * A scan runs every SCAN_SAFETY ticks even when nothing marked the box dirty, while dirty
     * rescans are spaced at least SCAN_MIN_GAP ticks apart.
     */
    private static final int SCAN_SAFETY = 600;
    private static final int SCAN_MIN_GAP = 4;
    /** Retry interval while the box isn't loaded; staggered by position. */
    private static final int SCAN_WAIT = 20;
    /**
     * Shared source for bonus-yield and byproduct rolls.
     */
    private static final Random RAND = new Random();

    /* Machine type and cell code per station group; the first four are the chain stages. */
    private static final MachineType[] TYPES = { MachineType.CRUSHER, MachineType.ORE_WASHER,
            MachineType.CENTRIFUGE, MachineType.ELECTRIC_FURNACE, MachineType.KILN,
            MachineType.CHLOR_ALKALI_ELECTROLYZER, MachineType.CHEM_REACTOR, MachineType.BLAST_FURNACE };
    /**
     * CODES[k] is the cell code of TYPES[k]. The two arrays must keep the same length and order,
     * since groupOf, machineCode and machineAt index them together.
     */
    private static final int[] CODES = { C_CRUSHER, C_WASHER, C_CENTRIFUGE, C_FURNACE, C_KILN, C_CELL,
            C_REACTOR, C_BLAST };

    /**
     * Returned for every side, so automation can't reach the inventory directly; items enter and
     * leave through hatches.
     */
    private static final int[] NO_SLOTS = new int[0];
    /** Slots hatches work with: the input and output rows. */
    private static final int[] HATCH_SLOTS = new int[FIRST_FILTER];
    static {
        // Hatches see slots 0 to FIRST_FILTER-1, the input and output rows, and never the filters
        // or upgrades.
        for (int i = 0; i < HATCH_SLOTS.length; i++) HATCH_SLOTS[i] = i;
    }

    /** Loaded controllers, so a changed block can mark the ones around it for a rescan. */
    private static final Set<TileEntityFactorySC> LOADED =
            Collections.newSetFromMap(new WeakHashMap<TileEntityFactorySC, Boolean>());

    /** Marks every controller whose box may contain the given position for a rescan. */
    public static void markNear(World w, int x, int y, int z) {
        // Clients and an empty registry skip the loop. The bounds use side on both horizontal
        // axes, which covers the box for any facing and controller column, because every box cell
        // lies within side-1 blocks of the controller; removed controllers are skipped.
        if (w == null || w.field_72995_K || LOADED.isEmpty()) return;
        for (TileEntityFactorySC c : LOADED) {
            if (c.field_145850_b == w && !c.func_145837_r()
                    && Math.abs(c.field_145851_c - x) <= c.side
                    && Math.abs(c.field_145848_d - y) <= SY - 1
                    && Math.abs(c.field_145849_e - z) <= c.side) {
                // Only sets the flag. The rescan happens on the controller's own tick, at least
                // SCAN_MIN_GAP ticks after its previous scan.
                c.dirty = true;
            }
        }
    }

    /**
     * Box width and stage count are fixed per instance by the constructor and size cells and
     * queued.
     */
    private final int side;
    private final int stages;
    final ItemStack[] slots;

    /**
     * inTank feeds washer recipes and is filled through fillInput; outTank collects recipe fluid
     * outputs and is drained through fluid hatches.
     */
    final FluidTank inTank = new FluidTank(TANK);
    final FluidTank outTank = new FluidTank(TANK);

    /** Last stage orders are routed through. */
    private int last = STAGES - 1;
    /**
     * When set, the tick skips all processing and item moving, and status becomes S_OFF.
     */
    private boolean off;

    /* Structure, detected. */
    private int facing = 3;
    /** Controller's column along the front face. */
    private int lat = 2;
    /**
     * True only when the last scan left no problem bits.
     */
    boolean formed;
    /** Problem bits of the last scan. */
    private int problems = P_FRAME;
    /**
     * Number of BAD cells, and the world position of the first one in the scan's layer, row,
     * column order, kept for display.
     */
    private int badCount;
    private int badX;
    private int badY;
    private int badZ;
    private final int[] cells;

    /**
     * Rebuilt on every scan. A Station object holding a running job is carried across scans when a
     * machine of the same type still stands at its position.
     */
    final List<Station> stations = new ArrayList<Station>();
    /** Stations per group, as found by the last scan. */
    final int[] stageCount;
    /** Hatches: x, y, z, fluid flag. */
    private final List<int[]> hatches = new ArrayList<int[]>();
    /** Energy sockets found on the last scan, polled each tick. */
    private final List<TileEntityFactorySocketSC> sockets = new ArrayList<TileEntityFactorySocketSC>();

    /** Orders waiting for their next stage. */
    final List<Work> work = new ArrayList<Work>();
    /** Jobs read from NBT, matched to stations on the next scan. */
    final List<Station> loadedJobs = new ArrayList<Station>();
    /**
     * Derived each tick from the run loop; see the S_ constants.
     */
    int status = S_UNFORMED;
    /**
     * Drives the controller's appearance on clients as off, on or warning, and changes at most
     * every 10 ticks.
     */
    private int look = LOOK_OFF;

    /* Stats, plain longs since they only grow. */
    long processed;
    /**
     * Total byproduct items ever rolled, including kinds past the tracked limit.
     */
    private long byproducts;
    /**
     * EU drained from the buffer during the current second; divided by 20 each second into
     * euPerTickShown.
     */
    private int euThisSecond;
    private int euPerTickShown;
    /**
     * Input slot the next pullInput starts from, so slots are drained round-robin instead of
     * always from slot 0.
     */
    private int inputCursor;

    /** Ores crushed this second, and the per-second ring over the last minute. */
    int oresThisSecond;
    /** Bumped on any routing change so queued work re-routes. */
    int routeKey = 1;
    /**
     * Ring of ores crushed per second. oreHead points at the newest entry, and the sum of the ring
     * is the last minute's count.
     */
    private final int[] oresPerSecond = new int[60];
    private int oreHead;
    /** Best overclocker count among the machines, refreshed each second. */
    int chainBoost;
    /** Energy buffer floor: twice the machines' combined EU per tick. */
    int workBuffer;
    /** EU working machines asked for per tick over the last second, and what arrived. */
    int needShown;
    /**
     * needSum adds every busy station's EU each tick, even when the EU can't be paid, and
     * incomeSum adds what sockets delivered. Every 20 ticks both are averaged per tick into these
     * fields and reset.
     */
    int incomeShown;
    private long needSum;
    private long incomeSum;
    /** Stage that is fully busy with the largest queue, or -1. */
    int slowStage = -1;
    /** Estimated seconds to finish the queued ore, or -1. */
    private int secondsLeft = -1;
    /** Seconds the ore rate has been non-zero, capped at the ring length. */
    private int secondsRunning;
    /**
     * Items waiting per stage, rebuilt by measure; the crushing entry also counts input-row items
     * that would route to crushing.
     */
    final int[] queued;

    /**
     * Tracked byproduct kinds with their running totals in the stack size, kept sorted largest
     * first and capped at BY_KINDS entries.
     */
    private final List<ItemStack> byKinds = new ArrayList<ItemStack>();

    /* Transient. */
    private transient boolean dirty = true;
    /**
     * Set when a scan found the box unloaded, so retries come every SCAN_WAIT ticks instead of
     * waiting for the next safety scan.
     */
    private transient boolean waiting;
    /**
     * Set on the first server tick, when the controller joins LOADED.
     */
    private transient boolean registered;
    /**
     * Starts far in the past so the first dirty scan is never held back by SCAN_MIN_GAP. It is
     * halved so that subtracting it from the world time can't overflow.
     */
    private transient long lastScan = Long.MIN_VALUE / 2;
    /**
     * Ticks left of the loop sound; reset to 20 whenever a station worked.
     */
    private transient int soundLeft;

    /** A machine stream bound to the factory. */
    static final class Station {
        /**
         * Machine position; stream tells apart the two jobs an induction furnace runs at one
         * position.
         */
        int x, y, z;
        int stream;
        /**
         * Station group, taken from the machine type by groupOf and refreshed when the station is
         * matched on a rescan.
         */
        int stage;
        /**
         * progress counts paid ticks up to total. eu is the cost of each tick, fixed when the job
         * begins.
         */
        int progress, total, eu;
        MachineType type;
        /**
         * Item in the machine, or null when the station is idle.
         */
        ItemStack job;
        /** Recipe the job was started with; null for smelting and loaded jobs. */
        MachineRecipe recipe;
        /** Extra stack held along with the job. */
        ItemStack with;
        /**
         * Saved and restored with the job; nodeOf in this class uses stage, not this field.
         */
        int node;
        int heat, sinks;
        boolean cooling;
        boolean overheated;
    }

    /** An order on the factory floor. */
    static final class Work {
        /**
         * Order quantity. Merges in addWork can grow it past a normal stack size.
         */
        ItemStack stack;
        int done;            // last stage finished, -1 for none
        int next = -2;       // routed destination, -2 unrouted, STAGES finished
        /** The routing key next was computed under. */
        int key;
        int form = -1;

        /**
         * Keeps the given stack itself; addWork passes a copy.
         */
        Work(ItemStack s, int d) { stack = s; done = d; }
    }

    public TileEntityFactorySC() {
        // Basic factory: MV tier, a SIDE-wide box, four chain stages and four station groups, so
        // only the first four entries of TYPES are recognized.
        this(Tier.MV, SIDE, 4, STAGES, SLOTS);
    }

    TileEntityFactorySC(Tier tier, int side, int stages, int groups, int slotCount) {
        super(tier);
        this.side = side;
        this.stages = stages;
        this.slots = new ItemStack[slotCount];
        // One code per cell of the side x SY x side box, at index (b × side + c) × side + a; with
        // side 5, cell (1, 2, 3) sits at 66 of 75.
        this.cells = new int[side * SY * side];
        // One count per station group; groupOf only looks at this many entries of TYPES.
        this.stageCount = new int[groups];
        this.queued = new int[stages];
    }

    public boolean advanced() { return false; }

    public int side() { return side; }
    public int stages() { return stages; }
    public int cellCount() { return cells.length; }
    public BlockFactorySC wall() { return ModBlocks.factory; }

    /** Looping sound while working. */
    public SoundsSC.Loop sound() { return SoundsSC.FACTORY; }
    /** Plays the order-finished sound. */
    void orderDone() {
        // Plays at the centre of the controller block.
        SoundsSC.play(field_145850_b, field_145851_c + .5, field_145848_d + .5, field_145849_e + .5, "machine.done", .6f, 1f);
    }

    /** Extra crushing yield as a fraction. */
    public float bonus() { return BONUS; }

    /** Base energy buffer. */
    int buffer() { return BUFFER; }

    /**
     * Slots hatches may see; fits leaves out the output row when testing where pulled items can
     * go.
     */
    int[] hatchSlots() { return HATCH_SLOTS; }

    // Hooks for larger factories; the basic one has none.
    public int kinds() { return 0; }
    public MachineType kind(int kind) { return null; }
    public int machines(int kind) { return 0; }
    public boolean required(int kind) { return true; }
    public int inputs() { return 0; }
    public int tools() { return 0; }

    public void own(int what) {}
    public void own(int what, int picked) { own(what); }

    /**
     * Disposal tanks are valid interior blocks only when advanced() is true, which it is not in
     * this class.
     */
    boolean takesDisposal() { return advanced(); }

    public int[] slotPlace(int i) { return null; }

    /** Fluid a hatch offers outward. */
    FluidStack given(TileEntityFactoryHatchSC h) { return outTank.getFluid(); }
    /** Drains the offered fluid for a hatch. */
    FluidStack give(TileEntityFactoryHatchSC h, FluidStack want, boolean doDrain) {
        // Drains only when the requested fluid matches what outTank holds; otherwise it returns
        // null and nothing leaves.
        return want.isFluidEqual(outTank.getFluid()) ? outTank.drain(want.amount, doDrain) : null; }

    public int[] extra() { return NO_SLOTS; }

    /**
     * The controller takes no energy from cables here; pullEnergy fills its buffer from the
     * sockets found in the box.
     */
    @Override public boolean isEnergySink() { return false; }

    @Override public boolean canConnectEnergy(ForgeDirection from) { return false; }

    @Override public int getMaxEnergyStored() {
        // The larger of two values: the base buffer plus 10,000 per energy storage upgrade, or
        // workBuffer, so the buffer can always hold two ticks of the machines' combined draw. Two
        // storage upgrades give 60,000 unless the machines need more.
        return Math.max(buffer() + upgradeCount(UpgradeType.ENERGY_STORAGE) * 10000, workBuffer);
    }

    /** Upgrades the controller accepts. */
    public static boolean isModule(ItemStack s) {
        UpgradeType t;
        // Accepts only ItemUpgradeSC items of the listed kinds; the assignment inside the
        // condition reads the type once for all the comparisons.
        return s != null && s.func_77973_b() instanceof ItemUpgradeSC
                && ((t = ItemUpgradeSC.typeOf(s)) == UpgradeType.OVERCLOCKER
                || t == UpgradeType.TRANSFORMER || t == UpgradeType.UNIVERSAL_TRANSFORMER
                || t == UpgradeType.ENERGY_STORAGE || t == UpgradeType.EJECTOR
                || t == UpgradeType.PULLER || t == UpgradeType.TANK_EXTENSION);
    }

    public int upgradeCount(UpgradeType t) {
        // Sums the stack sizes of matching modules across all upgrade slots, so several stacks add
        // up, then caps the total at 16.
        int n = 0;
        for (int i = FIRST_UPGRADE; i < FIRST_UPGRADE + UPGRADE_SLOTS; i++)
            if (slots[i] != null && isModule(slots[i]) && ItemUpgradeSC.typeOf(slots[i]) == t) n += slots[i].field_77994_a;
        return Math.min(n, 16);
    }

    @Override public boolean acceptsAnyVoltage() { return upgradeCount(UpgradeType.UNIVERSAL_TRANSFORMER) > 0; }

    @Override public Tier inputTier() {
        // A universal transformer accepts any tier. Otherwise each transformer raises the tier by
        // one, capped at the highest, so MV with one transformer accepts the next tier up.
        if (acceptsAnyVoltage()) return Tier.max();
        return Tier.values()[Math.min(Tier.max().ordinal(), getTier().ordinal() + upgradeCount(UpgradeType.TRANSFORMER))];
    }

    /** Each tank extension adds half a base tank, up to four. */
    public int tankCapacity() {
        // With 3 extensions: 16,000 + 3 × 8,000 = 40,000 mB; the cap of four gives at most 48,000.
        return TANK + Math.min(4, upgradeCount(UpgradeType.TANK_EXTENSION)) * 8000;
    }

    private void fitTanks() {
        // Capacity never drops below the amount a tank holds, so removing extensions loses no
        // fluid; the tank shrinks on later calls as it empties.
        int c = tankCapacity();
        inTank.setCapacity(Math.max(c, inTank.getFluidAmount()));
        outTank.setCapacity(Math.max(c, outTank.getFluidAmount()));
    }

    TileEntityMachineSC tile(Station s) {
        // Null when the machine at the station's position is gone or replaced by something else.
        TileEntity te = field_145850_b.func_147438_o(s.x, s.y, s.z);
        return te instanceof TileEntityMachineSC ? (TileEntityMachineSC) te : null;
    }

    /** Best overclocker count and total EU per tick across current stations. */
    void measureMachines() {
        // Each machine reports its overclocker count with the controller's overclockers added.
        // chainBoost keeps the highest, which later scales intake and puller budgets; missing
        // machines are skipped.
        int extra = upgradeCount(UpgradeType.OVERCLOCKER);
        int boost = 0;
        long eu = 0;
        for (Station s : stations) {
            TileEntityMachineSC m = tile(s);
            if (m == null) continue;
            boost = Math.max(boost, m.overclockers(extra));
            eu += m.effectiveEuPerTick(extra);
        }
        chainBoost = boost;
        // Two ticks of the summed draw, clamped to a fixed ceiling so the int cast can't overflow;
        // getMaxEnergyStored uses it as a floor.
        workBuffer = (int) Math.min(536870911L, eu * 2);
    }

    /** Recomputes queues, the slow stage and the time estimate. */
    void measure() {
        // Queues come from routing each order now, so a routing key change shows up here at once.
        measureMachines();
        int[] total = new int[STAGES];
        int[] busy = new int[STAGES];
        Arrays.fill(queued, 0);
        for (Station s : stations) {
            total[s.stage]++;
            busy[s.stage] += s.job != null ? 1 : 0;
        }
        int ores = 0;
        for (Work w : work) {
            int n = next(w);
            if (n >= 0 && n < STAGES) queued[n] += w.stack.field_77994_a;
            ores += n == ST_CRUSH ? w.stack.field_77994_a : 0;
        }
        // The slow stage must have all its stations busy and at least SLOW_QUEUE items waiting,
        // and the largest such queue wins. Crushing is judged on queued orders only, before
        // input-row items are added below.
        slowStage = -1;
        for (int s = 0; s < STAGES; s++)
            if (total[s] > 0 && busy[s] == total[s] && queued[s] >= SLOW_QUEUE
                    && (slowStage < 0 || queued[s] > queued[slowStage])) slowStage = s;
        for (int i = 0; i < IN_SLOTS; i++) if (inputFor(i, ST_CRUSH)) ores += slots[i].field_77994_a;
        queued[ST_CRUSH] = ores;
        int done = oresPerMinute();
        // secondsRunning grows by one per call while the minute's total is non-zero and drops to
        // zero otherwise. Example: 30 ores crushed in the last minute, 15 seconds running and 60
        // ores waiting give 60 × 15 / 30 = 30 seconds.
        secondsRunning = done == 0 ? 0 : Math.min(oresPerSecond.length, secondsRunning + 1);

        // No estimate (-1) when nothing waits, nothing was crushed or the factory isn't working.
        // The product is taken in long before the clamp so it can't overflow.
        secondsLeft = ores == 0 || done == 0 || status != S_WORKING ? -1 :
                (int) Math.min(536870911L, (long) ores * secondsRunning / done);
    }

    /** Stage to reinforce, or -1. */
    public int slowStage() { return slowStage; }

    /** Items queued for a stage. */
    public int waiting(int stage) { return queued[stage]; }

    /** What an input becomes at a stage, or null when the stage can't take it. */
    public ItemStack resultOf(int st, ItemStack in) {
        // Tests a 64-item copy so recipes needing several inputs still match, and done 0 skips the
        // fresh-input rule in applies. The first recipe output is returned; smelting uses the
        // furnace result of the original stack.
        ItemStack many = in.func_77946_l();
        many.field_77994_a = 64;
        if (!applies(st, many, 0)) return null;
        if (st == ST_SMELT) return TileEntityMachineSC.smeltResult(in);
        ItemStack[] out = recipe(st, many).outputs;
        return out.length == 0 ? null : out[0];
    }

    /** Cells holding a code. */
    public int count(int code) {
        int n = 0;
        // Compares raw codes, so a BAD cell only matches when the argument includes the BAD bit.
        for (int i = 0; i < cells.length; i++) n += cell(i) == code ? 1 : 0;
        return n;
    }

    public int secondsLeft() { return secondsLeft; }

    public int workBuffer() { return workBuffer; }
    public void setWorkBufferClient(int eu) { workBuffer = eu; }

    /** Byproduct totals, largest first. */
    public List<ItemStack> byKinds() { return byKinds; }

    /** Fresh byproducts only; finished orders never touch this path. */
    private void countByproduct(ItemStack b) {
        // The total grows even when the kind can't be tracked because BY_KINDS kinds already
        // exist.
        byproducts += b.field_77994_a;
        int at = -1;
        for (int i = 0; i < byKinds.size() && at < 0; i++) if (byKinds.get(i).func_77969_a(b)) at = i;
        if (at < 0) {
            if (byKinds.size() >= BY_KINDS) return;
            at = byKinds.size();
            byKinds.add(b.func_77946_l());
        } else {
            ItemStack k = byKinds.get(at);
            // Clamped at half the int range, with the sum taken in long so it can't wrap first.
            k.field_77994_a = (int) Math.min(Integer.MAX_VALUE / 2, (long) k.field_77994_a + b.field_77994_a);
        }
        // Moves the updated kind towards the front while it beats its neighbour, keeping the list
        // sorted largest first; ties keep their order.
        while (at > 0 && byKinds.get(at).field_77994_a > byKinds.get(at - 1).field_77994_a) {
            Collections.swap(byKinds, at, at - 1);
            at--;
        }
    }

    public int facing() { return facing; }
    public int lat() { return lat; }
    public int look() { return look; }

    public boolean formed() { return formed; }
    public int status() { return status; }
    public int problems() { return problems; }
    public int badCount() { return badCount; }
    /**
     * Fresh array on each call, so callers can't change the stored position.
     */
    public int[] badAt() { return new int[] { badX, badY, badZ }; }
    /**
     * Out-of-range indexes read as air.
     */
    public int cell(int i) { return i >= 0 && i < cells.length ? cells[i] : C_AIR; }

    public int last() { return last; }
    public boolean off() { return off; }
    public FluidTank inTank() { return inTank; }
    public FluidTank outTank() { return outTank; }

    public long processed() { return processed; }
    public long byproducts() { return byproducts; }
    public int euPerTickShown() { return euPerTickShown; }

    /** Stations in a group. */
    public int stageCount(int stage) { return stageCount[stage]; }

    /** Group a station belongs to. */
    int nodeOf(Station s) { return s.stage; }

    /** Stations of a group currently holding a job. */
    public int stageBusy(int stage) {
        int n = 0;
        for (Station s : stations) if (s.job != null && nodeOf(s) == stage) n++;
        return n;
    }

    private Station firstBusy(int stage) {
        for (Station s : stations)
            if (s.job != null && nodeOf(s) == stage) return s;
        return null;
    }

    /** One working job of a group, for display. */
    public ItemStack stageJob(int stage) { Station s = firstBusy(stage); return s == null ? null : s.job; }
    /**
     * Percent of the first busy station's job, guarded against a zero total and capped at 100; 30
     * of 120 ticks gives 25.
     */
    public int stageProgress(int stage) { Station s = firstBusy(stage); return s == null || s.total <= 0 ? 0 : Math.min(100, s.progress * 100 / s.total); }
    /** Ores crushed over the last minute. */
    public int oresPerMinute() { return sum(oresPerSecond); }

    static int sum(int[] ring) {
        int n = 0;
        for (int v : ring) n += v;
        return n;
    }

    /** Items in play: queued, finished-but-waiting, and in machines. */
    public int inWork() {
        // Finished orders waiting for the output row count too, so a full output row keeps this
        // high and pullInput stops taking input.
        int n = 0;
        for (Work w : work) n += w.stack.field_77994_a;
        for (Station s : stations) if (s.job != null) n += s.job.field_77994_a;
        return n;
    }

    public int hatchCount() { return hatches.size(); }
    /** {x, y, z, fluid flag, hatch mode, hatch fluid}. */
    public int[] hatch(int i) {
        int[] h = hatches.get(i);
        TileEntityFactoryHatchSC t = hatchTile(h);
        // Mode and fluid read 0 when the hatch tile is missing.
        return new int[] { h[0], h[1], h[2], h[3], t == null ? 0 : t.mode(), t == null ? 0 : t.fluid() };
    }
    TileEntityFactoryHatchSC hatchTile(int[] h) {
        TileEntity te = field_145850_b == null ? null : field_145850_b.func_147438_o(h[0], h[1], h[2]);
        return te instanceof TileEntityFactoryHatchSC ? (TileEntityFactoryHatchSC) te : null;
    }

    /** Sets a hatch's mode. */
    public void setHatchMode(int i, int mode) {
        // Out-of-range indexes and missing tiles are ignored.
        TileEntityFactoryHatchSC t = i < 0 || i >= hatches.size() ? null : hatchTile(hatches.get(i));
        if (t != null) t.setMode(mode);
    }

    /**
     * Steps the last stage down by one, wrapping from crushing back to smelting (3, 2, 1, 0, 3),
     * and bumps routeKey so every queued order re-routes under the new limit.
     */
    public void cycleLast() { last = (last + STAGES - 1) % STAGES; routeKey++; func_70296_d(); }

    /**
     * Also marks the tile changed so the flag is saved.
     */
    public void toggleOff() { off = !off; SoundsSC.powerClick(this, !off); func_70296_d(); }

    /** Gives a player the jobs in a stage and everything waiting for it. */
    public void take(int stage, EntityPlayer p) {
        // Each job goes to the player's inventory first, and adding it lowers the stack by what
        // fit. giveBack then returns the rest to the queue in front of the same stage before the
        // station is cleared.
        for (Station s : stations)
            if (s.job != null && nodeOf(s) == stage) { p.field_71071_by.func_70441_a(s.job); if (s.with != null) p.field_71071_by.func_70441_a(s.with); giveBack(s); s.job = null; s.with = null; s.progress = 0; }
        // Orders routed to the stage, and input-row items bound for crushing, are handed over the
        // same way; only emptied ones are removed, so leftovers stay where they were.
        for (Iterator<Work> it = work.iterator(); it.hasNext(); ) {
            Work w = it.next();
            if (waitsFor(w, stage)) { p.field_71071_by.func_70441_a(w.stack); if (w.stack.field_77994_a <= 0) it.remove(); }
        }
        for (int i = 0; i < IN_SLOTS; i++)
            if (inputFor(i, stage)) { p.field_71071_by.func_70441_a(slots[i]); if (slots[i].field_77994_a <= 0) slots[i] = null; }
        recount();
        func_70296_d();
    }

    boolean waitsFor(Work w, int stage) { return next(w) == stage; }

    /** Refreshes derived counts. */
    void recount() { measure(); }

    /**
     * Only crushing draws from the input row. Filtered items and items that wouldn't route to
     * crushing are left out.
     */
    boolean inputFor(int i, int stage) { return stage == ST_CRUSH && slots[i] != null && !filtered(slots[i]) && route(slots[i], -1) == ST_CRUSH; }

    /** Grid to world: a along the front face, b up, c into the box; the controller
     *  sits at (lat, 1, 0). */
    public int[] world(int a, int b, int c) {
        // facing is the outward direction of the front face, so the box extends the opposite way,
        // in. r is in turned about the vertical and is the direction of rising a. With lat 2, grid
        // cell (0, 1, 0) lies two blocks along -r from the controller, and layer b 0 is one block
        // below it.
        ForgeDirection in = ForgeDirection.getOrientation(facing).getOpposite();
        ForgeDirection r = in.getRotation(ForgeDirection.UP);
        return new int[] { field_145851_c + (a - lat) * r.offsetX + c * in.offsetX, field_145848_d + b - 1,
                field_145849_e + (a - lat) * r.offsetZ + c * in.offsetZ };
    }

    /** Grid index of a cell. */
    public int cellIndex(int a, int b, int c) { return (b * side + c) * side + a; }

    /** World to grid (inverse of {@link #world}). */
    public int[] local(int x, int y, int z) {
        ForgeDirection in = ForgeDirection.getOrientation(facing).getOpposite();
        ForgeDirection r = in.getRotation(ForgeDirection.UP);
        // Projects the offset from the controller onto r and in. This inverts world because both
        // are unit horizontal directions at right angles; b is shifted back by one since the
        // controller sits on layer 1.
        int dx = x - field_145851_c;
        int dz = z - field_145849_e;
        return new int[] { lat + dx * r.offsetX + dz * r.offsetZ, y - field_145848_d + 1, dx * in.offsetX + dz * in.offsetZ };
    }

    /** Whether a world position is a shell cell of the box. */
    public boolean inBox(int x, int y, int z) {
        int[] l = local(x, y, z);
        int a = l[0], b = l[1], c = l[2];
        return a >= 0 && a < side && b >= 0 && b < SY && c >= 0 && c < side && shell(a, b, c);
    }

    /** Shell cell of a formed factory. */
    public boolean owns(int x, int y, int z) { return formed && inBox(x, y, z); }

    /** Shell cell: on any face of the box. */
    private boolean shell(int a, int b, int c) {
        return a == 0 || a == side - 1 || b == 0 || b == SY - 1 || c == 0 || c == side - 1;
    }

    public void setFacing(int f) {
        // Only horizontal sides 2 to 5 are accepted, and the change triggers a rescan on a later
        // tick.
        if (f < 2 || f > 5) return;
        facing = f;
        dirty = true;
        func_70296_d();
    }

    public void func_145845_h() {
        // All logic runs on the server only.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;

        if (!registered) {
            registered = true;
            LOADED.add(this);
        }

        // phase offsets the periodic checks by the low four bits of x, so controllers in different
        // columns don't all rescan on the same tick; x = 37 adds 5.
        long t = field_145850_b.func_82737_E();
        long phase = t + (field_145851_c & 15);
        // A scan runs when the box is dirty and SCAN_MIN_GAP ticks have passed, on the retry
        // interval while waiting, or on the SCAN_SAFETY interval. scan() returns false when part
        // of the box wasn't loaded, which sets waiting.
        if ((dirty && t - lastScan >= SCAN_MIN_GAP) || (waiting && phase % SCAN_WAIT == 0) || phase % SCAN_SAFETY == 0) {
            dirty = false;
            lastScan = t;
            waiting = !scan();
        }

        boolean noEnergy = false;
        boolean outFull = false;
        boolean worked = false;

        if (formed && !off) {
            // Ejector and puller upgrades move items and fluids through the hatches.
            if (t % EJECT_INTERVAL == 0 && upgradeCount(UpgradeType.EJECTOR) > 0) {
                unloadToHatches();
                pushFluids();
            }
            if (t % PULL_INTERVAL == 0 && upgradeCount(UpgradeType.PULLER) > 0) pullFromHatches();
            // Energy and input arrive first, finished orders leave, and idle stations are started
            // before the run loop, so a job can begin and make its first tick of progress in the
            // same tick.
            pullEnergy();
            pullInput();

            outFull = flushFinal();
            dispatch();

            // Run every busy station, paying its EU per tick.
            int before = getEnergyStored();
            for (Station s : stations) {
                if (s.job == null) continue;
                // Demand is counted even when it can't be paid, so needShown can be compared with
                // incomeShown. A station short of energy waits without progress, while later
                // stations may still run on what is left.
                needSum += s.eu;
                if (getEnergyStored() < s.eu) { noEnergy = true; continue; }
                worked = true;
                // worked is set before runs(), so a station held back by runs still counts as
                // working; energy is paid only when the station advances.
                if (!runs(s)) continue;
                removeEnergy(s.eu);
                if (++s.progress >= s.total) finish(s);
            }
            // Measured as the buffer's drop across the loop, clamped at zero.
            euThisSecond += Math.max(0, before - getEnergyStored());
        }

        // Priority: unformed, off, out of energy with nothing run, output full with nothing run,
        // working, idle.
        status = !formed ? S_UNFORMED : off ? S_OFF : (noEnergy && !worked) ? S_NO_ENERGY
                : (outFull && !worked) ? S_OUT_FULL : worked ? S_WORKING : S_IDLE;

        // Keep the loop sound up for a second after the last work.
        soundLeft = worked ? 20 : Math.max(0, soundLeft - 1);
        if (soundLeft > 0 && formed && !off) SoundsSC.loop(this, sound());

        // Once a second: per-tick averages over the last 20 ticks, the ore ring advances one slot
        // and overwrites its oldest second, the tanks are resized to the upgrades, and queues and
        // estimates are recomputed.
        if (t % 20 == 0) {
            euPerTickShown = euThisSecond / 20;
            euThisSecond = 0;
            needShown = (int) (needSum / 20);
            incomeShown = (int) (incomeSum / 20);
            incomeSum = 0;
            needSum = 0;
            oreHead = (oreHead + 1) % oresPerSecond.length;
            oresPerSecond[oreHead] = oresThisSecond;
            oresThisSecond = 0;
            fitTanks();
            measure();
        }

        int newLook = !formed || off ? LOOK_OFF
                : status == S_NO_ENERGY || status == S_OUT_FULL ? LOOK_WARN
                : LOOK_ON;
        // The look changes at most every 10 ticks. Marking the block for update sends the
        // description packet, which carries facing and look to clients.
        if (newLook != look && t % 10 == 0) {
            look = newLook;
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    /** Whether a station advances this tick. */
    boolean runs(Station s) { return true; }

    /** Takes what the buffer has room for from the sockets. */
    private void pullEnergy() {
        // Room is recomputed for each socket so the buffer is never overfilled. drainForFactory is
        // asked for that room, and whatever it returns is added and counted as income.
        for (TileEntityFactorySocketSC p : sockets) {
            int room = getMaxEnergyStored() - getEnergyStored();
            if (room <= 0) break;
            if (p.func_145837_r() || p.getEnergyStored() <= 0) continue;
            int got = p.drainForFactory(room);
            addEnergy(got);
            incomeSum += got;
        }
    }

    /** Moves items from the input row into work, round-robin over the slots. */
    void pullInput() {
        // room is the work ceiling, WORK_LIMIT plus 8 per overclock level, minus items already in
        // play. most is the per-tick intake, INTAKE plus 2 per level, so chainBoost 2 gives a
        // ceiling of 80 and up to 8 items per tick. room only decides whether another slot is
        // visited; each slice is bounded by most.
        int taken = 0;
        int room = WORK_LIMIT + 8 * chainBoost - inWork();
        int most = INTAKE + 2 * chainBoost;
        for (int k = 0; k < IN_SLOTS && taken < most && taken < room; k++) {
            int i = (inputCursor + k) % IN_SLOTS;
            ItemStack s = slots[i];
            if (s == null) continue;
            int n = Math.min(most - taken, s.field_77994_a);
            ItemStack part = s.func_77979_a(n);
            // Splitting leaves the remainder in the slot, and an emptied slot is cleared.
            if (s.field_77994_a <= 0) slots[i] = null;
            // Filtered items skip processing and go straight to the output.
            addWork(part, filtered(part) ? STAGES : -1);
            taken += n;
            // The cursor moves past the last slot taken, so the next tick starts at the following
            // slot.
            inputCursor = (i + 1) % IN_SLOTS;
        }
        if (taken > 0) func_70296_d();
    }

    boolean filtered(ItemStack s) {
        // Matches item and damage, or any damage when the filter carries the wildcard value; NBT
        // is not compared.
        for (int i = FIRST_FILTER; i < FIRST_UPGRADE; i++) {
            ItemStack f = slots[i];
            if (f != null && f.func_77973_b() == s.func_77973_b()
                    && (f.func_77960_j() == s.func_77960_j() || f.func_77960_j() == OreDictionary.WILDCARD_VALUE)) return true;
        }
        return false;
    }

    void addWork(ItemStack s, int done) {
        // Null and empty stacks are ignored. Orders merge only when they finished the same stage
        // and match item, damage and tags, so one order never holds items that could route
        // differently.
        if (s == null || s.field_77994_a <= 0) return;
        for (Work w : work) {
            if (w.done == done && w.stack.func_77973_b() == s.func_77973_b()
                    && w.stack.func_77960_j() == s.func_77960_j() && ItemStack.func_77970_a(w.stack, s)) {
                w.stack.field_77994_a += s.field_77994_a;
                return;
            }
        }
        // Stores a copy, so the caller's stack remains its own.
        work.add(new Work(s.func_77946_l(), done));
    }

    /** Moves finished work to the output row; true when something didn't fit. */
    boolean flushFinal() {
        // Orders routed to STAGES are finished or filtered. insertOutput lowers their size by what
        // it placed, and any remainder stays queued and reports the output as full.
        boolean full = false;
        for (Iterator<Work> it = work.iterator(); it.hasNext(); ) {
            Work w = it.next();
            if (next(w) != STAGES) continue;
            insertOutput(w.stack);
            if (w.stack.field_77994_a <= 0) { it.remove(); continue; }
            full = true;
        }
        return full;
    }

    void insertOutput(ItemStack s) {
        // most is how many new slots this kind may open: the per-kind limit minus the slots it
        // already holds. Here the limit equals OUT_SLOTS, so the loop is skipped and any empty
        // slot may be used; with a limit of 3 and two slots already holding the kind, one more may
        // open.
        int most = outputSlotsPerKind();
        for (int i = FIRST_OUT; i < FIRST_FILTER && most < OUT_SLOTS; i++) most -= same(slots[i], s) ? 1 : 0;
        merge(s, FIRST_OUT, FIRST_FILTER, most);
    }

    /** Tops up matching stacks first, then fills at most {@code most} empty slots. */
    void merge(ItemStack s, int from, int to, int most) {
        int before = s.field_77994_a;
        // Two passes: first top up matching stacks to the smaller of their maximum and the
        // inventory limit, then split the rest into at most most empty slots. s is left holding
        // whatever didn't fit.
        for (int pass = 0; pass < 2 && s.field_77994_a > 0; pass++) {
            for (int i = from; i < to && s.field_77994_a > 0; i++) {
                ItemStack o = slots[i];
                if (pass == 0 && same(o, s)) {
                    int n = Math.min(s.field_77994_a, Math.min(o.func_77976_d(), func_70297_j_()) - o.field_77994_a);
                    if (n > 0) {
                        o.field_77994_a += n;
                        s.field_77994_a -= n;
                    }
                } else if (pass == 1 && o == null && most > 0) {
                    most--;
                    slots[i] = s.func_77979_a(Math.min(s.field_77994_a, s.func_77976_d()));
                }
            }
        }
        if (s.field_77994_a != before) func_70296_d();
    }

    int outputSlotsPerKind() { return OUT_SLOTS; }

    static boolean same(ItemStack a, ItemStack b) {
        // Needs both stacks present, with equal item, damage and tags.
        return a != null && b != null && a.func_77969_a(b) && ItemStack.func_77970_a(a, b);
    }

    /** Hands queued work to idle stations of the stage it waits for. */
    void dispatch() {
        // Each idle station takes at most one order per tick: the first order routed to its stage
        // that start() accepts. Orders emptied by the split are removed.
        for (Station st : stations) {
            if (st.job != null) continue;
            for (Iterator<Work> it = work.iterator(); it.hasNext(); ) {
                Work w = it.next();
                if (next(w) != st.stage || !start(st, w)) continue;
                if (w.stack.field_77994_a <= 0) it.remove();
                break;
            }
        }
    }

    private boolean start(Station st, Work w) {
        // Smelting takes one item and needs no recipe. Other stages need the recipe's input count
        // and, when the recipe asks for fluid, enough of the same fluid in inTank, which is
        // drained at once. A refusal leaves the order and the tank unchanged.
        int need = 1;
        MachineRecipe r = null;
        if (st.stage != ST_SMELT) {
            r = recipe(st.stage, w.stack);
            if (r == null) return false;
            need = Math.max(1, r.inputs[0].field_77994_a);
            if (w.stack.field_77994_a < need) return false;
            if (r.fluidInputA != null) {
                FluidStack have = inTank.getFluid();
                if (have == null || !have.isFluidEqual(r.fluidInputA) || have.amount < r.fluidInputA.amount) return false;
                inTank.drain(r.fluidInputA.amount, true);
            }
        }
        // The split takes the job out of the order, so the order shrinks by need.
        begin(st, r, w.stack.func_77979_a(need));
        return true;
    }

    void begin(Station st, MachineRecipe r, ItemStack job) {
        // Duration and cost come from the machine with the controller's overclockers applied.
        // Without the machine, configured defaults for the recipe or a 100-tick smelt are used;
        // both values are at least 1, so every job ends and costs something.
        TileEntityMachineSC m = tile(st);
        int extra = upgradeCount(UpgradeType.OVERCLOCKER);
        st.job = job;
        st.recipe = r;
        st.progress = 0;
        st.total = Math.max(1, r == null
                ? (m != null ? m.smeltTicks(extra) : TileEntityMachineSC.configTicks(100))
                : (m != null ? m.effectiveTicks(r, extra) : TileEntityMachineSC.configTicks(r.ticks)));
        st.eu = Math.max(1, m != null ? m.effectiveEuPerTick(extra) : TileEntityMachineSC.configEuPerTick(st.type));
        func_70296_d();
    }

    void finish(Station st) {
        // The station is cleared first, so it is idle again before the results are queued.
        ItemStack job = st.job;
        st.job = null;
        st.progress = 0;
        // Smelting multiplies the furnace result by the job size. An item with no result moves on
        // marked as smelted, which routes it to output unchanged.
        if (st.stage == ST_SMELT) {
            ItemStack r = TileEntityMachineSC.smeltResult(job);
            if (r == null) addWork(job, ST_SMELT);
            else {
                ItemStack out = r.func_77946_l();
                out.field_77994_a *= job.field_77994_a;
                addWork(out, ST_SMELT);
            }
            func_70296_d();
            return;
        }
        // Jobs restored from NBT carry no recipe and are matched again. Washing is offered a large
        // stack of water, so the lookup doesn't depend on the input tank's current contents.
        MachineRecipe r = st.recipe != null ? st.recipe
                : RecipeRegistry.findMatch(st.type, new ItemStack[] { job }, st.stage == ST_WASH ? water(100000) : null, null);
        // Without a recipe the job moves on as if this stage were done.
        if (r == null) {
            addWork(job, st.stage);
            return;
        }
        for (ItemStack o : r.outputs) {
            ItemStack out = o.func_77946_l();
            // Only crushing outputs get the bonus yield.
            if (st.stage == ST_CRUSH) addBonus(out);
            addWork(out, st.stage);
        }
        addByproducts(r, st.stage);
        if (r.fluidOutputA != null) outTank.fill(r.fluidOutputA.copy(), true);
        if (r.fluidOutputB != null) outTank.fill(r.fluidOutputB.copy(), true);
        // Only crushing counts as processed ore, one per job item.
        if (st.stage == ST_CRUSH) {
            processed += job.field_77994_a;
            oresThisSecond += job.field_77994_a;
        }
        func_70296_d();
    }

    /** Adds the bonus yield; the fractional part is rolled. */
    void addBonus(ItemStack out) {
        // The whole part of n × bonus is added outright, and its first decimal, rounded, becomes a
        // chance in ten of one more item. With n = 12 and 0.10 that is 1 extra, then a 2-in-10
        // chance of another.
        int n = out.field_77994_a;
        int whole = (int) (n * bonus());
        int frac = Math.round(n * bonus() * 10f) % 10;
        out.field_77994_a += whole + (RAND.nextInt(10) < frac ? 1 : 0);
    }

    void addByproducts(MachineRecipe r, int done) {
        for (int i = 0; i < r.byproducts.length; i++) {
            // Each byproduct rolls on its own against its chance. Hits are counted for display and
            // queued as having finished this stage.
            if (RAND.nextFloat() < r.byproductChances[i]) {
                ItemStack b = r.byproducts[i].func_77946_l();
                countByproduct(b);
                addWork(b, done);
            }
        }
    }

    private static FluidStack water(int mb) { return new FluidStack(FluidRegistry.WATER, mb); }

    /** Cached routing of a work item, recomputed when the routing key changes. */
    int next(Work w) {
        // The key mixes routeKey with whether the input tank holds at least 1000 mB, because
        // washing recipes depend on the tank; with routeKey 3 the key is 94 with water and 93
        // without. An order is re-routed when it is unrouted or its key is stale.
        int key = routeKey * 31 + (washWater() ? 1 : 0);
        if (w.next == -2 || w.key != key) {
            w.next = route(w.stack, w.done);
            w.key = key;
        }
        return w.next;
    }

    public boolean washWater() {
        FluidStack f = inTank.getFluid();
        return f != null && f.amount >= 1000;
    }

    /**
     * Used by the puller: an item is wanted when some stage would take it as fresh input.
     */
    boolean wants(ItemStack s) { return route(s, -1) != STAGES; }

    /** First stage after {@code done} that has machines and takes the item, or STAGES. */
    private int route(ItemStack s, int done) {
        // A done stage at or past STAGES means finished, which includes filtered items. Otherwise
        // the stages above done are tried in order, skipping groups without stations, so a crushed
        // order in a box without washers is tried at centrifuging next.
        if (done >= STAGES) return STAGES;
        for (int st = done + 1; st < STAGES; st++)
            if (stageCount[st] > 0 && applies(st, s, done)) return st;
        return STAGES;
    }

    private boolean applies(int st, ItemStack s, int done) {
        // Stages above last are closed, so cycling last down shortens the chain and sends orders
        // to output sooner.
        if (st > last) return false;
        // Fresh input enters at crushing, dust at smelting, crushed ore anywhere.
        if (done < 0 && st != ST_CRUSH && (st != ST_SMELT || !hasOrePrefix(s, "dust")) && !chainItem(s)) return false;
        // Smelting accepts only items whose furnace result has an ore name starting with ingot;
        // crushing accepts only items with an ore name starting with ore.
        if (st == ST_SMELT) return smelts(s);
        if (st == ST_CRUSH && !hasOrePrefix(s, "ore")) return false;
        return recipe(st, s) != null;
    }

    static boolean smelts(ItemStack s) {
        ItemStack r = TileEntityMachineSC.smeltResult(s);
        return r != null && hasOrePrefix(r, "ingot");
    }

    private static boolean chainItem(ItemStack s) { return hasOrePrefix(s, "crushed"); }

    private MachineRecipe recipe(int st, ItemStack s) {
        // Looks up with a copy sized 1 to 64, so an empty or oversized order still matches.
        // Smelting has no recipe here and returns null.
        ItemStack one = s.func_77946_l();
        one.field_77994_a = Math.max(1, Math.min(64, s.field_77994_a));
        switch (st) {
            case ST_CRUSH: return RecipeRegistry.findMatch(MachineType.CRUSHER, new ItemStack[] { one }, null, null);
            case ST_WASH: return RecipeRegistry.findMatch(MachineType.ORE_WASHER, new ItemStack[] { one }, inTank.getFluid(), null);
            case ST_SPIN: return RecipeRegistry.findMatch(MachineType.CENTRIFUGE, new ItemStack[] { one }, null, null);
            default: return null;
        }
    }

    public static boolean hasOrePrefix(ItemStack s, String prefix) {
        // Checks every ore dictionary name of the stack; null stacks and stacks without an item
        // give false.
        if (s == null || s.func_77973_b() == null) return false;
        for (int id : OreDictionary.getOreIDs(s))
            if (OreDictionary.getOreName(id).startsWith(prefix)) return true;
        return false;
    }

    /** Group of a machine type, or -1; induction furnaces smelt. */
    int groupOf(MachineType t) {
        // Only the first stageCount.length groups are searched, so the basic factory never takes
        // kilns or the later types; induction furnaces count as smelting.
        for (int k = 0; k < stageCount.length; k++)
            if (TYPES[k] == t || k == ST_SMELT && t == MachineType.INDUCTION_FURNACE) return k;
        return -1;
    }

    int machineCode(MachineType t) {
        int k = groupOf(t);
        // Types outside the groups become a BAD wrong cell; induction furnaces keep their own code
        // while working in the smelting group.
        return k < 0 ? C_WRONG | BAD : t == MachineType.INDUCTION_FURNACE ? C_INDUCTION : CODES[k];
    }

    public static MachineType typeOf(int group) { return TYPES[group]; }

    public static int codeOf(int group) { return CODES[group]; }

    public MachineType machineAt(int code) {
        // Reverse of the CODES table; C_INDUCTION maps back to the induction furnace.
        for (int k = 0; k < CODES.length; k++) if (CODES[k] == code) return TYPES[k];
        return code == C_INDUCTION ? MachineType.INDUCTION_FURNACE : null;
    }

    /** A factory needs at least one crusher. */
    boolean equipped(int[] count) { return count[ST_CRUSH] > 0; }

    /** Returns a station's job to the queue it came from. */
    void giveBack(Station s) { addWork(s.job, s.stage - 1); }

    /** Reads the box, trying other facings and controller columns while the current fit
     *  has bad cells, then rebinds stations, hatches and sockets. False while not loaded. */
    private boolean scan() {
        // The current facing is tried first and repeats in the list only to be skipped. Each
        // facing is tried with every controller column from 1 to side-2, keeping the fit with the
        // fewest bad cells. facing and lat change during the search because evaluate reads them
        // through world and code.
        int[] dirs = { facing, 2, 3, 4, 5 };
        int bestF = facing;
        int bestLat = lat;
        int[] bestCells = new int[cells.length];
        int savedF = facing;
        int savedLat = lat;
        int bestBad = evaluate(bestCells);
        // The box is unloaded at the current fit, so the scan gives up without changing anything.
        if (bestBad < 0) return false;
        // Stops trying further facings once a fit has no bad cells, but finishes the columns of
        // the facing in progress.
        for (int k = 0; k < dirs.length && bestBad > 0; k++) {
            if (k > 0 && dirs[k] == savedF) continue;
            for (int l = 1; l <= side - 2; l++) {
                facing = dirs[k];
                lat = l;
                int[] c = new int[cells.length];
                int bad = evaluate(c);
                // The box became unloaded during the search, so the saved fit is put back.
                if (bad < 0) {
                    facing = savedF;
                    lat = savedLat;
                    return false;
                }
                // Only strictly fewer bad cells win, so on ties the earlier fit, starting with the
                // current one, is kept.
                if (bad < bestBad) {
                    bestBad = bad;
                    bestF = facing;
                    bestLat = lat;
                    bestCells = c;
                }
            }
        }
        boolean turned = bestF != savedF;
        facing = bestF;
        lat = bestLat;
        System.arraycopy(bestCells, 0, cells, 0, cells.length);
        badCount = 0;
        problems = 0;
        int[] count = new int[stageCount.length];
        List<Station> found = new ArrayList<Station>();
        hatches.clear();
        sockets.clear();
        boolean firstBad = true;
        // Walks the chosen fit once more. Bad cells set P_FRAME or P_INSIDE and the first one is
        // remembered, link parts are bound to this controller, and interior machines become
        // stations.
        for (int b = 0; b < SY; b++) {
            for (int c = 0; c < side; c++) {
                for (int a = 0; a < side; a++) {
                    int code = cells[cellIndex(a, b, c)];
                    int[] w = world(a, b, c);
                    if ((code & BAD) != 0) {
                        badCount++;
                        problems |= shell(a, b, c) ? P_FRAME : P_INSIDE;
                        if (firstBad) {
                            firstBad = false;
                            badX = w[0];
                            badY = w[1];
                            badZ = w[2];
                        }
                        continue;
                    }
                    TileEntity te = field_145850_b.func_147438_o(w[0], w[1], w[2]);
                    // Parts receive the controller's position through bind. Sockets are kept for
                    // energy polling, and hatches are saved with a flag marking fluid hatches.
                    if (te instanceof FactoryLinkSC.Part) {
                        ((FactoryLinkSC.Part) te).link().bind(field_145851_c, field_145848_d, field_145849_e);
                        if (te instanceof TileEntityFactorySocketSC) sockets.add((TileEntityFactorySocketSC) te);
                        else if (te instanceof TileEntityFactoryHatchSC)
                            hatches.add(new int[] { w[0], w[1], w[2], code == C_FLUID_HATCH ? 1 : 0 });
                    } else if (te instanceof TileEntityMachineSC && !shell(a, b, c)) {
                        MachineType t = ((TileEntityMachineSC) te).getMachineType();
                        // groupOf can't return -1 here: machines outside the groups got a BAD code
                        // and were skipped above.
                        int st = groupOf(t);
                        // Induction furnaces work two streams at once.
                        int streams = t == MachineType.INDUCTION_FURNACE ? 2 : 1;
                        for (int s = 0; s < streams; s++) {
                            Station n = new Station();
                            n.x = w[0];
                            n.y = w[1];
                            n.z = w[2];
                            n.stream = s;
                            n.type = t;
                            n.stage = st;
                            found.add(n);
                        }
                        count[st] += streams;
                    }
                }
            }
        }
        // A box without crushing stations isn't formed, even when every cell is right.
        if (!equipped(count)) problems |= P_CRUSHER;
        boolean was = formed;
        formed = problems == 0;
        // Carry running jobs over to the matching new stations; the rest go back to the queue.
        List<Station> old = new ArrayList<Station>(stations);
        old.addAll(loadedJobs);
        loadedJobs.clear();
        // Old stations and jobs restored from NBT are matched to free new stations with the same
        // position, stream and type, and the old object, with its progress, replaces the new one.
        // Unmatched jobs go back to the queue with done one below their stage, so they route to
        // that stage again while it has machines.
        for (Station o : old) {
            if (o.job == null) continue;
            int at = -1;
            for (int i = 0; i < found.size() && at < 0; i++) {
                Station n = found.get(i);
                if (n.x == o.x && n.y == o.y && n.z == o.z && n.stream == o.stream
                        && n.type == o.type && n.job == null) at = i;
            }
            if (at >= 0) {
                o.stage = found.get(at).stage;
                found.set(at, o);
                continue;
            }
            giveBack(o);
        }
        stations.clear();
        stations.addAll(found);
        // A change in any group count bumps routeKey, so queued orders re-route around added or
        // removed machines.
        if (!Arrays.equals(count, stageCount)) {
            System.arraycopy(count, 0, stageCount, 0, count.length);
            routeKey++;
        }
        // Turning the controller or a change in formed state updates look and clients at once,
        // outside the 10-tick throttle.
        if (turned || was != formed) {
            look = formed ? LOOK_ON : LOOK_OFF;
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
            func_70296_d();
        }
        return true;
    }

    /** Fills cell codes for the current facing and column; returns the bad count, or -1 when unloaded. */
    private int evaluate(int[] out) {
        // The world's block-exists check is false for unloaded positions, and a single such cell
        // aborts the evaluation with -1.
        int bad = 0;
        for (int b = 0; b < SY; b++) {
            for (int c = 0; c < side; c++) {
                for (int a = 0; a < side; a++) {
                    int[] w = world(a, b, c);
                    if (!field_145850_b.func_72899_e(w[0], w[1], w[2])) return -1;
                    int code = code(a, b, c, w);
                    out[cellIndex(a, b, c)] = code;
                    if ((code & BAD) != 0) bad++;
                }
            }
        }
        return bad;
    }

    /**
     * In the shell, the controller's own cell is fixed at (lat, 1, 0), wall blocks are read by
     * metadata with any unlisted metadata marked bad, and any other block or air is bad. Inside,
     * air is fine, machines are coded by type, a disposal tank is allowed only where takesDisposal
     * says so, and anything else is wrong.
     */
    private int code(int a, int b, int c, int[] w) {
        Block block = field_145850_b.func_147439_a(w[0], w[1], w[2]);
        boolean air = block.isAir(field_145850_b, w[0], w[1], w[2]);
        if (shell(a, b, c)) {
            if (a == lat && b == 1 && c == 0) return C_CONTROLLER;
            if (block == wall()) {
                switch (field_145850_b.func_72805_g(w[0], w[1], w[2])) {
                    case 0: return C_CASING;
                    case 1: return C_VENT;
                    case 3: return C_ITEM_HATCH;
                    case 4: return C_FLUID_HATCH;
                    case 5: return C_SOCKET;
                    case 6: return C_RADIATOR;
                    default: return C_CONTROLLER | BAD;
                }
            }
            return (air ? C_AIR : C_WRONG) | BAD;
        }
        if (air) return C_AIR;
        TileEntity te = field_145850_b.func_147438_o(w[0], w[1], w[2]);
        if (te instanceof TileEntityMachineSC) return machineCode(((TileEntityMachineSC) te).getMachineType());
        return takesDisposal() && block == ModBlocks.disposalTank ? C_DISPOSAL : C_WRONG | BAD;
    }

    /** Pushes the output row into inventories next to the item hatches. */
    public int unloadToHatches() {
        // Only item hatches not in mode 1 push, into every neighbouring inventory that outside()
        // returns and that isn't a machine. InvUtilSC.insert's result becomes the slot's new size,
        // and the difference is counted as moved.
        int moved = 0;
        for (int[] h : hatches) {
            if (h[3] != 0) continue;
            TileEntityFactoryHatchSC hte = hatchTile(h);
            if (hte == null || hte.mode() == 1) continue;
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
                TileEntity te = outside(h, d);
                if (!(te instanceof IInventory) || te instanceof TileEntityMachineSC) continue;
                for (int i = FIRST_OUT; i < FIRST_FILTER; i++) {
                    if (slots[i] == null) continue;
                    int before = slots[i].field_77994_a;
                    slots[i].field_77994_a = InvUtilSC.insert((IInventory) te, d, slots[i]);
                    moved += before - slots[i].field_77994_a;
                    if (slots[i].field_77994_a <= 0) slots[i] = null;
                }
            }
        }
        if (moved > 0) func_70296_d();
        return moved;
    }

    /** Tile entity next to a hatch, unless it belongs to this or another factory. */
    TileEntity outside(int[] h, ForgeDirection d) {
        // Unloaded positions, factory parts, controllers and this factory's own machines give
        // null, so hatches don't exchange items with another factory's parts or with this
        // factory's machines.
        int x = h[0] + d.offsetX;
        int y = h[1] + d.offsetY;
        int z = h[2] + d.offsetZ;
        TileEntity te = field_145850_b.func_72899_e(x, y, z) ? field_145850_b.func_147438_o(x, y, z) : null;
        return te instanceof FactoryLinkSC.Part || te instanceof TileEntityFactorySC || inside(x, y, z) ? null : te;
    }

    private boolean inside(int x, int y, int z) {
        for (Station s : stations) if (s.x == x && s.y == y && s.z == z) return true;
        return false;
    }

    /** Pulls items and fluids from neighbours of the hatches into the factory. */
    private void pullFromHatches() {
        // Budget shared by all hatches for this run: 16 plus 8 per overclock level, so chainBoost
        // 3 gives 40. Hatches in mode 2 don't pull; fluid hatches pull fluid and item hatches pull
        // items.
        int budget = PULL_ITEMS + PULL_ITEMS * chainBoost / 2;
        for (int[] h : hatches) {
            TileEntityFactoryHatchSC hte = hatchTile(h);
            if (hte == null || hte.mode() == 2) continue;
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
                TileEntity te = outside(h, d);
                if (h[3] != 0) {
                    if (te instanceof IFluidHandler) pullFluid((IFluidHandler) te, d);
                } else if (te instanceof IInventory && !(te instanceof TileEntityMachineSC)) {
                    IInventory from = (IInventory) te;
                    for (int slot : InvUtilSC.slots(from, d)) {
                        // All pulling stops once the budget is spent.
                        if (budget <= 0) return;
                        ItemStack s = from.func_70301_a(slot);
                        // An item is taken only if the input side has room for it, the source lets
                        // it go, it isn't filtered and some stage would take it. It moves into the
                        // hatch tile, not straight into these slots.
                        if (s != null && s.field_77994_a > 0 && fits(s) && InvUtilSC.canTake(from, slot, s, d)
                                && !filtered(s) && wants(s)) {
                            budget -= InvUtilSC.move(from, slot, d, hte, d, Math.min(budget, s.field_77994_a),
                                    field_145850_b, h[0] + 0.5 + d.offsetX, h[1] + 1.2 + d.offsetY,
                                    h[2] + 0.5 + d.offsetZ);
                        }
                    }
                }
            }
        }
    }

    private boolean fits(ItemStack s) {
        // Hatch slots outside the output row, which in this class is the input row. A slot fits
        // when it is empty or holds a matching stack below its maximum.
        for (int i : hatchSlots())
            if ((i < FIRST_OUT || i >= FIRST_FILTER)
                    && (slots[i] == null || same(slots[i], s) && slots[i].field_77994_a < slots[i].func_77976_d())) return true;
        return false;
    }

    private void pullFluid(IFluidHandler from, ForgeDirection d) {
        // For each neighbour tank holding a fluid the controller accepts: simulate draining up to
        // FLUID_MOVE, ask how much of that inTank would take, drain exactly that, fill, and hand
        // any shortfall back to the neighbour.
        FluidTankInfo[] infos = from.getTankInfo(d.getOpposite());
        for (int i = 0; infos != null && i < infos.length; i++) {
            FluidStack there = infos[i] == null ? null : infos[i].fluid;
            if (there == null || there.amount <= 0 || !acceptsFluid(there.getFluid())) continue;
            FluidStack can = from.drain(d.getOpposite(), new FluidStack(there.getFluid(), FLUID_MOVE), false);
            int room = can == null ? 0 : fillInput(can, false);
            FluidStack got = room <= 0 ? null : from.drain(d.getOpposite(), new FluidStack(there.getFluid(), room), true);
            if (got != null && got.amount > 0) {
                int put = fillInput(got, true);
                // Return whatever didn't fit.
                if (put < got.amount) from.fill(d.getOpposite(), new FluidStack(got.getFluid(), got.amount - put), true);
            }
        }
    }

    private void pushFluids() {
        for (int[] h : hatches) {
            TileEntityFactoryHatchSC hte = hatchTile(h);
            // Only fluid hatches not in mode 1 push. Each neighbour is offered up to FLUID_MOVE of
            // what given() reports, and only the amount it accepted is drained through give().
            if (h[3] == 0 || hte == null || hte.mode() == 1) continue;
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
                // Re-read for each direction, since an earlier neighbour may already have taken
                // fluid.
                FluidStack held = given(hte);
                TileEntity te = held == null || held.amount <= 0 ? null : outside(h, d);
                if (!(te instanceof IFluidHandler) || !((IFluidHandler) te).canFill(d.getOpposite(), held.getFluid())) continue;
                FluidStack offer = held.copy();
                offer.amount = Math.min(FLUID_MOVE, held.amount);
                int most = offer.amount;
                int took = Math.min(most, ((IFluidHandler) te).fill(d.getOpposite(), offer, true));
                if (took > 0)
                {
                    offer.amount = took;
                    give(hte, offer, true);
                    func_70296_d();
                }
            }
        }
    }

    /** Reorders the output row by item id and damage. */
    public void sortOutputs() {
        // Takes every output stack out, sorts by item id and then damage, and puts them back
        // through insertOutput, which also merges partial stacks of the same kind.
        List<ItemStack> all = new ArrayList<ItemStack>();
        for (int i = FIRST_OUT; i < FIRST_FILTER; i++)
            if (slots[i] != null) {
                all.add(slots[i]);
                slots[i] = null;
            }
        Collections.sort(all, new Comparator<ItemStack>() {
            @Override public int compare(ItemStack x, ItemStack y) {
                int a = Item.func_150891_b(x.func_77973_b());
                int b = Item.func_150891_b(y.func_77973_b());
                return a != b ? a - b : x.func_77960_j() - y.func_77960_j();
            }
        });
        for (ItemStack s : all) insertOutput(s);
        func_70296_d();
    }

    public int fillInput(FluidStack f, boolean doFill) {
        // Refuses fluids the washer can't use, and the tank also refuses a fluid different from
        // the one it holds. doFill false only simulates.
        if (f == null || !acceptsFluid(f.getFluid())) return 0;
        int n = inTank.fill(f, doFill);
        if (n > 0 && doFill) func_70296_d();
        return n;
    }

    public FluidTankInfo[] tankInfo() { return new FluidTankInfo[] { inTank.getInfo(), outTank.getInfo() }; }

    /** Water and the washer's own fluids. */
    public boolean acceptsFluid(Fluid f) {
        return f != null && (f == FluidRegistry.WATER
                || RecipeRegistry.isValidFluidInput(MachineType.ORE_WASHER, f));
    }

    /* ---------------- contents ---------------- */

    /** Empties slots, queued work and running jobs for dropping. */
    public List<ItemStack> dropsOnBreak() {
        // Clears everything it returns, so a second call or a later save can't drop the same items
        // again; a job's extra stack is dropped alongside it.
        List<ItemStack> l = new ArrayList<ItemStack>();
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) { l.add(slots[i]); slots[i] = null; }
        for (Work w : work) l.add(w.stack);
        work.clear();
        for (Station s : stations) if (s.job != null) { drops(s, l); s.job = null; }
        for (Station s : loadedJobs) if (s.job != null) drops(s, l);
        loadedJobs.clear();
        return l;
    }

    /** What a station's job drops. */
    void drops(Station s, List<ItemStack> to) {
        to.add(s.job);
        if (s.with != null) to.add(s.with);
    }

    @Override public int func_70302_i_() { return slots.length; }

    @Override public ItemStack func_70301_a(int i) { return i >= 0 && i < slots.length ? slots[i] : null; }

    @Override
    public ItemStack func_70298_a(int i, int n) {
        // Takes the whole stack when n covers it, otherwise splits n off.
        if (i < 0 || i >= slots.length || slots[i] == null) return null;
        ItemStack r;
        if (slots[i].field_77994_a <= n) { r = slots[i]; slots[i] = null; }
        else r = slots[i].func_77979_a(n);
        func_70296_d();
        return r;
    }

    public ItemStack func_70304_b(int i) { return null; }

    @Override public void func_70299_a(int i, ItemStack s) {
        if (i < 0 || i >= slots.length) return;
        // Empty stacks are stored as null.
        slots[i] = s != null && s.field_77994_a <= 0 ? null : s;
        func_70296_d();
    }

    public String func_145825_b() { return "container.siliconage.factory"; }

    public boolean func_145818_k_() { return false; }

    /**
     * Limit used by merge when topping up output stacks.
     */
    @Override public int func_70297_j_() { return WORK_LIMIT; }

    public boolean func_70300_a(EntityPlayer p) {
        // Usable while this tile is still at its position and the player is within 8 blocks of its
        // centre (squared distance 64).
        return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
                && p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64;
    }

    public void func_70295_k_() {}

    public void func_70305_f() {}

    @Override public boolean func_94041_b(int i, ItemStack s) {
        // Upgrade slots take only modules and output slots take nothing, while input and filter
        // slots take anything.
        if (i >= FIRST_UPGRADE) return isModule(s);
        return i < FIRST_OUT || i >= FIRST_FILTER;
    }

    /**
     * No slots are exposed on any side, and the insert and extract checks below refuse everything.
     */
    @Override public int[] func_94128_d(int side) { return NO_SLOTS; }

    @Override public boolean func_102007_a(int i, ItemStack s, int side) { return false; }

    @Override public boolean func_102008_b(int i, ItemStack s, int side) { return false; }

    /* ---------------- NBT ---------------- */

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        // Reading replaces all state. Slots and tanks are cleared first, so keys missing from the
        // tag leave them empty.
        super.func_145839_a(nbt);
        NBTTagCompound t = nbt.func_74775_l(NBT);

        Arrays.fill(slots, null);
        NBTTagList inv = t.func_150295_c("inv", 10);
        for (int k = 0; k < inv.func_74745_c(); k++) {
            NBTTagCompound s = inv.func_150305_b(k);
            // The slot index is stored as a byte and read unsigned; indexes past this controller's
            // slots are dropped.
            int i = s.func_74771_c("i") & 255;
            if (i < slots.length) slots[i] = ItemStack.func_77949_a(s);
        }

        inTank.setFluid(null);
        outTank.setFluid(null);
        inTank.readFromNBT(t.func_74775_l("in"));
        outTank.readFromNBT(t.func_74775_l("out"));

        // Without a last key, the dust flag picks centrifuging as the last stage and its absence
        // picks smelting. Facing and column are clamped into their valid ranges.
        last = t.func_74764_b("last") ? Math.max(0, Math.min(STAGES - 1, t.func_74762_e("last")))
                : (t.func_74767_n("dust") ? ST_SPIN : ST_SMELT);
        off = t.func_74767_n("off");
        facing = t.func_74764_b("f") ? Math.max(2, Math.min(5, t.func_74762_e("f"))) : 3;
        lat = t.func_74764_b("lat") ? Math.max(1, Math.min(side - 2, t.func_74762_e("lat"))) : 2;
        processed = t.func_74763_f("done");
        byproducts = t.func_74763_f("by");

        byKinds.clear();
        NBTTagList bl = t.func_150295_c("byKinds", 10);
        for (int k = 0; k < bl.func_74745_c(); k++) {
            ItemStack s = ItemStack.func_77949_a(bl.func_150305_b(k));
            // Counts live in a separate int n because the stack's own tag stores its size as a
            // byte, too small for totals and large orders.
            if (s != null) { s.field_77994_a = bl.func_150305_b(k).func_74762_e("n"); byKinds.add(s); }
        }
        // Tanks are resized after the slots are read, so tank extensions loaded above already
        // apply.
        fitTanks();

        work.clear();
        NBTTagList wl = t.func_150295_c("work", 10);
        for (int k = 0; k < wl.func_74745_c(); k++) {
            NBTTagCompound w = wl.func_150305_b(k);
            ItemStack s = ItemStack.func_77949_a(w);
            // Orders are restored with their finished stage; routing is left unset and computed on
            // first use.
            if (s != null) { s.field_77994_a = w.func_74762_e("n"); work.add(new Work(s, w.func_74762_e("d"))); }
        }

        loadedJobs.clear();
        NBTTagList jl = t.func_150295_c("jobs", 10);
        for (int k = 0; k < jl.func_74745_c(); k++) {
            NBTTagCompound j = jl.func_150305_b(k);
            ItemStack s = ItemStack.func_77949_a(j);
            int type = j.func_74762_e("t");
            // Entries with unreadable items or unknown type indexes are skipped, as are types that
            // have no group here.
            if (s == null || type < 0 || type >= MachineType.values().length) continue;
            Station st = new Station();
            st.x = j.func_74762_e("x"); st.y = j.func_74762_e("y"); st.z = j.func_74762_e("z");
            st.stream = j.func_74762_e("s");
            st.type = MachineType.values()[type];
            st.stage = groupOf(st.type);
            st.node = j.func_74762_e("node");
            st.with = j.func_74764_b("with") ? ItemStack.func_77949_a(j.func_74775_l("with")) : null;
            if (st.stage < 0) continue;
            st.progress = j.func_74762_e("p");
            st.total = j.func_74762_e("tot");
            st.eu = j.func_74762_e("eu");
            st.job = s;
            loadedJobs.add(st);
        }

        dirty = true;   // relink saved jobs against what stands here now
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        // Mirrors the read side, with sizes again kept in their own int.
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();

        NBTTagList inv = new NBTTagList();
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) {
                NBTTagCompound s = new NBTTagCompound();
                s.func_74774_a("i", (byte) i);
                slots[i].func_77955_b(s);
                inv.func_74742_a(s);
            }
        t.func_74782_a("inv", inv);

        t.func_74782_a("in", inTank.writeToNBT(new NBTTagCompound()));
        t.func_74782_a("out", outTank.writeToNBT(new NBTTagCompound()));
        t.func_74768_a("last", last);
        t.func_74757_a("off", off);
        t.func_74768_a("f", facing);
        t.func_74768_a("lat", lat);
        t.func_74772_a("done", processed);
        t.func_74772_a("by", byproducts);

        NBTTagList bl = new NBTTagList();
        for (ItemStack s : byKinds) {
            NBTTagCompound c = new NBTTagCompound();
            s.func_77955_b(c);
            c.func_74768_a("n", s.field_77994_a);
            bl.func_74742_a(c);
        }
        t.func_74782_a("byKinds", bl);

        NBTTagList wl = new NBTTagList();
        for (Work w : work) {
            NBTTagCompound c = new NBTTagCompound();
            w.stack.func_77955_b(c);
            c.func_74768_a("n", w.stack.field_77994_a);
            c.func_74768_a("d", w.done);
            wl.func_74742_a(c);
        }
        t.func_74782_a("work", wl);

        NBTTagList jl = new NBTTagList();
        List<Station> all = new ArrayList<Station>(stations);
        all.addAll(loadedJobs); // loaded jobs not yet matched to a station
        for (Station st : all) {
            if (st.job == null) continue;
            NBTTagCompound c = new NBTTagCompound();
            st.job.func_77955_b(c);
            c.func_74768_a("x", st.x);
            c.func_74768_a("y", st.y);
            c.func_74768_a("z", st.z);
            c.func_74768_a("s", st.stream);
            c.func_74768_a("t", st.type.ordinal());
            c.func_74768_a("p", st.progress);
            c.func_74768_a("tot", st.total);
            c.func_74768_a("eu", st.eu);
            c.func_74768_a("node", st.node);
            if (st.with != null) c.func_74782_a("with", st.with.func_77955_b(new NBTTagCompound()));
            jl.func_74742_a(c);
        }
        t.func_74782_a("jobs", jl);

        nbt.func_74782_a(NBT, t);
    }

    /* ---------------- client sync ---------------- */

    public Packet func_145844_m() {
        // Clients receive only facing and look through the description packet; other client state
        // is set through setClientState and setCellClient.
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("f", facing);
        t.func_74768_a("l", look);
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, t);
    }

    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        NBTTagCompound t = pkt.func_148857_g();
        // Clamps facing into range, then marks the block for update with the new look.
        facing = Math.max(2, Math.min(5, t.func_74762_e("f")));
        look = t.func_74762_e("l");
        if (field_145850_b != null) field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
    }

    /** Applies the state synced to the client. */
    public void setClientState(int facing, int lat, boolean formed, boolean off, int last, int status,
                                int problems, int badCount, int bx, int by, int bz) {
        // Out-of-range facing or column fall back to the defaults 3 and 2.
        this.facing = facing >= 2 && facing <= 5 ? facing : 3;
        this.lat = lat >= 1 && lat <= side - 2 ? lat : 2;
        this.formed = formed;
        this.off = off;
        this.last = last;
        this.status = status;
        this.problems = problems;
        this.badCount = badCount;
        badX = bx;
        badY = by;
        badZ = bz;
    }

    /** Sets one cell code used by {@link #cell}, keyed by {@link #cellIndex}. */
    public void setCellClient(int i, int code) {
        if (i >= 0 && i < cells.length) cells[i] = code;
    }

    /** Stations and queued work, for debugging. */
    public String debugState() {
        StringBuilder b = new StringBuilder();
        for (Station st : stations)
            b.append(st.type).append(':').append(st.job == null ? "-" : st.job.func_82833_r() + "x" + st.job.field_77994_a)
                    .append(' ').append(st.progress).append('/').append(st.total)
                    .append(" eu").append(st.eu).append(st.cooling ? " cooling; " : "; ");
        b.append("work:");
        for (Work w : work) b.append(' ').append(w.stack.func_82833_r()).append('x').append(w.stack.field_77994_a)
                .append(" d").append(w.done).append(" n").append(next(w));
        return b.toString();
    }

    /** Runs a structure scan immediately. */
    public void scanForTest() { dirty = false; waiting = !scan(); }
}
