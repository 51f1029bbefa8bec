/*
 * Runs an advanced factory that sends each item through a graph of seventeen stage nodes, each
 * served by one station kind and belonging to one of five production lines. Items move from the
 * input and reagent slots into a shared work list. next() and route() pick each item's stage from
 * its cached form and the set of running lines, dispatch() hands waiting work to free stations,
 * and finish() files products back into the work list, into internal chlorine and TiCl4 counters,
 * or into the output tank. Once a second, measure() records per-line output in a sixty-slot ring,
 * and tally() rebuilds the info array read by the screen. Line switches and orders are kept in a
 * LineOrdersSC, which is saved together with the two gas counters under one NBT tag.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.item.ItemMaterialSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.RecipeRegistry;
import com.sc.util.Material;
import com.sc.util.OreEntry;
import com.sc.util.SoundsSC;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** The advanced factory: five production lines (ores, magnesium, aluminium, steel, titanium) that share one
 *  input buffer and stations grouped by kind. Each line can be switched on and given an order. */
public class TileEntityFactoryAdvSC extends TileEntityFactorySC implements FactoryLinesSC {
    public static final int SIDE_ADV = 7;
    public static final float BONUS_ADV = 0.20f;

    /**
     * The reagent slots are 34 to 37. The first COAL_SLOTS of them take coal or carbon and the
     * rest take halite, so the constructor asks for 38 slots in all.
     */
    public static final int REAGENTS = 4, COAL_SLOTS = 2, FIRST_REAGENT = 34;

    /** Production lines. */
    public static final int ORES = 0, MAGNESIUM = 1, ALUMINIUM = 2, STEEL = 3, TITANIUM = 4, LINES = 5;

    /** Station kinds. */
    public static final int K_CRUSHER = 0, K_WASHER = 1, K_CENTRIFUGE = 2, K_FURNACE = 3, K_KILN = 4,
        K_CELL = 5, K_REACTOR = 6, K_BLAST = 7, KINDS = 8;

    /**
     * These are stage node indexes. NODE_LINE, NODE_KIND, waiting and the routing tables are all
     * indexed by them, so their order must stay in step with those arrays.
     */
    public static final int ORE_CRUSH = 0, ORE_WASH = 1, ORE_SPIN = 2, ORE_SMELT = 3, MG_CRUSH = 4,
        MG_BAKE = 5, MG_CELL = 6, AL_CRUSH = 7, AL_SPIN = 8, AL_CELL = 9, ST_COAL = 10, ST_BLAST = 11,
        TI_CRUSH = 12, TI_SPIN = 13, TI_REACT = 14, TI_BLAST = 15, TI_SALT = 16, NODES = 17;

    /**
     * OUT is one past the last node, so it names no stage. waiting has eighteen entries, so counts
     * routed to OUT can still be added to it without leaving the array.
     */
    private static final int OUT = NODES;

    /** Line each stage node belongs to. */
    private static final int[] NODE_LINE = {0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 4, 4, 4};
    /** Station kind per node. */
    private static final int[] NODE_KIND = {0, 1, 2, 3, 0, 4, 5, 0, 2, 5, 0, 7, 0, 2, 6, 7, 5};

    /** Stage each line's ore goes to first; OUT where the line takes no ore. */
    private static final int[] ORE_AT = {ORE_CRUSH, MG_CRUSH, AL_CRUSH, OUT, TI_CRUSH};
    /** Stage each line's crushed ore goes to, and the stage each line's dust goes to. */
    private static final int[] CRUSHED_AT = {OUT, MG_BAKE, AL_SPIN, OUT, TI_SPIN};
    /**
     * DUST_AT is indexed by line: magnesium dust goes to MG_CELL, aluminium to AL_CELL and
     * titanium to TI_REACT, while the ore and steel lines take no dust here.
     */
    private static final int[] DUST_AT = {OUT, MG_CELL, AL_CELL, OUT, TI_REACT};
    /** Station kinds each line needs. */
    private static final int[][] NEEDS = {{K_CRUSHER}, {K_CRUSHER, K_KILN, K_CELL},
        {K_CRUSHER, K_CENTRIFUGE, K_CELL}, {K_CRUSHER, K_BLAST},
        {K_CRUSHER, K_CENTRIFUGE, K_KILN, K_CELL, K_REACTOR, K_BLAST}};

    /** Item forms the router distinguishes. */
    private static final int F_OTHER = 0, F_ORE = 1, F_CRUSHED = 2, F_DUST = 3, F_COAL = 4, F_CARBON = 5,
        F_HALITE = 6, F_IRON = 7, F_MG = 8, FORMS = 9;

    /** How much of a form the work list keeps; 0 means no cap. */
    private static final int[] KEEP = {0, 0, 0, 0, 16, 16, 16, 64, 32};
    /** Line that capped forms are filed under. */
    private static final int[] HOME = {0, 0, 0, 0, 3, 3, 4, 0, 1};

    /** Line states shown on the screen; some carry a detail in bits 8 and up. */
    public static final int L_OFF = 0, L_DONE = 1, L_NO_MACHINE = 2, L_STOPPED = 3, L_NO_ENERGY = 4,
        L_FULL = 5, L_NO_COAL = 6, L_NO_HALITE = 7, L_NO_WATER = 8, L_NO_MAGNESIUM = 9, L_NO_IRON = 10,
        L_LYE = 11, L_SLOW = 12, L_WORK = 13, L_IDLE = 14, L_FOR_TITANIUM = 15;
    /** Indexes of the plant-wide values in the info array. */
    public static final int P_NEED = 35, P_INCOME = 36, P_CHLORINE = 37, P_TICL4 = 38, P_SLOW = 39, EXTRA = 40;
    /** Which resource runs out first, as reported per line. */
    public static final int LEFT_ORE = 0, LEFT_HALITE = 1, LEFT_COAL = 2, LEFT_MAGNESITE = 3;

    /**
     * ENERGY is the buffer returned by buffer(). GAS is the stock of chlorine or TiCl4 at which
     * roomFor() holds back the stage that makes it. TICL4_RUN is the amount that left() and
     * titaniumLacks() count as one run of TiCl4.
     */
    private static final int ENERGY = 400_000, GAS = 2_000, TICL4_RUN = 500;
    /**
     * QUEUE and BACKLOG are the base caps per node and per line, and pullInput raises both with
     * chainBoost. SLOW_QUEUE is the queue length at which a fully busy kind counts as slow. STUCK
     * is the count of unplaced items at which a line rests.
     */
    private static final int QUEUE = 16, BACKLOG = 64, SLOW_QUEUE = 8, STUCK = 32, SLOTS_PER_KIND = 3;

    /**
     * HATCH has 25 entries. Entries 0 to 3 map to reagent slots 34 to 37, and entries 4 to 24 map
     * to slots 0 to 20; for example, HATCH[4] is 0 and HATCH[24] is 20.
     */
    private static final int[] HATCH = new int[25];
    static {
        // reagent slots first, then the input slots
        for (int i = 0; i < HATCH.length; i++) HATCH[i] = i < REAGENTS ? FIRST_REAGENT + i : i - REAGENTS;
    }

    /** Per-line switches and orders. */
    private final LineOrdersSC orders = new LineOrdersSC(true, true, true, false, true);
    /**
     * These fields hold the same array objects as orders, so any change made through orders is
     * seen here directly.
     */
    private final boolean[] on = orders.on;
    private final int[] order = orders.order;
    private final int[] made = orders.made;

    /**
     * Chlorine and TiCl4 are kept as plain counters rather than in a tank. They are saved in the
     * NBT tag and drained or filled only through drain() and gas().
     */
    private int chlorine, ticl4;
    /** Lines currently running. */
    private final boolean[] active = new boolean[LINES];
    /** Items waiting per stage node, rebuilt by survey(). */
    private final int[] waiting = new int[18];
    /** Items waiting per line. */
    private final int[] backlog = new int[LINES];
    /** Items in the work list per form. */
    private final int[] have = new int[FORMS];
    /**
     * stuck holds the items per line that flushFinal() could not push to the output. Once a line
     * reaches STUCK, resting() stops its intake and dispatch.
     */
    private final int[] stuck = new int[LINES];
    /**
     * pullInput sets passStuck when an input stack meant for the output did not fully fit, and
     * flushFinal() starts its result from it.
     */
    private boolean passStuck;
    /** Node each station kind looks at first. */
    private final int[] cursor = new int[KINDS];
    /** Per-line production of the last sixty seconds. */
    private final int[][] ring = new int[LINES][60];
    /**
     * second counts the items made this second per line, and measure() moves that count into the
     * ring.
     */
    private final int[] second = new int[LINES];
    /**
     * running counts the seconds since a line's rate was last zero, capped at 60. left() uses it
     * as the time window that goes with the rate.
     */
    private final int[] running = new int[LINES];
    /**
     * head is the ring slot holding the newest second.
     */
    private int head;

    /** Form of each item, keyed by item id and damage. */
    private final Map<Integer, Integer> forms = new HashMap<>();

    /**
     * Each line has seven values at line * 7: switch, state, rate, order, made, estimated seconds
     * left, and the resource that runs out first. The five lines fill indexes 0 to 34, and the
     * plant-wide values start at 35.
     */
    private final int[] info = new int[EXTRA];

    @Override
    public boolean advanced() { return true; }
    @Override
    public BlockFactorySC wall() { return ModBlocks.factoryAdv; }
    @Override
    public SoundsSC.Loop sound() { return SoundsSC.FACTORY_ADV; }
    @Override
    public float bonus() { return BONUS_ADV; }
    @Override
    int buffer() { return ENERGY; }
    @Override
    int[] hatchSlots() { return HATCH; }
    @Override
    int outputSlotsPerKind() { return SLOTS_PER_KIND; }

    public TileEntityFactoryAdvSC() {
        // FIRST_REAGENT + REAGENTS gives 38 inventory slots: 34 ordinary slots followed by the
        // four reagent slots.
        super(Tier.HV, SIDE_ADV, NODES, KINDS, FIRST_REAGENT + REAGENTS);
    }

    /** Station kind of a stage node. */
    public static int kindOf(int node) {
        return NODE_KIND[node];
    }

    @Override
    public int info(int line, int what) {
        // For example, info(ALUMINIUM, 5) reads index 2 * 7 + 5 = 19, which is the aluminium
        // line's estimate of seconds left.
        return info[line * 7 + what];
    }

    public int info(int what) {
        return info[what];
    }

    // ---- routing: item form in, target stage node out ----------------------------------------------------

    private static ItemStack dust(Material m) { return ModItems.dust.stackOf(m); }
    private static ItemStack halite() { return new ItemStack(ModBlocks.oreSC, 1, OreEntry.HALITE.meta()); }

    /** Form of a stack, cached by item id and damage. */
    private int form(ItemStack s) {
        // The key puts the item id above bit 16 and the damage in the low 16 bits. For example, id
        // 5 with damage 3 gives 5 << 16 | 3 = 327683.
        int key = Item.func_150891_b(s.func_77973_b()) << 16 | (s.func_77960_j() & 0xFFFF);
        Integer f = forms.get(key);
        // A form is computed once per key and then reused. Nothing in this class removes entries
        // from the cache.
        if (f == null) forms.put(key, f = classify(s));
        return f;
    }

    /** The low four bits hold the form, the bits above them the line of the metal. */
    private static int classify(ItemStack s) {
        // The specific reagents are tested before the prefix checks, so carbon dust is classed as
        // F_CARBON and not as F_DUST.
        if (s.func_77973_b() == Items.field_151044_h) return F_COAL;
        if (is(s, halite())) return F_HALITE;
        if (is(s, dust(Material.CARBON))) return F_CARBON;
        if (is(s, new ItemStack(Items.field_151042_j))) return F_IRON;
        if (is(s, ModItems.ingot.stackOf(Material.MAGNESIUM))) return F_MG;
        if (hasOrePrefix(s, "ore")) {
            MachineRecipe r = recipe(ORE_CRUSH, s);
            // An ore carries the line of its crusher output. For example, an ore that crushes into
            // magnesium crushed ore gives F_ORE | 1 << 4 = 17, and an ore with no crusher recipe
            // is F_OTHER.
            return r == null || r.outputs.length == 0 ? F_OTHER : F_ORE | metal(r.outputs[0], false) << 4;
        }
        if (hasOrePrefix(s, "crushed")) {
            int l = metal(s, false);
            // Crushed ore keeps its metal line only when that line's CRUSHED_AT stage has a recipe
            // for it; otherwise it goes to the ore line. The l == 0 test also keeps recipe() from
            // being called with OUT, which NODE_KIND has no entry for.
            return F_CRUSHED | (l == 0 || recipe(CRUSHED_AT[l], s) == null ? 0 : l) << 4;
        }
        if (hasOrePrefix(s, "dust")) return F_DUST | metal(s, true) << 4;
        return F_OTHER;
    }

    /** Line of the metal a dust or crushed ore belongs to; 0 for none. */
    private static int metal(ItemStack s, boolean dust) {
        ItemMaterialSC kind = dust ? ModItems.dust : ModItems.crushedOre;
        // The returned values equal the line constants, so form >> 4 can index active directly.
        return is(s, kind.stackOf(Material.MAGNESIUM)) ? MAGNESIUM
            : is(s, kind.stackOf(Material.ALUMINIUM)) ? ALUMINIUM
            : is(s, kind.stackOf(Material.TITANIUM)) ? TITANIUM : 0;
    }

    private static boolean is(ItemStack s, ItemStack what) {
        return MachineRecipe.isSameIngredient(s, what);
    }

    /** Carbon is used by the steel and titanium lines. */
    private boolean needCarbon() {
        return active[STEEL] || active[TITANIUM];
    }

    /** First stage node the form feeds; OUT when no running line takes it. */
    private int route(ItemStack s, int form) {
        // The metal line is used only while that line runs; otherwise the item falls back to the
        // ore line. For example, titanium crushed ore with the titanium line off is washed, spun
        // or smelted on the ore line.
        int l = active[form >> 4] ? form >> 4 : ORES;
        switch (form & 0xF) {
            case F_ORE: return active[l] ? ORE_AT[l] : OUT;
            case F_CRUSHED:
                // A metal line's crushed ore goes to its stage without a new recipe check, because
                // classify() already confirmed that recipe.
                if (l != ORES) return CRUSHED_AT[l];
                if (!active[ORES]) return OUT;
                // wash if possible, else spin, else smelt
                if (stageCount[K_WASHER] > 0 && washWater() && recipe(ORE_WASH, s) != null) return ORE_WASH;
                if (stageCount[K_CENTRIFUGE] > 0 && recipe(ORE_SPIN, s) != null) return ORE_SPIN;
                return smeltsHere(s) ? ORE_SMELT : OUT;
            case F_DUST: return l != ORES ? DUST_AT[l] : active[ORES] && smeltsHere(s) ? ORE_SMELT : OUT;
            // ST_COAL is a crusher node, and it turns coal into carbon whenever the steel or
            // titanium line runs.
            case F_COAL: return needCarbon() ? ST_COAL : OUT;
            case F_CARBON: return active[TITANIUM] ? TI_REACT : active[STEEL] ? ST_BLAST : OUT;
            case F_HALITE: return active[TITANIUM] ? TI_SALT : OUT;
            case F_IRON: return active[STEEL] ? ST_BLAST : OUT;
            case F_MG: return active[TITANIUM] ? TI_BLAST : OUT;
            default: return OUT;
        }
    }

    private boolean smeltsHere(ItemStack s) {
        return stageCount[K_FURNACE] > 0 && smelts(s);
    }

    @Override
    int next(Work w) {
        // The route is cached per work item and recomputed when the routing key changes.
        int key = routeKey * 64 + (washWater() ? 32 : 0);
        for (int l = 0; l < LINES; l++) key += active[l] ? 1 << l : 0;
        // A form of -1 marks a work item that has not been classified yet.
        if (w.form < 0) w.form = form(w.stack);
        // A next value of -2 marks a work item that has never been routed.
        if (w.next == -2 || w.key != key) {
            w.next = route(w.stack, w.form);
            w.key = key;
        }
        return w.next;
    }

    // ---- recipes ----------------------------------------------------------------------------------------

    /** Recipe a stage node would run for the stack; null for the furnace stage. */
    private static MachineRecipe recipe(int node, ItemStack s) {
        // The furnace stage uses smelting results, not the recipe registry.
        if (node == ORE_SMELT) return null;
        // The reactor and steel blast stages take carbon dust as a second input. The offered fluid
        // amount is large, and start() checks the real stock through held().
        ItemStack carbon = node == TI_REACT || node == ST_BLAST ? dust(Material.CARBON) : null;
        Fluid f = node == TI_REACT ? ModFluids.chlorine
            : node == TI_BLAST ? ModFluids.ticl4
            : node == TI_SALT || node == ORE_WASH ? FluidRegistry.WATER : null;
        ItemStack in = s.func_77946_l();
        // The lookup uses a copy whose count is clamped to 1 through 64, so the caller's stack is
        // left unchanged.
        in.field_77994_a = Math.max(1, Math.min(64, s.field_77994_a));
        return RecipeRegistry.findMatch(typeOf(NODE_KIND[node]), carbon == null
            ? new ItemStack[]{in} : new ItemStack[]{in, carbon},
            f == null ? null : new FluidStack(f, 100_000), null);
    }

    /** What a stage makes from the stack. */
    @Override
    public ItemStack resultOf(int node, ItemStack in) {
        if (node == ORE_SMELT) return TileEntityMachineSC.smeltResult(in);
        ItemStack many = in.func_77946_l();
        // The lookup asks with a full 64 items so that recipes needing several inputs still match.
        // Only the first output is reported.
        many.field_77994_a = 64;
        MachineRecipe r = recipe(node, many);
        return r == null || r.outputs.length == 0 ? null : r.outputs[0];
    }

    // ---- work list -------------------------------------------------------------------------------------

    private void put(ItemStack s, int line) {
        if (s != null && s.field_77994_a > 0) {
            int f = form(s) & 0xF;
            // Capped forms are filed under their HOME line, whatever line made them. Coal and
            // carbon go to steel, halite to titanium, iron to the ore line, and magnesium ingots
            // to the magnesium line.
            addWork(s, KEEP[f] > 0 ? HOME[f] : line);
        }
    }

    @Override
    void giveBack(Station s) {
        // The job goes back under the line of the station's node, so it is routed again on the
        // next pass.
        put(s.job, NODE_LINE[s.node]);
        put(s.with, NODE_LINE[s.node]); // the side ingredient goes back too
    }

    /** Counts what the work list holds per node, per line and per form. */
    private void survey() {
        Arrays.fill(waiting, 0);
        Arrays.fill(backlog, 0);
        Arrays.fill(have, 0);
        // Calling next() here can reroute items while they are counted, if the routing key has
        // changed.
        for (Work w : work) {
            int n = next(w), f = w.form & 0xF;
            have[f] += w.stack.field_77994_a;
            // Carbon is left out of waiting because stations take it as a side input through
            // find(node, true), not as work queued at a node.
            if (f != F_CARBON) waiting[n] += w.stack.field_77994_a;
            // Capped forms and items routed nowhere are kept out of the backlog, so a stock of
            // reagents never blocks a line's intake.
            if (n != OUT && KEEP[f] == 0) backlog[NODE_LINE[n]] += w.stack.field_77994_a;
        }
    }

    /** A line rests when its output is stuck, or when magnesium is not ordered and enough is stocked. */
    private boolean resting(int line) {
        // For example, if magnesium is not asked for and 32 ingots are stocked, the magnesium line
        // rests even while it is feeding titanium.
        return stuck[line] >= STUCK || line == MAGNESIUM && !asked(MAGNESIUM) && have[F_MG] >= KEEP[F_MG];
    }

    private boolean asked(int line) {
        // A line is asked for only while it is switched on and its order is not yet complete.
        return on[line] && !ordered(line);
    }

    private boolean ordered(int line) {
        return orders.done(line);
    }

    /** First station kind a line lacks; -1 when it has all. */
    private int lacks(int line) {
        for (int k : NEEDS[line]) if (stageCount[k] == 0) return k;
        return -1;
    }

    private void refreshLines() {
        // The loop runs from titanium downwards, so active[TITANIUM] is already updated when the
        // magnesium line is checked. That lets titanium switch magnesium on even when magnesium is
        // not asked for.
        for (int l = LINES - 1; l >= 0; l--)
            active[l] = (asked(l) || l == MAGNESIUM && active[TITANIUM]) && lacks(l) < 0;
    }

    // ---- intake and feeding ----------------------------------------------------------------------------

    @Override
    void pullInput() {
        // the lines follow the stations the last scan found, so that after a load (or a forming) the
        // work goes on at once and is not sent to the output until the next measure()
        refreshLines();
        survey();
        // most is the number of items one pass may take from all input slots together. For
        // example, chainBoost 2 allows 8.
        int most = 4 + 2 * chainBoost;
        // Reagents are topped up before the input scan, so survey's counts include them when caps
        // are checked.
        if (needCarbon() && have[F_CARBON] + have[F_COAL] < 8) reagent(F_COAL, 8);
        if (active[TITANIUM] && have[F_HALITE] < 4) reagent(F_HALITE, 4);
        passStuck = false;
        for (int i = 0; i < 9; i++) {
            ItemStack s = slots[i];
            if (s == null) continue;
            int form = form(s), f = form & 0xF;
            // A filtered stack is treated as routed nowhere and goes to the output.
            int node = filtered(s) ? OUT : route(s, form);
            // reagents found in the input slots move to the reagent slots
            if (node != OUT && (f == F_COAL || f == F_CARBON || f == F_HALITE)) {
                merge(s, slotsOf(f), endOf(f), 4);
                func_70296_d();
                node = OUT;
            }
            if (node == OUT) {
                insertOutput(s);
                // Anything left in the stack after output insertion means the output is full.
                passStuck |= s.field_77994_a > 0;
            } else {
                int line = NODE_LINE[node];
                // Intake needs budget left, a line that is not resting, a node queue under its cap
                // and a line backlog under its cap. With chainBoost 1, the node cap is 20 for
                // uncapped forms and the backlog cap is 72.
                if (most > 0 && !resting(line)
                    && waiting[node] < ((KEEP[f] > 0 ? KEEP[f] : QUEUE + 4 * chainBoost))
                    && backlog[line] < BACKLOG + 8 * chainBoost) {
                    int n = Math.min(most, s.field_77994_a);
                    most -= n;
                    // waiting is raised at once, so later slots in the same pass see the longer
                    // queue.
                    waiting[node] += n;
                    put(s.func_77979_a(n), line);
                    func_70296_d();
                }
            }
            if (s.field_77994_a <= 0) slots[i] = null;
        }
    }

    /** Moves up to n items from the first filled slot of a reagent kind into the work list. */
    private void reagent(int kind, int n) {
        // Only the first filled slot of the kind is drawn from, because the method returns after
        // one take.
        for (int i = slotsOf(kind); i < endOf(kind); i++) {
            ItemStack s = slots[i];
            if (s == null) continue;
            ItemStack part = s.func_77979_a(Math.min(n, s.field_77994_a));
            int f = form(part) & 0xF;
            have[f] += part.field_77994_a;
            // The counts are updated the same way survey() does, so the checks that follow in
            // pullInput see the new stock.
            waiting[route(part, f)] += f == F_CARBON ? 0 : part.field_77994_a;
            // Reagents are capped forms, so put() files them under their HOME line and not under
            // STEEL.
            put(part, STEEL);
            if (s.field_77994_a <= 0) slots[i] = null;
            func_70296_d();
            return;
        }
    }

    private static int slotsOf(int f) {
        // Coal and carbon use slots 34 and 35, and halite uses slots 36 and 37.
        return FIRST_REAGENT + (f == F_HALITE ? REAGENTS - COAL_SLOTS : 0);
    }

    private static int endOf(int f) {
        return FIRST_REAGENT + (f == F_HALITE ? REAGENTS : REAGENTS - COAL_SLOTS);
    }

    private boolean reagentRoom(ItemStack s, int f) {
        for (int i = slotsOf(f); i < endOf(f); i++) {
            ItemStack h = slots[i];
            // A slot has room when it is empty, or when it holds the same item below its maximum
            // stack size.
            if (h == null || same(h, s) && h.field_77994_a < h.func_77976_d()) return true;
        }
        return false;
    }

    @Override
    boolean wants(ItemStack s) {
        int form = form(s), f = form & 0xF;
        // Items that no running line takes are refused.
        if (route(s, form) == OUT) return false;
        if (f == F_COAL || f == F_CARBON || f == F_HALITE) return reagentRoom(s, f);
        int there = 0;
        // Items are accepted while the total already in the input slots is below one full stack of
        // that item.
        for (int i = 0; i < 9; i++) there += same(slots[i], s) ? slots[i].field_77994_a : 0;
        return there < s.func_77976_d();
    }

    /** Reagent slots take only coal or carbon, and halite; one kind of item fills at most three input slots. */
    @Override
    public boolean func_94041_b(int i, ItemStack s) {
        if (i >= FIRST_REAGENT) {
            // A null stack counts as F_OTHER, so the reagent slots refuse it.
            int f = s == null ? 0 : form(s) & 0xF;
            return i < FIRST_REAGENT + COAL_SLOTS ? f == F_COAL || f == F_CARBON : f == F_HALITE;
        }
        // The three-slot limit applies only when something is placed into an empty input slot.
        if (i < 9 && s != null && slots[i] == null) {
            int n = 0;
            for (int k = 0; k < 9; k++) n += same(slots[k], s) ? 1 : 0;
            return n < SLOTS_PER_KIND;
        }
        return super.func_94041_b(i, s);
    }

    /** Moves surplus work to the output; what does not fit is counted as stuck for its line. */
    @Override
    boolean flushFinal() {
        Arrays.fill(stuck, 0);
        boolean full = passStuck;
        for (Iterator<Work> it = work.iterator(); it.hasNext();) {
            Work w = it.next();
            // keep is 0 for items routed nowhere, unlimited for uncapped forms, and the KEEP cap
            // for capped ones. For example, 20 halite with a cap of 16 sends 4 to the output.
            int keep = next(w) == OUT ? 0 : KEEP[w.form & 0xF] == 0 ? Integer.MAX_VALUE : KEEP[w.form & 0xF];
            int extra = w.stack.field_77994_a - keep;
            if (extra <= 0) continue;
            ItemStack part = w.stack.func_77946_l();
            part.field_77994_a = extra;
            insertOutput(part);
            // Only the amount that actually left is removed from the work item; what remains in
            // part did not fit.
            w.stack.field_77994_a -= extra - part.field_77994_a;
            if (part.field_77994_a > 0) {
                full = true;
                // Unplaced items count against the line in w.done when it is a valid line, and
                // against the ore line otherwise.
                stuck[w.done >= 0 && w.done < LINES ? w.done : ORES] += part.field_77994_a;
            }
            if (w.stack.field_77994_a <= 0) it.remove();
        }
        return full;
    }

    /** Each free station takes work from the nodes of its kind, starting at that kind's cursor. */
    @Override
    void dispatch() {
        // tried marks nodes that failed this tick, so later stations of the same kind skip them.
        boolean[] tried = new boolean[NODES];
        for (Station st : stations) {
            // Each kind keeps a round-robin cursor that moves past the last node it started, so
            // the queues of that kind take turns.
            int first = cursor[st.stage];
            for (int k = 0; k < NODES && st.job == null; k++) {
                int node = (first + k) % NODES;
                if (NODE_KIND[node] != st.stage || tried[node] || waiting[node] <= 0) continue;
                // The coal stage ignores resting because its carbon serves both the steel and
                // titanium lines.
                if ((node == ST_COAL || !resting(NODE_LINE[node])) && start(st, node)) {
                    cursor[st.stage] = (node + 1) % NODES;
                } else tried[node] = true;
            }
        }
    }

    /** Work waiting at the node, or any carbon dust when carbon is true. */
    private Work find(int node, boolean carbon) {
        for (Work w : work) if (w.stack.field_77994_a > 0
            && ((w.form & 0xF) == F_CARBON) == carbon && (carbon || next(w) == node)) return w;
        return null;
    }

    private void use(Work w) {
        if (w != null && w.stack.field_77994_a <= 0) work.remove(w);
    }

    /** Holds back stages whose product has no room left. */
    private boolean roomFor(int node) {
        switch (node) {
            // Coal crushing stops once the carbon stock reaches its cap of 16.
            case ST_COAL: return have[F_CARBON] < KEEP[F_CARBON];
            case TI_REACT: return ticl4 < GAS;
            // Salt processing stops when chlorine reaches GAS, or when the lye tank has no room
            // for another batch.
            case TI_SALT: return chlorine < GAS && !lyeFull();
            default: return true;
        }
    }

    /** The output tank has no room for another batch. */
    private boolean lyeFull() {
        FluidStack f = outTank.getFluid();
        return f != null && f.amount + GAS > tankCapacity() && count(OUT) == 0;
    }

    private int held(Fluid f) {
        // Chlorine and TiCl4 are read from the counters. Other fluids are read from the input
        // tank, and only when it holds that fluid.
        return f == ModFluids.chlorine ? chlorine
            : f == ModFluids.ticl4 ? ticl4
            : inTank.getFluid() != null && inTank.getFluid().getFluid() == f ? inTank.getFluidAmount() : 0;
    }

    private void drain(FluidStack f) {
        if (f.getFluid() == ModFluids.chlorine) chlorine -= f.amount;
        else if (f.getFluid() == ModFluids.ticl4) ticl4 -= f.amount;
        else inTank.drain(f.amount, true);
    }

    private boolean start(Station st, int node) {
        Work w = roomFor(node) ? find(node, false) : null;
        if (w == null) return false;
        int need = 1;
        Work side = null;
        MachineRecipe r = null;
        if (node != ORE_SMELT) {
            r = recipe(node, w.stack);
            // Recipes with a second fluid input are never started here. The first fluid input must
            // already be fully in stock.
            if (r == null || r.fluidInputB != null
                || r.fluidInputA != null && held(r.fluidInputA.getFluid()) < r.fluidInputA.amount)
                return false;
            // need is the count of the recipe's first input. For example, a recipe that takes 2
            // crushed ore waits until 2 are in the work item.
            need = r.inputs.length == 0 ? 1 : r.inputs[0].field_77994_a;
            if (w.stack.field_77994_a < need) return false;
            if (r.inputs.length > 1) {
                side = find(node, true);
                if (side == null) return false;
            }
            // The fluid is drained when the run starts, not when it finishes.
            if (r.fluidInputA != null) drain(r.fluidInputA);
        }
        st.node = node;
        begin(st, r, w.stack.func_77979_a(need));
        // Each run takes one side item, such as one carbon dust.
        st.with = side == null ? null : side.stack.func_77979_a(1);
        // Without this, later stations in the same tick would still see this node's old queue
        // length.
        waiting[node] -= need; // keeps the count right for later stations this tick
        // Work items emptied by this start are removed from the work list.
        use(w);
        use(side);
        return true;
    }

    @Override
    void finish(Station st) {
        ItemStack job = st.job;
        int node = st.node, line = NODE_LINE[node];
        // When the station has no stored recipe, the recipe is looked up again from the job.
        MachineRecipe r = st.recipe != null ? st.recipe : recipe(node, job);
        ItemStack smelted = node == ORE_SMELT ? TileEntityMachineSC.smeltResult(job) : null;
        if (smelted != null) {
            ItemStack out = smelted.func_77946_l();
            // A smelt result is given per item, so it is multiplied by the job's count.
            out.field_77994_a *= job.field_77994_a;
            put(out, line);
        } else if (r == null) {
            giveBack(st);
        } else {
            // The crushing bonus applies to every crusher stage except coal.
            boolean crush = NODE_KIND[node] == K_CRUSHER && node != ST_COAL;
            for (ItemStack o : r.outputs) {
                ItemStack out = o.func_77946_l();
                if (crush) addBonus(out);
                // Only final products count toward rate and orders: magnesium and aluminium from
                // the cells, and steel and titanium from the blast stages.
                if (node == MG_CELL || node == AL_CELL || node == ST_BLAST || node == TI_BLAST)
                    made(line, out.field_77994_a);
                put(out, line);
            }
            addByproducts(r, line);
            // Chlorine and TiCl4 go to the counters, and any other fluid goes to the output tank.
            gas(r.fluidOutputA);
            gas(r.fluidOutputB);
            if (crush) {
                processed += job.field_77994_a;
                oresThisSecond += job.field_77994_a;
                // The ore line counts the ore crushed, not its products.
                if (line == ORES) made(ORES, job.field_77994_a);
            }
        }
        st.job = null;
        st.with = null;
        st.progress = 0;
        func_70296_d();
    }

    private void made(int line, int n) {
        second[line] += n;
        if (orders.add(line, n)) orderDone();
        // Refreshing here stops a line as soon as its order is filled, without waiting for
        // measure().
        if (ordered(line)) refreshLines(); // a filled order stops the line
    }

    private void gas(FluidStack f) {
        if (f == null) return;
        if (f.getFluid() == ModFluids.chlorine) chlorine += f.amount;
        else if (f.getFluid() == ModFluids.ticl4) ticl4 += f.amount;
        else outTank.fill(f.copy(), true);
    }

    @Override
    public void toggleLine(int line) {
        // The lines and info are refreshed only when orders report a change.
        if (orders.toggle(line)) changed();
    }

    @Override
    public void changeOrder(int line, int by) {
        if (orders.change(line, by)) changed();
    }

    private void changed() {
        refreshLines();
        tally();
        func_70296_d();
    }

    // ---- FactoryLinesSC ---------------------------------------------------------------------------------

    @Override
    boolean inputFor(int i, int node) {
        // This is true when slot i holds a stack that route() would send to the given node.
        return slots[i] != null && !filtered(slots[i]) && route(slots[i], form(slots[i])) == node;
    }

    @Override
    void recount() {
        tally();
    }

    @Override
    public int stageCount(int node) {
        return stageCount[NODE_KIND[node]];
    }

    @Override
    int nodeOf(Station s) {
        return s.node;
    }

    /** Once a second: samples each line's production and refreshes the info. */
    @Override
    void measure() {
        measureMachines();
        refreshLines();
        // head advances before writing, so ring[l][head] is the newest second and rate() sums the
        // last sixty seconds.
        head = (head + 1) % 60;
        for (int l = 0; l < LINES; l++) {
            ring[l][head] = second[l];
            second[l] = 0;
            // running resets to 0 whenever the rate is 0; otherwise it grows by one each second up
            // to 60.
            running[l] = rate(l) == 0 ? 0 : Math.min(60, running[l] + 1);
        }
        tally();
    }

    private int rate(int line) {
        return sum(ring[line]);
    }

    /** Fills the info array shown on the screen: queues, slow station kinds, line states and fluids. */
    private void tally() {
        survey();
        // queued starts from the work list counts and then adds the routable items still sitting
        // in the input slots.
        System.arraycopy(waiting, 0, queued, 0, NODES);
        for (int i = 0; i < 9; i++) {
            int n = slots[i] == null || filtered(slots[i]) ? OUT : route(slots[i], form(slots[i]));
            if (n != OUT) queued[n] += slots[i].field_77994_a;
        }
        int slow = 0;
        for (int k = 0; k < KINDS; k++) {
            int q = 0, busy = 0;
            // the coal stage does not count towards a slow kind
            for (int n = 0; n < NODES; n++) q += NODE_KIND[n] == k && n != ST_COAL ? queued[n] : 0;
            for (Station s : stations) busy += s.stage == k && s.job != null ? 1 : 0;
            // A kind is slow when all its stations are busy and at least 8 items are queued for
            // it. For example, busy crushers with 10 queued set bit 0.
            slow |= busy > 0 && busy == stageCount[k] && q >= SLOW_QUEUE ? 1 << k : 0;
        }
        info[P_SLOW] = slow;
        for (int l = 0; l < LINES; l++) {
            int at = l * 7;
            int busy = 0;
            for (Station s : stations) busy += s.job != null && NODE_LINE[s.node] == l ? 1 : 0;
            info[at + 0] = on[l] ? 1 : 0;
            info[at + 1] = state(l, busy);
            info[at + 2] = rate(l);
            info[at + 3] = order[l];
            info[at + 4] = made[l];
            left(l, at);
        }
        info[P_NEED] = needShown;
        info[P_INCOME] = incomeShown;
        info[P_CHLORINE] = chlorine;
        info[P_TICL4] = ticl4;
    }

    private int inReagents(int f) {
        int n = 0;
        for (int i = slotsOf(f); i < endOf(f); i++) n += slots[i] == null ? 0 : slots[i].field_77994_a;
        return n;
    }

    /** Coal and carbon in the reagent slots and the work list. */
    private int coal() {
        return inReagents(F_COAL) + have[F_COAL] + have[F_CARBON];
    }

    /** Which resource runs out first for a line, and an estimate of when at the current rate. */
    private void left(int l, int at) {
        final int none = Integer.MAX_VALUE;
        // gas is the number of whole TiCl4 runs in stock, and it is added to each titanium
        // resource.
        int gas = ticl4 / TICL4_RUN;
        int[] amount = {none, none, none, none};
        if (l == TITANIUM) {
            amount[0] = 2 * queued[TI_CRUSH] + queued[TI_SPIN] + queued[TI_REACT] + gas;
            amount[1] = inReagents(F_HALITE) + have[F_HALITE] + chlorine / GAS + gas;
            amount[2] = coal() + gas;
            amount[3] = 2 * queued[MG_CRUSH] + queued[MG_BAKE] + queued[MG_CELL] + have[F_MG];
            // Every titanium amount is doubled after summing.
            for (int i = 0; i < amount.length; i++) amount[i] *= 2;
        } else if (l == STEEL) {
            amount[0] = have[F_IRON];
            amount[2] = coal();
        } else {
            amount[0] = l == ORES ? queued[ORE_CRUSH]
                : l == MAGNESIUM ? 2 * queued[MG_CRUSH] + queued[MG_BAKE] + queued[MG_CELL]
                : 2 * queued[AL_CRUSH] + queued[AL_SPIN] + queued[AL_CELL];
        }
        int first = 0, rate = rate(l);
        // first picks the smallest amount, and ties keep the lower index.
        for (int i = 1; i < amount.length; i++) first = amount[i] < amount[first] ? i : first;
        info[at + 5] = rate == 0 ? -1
            : (int) Math.min(536870911L, (long) amount[first] * running[l] / rate);
        info[at + 6] = first;
    }

    /** Line state shown on the screen. */
    private int state(int l, int busy) {
        // forTitanium covers the case where the magnesium line runs only to feed titanium.
        boolean forTitanium = l == MAGNESIUM && !asked(l) && active[TITANIUM];
        if (!forTitanium && !asked(l)) return on[l] ? L_DONE : L_OFF;
        // The missing kind is carried above bit 8. For example, titanium lacking a reactor gives 2
        // | 6 << 8 = 1538.
        if (lacks(l) >= 0) return L_NO_MACHINE | lacks(l) << 8;
        if (formed && !off()) {
            // A base-class status of 3 is shown as no energy.
            if (status == 3) return L_NO_ENERGY;
            if (stuck[l] >= STUCK) return L_FULL;
            if (l == STEEL && busy == 0)
                return have[F_IRON] == 0 ? L_NO_IRON : coal() == 0 ? L_NO_COAL : L_WORK;
            int lack = l == TITANIUM ? titaniumLacks() : 0;
            if (lack > 0) return lack;
            // A slow kind is reported with the kind in the detail bits. For example, a slow kiln
            // gives 12 | 4 << 8 = 1036.
            for (int n = 0; n < NODES; n++) if (NODE_LINE[n] == l && (info[P_SLOW] >> NODE_KIND[n] & 1) != 0
                && queued[n] >= SLOW_QUEUE) return L_SLOW | NODE_KIND[n] << 8;
            return busy == 0 ? L_IDLE : forTitanium ? L_FOR_TITANIUM : L_WORK;
        }
        return L_STOPPED;
    }

    /** Missing input holding up the titanium line; 0 when none. */
    private int titaniumLacks() {
        // This applies when reactor work waits, TiCl4 is below one run and no reactor is busy.
        // Coal is checked first, then chlorine's own inputs.
        if (queued[TI_REACT] > 0 && ticl4 < TICL4_RUN && stageBusy(TI_REACT) == 0) {
            if (coal() == 0) return L_NO_COAL;
            if (chlorine < TICL4_RUN && stageBusy(TI_SALT) == 0)
                return have[F_HALITE] + inReagents(F_HALITE) == 0 ? L_NO_HALITE
                    : held(FluidRegistry.WATER) < 4_000 ? L_NO_WATER : lyeFull() ? L_LYE : 0;
        }
        // coming is true when any magnesium is queued or in progress, so a missing-magnesium state
        // is not shown while supply is on its way.
        boolean coming = queued[MG_CRUSH] + queued[MG_BAKE] + queued[MG_CELL]
            + stageBusy(MG_CRUSH) + stageBusy(MG_BAKE) + stageBusy(MG_CELL) > 0;
        return ticl4 >= TICL4_RUN && have[F_MG] == 0 && stageBusy(TI_BLAST) == 0 && !coming
            ? L_NO_MAGNESIUM : 0;
    }

    @Override
    public int[] extra() {
        return info;
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // A save without this tag leaves the orders and gas counters at their defaults.
        if (!nbt.func_74764_b("scFactoryAdv")) return;
        NBTTagCompound t = nbt.func_74775_l("scFactoryAdv");
        orders.read(t);
        // Negative stored amounts are clamped to zero.
        chlorine = Math.max(0, t.func_74762_e("cl"));
        ticl4 = Math.max(0, t.func_74762_e("ti"));
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        orders.write(t);
        t.func_74768_a("cl", chlorine);
        t.func_74768_a("ti", ticl4);
        nbt.func_74782_a("scFactoryAdv", t);
    }
}
