/*
 * Runs a chemical plant that keeps seven fluid lines stocked: stations of four machine kinds run
 * recipes that use input fluids and buffered materials and store fluid outputs as mB levels in the
 * shared info array. dispatch first forecasts levels with running jobs counted in. It then ranks
 * the steps by the emptiest line they feed, following short intermediates upstream, and starts the
 * best runnable step on each idle station, so that an older waiting step keeps the fluid it is
 * building up. finish stores the outputs and counts line output, measure turns those counts into
 * per-minute rates over a rolling window, and recount rebuilds per-line status by tracing
 * shortages back to their makers. Water enters through fillInput, and tanks drain through hatches
 * and every GIVE_INTERVAL ticks into neighbouring factories of other kinds; all state is saved in
 * one NBT compound.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.Material;
import com.sc.util.OreEntry;
import com.sc.util.SoundsSC;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;

/**
 * Chemical factory: ten process steps that keep seven fluid lines stocked
 * up to their ordered levels.
 */
public class TileEntityFactoryChemSC extends TileEntityFactoryNodesSC implements FactoryLinesSC {

    // fluid slots in info[]: 0-9 are tanks, 10-12 are intermediates
    public static final int WATER = 0, OXYGEN = 1, ARGON = 2, RESIST = 3,
            DEVELOPER = 4, HF = 5, BCL3 = 6, HCL = 7, LYE = 8, CHLORINE = 9;

    /**
     * Only slots below TANKS are shown as tanks, drained by hatches or pushed to neighbours;
     * HYDROGEN, FLUORINE and OIL stay internal.
     */
    public static final int TANKS = 10;
    public static final int HYDROGEN = 10, FLUORINE = 11, OIL = 12, FLUIDS = 13;
    /**
     * Line l tracks fluid slot l + 1, so the seven lines cover OXYGEN through HCL and MAKER[l + 1]
     * is the step that fills line l.
     */
    public static final int LINES = 7;

    // process steps
    public static final int AIR = 0, BRINE = 1, SALT = 2, LITHIUM = 3,
            DEVELOP = 4, ACID = 5, DOPE = 6, BURN = 7, COAL = 8, REFINE = 9;
    public static final int NODES = 10;

    // input materials, each buffered in two slots
    public static final int M_HALITE = 0, M_COAL = 1, M_LITHIUM = 2, M_PLATINUM = 3,
            MATERIALS = 4, INPUTS = 8, OUTS = 8;

    /**
     * Indexed by the values in NODE_KIND, so AIR runs on entry 2, the three electrolysis steps on
     * entry 1 and REFINE on entry 3.
     */
    public static final MachineType[] MACHINES = {
            MachineType.CHEM_REACTOR, MachineType.CHLOR_ALKALI_ELECTROLYZER,
            MachineType.AIR_SEPARATOR, MachineType.REFINERY
    };

    // step -> machine kind, material used, fluid made
    private static final int[] NODE_KIND = {2, 1, 1, 1, 0, 0, 0, 0, 0, 3};
    /**
     * -1 marks a step with no item input; recipe() then only accepts recipes without item inputs.
     */
    private static final int[] NODE_MATERIAL = {-1, M_HALITE, M_HALITE, M_LITHIUM,
            -1, -1, M_HALITE, -1, M_COAL, M_PLATINUM};
    /**
     * recipe() accepts a recipe for a step only if one of its two fluid outputs is the slot listed
     * here; in MAKER, WATER has no maker (-1).
     */
    private static final int[] NODE_FLUID = {OXYGEN, LYE, HYDROGEN, FLUORINE,
            DEVELOPER, HF, BCL3, HCL, OIL, RESIST};
    // which step makes each fluid
    private static final int[] MAKER = {-1, AIR, AIR, REFINE, DEVELOP,
            ACID, DOPE, BURN, BRINE, BRINE, SALT, LITHIUM, COAL};

    // byproduct fluids that may back up; each has a wait switch
    private static final int[] SPILLS = {OXYGEN, ARGON, LYE, CHLORINE};

    /**
     * Wait bits 0 to PLATES-1 follow SPILLS order, and bit PLATES is the plates switch read by
     * flushFinal and lacks, so there are SWITCHES bits in all.
     */
    public static final int PLATES = SPILLS.length;
    public static final int SWITCHES = PLATES + 1;
    /**
     * own() values from OWN_HATCH up select hatch (what - OWN_HATCH) instead of a switch.
     */
    public static final int OWN_HATCH = SWITCHES;
    public static final int I_WAIT = 13; // bit mask of the wait switches
    public static final int I_CATALYST = 14; // platinum uses left in stock
    public static final int P_NEED = 15, P_INCOME = 16;
    /**
     * Line l owns info[FIRST_LINE + l*7 + field]; this class writes fields 0 to 4 only.
     */
    public static final int FIRST_LINE = 17;
    // per line: on, status, rate per minute, target, held
    public static final int INFOS = FIRST_LINE + LINES * 7;

    /**
     * Codes below L_QUEUE are blocking reasons; state() and saved() compare the low byte with
     * L_QUEUE to tell a blocked step from one that is queued or working.
     */
    public static final int L_OFF = 0, L_FULL = 1, L_STOPPED = 2, L_NOENERGY = 3,
            L_PLATES = 4, L_WAIT = 5, L_LACKS = 6; // high byte: material or fluid
    public static final int L_QUEUE = 7, L_WORK = 8;
    private static final int ENERGY = 400000, BUCKET = 1000;
    private static final int CATALYST = 4; // uses per platinum batch
    private static final int RATE_SECONDS = 120;
    /**
     * GIVE is the most mB of one tank pushed through one neighbouring hatch per push.
     */
    private static final int GIVE_INTERVAL = 10, GIVE = 1000;
    /**
     * An intermediate forecast below AHEAD counts as short in serves(), which lets upstream steps
     * rank by the line it feeds.
     */
    private static final int AHEAD = 2000;
    private static final int OWN_WATER = 4000; // water kept back from neighbours

    // ordered buckets per line
    private static final int[] TARGETS = {16, 16, 8, 8, 8, 16, 8};
    /**
     * Filled in the static block; entries 0-7 map to input slots 0-7 and entries 8-15 to slots
     * 9-16.
     */
    private static final int[] HATCH = new int[16];
    /**
     * Shared by all instances; used only for the defect roll in finish().
     */
    private static final Random RAND = new Random();

    /**
     * Fluid levels in mB, switches, catalyst, power figures and the per-line blocks; extra() hands
     * out this same array.
     */
    private final int[] info = new int[INFOS];
    /**
     * The last line (HCL) starts switched off.
     */
    private final boolean[] on = {true, true, true, true, true, true, false};
    /**
     * Per-line order in buckets; changeOrder keeps it within 1..capacity/BUCKET, while recount
     * clips only the shown copy.
     */
    private final int[] target = TARGETS.clone();
    /**
     * Filled lazily by recipe(); a null entry is searched again on every call.
     */
    private final MachineRecipe[] recipes = new MachineRecipe[NODES];
    // per step: fluid[a_in, b_in, a_out, b_out] as fluid slots (-1 none)
    private final int[][] flows = new int[NODES][];
    /**
     * Refilled by foresee(); room(), needs() and serves() read it instead of info.
     */
    private final int[] soon = new int[FLUIDS];  // levels plus output of running jobs
    /**
     * Rolling window of RATE_SECONDS slots per line, written at head by measure().
     */
    private final int[][] ring = new int[LINES][RATE_SECONDS];
    /**
     * mB of each line's fluid made since the last measure() call.
     */
    private final int[] second = new int[LINES];
    /**
     * Consecutive measure() calls with nonzero output in the window, capped at RATE_SECONDS.
     */
    private final int[] running = new int[LINES];
    private final int[] began = new int[NODES];  // start order: the older job is ahead in line
    /**
     * Lowest fill quarter (0-3) among the lines a step helps, 4 when it helps none; set by
     * lookAhead().
     */
    private final int[] wanted = new int[NODES];
    /**
     * Forecast level of each line in quarters of its order, 4 when the line needs nothing.
     */
    private final int[] empty = new int[LINES];
    /**
     * Item key to material index, storing -1 as well so that misses are cached too.
     */
    private final Map<Integer, Integer> known = new HashMap<>();
    private static ItemStack[] samples;
    private int head;
    /**
     * Raised on each start and stamped into began[], so a later start always gets a larger number.
     */
    private int begun;
    /**
     * Tank capacity copied by foresee() for room().
     */
    private int capacity;
    /**
     * Set when flushFinal cannot clear the output; lacks() then holds REFINE back if the plates
     * switch is on.
     */
    private boolean jam;

    static {
        // Example: i = 8 gives TANKS - 1 + 0 = 9, so slot 8 is skipped and the outputs span 9 to
        // 16.
        for (int i = 0; i < HATCH.length; i++) HATCH[i] = i < INPUTS
                ? i : TANKS - 1 + i - INPUTS;
    }

    public TileEntityFactoryChemSC() {
        super(Tier.HV, 5, MACHINES, NODE_KIND, 34);
        // Only the plates switch (bit PLATES) is on at first.
        info[I_WAIT] = 1 << PLATES;
    }

    @Override
    public BlockFactorySC wall() {
        return ModBlocks.factoryChem;
    }

    @Override
    public SoundsSC.Loop sound() {
        return SoundsSC.FACTORY_CHEM;
    }

    @Override
    int buffer() {
        return ENERGY;
    }

    @Override
    int[] hatchSlots() {
        return HATCH;
    }

    @Override
    public int[] extra() {
        return info;
    }

    public int info(int what) {
        return info[what];
    }

    @Override
    public int info(int line, int what) {
        return info[FIRST_LINE + line * 7 + what];
    }

    /**
     * Any slot without its own case, OIL included, falls to the default.
     */
    public static Fluid fluid(int f) {
        switch (f) {
            case WATER: return FluidRegistry.WATER;
            case OXYGEN: return ModFluids.oxygen;
            case ARGON: return ModFluids.argon;
            case RESIST: return ModFluids.photoresist;
            case DEVELOPER: return ModFluids.developer;
            case HF: return ModFluids.hf;
            case BCL3: return ModFluids.bcl3;
            case HCL: return ModFluids.hcl;
            case LYE: return ModFluids.naoh;
            case CHLORINE: return ModFluids.chlorine;
            case HYDROGEN: return ModFluids.hydrogen;
            case FLUORINE: return ModFluids.fluorine;
            default: return ModFluids.crudeOil;
        }
    }

    /**
     * Matches by fluid name over all FLUIDS slots; a null stack or a null fluid gives -1.
     */
    public static int index(FluidStack f) {
        for (int i = 0; i < FLUIDS && f != null; i++) {
            if (f.getFluid() != null && f.getFluid().getName().equals(fluid(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Zero or negative levels give null.
     */
    public FluidStack held(int f) {
        return info[f] <= 0 ? null : new FluidStack(fluid(f), info[f]);
    }

    public static ItemStack sample(int material) {
        // Built once on first use and shared by all instances.
        if (samples == null) {
            samples = new ItemStack[]{new ItemStack(ModBlocks.oreSC, 1, OreEntry.HALITE.meta()),
                    new ItemStack(Items.field_151044_h), ModItems.crushedOre.stackOf(Material.LITHIUM),
                    ModItems.dust.stackOf(Material.PLATINUM)};
        }
        return samples[material].func_77946_l();
    }

    // material index of a stack, cached by item id and damage
    private int material(ItemStack s) {
        if (s == null) {
            return -1;
        }
        // Packs the item id above the low 16 bits and the damage into them, so the same item with
        // different damage gets its own entry.
        int key = Item.func_150891_b(s.func_77973_b()) << 16 | s.func_77960_j() & 0xffff;
        Integer m = known.get(key);
        if (m == null) {
            m = -1;
            // Stops at the first sample that matches.
            for (int i = 0; i < MATERIALS && m < 0; i++) {
                m = MachineRecipe.isSameIngredient(s, sample(i)) ? i : -1;
            }
            known.put(key, m);
        }
        return m;
    }

    public int stock(int material) {
        int n = 0;
        // Each material has two slots, m and m + MATERIALS; lithium, for example, counts slots 2
        // and 6.
        for (int i = material; i < INPUTS; i += MATERIALS) {
            n += slots[i] == null ? 0 : slots[i].field_77994_a;
        }
        return n;
    }

    public static int materialOf(int node) {
        return NODE_MATERIAL[node];
    }

    public static int fluidOf(int node) {
        return NODE_FLUID[node];
    }

    public MachineRecipe recipe(int node) {
        // With a cached recipe the loop runs over an empty list and the cached one is returned.
        for (MachineRecipe r : recipes[node] != null ? Collections.<MachineRecipe>emptyList()
                : RecipeRegistry.recipesFor(machineOf(node))) {
            int m = NODE_MATERIAL[node];
            // Needs the step's fluid as either output, plus matching items: none for material-less
            // steps (AIR also needs no first fluid input), otherwise exactly one input of the
            // step's material.
            if ((index(r.fluidOutputA) == NODE_FLUID[node] || index(r.fluidOutputB) == NODE_FLUID[node]) && (m < 0
                    ? r.inputs.length == 0 && (node != AIR || r.fluidInputA == null)
                    : r.inputs.length == 1 && material(r.inputs[0]) == m)) {
                recipes[node] = r;
                // Slots in the order inputA, inputB, outputA, outputB; flow() reads amounts in the
                // same order.
                flows[node] = new int[]{index(r.fluidInputA), index(r.fluidInputB), index(r.fluidOutputA),
                        index(r.fluidOutputB)};
                break;
            }
        }
        return recipes[node];
    }

    @Override
    public boolean acceptsFluid(Fluid f) {
        return f == FluidRegistry.WATER;
    }

    @Override
    public int fillInput(FluidStack f, boolean doFill) {
        // Fills water only, up to the free space: with a 10000 mB tank holding 9000, an offer of
        // 3000 fills 1000.
        int n = f != null && acceptsFluid(f.getFluid())
                ? Math.max(0, Math.min(f.amount, tankCapacity() - info[WATER])) : 0;
        if (n > 0 && doFill) {
            info[WATER] += n;
            func_70296_d();
        }
        return n;
    }

    @Override
    public FluidTankInfo[] tankInfo() {
        FluidTankInfo[] all = new FluidTankInfo[TANKS];
        for (int t = 0; t < TANKS; t++) {
            all[t] = new FluidTankInfo(held(t), tankCapacity());
        }
        return all;
    }

    @Override
    FluidStack given(TileEntityFactoryHatchSC hatch) {
        // A hatch set to 0 reports nothing, and WATER is never shown because its slot is 0.
        return hatch.fluid() > 0 && hatch.fluid() < TANKS ? held(hatch.fluid()) : null;
    }

    @Override
    FluidStack give(TileEntityFactoryHatchSC hatch, FluidStack want, boolean doDrain) {
        int f = index(want);
        // Water and intermediates are never drained; a hatch set to 0 passes any tank, otherwise
        // only its own fluid.
        int n = f > 0 && f < TANKS && (hatch.fluid() == 0 || hatch.fluid() == f)
                ? Math.min(want.amount, info[f]) : 0;
        if (n <= 0) {
            return null;
        }
        if (doDrain) {
            info[f] -= n;
            func_70296_d();
        }
        return new FluidStack(want, n);
    }

    @Override
    public void func_145845_h() {
        super.func_145845_h();
        // Runs on the server only, once formed, on world ticks divisible by GIVE_INTERVAL.
        if (field_145850_b != null && !field_145850_b.field_72995_K && formed
                && field_145850_b.func_82737_E() % GIVE_INTERVAL == 0L) {
            giveNeighbours();
        }
    }

    // pushes tank contents into hatches of adjacent factories of other kinds
    private void giveNeighbours() {
        for (int i = 0; i < hatchCount(); i++) {
            int[] h = hatch(i);
            TileEntityFactoryHatchSC mine = h[3] != 0 && h[4] != 1 ? hatchTile(h) : null;
            if (mine != null) {
                for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
                    int x = h[0] + d.offsetX;
                    int y = h[1] + d.offsetY;
                    int z = h[2] + d.offsetZ;
                    // Only looks at positions the world reports as existing.
                    TileEntity te = field_145850_b.func_72899_e(x, y, z) ? field_145850_b.func_147438_o(x, y, z) : null;
                    if (te instanceof TileEntityFactoryHatchSC) {
                        TileEntityFactorySC other = ((TileEntityFactoryHatchSC) te).link().controller();
                        int only = mine.fluid();
                        // Only hatches whose controller is another factory kind receive; chemical
                        // factories are skipped.
                        for (int f = 0; f < TANKS && other != null && !(other instanceof TileEntityFactoryChemSC); f++) {
                            // Water keeps OWN_WATER back: 5500 mB held gives n = 1500, and 3000
                            // held gives a negative n, so nothing moves.
                            int n = Math.min(GIVE, info[f] - (f == WATER ? OWN_WATER : 0));
                            if (n > 0 && (only == 0 || only == f)) {
                                // Subtracts what the neighbour took, which can be less than n.
                                info[f] -= ((TileEntityFactoryHatchSC) te)
                                        .fill(d.getOpposite(), new FluidStack(fluid(f), n), true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void toggleLine(int line) {
        if (line >= 0 && line < LINES) {
            on[line] = !on[line];
            recount();
            func_70296_d();
        }
    }

    @Override
    public void changeOrder(int line, int by) {
        if (line >= 0 && line < LINES) {
            // Each 16 of by moves the order one bucket; by = 40 adds 2, and values between -15 and
            // 15 change nothing.
            target[line] = Math.max(1, Math.min(tankCapacity() / BUCKET, target[line] + by / 16));
            recount();
            func_70296_d();
        }
    }

    public boolean waits(int spill) {
        // Reads bit spill of I_WAIT; passing PLATES reads the plates switch.
        return (info[I_WAIT] >> spill & 1) != 0;
    }

    @Override
    public void own(int what) {
        if (what >= 0 && what < SWITCHES) {
            // Values 0 to PLATES flip one wait bit.
            info[I_WAIT] ^= 1 << what;
            func_70296_d();
        } else if (what >= OWN_HATCH && what - OWN_HATCH < hatchCount()) {
            int[] h = hatch(what - OWN_HATCH);
            TileEntityFactoryHatchSC hatch = hatchTile(h);
            if (h[3] != 0 && hatch != null) {
                // Cycles the hatch filter through 0..TANKS-1 and back to 0, where 0 lets any tank
                // through.
                hatch.setFluid((hatch.fluid() + 1) % TANKS);
            }
        }
    }

    @Override
    public int inputs() {
        return INPUTS;
    }

    @Override
    public boolean func_94041_b(int i, ItemStack s) {
        // Slot i below INPUTS takes only material i % MATERIALS; slots 8 to 29 take nothing, and
        // 30 up defer to the parent.
        return i < 9 ? i < INPUTS && material(s) == i % MATERIALS : i >= 30 && super.func_94041_b(i, s);
    }

    @Override
    boolean wants(ItemStack s) {
        return material(s) >= 0;
    }

    @Override
    void pullInput() {}

    @Override
    int next(TileEntityFactorySC.Work w) {
        return 10;
    }

    @Override
    void insertOutput(ItemStack s) {
        merge(s, 9, 17, 8);
    }

    @Override
    boolean flushFinal() {
        // Recomputed on every call, so jam reflects only the current queue.
        jam = false;
        Iterator<TileEntityFactorySC.Work> it = work.iterator();
        while (it.hasNext()) {
            TileEntityFactorySC.Work w = it.next();
            insertOutput(w.stack);
            // A leftover stays queued and marks a jam when the plates switch is on or the item is
            // an input material; other leftovers leave the queue.
            if (w.stack.field_77994_a > 0 && (waits(PLATES) || material(w.stack) >= 0)) {
                jam = true;
                continue;
            }
            it.remove();
        }
        return jam;
    }

    @Override
    public void take(int stage, EntityPlayer p) {}

    // steps whose material rides along with the job
    private static boolean carries(int node) {
        // Platinum is not carried, because start() turns each batch into catalyst uses.
        return NODE_MATERIAL[node] >= 0 && NODE_MATERIAL[node] != M_PLATINUM;
    }

    @Override
    void drops(TileEntityFactorySC.Station s, List<ItemStack> to) {
        // Only steps that carry material drop their job; the others hold a placeholder stack.
        if (carries(s.node)) {
            super.drops(s, to);
        }
    }

    @Override
    void giveBack(TileEntityFactorySC.Station s) {
        // Undoes start() for an abandoned job: input fluids go back, REFINE regains one catalyst
        // use, and carried material returns to slot m, then to m + MATERIALS, with any remainder
        // sent to the work queue.
        MachineRecipe r = recipe(s.node);
        if (r != null) {
            store(r.fluidInputA);
            store(r.fluidInputB);
        }
        info[I_CATALYST] += s.node == REFINE ? 1 : 0;
        if (carries(s.node)) {
            int m = NODE_MATERIAL[s.node];
            merge(s.job, m, m + 1, 1);
            merge(s.job, m + MATERIALS, m + MATERIALS + 1, 1);
            addWork(s.job, -1);
        }
    }

    private void store(FluidStack f) {
        int i = index(f);
        if (i >= 0) {
            // Caps at capacity but never lowers a level that is already above it.
            info[i] = Math.max(info[i], Math.min(tankCapacity(), info[i] + f.amount));
        }
    }

    private void foresee() {
        // Must run before room(), needs(), serves() or lacks(), which read soon and capacity.
        capacity = tankCapacity();
        System.arraycopy(info, 0, soon, 0, FLUIDS);
        for (TileEntityFactorySC.Station s : stations) {
            if (s.job != null) {
                expect(s.node);
            }
        }
    }

    private void expect(int node) {
        // k = 2 and 3 are the outputs; a step without a recipe adds nothing.
        for (int k = 2; k < 4 && recipe(node) != null; k++) {
            if (flows[node][k] >= 0) {
                soon[flows[node][k]] += flow(node, k).amount;
            }
        }
    }

    private FluidStack flow(int node, int k) {
        MachineRecipe r = recipes[node];
        return k == 0 ? r.fluidInputA : k == 1 ? r.fluidInputB : k == 2 ? r.fluidOutputA : r.fluidOutputB;
    }

    private boolean room(int node, int f) {
        // If the step makes f through neither output, the check passes.
        int k = flows[node][2] == f ? 2 : 3;
        return flows[node][k] != f || soon[f] + flow(node, k).amount <= capacity;
    }

    private boolean needs(int line) {
        int node = MAKER[line + 1];
        return on[line] && recipe(node) != null && soon[line + 1] < target[line] * BUCKET && room(node, line + 1);
    }

    // lowest fill quarter among the lines this step serves, 4 when none
    private int want(int node) {
        int best = 4;
        for (int l = 0; l < LINES; l++) {
            // Because serves() follows short inputs upstream, a step making an intermediate ranks
            // by the emptiest line that intermediate leads to.
            if (empty[l] < best && serves(node, MAKER[l + 1])) {
                best = empty[l];
            }
        }
        return best;
    }

    private boolean serves(int node, int last) {
        for (int k = 0; k < 2 && node != last && recipe(last) != null; k++) {
            int i = flows[last][k];
            // Follows only non-water inputs that are forecast below AHEAD, recursing into their
            // makers.
            if (i > 0 && soon[i] < AHEAD && serves(node, MAKER[i])) {
                return true;
            }
        }
        // The recursion ends when node is reached or no short input leads further.
        return node == last;
    }

    // status code of what keeps a step from starting, -1 when nothing
    private int lacks(int node) {
        MachineRecipe r = recipe(node);
        if (r == null) {
            return L_STOPPED;
        }
        int m = NODE_MATERIAL[node];
        // Platinum counts as lacking only when no catalyst uses remain; stock must cover the count
        // of the recipe's single item input.
        if (m >= 0 && (m != M_PLATINUM || info[I_CATALYST] == 0) && stock(m) < r.inputs[0].field_77994_a) {
            return L_LACKS | m << 8;
        }
        // missing water is reported as the material after the last one
        if (!enough(node, true)) {
            return L_LACKS | MATERIALS << 8;
        }
        if (node == REFINE && jam && waits(PLATES)) {
            return L_PLATES;
        }
        for (int s = 0; s < PLATES; s++) {
            // room() passes for fluids the step doesn't make, so a spill switch stops only steps
            // whose output of that spill would overflow.
            if (waits(s) && !room(node, SPILLS[s])) {
                return L_WAIT | SPILLS[s] << 8;
            }
        }
        return -1;
    }

    private boolean enough(int node, boolean water) {
        for (int k = 0; k < 2; k++) {
            // With water set, only water inputs are checked; otherwise every input.
            if (flows[node][k] >= 0 && (flows[node][k] == WATER || !water) && !enough(node, k)) {
                return false;
            }
        }
        return true;
    }

    private boolean enough(int node, int k) {
        return info[flows[node][k]] >= flow(node, k).amount;
    }

    // true when an older waiting step needs the fluid this one would take
    private boolean saved(int node) {
        for (int o = 0; o < NODES; o++) {
            // Blocks node for an older step (lower began) whose want is no weaker, that contends
            // for a shared input, is itself short of inputs, and is queued or working.
            if (wanted[o] <= wanted[node] && began[o] < began[node] && recipe(o) != null && rivals(node, o)
                    && !enough(o, false) && (state(o) & 0xff) >= L_QUEUE) {
                return true;
            }
        }
        return false;
    }

    private boolean rivals(int node, int o) {
        for (int k = 0; k < 4; k++) {
            int f = flows[node][k / 2];
            // Pairs each input of node with each input of o (k/2, k%2); with HF shared, 3000 held,
            // node taking 2000 and o needing 1500, 1000 < 1500, so they rival.
            if (f > 0 && f == flows[o][k % 2] && info[f] - flow(node, k / 2).amount < flow(o, k % 2).amount) {
                return true;
            }
        }
        return false;
    }

    private void lookAhead() {
        foresee();
        for (int l = 0; l < LINES; l++) {
            // With an order of 16 buckets and a forecast of 6000 mB this gives 6000*4/16000 = 1.
            empty[l] = needs(l) ? soon[l + 1] * 4 / (target[l] * BUCKET) : 4;
        }
        for (int node = 0; node < NODES; node++) {
            wanted[node] = want(node);
        }
    }

    @Override
    void dispatch() {
        // The forecast is redone after each start, because start changes levels and adds a running
        // job.
        boolean looked = false;
        for (TileEntityFactorySC.Station st : stations) {
            if (st.job != null) {
                continue;
            }
            if (!looked) {
                looked = true;
                lookAhead();
            }
            int best = -1;
            int most = 4;
            for (int node = 0; node < NODES; node++) {
                // Only steps run by this station's machine kind compete.
                int w = NODE_KIND[node] == st.stage ? wanted[node] : 4;
                // The lowest quarter wins and ties go to the earlier-started step; a tie needs w
                // == most < 4, which only happens after best is set, so began[best] never reads
                // index -1.
                if (w < 4 && (w < most || w == most && began[node] < began[best]) && lacks(node) < 0
                        && enough(node, false) && !saved(node)) {
                    best = node;
                    most = w;
                }
            }
            if (best >= 0) {
                start(st, best);
                looked = false;
            }
        }
    }

    private void start(TileEntityFactorySC.Station st, int node) {
        MachineRecipe r = recipe(node);
        // Stamped first, so saved() ranks this step by this start from now on.
        began[node] = ++begun;
        for (int k = 0; k < 2; k++) {
            if (flows[node][k] >= 0) {
                // Inputs are taken at start; giveBack returns them if the job is abandoned.
                info[flows[node][k]] -= flow(node, k).amount;
            }
        }
        int m = NODE_MATERIAL[node];
        // An empty stack of the material, filled from slot m and then m + MATERIALS up to the
        // recipe count.
        ItemStack job = m < 0 ? null : new ItemStack(sample(m).func_77973_b(), 0, sample(m).func_77960_j());
        // A stored catalyst use stands in for a new platinum batch.
        if (m == M_PLATINUM && info[I_CATALYST] > 0) {
            info[I_CATALYST]--;
        } else if (m >= 0) {
            for (int i = m; i < INPUTS && job.field_77994_a < r.inputs[0].field_77994_a; i += MATERIALS) {
                ItemStack part = func_70298_a(i, r.inputs[0].field_77994_a - job.field_77994_a);
                job.field_77994_a += part == null ? 0 : part.field_77994_a;
            }
            // A fresh platinum batch pays for this run and adds CATALYST - 1 = 3 uses, so one
            // batch lasts four runs.
            info[I_CATALYST] += m == M_PLATINUM ? CATALYST - 1 : 0;
        }
        // Steps that carry nothing get a placeholder stack as their job.
        begin(st, r, carries(node) ? job : new ItemStack(Items.field_151133_ar));
        st.node = node;
    }

    @Override
    void finish(TileEntityFactorySC.Station st) {
        MachineRecipe r = recipe(st.node);
        st.job = null;
        st.progress = 0;
        // A run succeeds when a uniform draw from [0, 1) is at least defect(...); a failed run
        // loses its outputs while its inputs stay spent.
        if (r != null && RAND.nextFloat() >= defect(st, r, false)) {
            store(r.fluidOutputA);
            store(r.fluidOutputB);
            for (ItemStack o : r.outputs) {
                addWork(o, -1);
            }
            for (int k = 0; k < 2; k++) {
                FluidStack f = k == 0 ? r.fluidOutputA : r.fluidOutputB;
                // Line l is fluid slot l + 1, so only OXYGEN through HCL count toward line rates
                // and processed.
                int l = index(f) - 1;
                if (l >= 0 && l < LINES) {
                    second[l] += f.amount;
                    processed += (long) f.amount;
                }
            }
        }
        func_70296_d();
    }

    @Override
    void measure() {
        measureMachines();
        // Moves to the next ring slot, overwriting the oldest entry with this period's output.
        head = (head + 1) % RATE_SECONDS;
        for (int l = 0; l < LINES; l++) {
            ring[l][head] = second[l];
            second[l] = 0;
            int made = sum(ring[l]);
            running[l] = made == 0 ? 0 : Math.min(RATE_SECONDS, running[l] + 1);
            // Divides by at least 60 so that young lines don't read high: 30 periods with 3000
            // made shows 3000, and 120 periods with 8000 made shows 4000.
            info[FIRST_LINE + l * 7 + 2] = made == 0 ? 0 : (int) (made * 60L / Math.max(60, running[l]));
        }
        recount();
    }

    @Override
    void recount() {
        foresee();
        info[P_NEED] = needShown;
        info[P_INCOME] = incomeShown;
        for (int l = 0; l < LINES; l++) {
            int at = FIRST_LINE + l * 7;
            info[at + 0] = on[l] ? 1 : 0;
            // The shown target is clipped to capacity in buckets; held rounds to the nearest
            // bucket, so 7499 mB shows 7 and 7500 shows 8.
            info[at + 3] = Math.min(target[l], tankCapacity() / BUCKET);
            info[at + 4] = Math.min(info[at + 3], (info[l + 1] + BUCKET / 2) / BUCKET);
            // A line also reads full when it needs nothing and its maker has no busy station.
            boolean full = info[l + 1] >= target[l] * BUCKET || !needs(l) && stageBusy(MAKER[l + 1]) == 0;
            int s = !on[l] ? L_OFF : formed && !off() ? full ? L_FULL : state(MAKER[l + 1]) : L_STOPPED;
            // A working line is shown as lacking energy when the base status is 3.
            info[at + 1] = s == L_WORK && status == 3 ? L_NOENERGY : s;
        }
    }

    // line status of a step, following missing fluids back to their makers
    private int state(int node) {
        if (stageBusy(node) > 0) {
            return L_WORK;
        }
        int s = lacks(node);
        if (s >= 0) {
            return s;
        }
        s = L_QUEUE | NODE_KIND[node] << 8;
        for (int k = 0; k < 2; k++) {
            if (flows[node][k] > 0 && !enough(node, k)) {
                int of = state(MAKER[flows[node][k]]);
                // The first short input takes its maker's status; a later one replaces it unless
                // that maker is only queued or working while the current status is not plain
                // queue.
                s = (of & 0xff) >= L_QUEUE && (s & 0xff) != L_QUEUE ? s : of;
            }
        }
        return s;
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // Without the compound, the defaults from construction stay.
        if (!nbt.func_74764_b("scFactoryChem")) {
            return;
        }
        NBTTagCompound t = nbt.func_74775_l("scFactoryChem");
        int[] mb = t.func_74759_k("mb");
        int[] keep = t.func_74759_k("keep");
        for (int f = 0; f < FLUIDS; f++) {
            // Missing entries become 0 and negative ones are raised to 0.
            info[f] = f < mb.length ? Math.max(0, mb[f]) : 0;
        }
        for (int l = 0; l < LINES; l++) {
            on[l] = (t.func_74762_e("on") >> l & 1) != 0;
            // Targets below 1 are raised to 1, and missing ones take the default.
            target[l] = l < keep.length ? Math.max(1, keep[l]) : TARGETS[l];
        }
        info[I_WAIT] = t.func_74762_e("wait");
        info[I_CATALYST] = Math.max(0, t.func_74762_e("catalyst"));
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        int bits = 0;
        for (int l = 0; l < LINES; l++) bits |= on[l] ? 1 << l : 0;
        // Only the first FLUIDS entries are saved; rates and statuses are rebuilt by measure and
        // recount.
        t.func_74783_a("mb", Arrays.copyOf(info, FLUIDS));
        t.func_74783_a("keep", target.clone());
        t.func_74768_a("on", bits);
        t.func_74768_a("wait", info[I_WAIT]);
        t.func_74768_a("catalyst", info[I_CATALYST]);
        nbt.func_74782_a("scFactoryChem", t);
    }
}
