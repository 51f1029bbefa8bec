/*
 * Runs an advanced electric factory as a graph of nodes: nodes below FRAME are handed to the
 * superclass, while nodes 9-18 make lead frames, compound, packed chips, HfO2 dies, ceramic
 * packages and processors. NODE_KIND maps each node to a machine kind and NODE_TOOL to a tool.
 * Stacks are recognised against twelve sample materials, counted into the shared info array by
 * survey, and taken from the work list before the input slots. may chooses which nodes start,
 * start consumes their inputs, and made sends results back into work or out as a line's product
 * through out and the LineOrdersSC bookkeeping. Once a second measure fills per-line rings, and
 * recount rebuilds stocks, states, rates and time left into seven info entries per line.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;
import com.sc.util.SoundsSC;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The advanced electric factory. Besides the wafer path of the basic factory
 * it makes lead frames, compound, HfO2 dies and ceramic packages, and packs
 * dies and wafers into six product lines, each with its own order.
 */
public class TileEntityFactoryElecAdvSC extends TileEntityFactoryElecSC implements
        FactoryLinesSC {

    // ---------------------------------------------------------- the nodes beyond the wafer path
    public static final int FRAME = 9;           // first of the three lead frame nodes
    /**
     * Also the upper bound for frame nodes: FRAME, FRAME + 1 and FRAME + 2 are the three below it.
     */
    public static final int COMPOUND = 12;
    public static final int PACK = 13;           // first of the three chip packers
    public static final int OXIDE = 16;          // HfO2 dies
    public static final int CERAMIC = 17;        // ceramic packages
    public static final int PROCESSOR = 18;      // processors, from a wafer and a ceramic package
    public static final int ALL = 19;            // next stage of finished work: the outputs

    /**
     * Line numbers index order, made, stuck, the rings and the LINE0 block of info; LINES is their
     * count.
     */
    public static final int DIES_LINE = 0, TRANSISTOR = 1, MEMORY = 2,
        CONTROLLER = 3, HFO2 = 4, PROCESSORS = 5, LINES = 6;
    /** The node making each line's product. */
    private static final int[] LINE_NODE = { 8, PACK, PACK + 1, PACK + 2,
        OXIDE, PROCESSOR };

    // ---------------------------------------------------------------- machines & stations
    public static final MachineType[] MACHINES_ADV = { MachineType.WIRE_SAW,
        MachineType.OXIDATION_FURNACE, MachineType.PHOTORESIST_COATER, MachineType.STEPPER,
        MachineType.ETCHING_BATH, MachineType.ION_IMPLANTER, MachineType.SPUTTERER,
        MachineType.DICING_SAW, MachineType.ROLLING_MACHINE, MachineType.CHEM_REACTOR,
        MachineType.PACKAGER, MachineType.KILN };
    /**
     * Indexes into MACHINES_ADV, which are also the values NODE_KIND holds.
     */
    private static final int PRESSES = 8;        // rolling machines, for the lead frames
    private static final int REACTORS = 9;       // chemical reactors, for the compound
    private static final int PACKAGERS = 10;     // the three chip packers and the processors
    private static final int KILN = 11;

    /**
     * One entry per node below ALL, giving the MACHINES_ADV index that runs it; for example nodes
     * 1, 6 and 16 all use kind 1, so the HfO2 furnace competes with the wafer path.
     */
    private static final int[] NODE_KIND = { 0, 1, 2, 3, 4, 5, 1, 6, 7, 8,
        8, 8, 9, 10, 10, 10, 1, 11, 10 };
    /**
     * Tool number per node, with -1 where the node needs none; only nodes 0, 3 and 7-11 wear
     * tools.
     */
    private static final int[] NODE_TOOL = { 0, -1, -1, 1, -1, -1, -1, 2, 3,
        4, 5, 6, -1, -1, -1, -1, -1, -1, -1 };
    public static final int TOOLS_ADV = 7;

    /**
     * Slots 0 to INPUTS - 1 are inputs; slots 9-16 are the outputs insertOutput fills.
     */
    public static final int INPUTS = 8;

    // -------------------------------------- raw materials (0-11)
    public static final int M_INGOT = 0;         // silicon bar
    public static final int M_COPPER = 1;
    public static final int M_POLYMER = 2;
    public static final int M_ALUMINA = 3;
    public static final int M_HAFNIUM = 4;
    public static final int M_DIE = 5;           // silicon die
    public static final int M_WAFER = 6;         // processor wafer
    public static final int M_FRAME = 7;
    /**
     * Materials 8 and 9 are the second and third lead frames, reached as M_FRAME + 1 and M_FRAME +
     * 2.
     */
    public static final int M_COMPOUND = 10;
    public static final int M_PACKAGE = 11;
    public static final int MATERIALS = 12;
    public static final int SPARE = 7;
    /**
     * Lack codes are LACK_MATERIAL plus a material number, so a missing compound reads 24, while
     * lower codes come from the superclass.
     */
    public static final int LACK_MATERIAL = 14;   // + material that is lacking

    // ----------------------------------------------------- the line table, one row per line
    public static final int L_OFF = 0;
    public static final int L_DONE = 1;          // its order is filled
    public static final int L_NO_MACHINE = 2;    // nothing here runs the stage
    public static final int L_STOPPED = 3;
    public static final int L_NO_ENERGY = 4;
    public static final int L_FULL = 5;
    public static final int L_LACKS = 6;         // an input is absent
    public static final int L_SLOW = 7;          // waiting on the kind limiting the line
    public static final int L_WORK = 8;
    public static final int L_IDLE = 9;
    /**
     * Line l's seven entries start at LINE0 + l * 7, so the six lines fill info 16 to 57, just
     * below P_STOCK.
     */
    private static final int LINE0 = 16;         // on, state, per minute, order, made, time left, limit

    // ------------------------------------------ material stocks
    public static final int P_STOCK = 58;        // + material id, 0-11
    public static final int P_OPEN = 70;         // chips left in the opened compound block
    public static final int P_NEED = 71;
    public static final int P_INCOME = 72;
    public static final int P_SLOW = 73;         // station kind holding the slow line back
    private static final int DIES_ADV = 10;

    // --------------------------------------------------- tuning
    private static final int PER_COMPOUND = 4;   // chips a block of compound serves
    private static final int WAFERS_MOST = 48;
    private static final int DIES_AHEAD = 64;    // dies cut ahead per stepper
    private static final int DIES_KEPT = 16;     // loose dies kept back for the chip lines
    private static final int PRODUCT = 99;       // work done value marking a finished product
    private static final int INSIDE = 20;        // next stage of loose materials held inside
    private static final int JAM = 32;           // waste held before the saw stops
    /**
     * Dies per product of each line; the processor line uses a wafer instead, hence 0.
     */
    private static final int[] DIES_FOR = { 1, 1, 2, 4, 1, 0 };
    /**
     * Copper per product, matching the frame each line packs with: one for the first frame, two
     * for the second and three for the third.
     */
    private static final int[] COPPER_FOR = { 0, 1, 2, 3, 0, 3 };
    private static final int[] HATCH = hatch(SPARE, INPUTS);
    // ------------------------------------------------------------------------ bookkeeping
    private final LineOrdersSC orders = new LineOrdersSC(true, true, true,
            true, false, false);
    /**
     * These arrays are the same objects LineOrdersSC holds, so toggle, change and add through
     * orders show up here directly.
     */
    private final boolean[] on = orders.on;
    private final int[] order = orders.order;
    private final int[] made = orders.made;
    private final int[] stuck = new int[LINES];  // finished items held back per line
    private final int[] second = new int[LINES];   // made since the last second
    private final int[] running = new int[LINES];  // seconds the average spans
    /**
     * 180 one-second slots per line, written at head by measure.
     */
    private final int[][] ring = new int[LINES][180];
    private final MachineRecipe[] recipes = new MachineRecipe[ALL];
    /**
     * Caches the material number for each item and damage key, including -1 for misses, so
     * material scans the samples once per kind of stack.
     */
    private final Map<Integer, Integer> known = new HashMap<Integer, Integer>();
    private ItemStack[] samples;
    private ItemStack[] products;

    private int head;                            // last second to be written
    private int turn;                            // packer to be tried first
    private int scrap;                           // finished items of no line, held back
    /**
     * Set by recount to the first lack code among the nodes below FRAME, or -1 when all have their
     * inputs.
     */
    private int chainLack = -1;                  // first missing input on the wafer path
    private boolean diesOut;                     // alternates which dicing batches go out as dies
    private boolean sorting;                     // set while the outputs are being sorted

    public TileEntityFactoryElecAdvSC() {
        // Passes the node and tool tables to the superclass and asks for P_SLOW + 1 info entries
        // so every index above fits.
        super(SPARE, MACHINES_ADV, NODE_KIND, NODE_TOOL, TOOLS_ADV, INPUTS,
                P_SLOW + 1);
    }

    // ---------------------------------------------------------------- tile wiring
    @Override
    public BlockFactorySC wall() { return ModBlocks.factoryElecAdv; }

    @Override
    public SoundsSC.Loop sound() { return SoundsSC.FACTORY_ELEC_ADV; }

    @Override
    int[] hatchSlots() { return HATCH; }

    /**
     * Every machine kind but the kiln must be present; the processor line's state reports a
     * missing kiln only when no packages are on hand.
     */
    @Override
    public boolean required(int kind) { return kind != KILN; }

    @Override
    int dies() { return DIES_ADV; }

    /**
     * what runs 0-6: on, state, rate per minute, order, made, seconds left, and the stock that
     * runs out first.
     */
    @Override
    public int info(int line, int what) { return info[LINE0 + line * 7 + what]; }

    // ------------------------------------------------------ the materials, by sample stack
    private static ItemStack si(SiliconMaterial m) {
        return ModItems.siliconMaterial.stackOf(m);
    }

    public ItemStack sample(int m) {
        // Built on first use, in material-number order, so sample(m) and material agree on every
        // index below MATERIALS.
        if(samples == null) {
            samples = new ItemStack[] { si(SiliconMaterial.SI_INGOT),
                ModItems.ingot.stackOf(Material.COPPER),
                new ItemStack(ModItems.component("polymerPlate")),
                ModItems.dust.stackOf(Material.ALUMINIUM),
                ModItems.dust.stackOf(Material.HAFNIUM),
                si(SiliconMaterial.DIE),
                si(SiliconMaterial.PROCESSOR_WAFER),
                new ItemStack(ModItems.leadFrame3),
                new ItemStack(ModItems.leadFrame16),
                new ItemStack(ModItems.leadFrame40),
                new ItemStack(ModItems.compound),
                new ItemStack(ModItems.component("ceramicPackage")) };
        }
        return samples[m];
    }

    /** The part each line makes. */
    public ItemStack product(int line) {
        // Indexed by line number, so lineOf and product agree on which stack belongs to which
        // line.
        if(products == null) {
            products = new ItemStack[] { si(SiliconMaterial.DIE),
                si(SiliconMaterial.TRANSISTOR), si(SiliconMaterial.MEMORY_CHIP),
                si(SiliconMaterial.CONTROLLER),
                new ItemStack(ModItems.component("hfo2Die")),
                si(SiliconMaterial.PROCESSOR) };
        }
        return products[line];
    }

    private int material(ItemStack s) {
        if(s == null) return -1;
        // Packs the two values into one int: the first shifted up 16 bits, the second masked to
        // its low 16 bits.
        int key = Item.func_150891_b(s.func_77973_b()) << 16 | (s.func_77960_j() & 0xFFFF);
        Integer m = known.get(key);
        if(m == null) {
            m = -1;
            // Stops at the first sample that matches, so the lower material number wins if two
            // samples match the same stack.
            for(int i = 0; i < MATERIALS && m < 0; i++)
                m = MachineRecipe.isSameIngredient(s, sample(i)) ? i : -1;
            known.put(key, m);
        }
        return m;
    }

    /** Which line makes this stack, or -1. */
    private int lineOf(ItemStack s) {
        for(int l = 0; l < LINES; l++)
            if(same(product(l), s)) return l;
        return -1;
    }

    public int stock(int m) { return info[P_STOCK + m]; }

    private void survey() {
        // Clears only the twelve stock entries, 58 to 69, before recounting them.
        Arrays.fill(info, P_STOCK, P_OPEN, 0);
        for(Work w : work)
            count(w.done == PRODUCT ? null : w.stack);
        for(int i = 0; i < INPUTS; i++) count(slots[i]);
    }

    private void count(ItemStack s) {
        int m = material(s);
        if(m >= 0) info[P_STOCK + m] += s.field_77994_a;
    }

    /** Takes n of a material, first from the work list, then from the input slots. */
    private ItemStack take(int m, int n) {
        // If nothing is found, the returned stack stays a sample with size 0, and the stock is
        // lowered by nothing.
        ItemStack got = sample(m).func_77946_l();
        int left = n;
        for(Iterator<Work> it = work.iterator(); it.hasNext() && left > 0; ) {
            Work w = it.next();
            if(w.done == PRODUCT || material(w.stack) != m) continue;
            got = w.stack.func_77946_l();
            // Takes at most what is still needed from this entry; for example with 5 dies needed
            // and 3 in work, left drops to 2 and the slots supply the rest.
            left -= w.stack.func_77979_a(Math.min(left, w.stack.field_77994_a)).field_77994_a;
            // Emptied work entries are dropped so later scans and survey never see zero-size
            // stacks.
            if(w.stack.field_77994_a <= 0) it.remove();
        }
        for(int i = 0; i < INPUTS && left > 0; i++) {
            if(material(slots[i]) == m) {
                ItemStack part = func_70298_a(i, left);
                left -= part.field_77994_a;
                got = part;
            }
        }
        // The result reports what was actually found, which can be less than n when the stock
        // falls short.
        got.field_77994_a = n - left;
        info[P_STOCK + m] -= got.field_77994_a;
        return got;
    }

    private boolean packed(ItemStack s, int node) {
        int m = material(s);
        // Dies wait for nodes PACK to PACK + 3, the three packers and the HfO2 node, and wafers
        // wait only for the processor node.
        return m == M_DIE ? node >= PACK && node <= PACK + 3
                : m == M_WAFER && node == PROCESSOR;
    }

    // --------------------------------------- nodes, materials and machines, shared
    @Override
    int next(Work w) {
        int node = nodeOf(w.stack);
        // Stacks at the frame node stay inside while they are a known unfinished material;
        // anything else there goes on to the outputs.
        return node == FRAME
                ? (w.done != PRODUCT && material(w.stack) >= 0 ? INSIDE : ALL) : node;
    }

    @Override
    boolean waitsFor(Work w, int stage) {
        // Unfinished dies and wafers also wait for the packing stages that consume them, besides
        // their own next stage.
        return next(w) == stage || w.done != PRODUCT && packed(w.stack, stage);
    }

    @Override
    public ItemStack resultOf(int node, ItemStack in) {
        return node < FRAME ? super.resultOf(node, in) : makes(node);
    }

    private ItemStack makes(int node) {
        // Maps a node to the sample or product it yields: frames 9-11 to the three frame
        // materials, 13-15 to transistor, memory and controller, 18 to the processor.
        return node < COMPOUND ? sample(M_FRAME + node - FRAME)
                : node == COMPOUND ? sample(M_COMPOUND)
                : node < OXIDE ? product(1 + node - PACK)
                : node == OXIDE ? product(HFO2) : node == CERAMIC ? sample(M_PACKAGE)
                : product(PROCESSORS);
    }

    @Override
    MachineRecipe recipe(MachineType t, int node) {
        if(node < FRAME) return super.recipe(t, node);
        // The first match is cached; when none is found the entry stays null and the registry is
        // searched again on the next call.
        if(recipes[node] == null)
            // the first recipe of this machine that makes the node's output from our materials
            for(MachineRecipe r : RecipeRegistry.recipesFor(t))
                if(recipes[node] == null && r.outputs.length > 0
                        && same(r.outputs[0], makes(node)) && ours(r))
                    recipes[node] = r;
        return recipes[node];
    }

    /** Whether every input is a material or column this factory handles. */
    private boolean ours(MachineRecipe r) {
        for(ItemStack in : r.inputs)
            if(material(in) < 0 && column(in) < 0) return false;
        // A recipe without inputs is never taken, which ticks relies on when reading the first
        // input.
        return r.inputs.length > 0;
    }

    @Override
    public int lacks(int node) {
        // Nodes on the wafer path, and nodes whose tool is missing, are judged by the superclass
        // alone.
        if(node < FRAME || toolOf(node) >= 0 && tool(node) == null)
            return super.lacks(node);
        MachineRecipe r = recipe(machineOf(node), node);
        if(r == null) return -1;
        for(ItemStack in : r.inputs) {
            int m = material(in);
            // An opened compound block with chips left covers the compound input even when no
            // whole block is in stock.
            if(m >= 0 && stock(m) < in.field_77994_a
                    && !(m == M_COMPOUND && info[P_OPEN] > 0)) return LACK_MATERIAL + m;
        }
        return super.lacks(node);
    }

    // ---------------------------------------------------------------- the sockets
    @Override
    public boolean func_94041_b(int i, ItemStack s) {
        // Slot SPARE takes any material or any stack whose node is not FRAME; slots below it take
        // only material number i; slot 8 takes nothing.
        if(i < 9) return i == SPARE ? material(s) >= 0 || nodeOf(s) != FRAME
                : i < SPARE && material(s) == i;
        return super.func_94041_b(i, s);
    }

    @Override
    boolean wants(ItemStack s) {
        int m = material(s);
        // loose dies are only taken in while the dies line is off
        return m == M_DIE ? !on[DIES_LINE] : m >= 0 || super.wants(s);
    }

    @Override
    boolean inputFor(int i, int node) {
        // Input slots holding dies or wafers also count as inputs for the packing nodes.
        return super.inputFor(i, node) || packed(slots[i], node);
    }

    /** Puts finished work into the output slots, keeping a free slot for every
     *  running line that has none of its product there yet, unless the outputs
     *  are being sorted. */
    @Override
    void insertOutput(ItemStack s) {
        boolean waste = lineOf(s) < 0;
        boolean has = has(waste ? null : s);
        // One slot is reserved for waste unless the stack is waste or waste already sits in the
        // outputs.
        int free = 0, kept = waste || has(null) ? 0 : 1;
        for(int i = 9; i < 17; i++) free += slots[i] == null ? 1 : 0;
        for(int l = 0; l < LINES; l++)
            kept += on[l] && !same(product(l), s) && !has(product(l)) ? 1 : 0;
        // Example: 3 free slots, no waste present and two other lines waiting gives 3 - 3 = 0,
        // raised to 1 when this product has no slot yet.
        merge(s, 9, 17,
                sorting ? 8 : Math.max(has ? 0 : 1, free - kept));
    }

    private boolean has(ItemStack s) {
        // With null it looks for waste, a stack that matches no line; otherwise for a stack equal
        // to s.
        for(int i = 9; i < 17; i++)
            if(slots[i] != null && (s == null ? lineOf(slots[i]) < 0 : same(slots[i], s)))
                return true;
        return false;
    }

    /** While sorting, the outputs may fill every slot. */
    @Override
    public void sortOutputs() {
        // The flag lifts the reserve in insertOutput to all 8 output slots only for the
        // superclass's sort.
        sorting = true;
        super.sortOutputs();
        sorting = false;
    }

    // ------------------------------------------------------------------------- packing
    @Override
    boolean flushFinal() {
        // Stocks are counted first so spareDies works from current numbers.
        survey();
        spareDies();
        // stuck and scrap are rebuilt from scratch each flush; wanted and cuts read them until the
        // next flush.
        Arrays.fill(stuck, 0);
        scrap = 0;
        boolean full = false;
        for(Iterator<Work> it = work.iterator(); it.hasNext(); ) {
            Work w = it.next();
            if(next(w) != ALL) continue;
            insertOutput(w.stack);
            // Fully placed stacks leave the work list; what remains counts as held back.
            if(w.stack.field_77994_a <= 0) {
                it.remove();
                continue;
            }
            int l = lineOf(w.stack);
            full = true;
            if(l < 0) scrap += w.stack.field_77994_a;
            else stuck[l] += w.stack.field_77994_a;
        }
        // True when any finished work could not be placed.
        return full;
    }

    /** Sends loose dies out as the dies line's product, keeping some back while
     *  the chip lines want them. */
    private void spareDies() {
        if(!wanted(DIES_LINE)) return;
        // While a chip line wants dies, 16 loose dies are kept back by starting the count below
        // zero.
        int n = chipsWanted() ? -DIES_KEPT : 0;
        for(Work w : work) n += w.done != PRODUCT && material(w.stack) == M_DIE
                ? w.stack.field_77994_a : 0;
        // With an order set, no more dies go out than the order still lacks; for example order 50,
        // made 45 and 12 loose dies sends 5.
        n = order[DIES_LINE] > 0 ? Math.min(n, order[DIES_LINE] - made[DIES_LINE]) : n;
        if(n > 0) out(DIES_LINE, take(M_DIE, n));
    }

    /** Counts a finished part for its line and holds it as a product. */
    private void out(int line, ItemStack s) {
        second[line] += s.field_77994_a;
        // orders.add returns true when this amount fills the line's order, which triggers
        // orderDone.
        if(orders.add(line, s.field_77994_a)) orderDone();
        // Held as PRODUCT so survey and take ignore it and flushFinal sends it to the outputs.
        addWork(s, PRODUCT);
    }

    private boolean ordered(int l) { return orders.done(l); }

    /** Whether a line is on, has nothing held back, and still has order left. */
    private boolean wanted(int l) {
        // An order of 0 means no limit; for chip lines the pieces already at the line's node count
        // toward the order, for the dies line they do not.
        return on[l] && stuck[l] == 0 && (order[l] == 0
                || made[l] + (l == DIES_LINE ? 0 : stageBusy(LINE_NODE[l])) < order[l]);
    }

    private boolean chipsWanted() {
        return wanted(TRANSISTOR) || wanted(MEMORY) || wanted(CONTROLLER)
                || wanted(HFO2);
    }

    /** Whether every line is off or done, with at least one done. */
    @Override
    public boolean ordered() {
        // Reads the state byte written by recount, so it reflects the last recount.
        boolean any = false;
        for(int l = 0; l < LINES; l++) {
            int s = info(l, 1) & 0xFF;
            if(s != L_OFF && s != L_DONE) return false;
            any |= s == L_DONE;
        }
        return any;
    }

    // --------------------------------------------------------------------- the orders
    @Override
    public void toggleLine(int l) {
        // toggle and change return whether anything changed; only then are the counts rebuilt and
        // the tile marked changed.
        if(orders.toggle(l)) changed();
    }

    @Override
    public void changeOrder(int l, int by) {
        if(orders.change(l, by)) changed();
    }

    private void changed() { recount(); func_70296_d(); }

    // ---------------------------------------------------------- when a machine may start
    @Override
    boolean may(int node) {
        switch(node) {
            case 0: return cuts();
            // Compound is made only for the chip packers, and at most two blocks are kept in stock
            // and in work together.
            case COMPOUND: return (wanted(TRANSISTOR) || wanted(MEMORY) || wanted(CONTROLLER))
                    && stock(M_COMPOUND) + stageBusy(COMPOUND) < 2;
            case OXIDE:
                // the furnace shares its kind with the wafer path, so it waits
                // while wafers are in work unless it is free to
                return wanted(HFO2)
                        && (wafers(0, 8) == 0 || stageBusy(OXIDE) == 0
                        && (stageCount(OXIDE) > 1 || chainLack >= 0
                        || wafers(1, 1) + wafers(6, 6) == 0));
            // Ceramic packages go only to the processor line, with at most two in stock and in
            // work together.
            case CERAMIC: return wanted(PROCESSORS) && stock(M_PACKAGE) + stageBusy(CERAMIC) < 2;
            case PROCESSOR: return wanted(PROCESSORS);
            default:
                if(node < FRAME) return true;
                if(node >= PACK) return packs(1 + node - PACK);
                int f = node - FRAME;
                return (wanted(1 + f) || f == 2 && wanted(PROCESSORS))
                        && stock(M_FRAME + f) + stageBusy(node) < 1 + stageCount(PACK);
        }
    }

    /** Whether the saw may cut: not while waste is jammed or the wafer path is
     *  full, else while the dies on hand and coming fall short of what the
     *  lines still need. */
    private boolean cuts() {
        int all = wafers(0, 8);
        // Each wafer in work counts as DIES_ADV dies still to come.
        int have = stock(M_DIE) + all * DIES_ADV;
        if(scrap >= JAM || !roomFor(all, WAFERS_MOST)) return false;
        boolean dies = wanted(DIES_LINE);
        boolean endless = dies && order[DIES_LINE] == 0;
        int need = dies ? order[DIES_LINE] - made[DIES_LINE] : 0;
        int chips = 0;
        for(int l = 1; l <= HFO2; l++)
            if(wanted(l))
                chips += order[l] == 0 ? 9984
                        // what is already on the line counts against the order
                        : (order[l] - made[l] - stageBusy(LINE_NODE[l])) * DIES_FOR[l];
        // Capped at DIES_AHEAD per station at node 3 plus one; with one station the cap is 128
        // dies.
        chips = Math.min(chips, DIES_AHEAD * (1 + stageCount(3)));
        // Example: dies order 50, 20 made and no chip lines gives a need of 30, so 25 dies on hand
        // lets the saw cut and 30 stops it.
        return endless || have < need
                + (dies && chips > 0 ? Math.max(DIES_KEPT, chips) : chips);
    }

    /** Whether the packer of this line goes next: the three chip lines take
     *  turns, starting with the one after the last served, and the first that
     *  has frames, compound and dies (or dies coming) is chosen. */
    private boolean packs(int line) {
        for(int k = 0; k < 3; k++) {
            int l = 1 + (turn + k) % 3;
            if(!wanted(l) || stock(M_FRAME + l - 1) <= 0) continue;
            if(info[P_OPEN] + stock(M_COMPOUND) <= 0) continue;
            // Short on dies is tolerated only while wafers are in work and the wafer path lacks
            // nothing.
            if(stock(M_DIE) < DIES_FOR[l]
                    && (chainLack >= 0 || wafers(0, 8) <= 0)) continue;
            // The first line that qualifies decides, so at most one chip packer may start per
            // check.
            return l == line;
        }
        return false;
    }

    // -------------------------------------------------------- starting, and what finishes
    @Override
    boolean start(Station st, int node) {
        // Wafer path nodes start through the superclass; its checks are not repeated here.
        if(node < FRAME) return super.start(st, node);
        MachineRecipe r = recipe(st.type, node);
        if(r == null || lacks(node) >= 0) return false;
        ItemStack first = null, with = null;
        for(ItemStack in : r.inputs) {
            int m = material(in);
            if(m == M_COMPOUND) {
                // one block out of the stock is opened and then serves four jobs
                if(info[P_OPEN] == 0) {
                    take(m, 1);
                    info[P_OPEN] = PER_COMPOUND;
                }
                info[P_OPEN]--;
            } else if(m >= 0) {
                ItemStack got = take(m, in.field_77994_a);
                // The first material input becomes first and the second becomes with; compound
                // never fills either.
                with = first != null && with == null ? got : with;
                first = first == null ? got : first;
            }
        }
        // drain, wear and begin are only reached after every input was taken, since lacks returned
        // no code above.
        drain(r.fluidInputA, r);
        if(toolOf(node) >= 0) wear(toolOf(node));
        begin(st, r, first);
        st.with = with;
        st.node = node;
        st.overheated = false;
        // The next packer tried is the one after this: starting memory at node 14 sets turn to 2,
        // so controller goes first next time.
        if(node >= PACK && node < PACK + 3) turn = (node - PACK + 1) % 3;
        return true;
    }

    @Override
    void made(int node, ItemStack out) {
        // Node 8 always yields DIES_ADV dies per run, whatever the recipe output says.
        if(node == 8) {
            out.field_77994_a = DIES_ADV;
            processed += DIES_ADV;
            // With a dies order running, every other batch goes out as product, limited to what
            // the order still lacks; the rest of the batch becomes loose work.
            diesOut = !diesOut && order[DIES_LINE] > 0 && wanted(DIES_LINE);
            if(diesOut) out(DIES_LINE, out.func_77979_a(
                    Math.min(DIES_ADV, order[DIES_LINE] - made[DIES_LINE])));
        } else if(node >= PACK && node != CERAMIC) {
            // Packer, HfO2 and processor outputs leave as products and are not added as loose
            // work; the ceramic package falls through as a material.
            out(node < OXIDE ? 1 + node - PACK : node == OXIDE ? HFO2 : PROCESSORS, out);
            return;
        }
        addWork(out, -1);
    }

    @Override
    void giveBack(Station s) {
        super.giveBack(s);
        addWork(s.with, -1);   // the second input goes back to the work list
        if(s.node == PROCESSOR) addWork(sample(M_PACKAGE), -1);
        else if(s.node >= PACK && s.node < PACK + 3 && ++info[P_OPEN] > PER_COMPOUND) {
            info[P_OPEN] -= PER_COMPOUND;
            addWork(sample(M_COMPOUND), -1);
        }
    }

    @Override
    void drops(Station s, List<ItemStack> to) {
        super.drops(s, to);
        // A processor station also gives back a ceramic package when dropped.
        if(s.node == PROCESSOR) to.add(sample(M_PACKAGE).func_77946_l());
    }

    // --------------------------------------------------------------- the measure
    @Override
    int ticks(int node) {
        MachineRecipe r = node < FRAME ? null : recipe(machineOf(node), node);
        // For nodes from FRAME up, the time scales by the amount of the recipe's first input; ours
        // guarantees that input exists.
        return super.ticks(node) * (r == null ? 1 : r.inputs[0].field_77994_a);
    }

    /** Once a second: records what each line made in its ring, then runs the
     *  shared measure. */
    @Override
    void measure() {
        // head moves before writing, so it always points at the second just recorded and wraps
        // after 180.
        head = (head + 1) % 180;
        for(int l = 0; l < LINES; l++) {
            ring[l][head] = second[l];
            second[l] = 0;
            // running counts seconds with output in the ring, up to 180, and resets to 0 once the
            // ring is empty.
            running[l] = sum(ring[l]) == 0 ? 0 : Math.min(180, running[l] + 1);
        }
        super.measure();
    }

    private double rate(int l) {
        // Per minute over at least 60 seconds: 30 made in the first 20 seconds reads 30, not 90;
        // 240 over 120 seconds reads 120.
        return sum(ring[l]) * 60.0
                / Math.max(60, running[l]);
    }

    @Override
    void recount() {
        super.recount();
        survey();
        // The packers and the node above them see the die stock as their queue, and the processor
        // node sees the wafers.
        for(int node = PACK; node <= PACK + 3; node++) queued[node] = stock(M_DIE);
        queued[PROCESSOR] = stock(M_WAFER);
        info[P_NEED] = needShown;
        info[P_INCOME] = incomeShown;
        info[P_SLOW] = formed ? slowKind() : -1;
        // the first missing input on the wafer path
        chainLack = -1;
        // Stops at the first node below FRAME that reports a lack.
        for(int node = 0; node < FRAME && chainLack < 0; node++) chainLack = lacks(node);
        for(int l = 0; l < LINES; l++) {
            int at = LINE0 + l * 7;
            info[at] = on[l] ? 1 : 0;
            info[at + 1] = state(l);
            // A nonzero rate is shown as at least 1 so it never rounds down to looking idle.
            info[at + 2] = rate(l) == 0 ? 0 : Math.max(1, (int)Math.round(rate(l)));
            info[at + 3] = order[l];
            info[at + 4] = made[l];
            left(l, at);
        }
    }

    /** The station kind with the heaviest load for the running chip lines, or
     *  -1 when none runs. */
    private int slowKind() {
        int kinds = 0, dies = 0, slow = -1;
        // Only the three frame-packed chip lines count, and only while running and not done.
        for(int l = 1; l <= CONTROLLER; l++) {
            kinds += on[l] && !ordered(l) ? 1 : 0;
            dies += on[l] && !ordered(l) ? DIES_FOR[l] : 0;
        }
        // stageCount(0) is zero when nothing is at node 0, and then no slow kind is reported.
        if(kinds == 0 || stageCount(0) == 0) return -1;
        double[] load = new double[MACHINES_ADV.length];
        // dies is at least 1 here since kinds > 0 and every chip line needs a die; with transistor
        // and controller running, dies is 5 and each 1.6.
        double each = 8.0 / dies;
        for(int node = 0; node < OXIDE; node++) {
            int l = node < COMPOUND ? 1 + node - FRAME : 1 + node - PACK;
            double n = node == 0 ? 0.125 : node < FRAME ? 1.0
                    : node == COMPOUND ? each * kinds / ((double)PER_COMPOUND)
                    : on[l] && !ordered(l) ? each : 0;
            // Each node's weight times its ticks, divided by its station count, adds to the load
            // of its machine kind.
            load[NODE_KIND[node]] += n * ticks(node) / Math.max(1, stageCount(node));
        }
        // Ties keep the lower kind index, since only a strictly greater load replaces it.
        for(int k = 0; k < load.length; k++) slow = slow < 0 || load[k] > load[slow] ? k : slow;
        return slow;
    }

    /** The state shown for a line, with a detail in the upper bits. */
    private int state(int l) {
        // The low byte is the state; ordered() masks with 0xFF to read it back.
        if(!on[l] || ordered(l)) return on[l] ? L_DONE : L_OFF;
        // the processor line without a kiln and without packages on hand
        if(l == PROCESSORS && stageCount[KILN] == 0 && stock(M_PACKAGE) == 0)
            return KILN << 8 | L_NO_MACHINE;
        if(!formed || off()) return L_STOPPED;
        if(status == 3) return L_NO_ENERGY;
        if(stuck[l] > 0) return L_FULL;
        int lack = lackOf(l);
        if(lack >= 0) return L_LACKS | lack << 8;
        boolean coming = l != PROCESSORS && wafers(0, 8) > 0;
        // With no wafers coming and nothing at its node a line is idle; a running chip line with
        // wafers coming reports the slow kind, else it is working.
        return !coming && stageBusy(LINE_NODE[l]) == 0 ? L_IDLE
                : coming && l >= 1 && l <= CONTROLLER && info[P_SLOW] >= 0
                ? L_SLOW | info[P_SLOW] << 8 : L_WORK;
    }

    /** What is keeping the line back: the inputs of its own stages, else the
     *  compound, else the wafer path. */
    private int lackOf(int l) {
        if(l == PROCESSORS)
            return stock(M_WAFER) + stageBusy(PROCESSOR) == 0 ? LACK_MATERIAL + M_WAFER
                    : stock(M_PACKAGE) + stageBusy(CERAMIC) == 0 && lacks(CERAMIC) >= 0
                    ? lacks(CERAMIC) : frames(2);
        int lack = l == DIES_LINE ? -1 : l == HFO2 ? lacks(OXIDE) : frames(l - 1);
        // A missing die is not reported here, and any lack is ignored while the line's node still
        // has work.
        if(lack >= 0 && lack != LACK_MATERIAL + M_DIE && stageBusy(LINE_NODE[l]) == 0) return lack;
        // Chip packers also need compound, judged by open chips, stock and work together.
        if(l != DIES_LINE && l != HFO2
                && info[P_OPEN] + stock(M_COMPOUND) + stageBusy(COMPOUND) == 0
                && lacks(COMPOUND) >= 0) return lacks(COMPOUND);
        // Otherwise the wafer path's lack, and finally missing silicon bars when nothing else can
        // supply dies.
        return chainLack >= 0 ? chainLack
                : stock(M_INGOT) + wafers(0, 8) == 0
                && (l == DIES_LINE || stock(M_DIE) < DIES_FOR[l])
                && stageBusy(LINE_NODE[l]) == 0
                ? LACK_MATERIAL + M_INGOT : -1;
    }

    private int frames(int f) {
        // A frame lack counts only when none of that frame is in stock or in work.
        return stock(M_FRAME + f) + stageBusy(FRAME + f) == 0 ? lacks(FRAME + f) : -1;
    }

    /** How many seconds the stock running out first keeps the line going at the
     *  current rates, and which stock that is. */
    private void left(int l, int at) {
        double dies = 0, copper = 0,
            chips = rate(TRANSISTOR) + rate(MEMORY) + rate(CONTROLLER);
        for(int k = 0; k < LINES; k++) {
            dies += rate(k) * DIES_FOR[k];
            copper += rate(k) * COPPER_FOR[k];
        }
        // Compound in chips: open chips plus four per whole block.
        int there = info[P_OPEN] + PER_COMPOUND * stock(M_COMPOUND);
        double[] left = new double[LINES + 1];
        Arrays.fill(left, Double.MAX_VALUE);
        // Dies on hand, plus those coming in wafers, plus bars times info[13], over the dies all
        // lines use per minute.
        if(l != PROCESSORS) left[0] = (stock(M_DIE) + wafers(0, 8) * DIES_ADV
                + stock(M_INGOT) * info[13]) / dies;
        else left[6] = stock(M_WAFER) / rate(l);
        if(COPPER_FOR[l] > 0) left[1] = (stock(M_COPPER) + stock(M_FRAME)
                + 2 * stock(M_FRAME + 1) + 3 * stock(M_FRAME + 2)) / copper;
        if(l >= 1 && l <= CONTROLLER) {
            // Polymer and alumina are each counted as four chips per unit, plus the compound
            // already made.
            left[2] = (there + PER_COMPOUND * stock(M_POLYMER)) / chips;
            left[3] = (there + PER_COMPOUND * stock(M_ALUMINA)) / chips;
        }
        if(l == HFO2) left[4] = stock(M_HAFNIUM) / rate(l);
        int first = l == PROCESSORS ? 6 : 0;
        // Slot 5 stays at Double.MAX_VALUE, so the result is 0, 1, 2, 3, 4 or 6.
        for(int m = 0; m < left.length; m++) first = left[m] < left[first] ? m : first;
        // Minutes become seconds, capped so the cast to int cannot exceed the cap; -1 means the
        // line is not producing.
        info[at + 5] = rate(l) == 0 ? -1
                : (int)Math.min(536870911.0, left[first] * 60);
        info[at + 6] = first;   // the stock that runs out first
    }

    // ------------------------------------------------------------------------------- nbt
    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // Older data without the tag keeps the default orders and open count.
        if(!nbt.func_74764_b("scFactoryElecAdv")) return;
        NBTTagCompound t = nbt.func_74775_l("scFactoryElecAdv");
        orders.read(t);
        // Clamped to 0-4 so a bad value cannot open more chips than a block serves.
        info[P_OPEN] = Math.max(0, Math.min(PER_COMPOUND, t.func_74762_e("open")));
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        orders.write(t);
        // Stored under its own tag so it never clashes with the superclass's keys.
        t.func_74768_a("open", info[P_OPEN]);
        nbt.func_74782_a("scFactoryElecAdv", t);
    }
}
