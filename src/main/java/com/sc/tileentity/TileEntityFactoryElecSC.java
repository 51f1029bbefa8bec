/*
 * Runs a multiblock production line that carries silicon pieces from ingot through nine process
 * nodes to dies, drawing fluids from seven tanks kept in info[] and wearing tools held in hatch
 * columns. Pieces wait in the shared work list or the input slots; dispatch() walks the nodes from
 * last to first, and start() pairs an idle station with the next piece, checks tool and fluids,
 * drains and wears them, then hands the job to begin(). When a job ends, finish() rolls for a
 * defect and puts either scrap or the next stage's piece back into the work list, and flushFinal()
 * moves finished pieces to the outputs. Once a second measure() shares out radiators, updates the
 * rolling rate and has recount() refresh queues, expected yield and time left, all written into
 * info[] for readers.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.item.ItemToolSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.machine.UpgradeType;
import com.sc.util.Material;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;
import com.sc.util.SoundsSC;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;

/**
 * Multiblock wafer fab: runs silicon ingots through nine process nodes down to
 * dies, fed from its fluid tanks and tool columns, and counts finished dies
 * against an optional order.
 */
public class TileEntityFactoryElecSC extends TileEntityFactoryNodesSC
{
    /** Process nodes, in the order a piece passes them. */
    public static final int SAW = 0, OXIDIZE = 1, RESIST = 2, EXPOSE = 3, ETCH = 4,
                            IMPLANT = 5, ANNEAL = 6, SPUTTER = 7, DICE = 8, NODES = 9;
    /**
     * First output slot; the outputs take slots 9 to 16, above the input slots 0 to ins - 1.
     */
    static final int OUT = 9;
    /**
     * One machine kind per index; nodes refer to these through NODE_KIND, so eight kinds serve
     * nine nodes.
     */
    public static final MachineType[] MACHINES = {MachineType.WIRE_SAW,
        MachineType.OXIDATION_FURNACE, MachineType.PHOTORESIST_COATER,
        MachineType.STEPPER, MachineType.ETCHING_BATH, MachineType.ION_IMPLANTER,
        MachineType.SPUTTERER, MachineType.DICING_SAW};
    public static final int KINDS = MACHINES.length;
    /**
     * Maps each node to its index in MACHINES: node 6 (ANNEAL) reuses kind 1, the oxidation
     * furnace, so both nodes draw on stations of that stage.
     */
    private static final int[] NODE_KIND = {0,1,2,3,4,5,1,6,7};
    /**
     * Four tool columns whose tools sit at slots 34 to 37 and spares at 38 to 41; six input slots;
     * eight output slots.
     */
    public static final int TOOLS = 4, FIRST_TOOL = 34, INGOTS = 6, OUTS = 8;
    /** The tool column each node wears, or -1 for none. */
    private static final int[] NODE_TOOL = {0, -1, -1, 1, -1, -1, -1, 2, 3};
    /**
     * Built once for the default layout: hatch(4, 6) gives tool slots 34 to 41, then inputs 0 to
     * 5, then outputs 9 to 16.
     */
    private static final int[] HATCH = hatch(4, 6);

    /** Tank indexes into info[]. */
    public static final int WATER = 0, OXYGEN = 1, PHOTORESIST = 2, ARGON = 3,
                            DEVELOPER = 4, HF = 5, DOPANT = 6, TANKS = 7;
    /** Per tank, the level (mB) below which it counts as low. */
    private static final int[] LOW =
        {2400, 150, 800, 1280, 320, 400, 1600};
    /** A different dopant is only taken while the dopant tank holds less than this,
     *  and then only in fills of at least this much. */
    private static final int DREGS = 100;
    /** info[] slots after the tanks. */
    public static final int I_DOPANT = 7, I_ORDER = 8, I_MADE = 9, I_LOST = 10,
        I_RATE = 11, I_LEFT = 12, I_YIELD = 13, I_SINKS = 14, I_HOT = 15;
    /**
     * Length of info[]: seven tank levels plus nine state and readout slots, the last being I_HOT
     * = 15.
     */
    public static final int INFOS = 16;
    /** Energy buffer, and the heat sinks a heat-capable station needs. */
    private static final int ENERGY = 400000, SINKS = 2;
    /**
     * Heat at which runs() stops a station that lacks heat sinks.
     */
    private static final int HEAT_MAX = TileEntityMachineSC.getHeatCapacity();
    /** Wafer limits: most in the line, most waiting per stepper, and the finished
     *  dies stuck in the work list that stop the dicing saw. */
    private static final int WAFERS_MOST = 24, WAFERS_AHEAD = 4, JAM = 32;
    /** Wafers per sawn ingot, dies per wafer. */
    static final int WAFERS = 8, DIES = 8;
    /** The largest order. */
    static final int ORDER_MAX = 9984;
    /** Rate rolls over this many seconds. */
    static final int RATE_SECONDS = 180;
    /** Factor on the base defect chance. */
    private static final float DEFECTS = 0.5F;
    /**
     * Shared by every fab; used only for the defect roll in finish().
     */
    private static final Random RAND = new Random();
    /** Stage items from the ingot on, built lazily once. */
    private static ItemStack[] pieces;

    private final int[] nodeTool;
    /** Tool columns and input slots. */
    private final int tools, ins;
    /**
     * Tank levels in mB at indexes 0 to 6, then the slots named I_*; readers get it through
     * extra() and info().
     */
    final int[] info;
    /**
     * Dies diced in each of the last RATE_SECONDS seconds, written at head by measure().
     */
    private final int[] ring = new int[RATE_SECONDS];
    /**
     * head is the ring index last written, second counts dies diced since the last measure(),
     * running counts seconds of nonzero output up to RATE_SECONDS, and jam holds finished pieces
     * flushFinal() couldn't place.
     */
    private int head, second, running, jam;

    public TileEntityFactoryElecSC()
    {
        // Default fab: side 5, the eight machine kinds, four tool columns, six inputs and sixteen
        // info slots, giving 34 + 4 * 2 = 42 inventory slots.
        this(5, MACHINES, NODE_KIND, NODE_TOOL, TOOLS,
             INGOTS, INFOS);
    }

    /**
     * Package-level constructor lets a variant fab supply its own node tables, column count and
     * info size; the arrays are kept as given, not copied.
     */
    TileEntityFactoryElecSC(int side, MachineType[] lanes, int[] stageNodes,
            int[] eachNodeTool, int columns, int inputs, int infoSlots)
    {
        // The slot count reserves two slots per column after FIRST_TOOL: the tool and its spare.
        super(Tier.HV, side, lanes, stageNodes, FIRST_TOOL + columns * 2);
        nodeTool = eachNodeTool;
        tools = columns;
        ins = inputs;
        info = new int[infoSlots];
    }

    /** Hatch slots: the tool columns and their spares, then the inputs, then the
     *  outputs. */
    static int[] hatch(int columns, int inputs)
    {
        int[] all = new int[columns * 2 + inputs + OUTS];
        // The first 2 * columns entries map straight to FIRST_TOOL + i (tools then spares), the
        // next inputs entries to slots 0 upward, the rest to OUT upward. With columns 4 and inputs
        // 6, i = 8 gives slot 0 and i = 14 gives slot 9.
        for (int i = 0; i < all.length; i++)
            all[i] = i < columns ? FIRST_TOOL + i
                   : i < columns * 2 ? FIRST_TOOL + i
                   : i < columns * 2 + inputs ? i - columns * 2
                   : OUT + i - columns * 2 - inputs;
        return all;
    }

    @Override public int tools()
    {
        return tools;
    }

    @Override public int inputs()
    {
        return ins;
    }

    @Override public BlockFactorySC wall()
    {
        return ModBlocks.factoryElec;
    }

    @Override public SoundsSC.Loop sound()
    {
        return SoundsSC.FACTORY_ELEC;
    }

    @Override int buffer()
    {
        return ENERGY;
    }

    @Override int[] hatchSlots()
    {
        return HATCH;
    }

    @Override public int[] extra()
    {
        return info;
    }

    /** Read an info[] slot. */
    public int info(int what)
    {
        return info[what];
    }

    /** The machine kind a node runs on. */
    public int kindOf(int node)
    {
        return nodeKind[node];
    }

    @Override int groupOf(MachineType t)
    {
        // An EV stepper is grouped as an ordinary stepper.
        return super.groupOf(t == MachineType.STEPPER_EV ? MachineType.STEPPER : t);
    }

    @Override int machineCode(MachineType t)
    {
        // EV steppers get the code 19 + kinds.length; machineAt() maps that code back and
        // machines() counts it.
        return t == MachineType.STEPPER_EV ? 19 + kinds.length : super.machineCode(t);
    }

    @Override public MachineType machineAt(int code)
    {
        return code == 19 + kinds.length ? MachineType.STEPPER_EV : super.machineAt(code);
    }

    /** EV steppers count toward the stepper kind. */
    @Override public int machines(int kind)
    {
        // The EV stepper count is added only when asked for the stepper kind; other kinds get the
        // base count unchanged.
        return super.machines(kind)
            + (kinds[kind] == MachineType.STEPPER ? count(19 + kinds.length) : 0);
    }

    /** The node a piece waits for, or NODES for anything that isn't a process
     *  stage. */
    static int nodeOf(ItemStack s)
    {
        // A piece's node is its silicon-material metadata minus the ingot's ordinal: an ingot is 0
        // (SAW), and each later stage's item is the next value.
        int n = s != null && s.func_77973_b() == ModItems.siliconMaterial
              ? s.func_77960_j() - SiliconMaterial.SI_INGOT.ordinal() : -1;
        // Negative offsets, values past DICE, null and anything not silicon material all map to
        // NODES, which callers treat as finished or foreign.
        return n >= 0 && n < NODES ? n : NODES;
    }

    /** The item a piece is as it waits for a node. */
    private static ItemStack piece(int node)
    {
        // The stacks are built once and shared by every fab; index NODES is the item a diced piece
        // becomes.
        if (pieces == null)
        {
            ItemStack[] all = new ItemStack[NODES + 1];
            for (int i = 0; i < all.length; i++)
                all[i] = ModItems.siliconMaterial.stackOf(SiliconMaterial
                    .values()[SiliconMaterial.SI_INGOT.ordinal() + i]);
            pieces = all;
        }
        return pieces[node];
    }

    /** The node a piece of work waits for. */
    @Override int next(Work w)
    {
        // Work entries carry no separate node; the stack's item alone says where it goes next.
        return nodeOf(w.stack);
    }

    /** A node turns its piece into the next stage's item. */
    @Override public ItemStack resultOf(int node, ItemStack in)
    {
        // For node DICE this yields pieces[NODES], the finished item, which nodeOf() maps to
        // NODES.
        return piece(node + 1);
    }

    /** Find the machine recipe for a node: its input and output piece and the
     *  tool (when the node wants one). */
    MachineRecipe recipe(MachineType t, int node)
    {
        // tool is null both for nodes without a column and for an empty column; either way the
        // tool test below passes.
        ItemStack in = piece(node), out = piece(node + 1), tool = tool(node);
        // Returns the first registered recipe that matches, so registry order decides between
        // equal candidates; null if none matches.
        for (MachineRecipe r : RecipeRegistry.recipesFor(t))
        {
            // A recipe matches on its first input and first output by item equality; with a tool
            // mounted, its second input must be the same item as that tool.
            if (r.inputs.length > 0 && r.outputs.length > 0
                && r.inputs[0].func_77969_a(in) && r.outputs[0].func_77969_a(out)
                && (tool == null || r.inputs.length > 1
                    && r.inputs[1].func_77973_b() == tool.func_77973_b())
                // Only the implant node cares which dopant is in the tank.
                && (node != IMPLANT
                    || r.fluidInputA != null && same(r.fluidInputA.getFluid(), dopant())))
                return r;
        }
        return null;
    }

    /** An amount divided by the recipe's input count, rounded up. */
    private static int share(int n, MachineRecipe r)
    {
        // Input counts below one are treated as one. Example: 1000 mB over a recipe taking 8
        // pieces gives 125; 100 over 3 gives 34.
        int of = Math.max(1, r.inputs[0].field_77994_a);
        return (n + of - 1) / of;
    }

    /** A node's tool column, or -1 when it wants none. */
    public int toolOf(int node)
    {
        return nodeTool[node];
    }

    /** The tool in a node's column, or null. */
    public ItemStack tool(int node)
    {
        return nodeTool[node] < 0 ? null : slots[FIRST_TOOL + nodeTool[node]];
    }

    /** Uses left on a column's tool or on its spare. */
    public int uses(int column, boolean spare)
    {
        ItemStack s = slots[FIRST_TOOL + column + (spare ? tools : 0)];
        // Uses left are the maximum damage minus the current damage; an empty slot reports 0.
        return s == null ? 0 : s.func_77958_k() - s.func_77960_j();
    }

    /** Which column a tool serves (-1 for anything else). */
    int column(ItemStack s)
    {
        // Only tool items map to a column; everything else is -1.
        int c = s != null && s.func_77973_b() instanceof ItemToolSC
              ? column(((ItemToolSC) s.func_77973_b()).getType()) : -1;
        return c < tools ? c : -1; // a fab with fewer columns takes only its own
    }

    /** Which column a tool type serves (-1 for types no column holds). */
    private static int column(SCToolType t)
    {
        switch (t)
        {
            case DIAMOND_WIRE: return 0;     // saw
            case PHOTOMASK: return 1;        // stepper
            case SPUTTER_TARGET_COPPER:
            case SPUTTER_TARGET_ALUMINIUM:
            case SPUTTER_TARGET_TUNGSTEN: return 2;
            case DIAMOND_BLADE: return 3;    // dicing saw
            // The mold columns 4 to 6 lie past TOOLS, so the default fab never holds these tools.
            case MOLD_LEAD_FRAME_3: return 4;
            case MOLD_LEAD_FRAME_16: return 5;
            case MOLD_LEAD_FRAME_40: return 6;
            default: return -1;
        }
    }

    /** One job's wear on a column's tool; a worn-out tool is removed and its
     *  spare (if any) takes its place. */
    void wear(int column)
    {
        int i = FIRST_TOOL + column;
        // Wear is one damage point per job; start() only calls this after finding a tool in the
        // column.
        int worn = slots[i].func_77960_j() + 1;
        // Example: a tool with maximum damage 64 at damage 63 reaches 64 and is removed rather
        // than kept at its limit.
        if (worn < slots[i].func_77958_k()) slots[i].func_77964_b(worn);
        else
        {
            slots[i] = null;
            spare(column);
        }
    }

    /** Promote a spare into a vacant column. */
    private void spare(int column)
    {
        int i = FIRST_TOOL + column;
        // Acts only when the column is empty and its spare slot, tools slots further on, holds
        // something.
        if (slots[i] == null && slots[i + tools] != null)
        {
            slots[i] = slots[i + tools];
            slots[i + tools] = null;
            func_70296_d();
        }
    }

    /** Dopant by index: 0 phosphine, 1 boron trichloride, 2 arsine. */
    private static Fluid dopant(int i)
    {
        // Index 0 and any value other than 1 or 2 fall back to phosphine.
        return i == 1 ? ModFluids.bcl3 : i == 2 ? ModFluids.ash3 : ModFluids.ph3;
    }

    private Fluid dopant()
    {
        return dopant(info[I_DOPANT]);
    }

    /** The fluid each tank holds. */
    public Fluid fluid(int tank)
    {
        switch (tank)
        {
            case WATER: return FluidRegistry.WATER;
            case OXYGEN: return ModFluids.oxygen;
            case PHOTORESIST: return ModFluids.photoresist;
            case ARGON: return ModFluids.argon;
            case DEVELOPER: return ModFluids.developer;
            case HF: return ModFluids.hf;
            // The dopant tank's fluid follows info[I_DOPANT], so it changes when another dopant
            // replaces the old one.
            default: return dopant();
        }
    }

    /** What a tank holds, or null while it's empty. */
    public FluidStack held(int tank)
    {
        // A new FluidStack each call; an empty or negative level reads as null.
        return info[tank] <= 0 ? null : new FluidStack(fluid(tank), info[tank]);
    }

    /** Whether a tank is below its low level. */
    public boolean low(int tank)
    {
        return info[tank] < LOW[tank];
    }

    private static boolean same(Fluid a, Fluid b)
    {
        // Compares by fluid name, so two Fluid objects under the same name count as the same; null
        // never matches.
        return a != null && b != null && a.getName().equals(b.getName());
    }

    /** The tank a fluid fills, or -1. */
    private int tank(Fluid f)
    {
        // Because fluid(DOPANT) is the current dopant, a different dopant finds no tank and gets
        // -1.
        for (int t = 0; t < TANKS; t++)
            if (same(f, fluid(t))) return t;
        return -1;
    }

    /** A dopant's index, or -1. */
    private static int dopantOf(Fluid f)
    {
        for (int i = 0; i < 3; i++)
            if (same(f, dopant(i))) return i;
        return -1;
    }

    @Override public boolean acceptsFluid(Fluid f)
    {
        // A dopant other than the current one is accepted only while the dopant tank is under
        // DREGS.
        return tank(f) >= 0 || dopantOf(f) >= 0 && info[DOPANT] < DREGS;
    }

    @Override public int fillInput(FluidStack f, boolean doFill)
    {
        if (f == null || !acceptsFluid(f.getFluid())) return 0;
        // another is the tank to fill: the matching tank, or the dopant tank when a new dopant
        // would replace the old.
        int t = tank(f.getFluid()), another = t < 0 ? DOPANT : t;
        // A different dopant replaces the tank's remainder only with a large enough fill.
        if (t < 0 && info[another] > 0 && f.amount < DREGS) return 0;
        // A replacing fill ignores the old level because it is discarded. Example: 60 mB phosphine
        // left and 500 mB arsine offered: accepted since 60 is under 100 and 500 is at least 100,
        // and all 500 go in if capacity allows. A simulated fill returns the same amount and
        // changes nothing.
        int n = Math.max(0, Math.min(f.amount,
            tankCapacity() - (t < 0 ? 0 : info[another])));
        if (n > 0 && doFill)
        {
            if (t < 0)
            {
                info[I_DOPANT] = dopantOf(f.getFluid());
                info[another] = 0; // the old remainder is discarded
            }
            info[another] += n;
            // Only a real fill marks the tile as changed.
            func_70296_d();
        }
        return n;
    }

    @Override public FluidTankInfo[] tankInfo()
    {
        FluidTankInfo[] all = new FluidTankInfo[TANKS];
        // One entry per tank, each reporting the same shared capacity.
        for (int t = 0; t < TANKS; t++)
            all[t] = new FluidTankInfo(held(t), tankCapacity());
        return all;
    }

    /** Whether the tanks cover one piece's share of a recipe fluid; a missing fluid
     *  needs nothing. */
    boolean enough(FluidStack f, MachineRecipe r)
    {
        int t = f == null ? -1 : tank(f.getFluid());
        // A recipe fluid that no tank holds (t = -1) never counts as enough.
        return f == null || t >= 0 && info[t] >= share(f.amount, r);
    }

    /** Take one piece's share of a recipe fluid. */
    void drain(FluidStack f, MachineRecipe r)
    {
        if (f != null)
        {
            // start() calls this only after enough() passed for the same fluid, so t names a real
            // tank here.
            int t = tank(f.getFluid()), n = share(f.amount, r);
            // Example: a share of 40 from 70 mB of dopant leaves 30, less than another job's 40,
            // so the tank is emptied.
            info[t] -= n;
            if (t == DOPANT && info[t] < n) info[t] = 0; // dregs too small for another job
        }
    }

    /** What a node is missing: TANKS plus the column of an empty tool column, or the
     *  first tank that can't cover the recipe; -1 when nothing's missing. */
    public int lacks(int node)
    {
        // Tool shortages come first and are reported as TANKS + column, so 7 means the saw's
        // column and 10 the dicing blade's.
        if (nodeTool[node] >= 0 && tool(node) == null) return TANKS + nodeTool[node];
        MachineRecipe r = recipe(machineOf(node), node);
        // A node with no matching recipe also reports -1, the same as a node that lacks nothing.
        return r == null ? -1 : !enough(r.fluidInputA, r) ? tank(r.fluidInputA.getFluid())
             : !enough(r.fluidInputB, r) ? tank(r.fluidInputB.getFluid()) : -1;
    }

    /** The tanks a node's recipe draws from. */
    public int[] tanksOf(int node)
    {
        MachineRecipe r = recipe(machineOf(node), node);
        int a = r == null || r.fluidInputA == null ? -1 : tank(r.fluidInputA.getFluid()),
            b = r == null || r.fluidInputB == null ? -1 : tank(r.fluidInputB.getFluid());
        // Returns zero, one or two tank indexes; a recipe whose first fluid has no tank yields
        // none.
        return a < 0 ? new int[0] : b < 0 ? new int[]{a} : new int[]{a, b};
    }

    // Tools go only into their own column, process pieces only into the input slots.
    @Override public boolean func_94041_b(int i, ItemStack s)
    {
        // Slots from FIRST_TOOL on are tools and spares; the modulo maps a spare to its column, so
        // slot 38 takes the same tool type as slot 34.
        if (i >= FIRST_TOOL)
            return column(s) == (i - FIRST_TOOL) % tools;
        // Input slots below ins take only process pieces; slots from ins up to 29, outputs
        // included, take nothing, and slots 30 to 33 fall to the base class.
        return i < NODES ? i < ins && nodeOf(s) != NODES
            : i >= 30 ? super.func_94041_b(i, s) : false;
    }

    /** Takes process pieces and tools that fit a column. */
    @Override boolean wants(ItemStack s)
    {
        return nodeOf(s) != NODES || column(s) >= 0;
    }

    /** Pieces are taken from the input slots as jobs start. */
    @Override void pullInput()
    {
    }

    /** Whether an input slot holds the piece a node takes. */
    @Override boolean inputFor(int i, int node)
    {
        // Checks node < NODES first, so an empty or foreign slot, which maps to NODES, never
        // counts.
        return node < NODES && nodeOf(slots[i]) == node;
    }

    /** Put a stack into the output slots. */
    @Override void insertOutput(ItemStack s)
    {
        merge(s, OUT, OUT + OUTS, OUTS);
    }

    /** Move finished pieces to the output slots; jam counts what didn't fit. */
    @Override boolean flushFinal()
    {
        // Reset on every call, so jam reflects only what is stuck after this pass.
        jam = 0;
        Iterator<Work> it = work.iterator();
        while (it.hasNext())
        {
            Work w = it.next();
            if (next(w) == NODES)
            {
                insertOutput(w.stack);
                // Whatever remains in the stack after insertOutput() counts toward jam; emptied
                // entries leave the work list.
                jam += w.stack.field_77994_a;
                if (w.stack.field_77994_a <= 0) it.remove();
            }
        }
        // True while anything finished is still stuck.
        return jam > 0;
    }

    @Override void dispatch()
    {
        // Empty tool columns are filled from spares before any job checks for a tool.
        for (int c = 0; c < tools; c++)
            spare(c);
        // Idle stations cool down.
        for (TileEntityFactorySC.Station st : stations)
        {
            if (st.job == null)
            {
                // Idle heat drops 2 per call to a floor of 0, and the cooling flag clears once
                // heat is 70 or less, letting runs() start the station again.
                st.heat = Math.max(0, st.heat - 2);
                st.cooling &= st.heat > 70;
            }
        }
        // Later nodes first, so pieces already in the line move on before new ones start.
        for (int node = nodeKind.length - 1; node >= 0; node--)
        {
            for (TileEntityFactorySC.Station st : stations)
            {
                // For each node, idle stations of its stage are tried in turn; the first refusal
                // stops that node, so a missing piece, tool or fluid isn't retried on every other
                // station. Since OXIDIZE and ANNEAL share a stage, ANNEAL gets first pick of those
                // stations.
                if (st.job == null && st.stage == nodeKind[node] && (!may(node) || !start(st, node)))
                    break;
            }
        }
    }

    /** Whether a node may start a job: the saw only while cutting is allowed, the
     *  dicing saw only while the outputs aren't jammed. */
    boolean may(int node)
    {
        // Nodes other than SAW and DICE are always allowed; supplies are checked in start().
        return node == SAW ? cuts() : node != DICE || jam < JAM;
    }

    /** Wafers waiting for or in work at nodes from..to; ingots waiting at the saw
     *  don't count. */
    int wafers(int from, int to)
    {
        int n = 0;
        for (Work w : work)
            n += next(w) >= Math.max(1, from) && next(w) <= to ? w.stack.field_77994_a : 0;
        for (TileEntityFactorySC.Station s : stations)
            n += s.job != null && s.node >= from && s.node <= to ? s.node == SAW ? WAFERS : 1 : 0;
        return n;
    }

    /** Whether another ingot may be sawn: the order isn't covered yet and the line
     *  has room. */
    private boolean cuts()
    {
        // all covers every wafer in the line, including the eight from an ingot being sawn.
        int all = wafers(0, DICE);
        // An order of 0 means no limit. Example: order 640, made 512, 16 wafers in the line: 512 +
        // 16 * 8 = 640 is not below 640, so no more ingots are cut.
        return (info[I_ORDER] == 0 || info[I_MADE] + all * DIES < info[I_ORDER])
            && roomFor(all, WAFERS_MOST);
    }

    boolean roomFor(int all, int most)
    {
        // A new ingot adds WAFERS, so with most 24 cutting is allowed at 16 wafers but not at 17.
        // The stepper backlog, less what stageBusy() reports, must also stay under WAFERS_AHEAD
        // per stepper station.
        return all + WAFERS <= most
            && wafers(0, EXPOSE) - stageBusy(EXPOSE) < WAFERS_AHEAD * stageCount(EXPOSE);
    }

    /** The next piece for a node from the work list or the inputs, taking one when
     *  asked; null if there is none. */
    private ItemStack piece(int node, boolean take)
    {
        // The work list is searched before the inputs, so pieces already in the line go before new
        // ones.
        Iterator<Work> it = work.iterator();
        while (it.hasNext())
        {
            Work w = it.next();
            if (next(w) == node)
            {
                // With take, one piece is split off and an emptied entry is dropped; without it
                // the entry's own stack is returned as a probe.
                ItemStack one = take ? w.stack.func_77979_a(1) : w.stack;
                if (w.stack.field_77994_a <= 0) it.remove();
                return one;
            }
        }
        for (int i = 0; i < ins; i++)
            if (inputFor(i, node)) return take ? func_70298_a(i, 1) : slots[i];
        return null;
    }

    /** Start a node's job on a station if piece, tool and fluids are there. */
    boolean start(TileEntityFactorySC.Station st, int node)
    {
        // The cheap checks for a piece and a mounted tool come before the recipe search.
        if (piece(node, false) != null && (nodeTool[node] < 0 || tool(node) != null))
        {
            MachineRecipe r = recipe(st.type, node);
            // Both fluids are checked before either is drained, so a job never takes only one of
            // its two fluids.
            if (r != null && enough(r.fluidInputA, r) && enough(r.fluidInputB, r))
            {
                drain(r.fluidInputA, r);
                drain(r.fluidInputB, r);
                // Wear comes before begin(), so a tool that wears out on this job is already
                // replaced by its spare for the next.
                if (nodeTool[node] >= 0) wear(nodeTool[node]);
                begin(st, r, piece(node, true));
                st.node = node;
                // The total from begin() is divided by the recipe's input count, rounded up, with
                // at least one tick; example: 400 over a 4-piece recipe gives 100.
                st.total = Math.max(1, share(st.total, r));
                // A job started while its station is still cooling counts as overheated, which
                // raises its defect chance at finish().
                st.overheated = st.cooling;
                return true;
            }
            return false;
        }
        return false;
    }

    /** A heat-capable station short of heat sinks heats up while it runs; once it
     *  overheats it stops until it has cooled down to 70. */
    @Override boolean runs(TileEntityFactorySC.Station s)
    {
        // Stations that can't heat, or have both heat sinks, stay at heat 0 and always run.
        if (!s.type.heatCapable || s.sinks >= SINKS) { s.heat = 0; s.cooling = false; return true; }
        // A station runs while under HEAT_MAX, unless it is cooling and still above 70.
        if (s.heat < HEAT_MAX && !(s.cooling && s.heat > 70))
        {
            s.cooling = false;
            s.heat += s.sinks == 0 || field_145850_b.func_82737_E() % 3 == 0 ? 1 : 0; // one sink slows heating to a third
            return true;
        }
        // Otherwise it is marked overheated and cooling and loses 2 heat, staying stopped until
        // heat is 70 or less.
        s.overheated = true;
        s.cooling = true;
        s.heat -= 2;
        return false;
    }

    /** The base defect chance, scaled by DEFECTS. */
    @Override float defect(TileEntityFactorySC.Station s, MachineRecipe r, boolean overheated)
    {
        return super.defect(s, r, overheated) * DEFECTS;
    }

    @Override void finish(TileEntityFactorySC.Station st)
    {
        // The station's own recipe wins; otherwise one is looked up again from the station type
        // and node.
        MachineRecipe r = st.recipe != null ? st.recipe : recipe(st.type, st.node);
        // Without a recipe the piece goes back to the work list unchanged.
        if (r == null)
            giveBack(st);
        else if (RAND.nextFloat() < defect(st, r, st.overheated))
        {
            info[I_LOST] += st.node == 0 ? WAFERS : 1; // a sawn ingot loses all its wafers
            // The defective piece becomes one scrap dust in the work list; scrap maps to NODES, so
            // flushFinal() moves it to the outputs.
            addWork(ModItems.dust.stackOf(Material.SCRAP), -1);
        }
        else
        {
            // The output is a copy, sized for one input piece since jobs take one piece at a time.
            // Example: a recipe of 4 pieces to 4 yields 1; one ingot to 8 wafers yields 8.
            ItemStack out = r.outputs[0].func_77946_l();
            out.field_77994_a = Math.max(1, out.field_77994_a / Math.max(1, r.inputs[0].field_77994_a));
            made(st.node, out);
        }
        // Clearing the station leaves it idle for the next dispatch().
        st.job = null;
        st.with = null;
        st.progress = 0;
        func_70296_d();
    }

    /** A finished piece: diced ones count toward the rate and the order; it then
     *  goes back into the work list. */
    void made(int node, ItemStack out)
    {
        if (node == DICE)
        {
            // second feeds the rolling rate at the next measure().
            second += out.field_77994_a;
            processed += out.field_77994_a;
            if (info[I_ORDER] > 0)
            {
                // orderDone() fires only for the job that first fills the order, not for later
                // ones.
                boolean was = ordered();
                info[I_MADE] += out.field_77994_a;
                if (!was && ordered()) orderDone();
            }
        }
        // Every output, diced ones included, goes through the work list; flushFinal() then moves
        // the finished ones out.
        addWork(out, -1);
    }

    /** Returns a station's piece to the work list. */
    @Override void giveBack(TileEntityFactorySC.Station s)
    {
        addWork(s.job, -1);
    }

    /** Once a second: heat sinks, the rolling rate and the readouts. */
    @Override void measure()
    {
        measureMachines();
        // Radiators make up for missing built-in heat sinks, station by station.
        int radiators = count(18), need = 0, hot = 0;
        for (TileEntityFactorySC.Station s : stations)
        {
            if (!s.type.heatCapable) continue;
            TileEntityMachineSC m = tile(s);
            // A station's own sinks count up to SINKS; a missing machine tile has none.
            int own = m == null ? 0 : Math.min(SINKS, m.upgradeCount(UpgradeType.HEAT_SINK));
            int given = Math.min(SINKS - own, radiators);
            radiators -= given;
            // need adds each station's shortfall before radiators, so I_SINKS reports how many
            // built-in sinks are missing overall.
            need += SINKS - own;
            s.sinks = own + given;
            hot |= s.sinks < SINKS ? 1 << s.stage : 0; // stages still short of sinks
        }
        info[I_SINKS] = need;
        info[I_HOT] = hot;
        // The ring advances one slot per call, overwriting the value from RATE_SECONDS ago.
        head = (head + 1) % RATE_SECONDS;
        ring[head] = second;
        second = 0;
        int made = sum(ring);
        // running counts seconds since output resumed, capped at RATE_SECONDS, and drops to 0 when
        // the whole ring is empty.
        running = made == 0 ? 0 : Math.min(RATE_SECONDS, running + 1);
        // Dies per minute over the window: made * 60 / running, with running taken as at least 60
        // so the first minute isn't overstated. Example: 90 dies with running 120 gives 45; any
        // output gives at least 1.
        info[I_RATE] = made == 0 ? 0 : Math.max(1, made * 60 / Math.max(60, running));
        recount();
    }

    /** Per-node queues, the expected yield per ingot and the time left for the
     *  queued ingots. */
    @Override void recount()
    {
        // Queues are rebuilt from scratch from the work list and the input slots.
        Arrays.fill(queued, 0);
        for (Work w : work) queue(next(w), w.stack);
        for (int i = 0; i < ins; i++) queue(nodeOf(slots[i]), slots[i]);
        // Starts from 64 dies per ingot with the defaults and multiplies in each node's pass rate.
        double estimate = WAFERS * (double) dies();
        int slowest = 0;
        slowStage = -1;
        // Nodes without a station or recipe are skipped, so they neither lower the yield nor set
        // the slowest stage.
        for (int node = 0; node < NODES && formed; node++)
        {
            TileEntityFactorySC.Station s = machine(node);
            MachineRecipe r = s == null ? null : recipe(s.type, node);
            if (r == null) continue;
            // Ticks per ingot's worth: the saw cuts a whole ingot, later nodes take one wafer at a time.
            int ticks = ticks(node) * (node == 0 ? 1 : WAFERS) / stageCount(node);
            // Heat-capable stations still short of sinks are estimated as overheated.
            estimate *= 1F - defect(s, r, s.type.heatCapable && s.sinks < SINKS);
            // slowStage keeps the first node reaching the largest ticks; a later tie doesn't
            // replace it.
            slowStage = ticks > slowest ? node : slowStage;
            slowest = Math.max(slowest, ticks);
        }
        info[I_YIELD] = formed ? (int) Math.round(estimate) : 0;
        // Seconds left are ingots queued at the saw times the slowest node's ticks per ingot over
        // 20 ticks a second. Example: 5 ingots at 400 ticks gives 100. -1 means not formed,
        // switched off or nothing queued.
        info[I_LEFT] = formed && !off() && queued[0] != 0
                     ? (int) Math.min(536870911L, (long) queued[0] * slowest / 20)
                     : -1;
    }

    /** Dies per wafer. */
    int dies()
    {
        return DIES;
    }

    private TileEntityFactorySC.Station machine(int node)
    {
        // Returns the first station of the node's stage, so estimates use that station's type and
        // sinks.
        for (TileEntityFactorySC.Station s : stations)
            if (s.stage == nodeKind[node]) return s;
        return null;
    }

    /** Ticks one piece takes at a node, or 0 without a machine or recipe. */
    int ticks(int node)
    {
        TileEntityFactorySC.Station s = machine(node);
        MachineRecipe r = s == null ? null : recipe(s.type, node);
        TileEntityMachineSC m = r == null ? null : tile(s);
        // Effective ticks for a whole recipe with the fab's overclockers, divided by the input
        // count rounded up. Example: 200 ticks for a 4-piece recipe gives 50 per piece.
        return m == null ? 0 : share(m.effectiveTicks(r, upgradeCount(UpgradeType.OVERCLOCKER)), r);
    }

    /** Count pieces waiting for a node. */
    private void queue(int node, ItemStack s)
    {
        // Empty slots map to NODES too and are skipped, so s is never dereferenced for them.
        if (node < NODES) queued[node] += s.field_77994_a;
    }

    /** Change the order; clearing it also clears the made count. */
    public void changeOrder(int by)
    {
        // The order is clamped to 0..ORDER_MAX. Example: an order of 64 changed by -100 becomes 0
        // and the made count resets.
        info[I_ORDER] = Math.max(0, Math.min(ORDER_MAX, info[I_ORDER] + by));
        info[I_MADE] = info[I_ORDER] == 0 ? 0 : info[I_MADE];
        func_70296_d();
    }

    /** Whether a node's stage is short of heat sinks. */
    public boolean heats(int node)
    {
        // I_HOT holds one bit per stage, set in measure(); nodes sharing a stage read the same
        // bit.
        return (info[I_HOT] >> nodeKind[node] & 1) != 0;
    }

    /** Whether the order is set and filled. */
    public boolean ordered()
    {
        return info[I_ORDER] > 0 && info[I_MADE] >= info[I_ORDER];
    }

    @Override public void func_145839_a(NBTTagCompound nbt)
    {
        super.func_145839_a(nbt);
        NBTTagCompound t = nbt.func_74775_l("scFactoryElec");
        // Tanks missing from a shorter array read as 0, and negative levels are raised to 0.
        int[] mb = t.func_74759_k("mb"); // tank levels
        for (int i = 0; i < TANKS; i++)
            info[i] = i < mb.length ? Math.max(0, mb[i]) : 0;
        // The dopant index is clamped to 0..2 and the order to 0..ORDER_MAX; made and lost are
        // taken as stored.
        info[I_DOPANT] = Math.max(0, Math.min(2, t.func_74762_e("dopant")));
        info[I_ORDER] = Math.max(0, Math.min(ORDER_MAX, t.func_74762_e("order")));
        info[I_MADE] = t.func_74762_e("made");
        info[I_LOST] = t.func_74762_e("lost");
    }

    @Override public void func_145841_b(NBTTagCompound nbt)
    {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        // Only tank levels, dopant, order, made and lost are saved; the rate, yield, time left and
        // sink readouts are rebuilt by measure().
        t.func_74783_a("mb", Arrays.copyOf(info, TANKS));
        t.func_74768_a("dopant", info[I_DOPANT]);
        t.func_74768_a("order", info[I_ORDER]);
        t.func_74768_a("made", info[I_MADE]);
        t.func_74768_a("lost", info[I_LOST]);
        // Stored under its own sub-tag, which func_145839_a reads back.
        nbt.func_74782_a("scFactoryElec", t);
    }
}
