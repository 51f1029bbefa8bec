/*
 * A single-block machine of one MachineType. Slots 0-2 take the inputs, 3-5 hold the outputs and
 * 6-9 the upgrade cards; tanks 0-1 take fluids in and tanks 2-3 hold fluids out. Each tick it
 * first pushes its output fluids (and, with an ejector, its output items) to its neighbours and
 * then works: a recipe machine runs the first recipe of its type in RecipeRegistry that its inputs
 * satisfy (the furnaces smelt), spending EU every tick and giving the outputs when the time is up;
 * the water pump turns two water sources beside it into water; the plantation plants, feeds, taps
 * and fells in its radius, on land its owner may tend. The state it is in is getStatus().
 * The static helpers give the factories the same times, costs and results as a lone machine.
 */
package com.sc.tileentity;

import com.sc.block.BlockHeveaTapSC;
import com.sc.energy.ComparatorSC;
import com.sc.energy.IComparatorSC;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.handler.NetViewNetSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.DrillLogicSC;
import com.sc.item.ItemToolSC;
import com.sc.item.ItemUpgradeSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineStatus;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.machine.UpgradeType;
import com.sc.util.InvUtilSC;
import com.sc.util.Material;
import com.sc.util.OwnerSC;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/** a single-block machine. */
public class TileEntityMachineSC extends TileEntityEnergyBase
        implements ISidedInventory, IFluidHandler, IComparatorSC {

    /** Slot layout: inputs, outputs, upgrade cards. */
    public static final int IN = 0, INS = 3, OUT = 3, OUTS = 3, UPGRADE = 6, UPGRADES = 4, SLOTS = 10;
    /** Tanks 0-1 take fluid in, 2-3 hold fluid out; each holds TANK mB and TANK more per extension. */
    public static final int TANKS = 4, TANK_OUT = 2, TANK = 8000;
    /** Extra EU a energy storage card adds to the buffer. */
    public static final int STORAGE_EU = 10000;
    /** Ticks of a smelting run, before overclockers. */
    public static final int SMELT_TICKS = 100;
    /** Heat a station without heat sinks reaches before it must cool. */
    public static final int HEAT_CAPACITY = 200;
    /** Fluid pushed to each neighbour per tick. */
    public static final int PUSH = 1000;
    /** Water the pump makes per tick. */
    public static final int PUMP_RATE = 50;
    /** Plantation: base radius, ticks between rounds, EU per action, the spacing of its spots. */
    public static final int PLANT_RADIUS = 4, PLANT_EVERY = 20, PLANT_EU = 20, PLANT_STEP = 3;
    /** Most blocks of one tree the plantation fells at once; how high it looks for cuts; the
     *  most latex one cut gives. */
    public static final int TREE_MAX = 64, TREE_HEIGHT = 16, LATEX_MOST = 4;

    private static final Random RAND = new Random();

    private MachineType type = MachineType.CRUSHER;
    private final ItemStack[] slots = new ItemStack[SLOTS];
    private final FluidTank[] tanks = new FluidTank[TANKS];
    private MachineStatus status = MachineStatus.IDLE;
    private MachineRecipe current;
    private int progress, total;
    private int facing = 3;
    private int comparator;
    /** the player whose land the plantation tends. */
    private final OwnerSC owner = new OwnerSC();
    /** the land claims the plantation met this round; rebuilt each round and for a new owner. */
    private NetViewNetSC.Claims claims;

    /** water sources beside the pump at its last tick. */
    public int pumpSources;
    /** what the plantation did since it was loaded: saplings planted, bone meal used, latex
     *  taken, logs felled. */
    public int plantPlanted, plantFed, plantLatex, plantFelled;

    public TileEntityMachineSC() {
        for (int i = 0; i < TANKS; i++) tanks[i] = new FluidTank(TANK);
    }

    public TileEntityMachineSC(MachineType type) {
        this();
        setType(type);
    }

    private void setType(MachineType t) {
        type = t;
        setTier(t.tier);
    }

    public MachineType getMachineType() { return type; }

    public MachineStatus getStatus() { return status; }

    public FluidTank getTank(int i) { return tanks[i]; }

    public int getFacing() { return facing; }

    public void setFacing(int side) {
        facing = side;
        func_70296_d();
    }

    /** The player whose land a plantation tends, set by the one who places it. */
    public OwnerSC owner() {
        return owner;
    }

    // ---- upgrades ----

    /** Cards of the type in the upgrade slots. */
    public int upgradeCount(UpgradeType t) {
        int n = 0;
        for (int i = UPGRADE; i < UPGRADE + UPGRADES; i++)
            if (ItemUpgradeSC.typeOf(slots[i]) == t) n += slots[i].field_77994_a;
        return n;
    }

    @Override
    public int getMaxEnergyStored() {
        return super.getMaxEnergyStored() + STORAGE_EU * upgradeCount(UpgradeType.ENERGY_STORAGE);
    }

    @Override
    public Tier inputTier() {
        return Tier.byOrdinal(getTier().ordinal() + upgradeCount(UpgradeType.TRANSFORMER));
    }

    @Override
    public boolean acceptsAnyVoltage() {
        return upgradeCount(UpgradeType.UNIVERSAL_TRANSFORMER) > 0;
    }

    /** Overclockers in this machine plus extra ones (a factory's). */
    public int overclockers(int extra) {
        return upgradeCount(UpgradeType.OVERCLOCKER) + extra;
    }

    /** A recipe's run time here: each overclocker takes 30% off, at least one tick. */
    public int effectiveTicks(MachineRecipe r, int extra) {
        return speedUp(configTicks(r.ticks), overclockers(extra));
    }

    public int smeltTicks(int extra) {
        return speedUp(configTicks(SMELT_TICKS), overclockers(extra));
    }

    private static int speedUp(int ticks, int oc) {
        return Math.max(1, (int) Math.round(ticks * Math.pow(0.7, oc)));
    }

    /** EU per tick here: each overclocker costs 60% more. */
    public int effectiveEuPerTick(int extra) {
        return (int) Math.round(configEuPerTick(type) * Math.pow(1.6, overclockers(extra)));
    }

    /** A run's defect chance here: doubled when the machine overheated. */
    public float effectiveDefect(MachineRecipe r, boolean overheated) {
        return Math.min(1F, r.defectChance * (overheated ? 2F : 1F));
    }

    public static int configTicks(int ticks) {
        return Math.max(1, ticks);
    }

    public static int configEuPerTick(MachineType t) {
        return Math.max(1, t.euPerTick);
    }

    public static int getHeatCapacity() {
        return HEAT_CAPACITY;
    }

    /** What the furnace makes of the stack, or null. */
    public static ItemStack smeltResult(ItemStack in) {
        return in == null ? null : FurnaceRecipes.func_77602_a().func_151395_a(in);
    }

    /** Water source blocks on the six sides of a position. */
    public static int waterSources(World w, int x, int y, int z) {
        int n = 0;
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            int bx = x + d.offsetX, by = y + d.offsetY, bz = z + d.offsetZ;
            Block b = w.func_147439_a(bx, by, bz);
            if ((b == Blocks.field_150355_j || b == Blocks.field_150358_i) && w.func_72805_g(bx, by, bz) == 0) n++;
        }
        return n;
    }

    // ---- ticking ----

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        for (int i = TANK_OUT; i < TANKS; i++)
            tanks[i].setCapacity(TANK * (1 + upgradeCount(UpgradeType.TANK_EXTENSION)));
        push();
        if (!switchedOn()) status = MachineStatus.OFF;
        else if (type == MachineType.WATER_PUMP) pump();
        else if (type == MachineType.PLANTATION) {
            if (field_145850_b.func_82737_E() % PLANT_EVERY == 0) plant();
        } else process();
        comparator = ComparatorSC.notify(this, comparator);
    }

    /** Output fluids to every fluid handler beside; with an ejector, output items to inventories. */
    private void push() {
        boolean eject = upgradeCount(UpgradeType.EJECTOR) > 0;
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            TileEntity te = neighbour(d);
            if (te instanceof IFluidHandler)
                for (int i = TANK_OUT; i < TANKS; i++) {
                    FluidStack f = tanks[i].getFluid();
                    if (f == null || f.amount <= 0 || !((IFluidHandler) te).canFill(d.getOpposite(), f.getFluid())) continue;
                    FluidStack offer = new FluidStack(f.getFluid(), Math.min(PUSH, f.amount));
                    int took = Math.min(offer.amount, ((IFluidHandler) te).fill(d.getOpposite(), offer, true));
                    if (took > 0) tanks[i].drain(took, true);
                }
            if (eject && te instanceof IInventory && !(te instanceof TileEntityMachineSC)
                    && InvUtilSC.push(slots, OUT, OUT + OUTS, (IInventory) te, d)) func_70296_d();
        }
    }

    private TileEntity neighbour(ForgeDirection d) {
        int x = field_145851_c + d.offsetX, y = field_145848_d + d.offsetY, z = field_145849_e + d.offsetZ;
        return field_145850_b.func_72899_e(x, y, z) ? field_145850_b.func_147438_o(x, y, z) : null;
    }

    private boolean pay(int eu) {
        if (getEnergyStored() < eu) {
            status = MachineStatus.NO_ENERGY;
            return false;
        }
        removeEnergy(eu);
        return true;
    }

    private ItemStack[] inputs() {
        ItemStack[] in = new ItemStack[INS];
        System.arraycopy(slots, IN, in, 0, INS);
        return in;
    }

    /** The recipe the inputs satisfy now: a smelting run for the furnaces. */
    private MachineRecipe find() {
        if (type == MachineType.ELECTRIC_FURNACE || type == MachineType.INDUCTION_FURNACE) {
            for (int i = IN; i < IN + INS; i++) {
                ItemStack r = smeltResult(slots[i]);
                if (r == null) continue;
                ItemStack one = slots[i].func_77946_l();
                one.field_77994_a = 1;
                return new MachineRecipe(type, new ItemStack[] { one }, null, null,
                        new ItemStack[] { r.func_77946_l() }, null, null, SMELT_TICKS, 0F);
            }
            return null;
        }
        return RecipeRegistry.findMatch(type, inputs(), tanks[0].getFluid(), tanks[1].getFluid());
    }

    private void process() {
        if (current == null || !current.matches(inputs(), tanks[0].getFluid(), tanks[1].getFluid())) {
            // a machine just loaded has its progress but not its recipe: the inputs give it again
            int kept = current == null ? progress : 0;
            current = find();
            progress = current == null ? 0 : kept;
            if (current == null) {
                status = MachineStatus.IDLE;
                return;
            }
            total = effectiveTicks(current, 0);
        }
        if (!fits(current)) {
            status = MachineStatus.OUTPUT_FULL;
            return;
        }
        if (!pay(effectiveEuPerTick(0))) return;
        status = MachineStatus.PROCESSING;
        if (++progress >= total) {
            finish(current);
            current = null;
            progress = 0;
        }
        func_70296_d();
    }

    /** Whether every output of the recipe has room. */
    private boolean fits(MachineRecipe r) {
        List<ItemStack> all = new ArrayList<ItemStack>(Arrays.asList(r.outputs));
        all.addAll(Arrays.asList(r.byproducts));
        return roomFor(all) && canHold(r.fluidOutputA, r.fluidOutputB);
    }

    private boolean canHold(FluidStack a, FluidStack b) {
        FluidTank ta = outTank(a), tb = outTank(b);
        if (tb != null && tb == ta && !b.isFluidEqual(a)) {
            tb = null;
            for (int i = TANK_OUT; i < TANKS; i++)
                if (tanks[i] != ta && tanks[i].getFluidAmount() == 0) tb = tanks[i];
        }
        if (a != null && (ta == null || ta.getCapacity() - ta.getFluidAmount() < a.amount)) return false;
        if (b != null && (tb == null || tb == ta
                || tb.getCapacity() - tb.getFluidAmount() < b.amount)) return false;
        return true;
    }

    /** The output tank that holds this fluid, else an empty one. */
    private FluidTank outTank(FluidStack f) {
        if (f == null) return null;
        for (int i = TANK_OUT; i < TANKS; i++)
            if (f.isFluidEqual(tanks[i].getFluid())) return tanks[i];
        for (int i = TANK_OUT; i < TANKS; i++)
            if (tanks[i].getFluidAmount() == 0) return tanks[i];
        return null;
    }

    /** Puts a stack into the output slots; returns how many did not fit. */
    private int output(ItemStack s) {
        ItemStack[] out = new ItemStack[OUTS];
        System.arraycopy(slots, OUT, out, 0, OUTS);
        int left = InvUtilSC.addTo(out, s);
        System.arraycopy(out, 0, slots, OUT, OUTS);
        return left;
    }

    private void finish(MachineRecipe r) {
        for (ItemStack in : r.inputs) if (in != null) take(in, r.needsFreshTools());
        drainIn(r.fluidInputA);
        drainIn(r.fluidInputB);
        if (RAND.nextFloat() < effectiveDefect(r, false)) {
            if (ModItems.dust != null) output(ModItems.dust.stackOf(Material.SCRAP));
        } else {
            for (ItemStack o : r.outputs) if (o != null) output(o.func_77946_l());
            if (r.fluidOutputA != null) outTank(r.fluidOutputA).fill(r.fluidOutputA.copy(), true);
            if (r.fluidOutputB != null) outTank(r.fluidOutputB).fill(r.fluidOutputB.copy(), true);
        }
        for (int i = 0; i < r.byproducts.length; i++)
            if (RAND.nextFloat() < r.byproductChances[i]) output(r.byproducts[i].func_77946_l());
    }

    /** Uses up one input of the recipe: a tool wears by one (or goes, if the recipe takes tools). */
    private void take(ItemStack in, boolean toolsUsedUp) {
        int need = in.field_77994_a;
        for (int i = IN; i < IN + INS && need > 0; i++) {
            ItemStack s = slots[i];
            if (!MachineRecipe.isSameIngredient(s, in)) continue;
            if (s.func_77973_b() instanceof ItemToolSC && !toolsUsedUp) {
                s.func_77964_b(s.func_77960_j() + 1);
                if (s.func_77960_j() > s.func_77958_k()) slots[i] = null;
                return;
            }
            int n = Math.min(need, s.field_77994_a);
            s.field_77994_a -= n;
            need -= n;
            if (s.field_77994_a <= 0) slots[i] = null;
        }
    }

    private void drainIn(FluidStack f) {
        if (f == null) return;
        for (int i = 0; i < TANK_OUT; i++)
            if (f.isFluidEqual(tanks[i].getFluid())) {
                tanks[i].drain(f.amount, true);
                return;
            }
    }

    // ---- the water pump ----

    private void pump() {
        pumpSources = waterSources(field_145850_b, field_145851_c, field_145848_d, field_145849_e);
        if (pumpSources < 2) {
            status = MachineStatus.NO_WATER;
            return;
        }
        FluidTank t = tanks[TANK_OUT];
        if (t.getCapacity() - t.getFluidAmount() < PUMP_RATE) {
            status = MachineStatus.OUTPUT_FULL;
            return;
        }
        if (!pay(effectiveEuPerTick(0))) return;
        t.fill(new FluidStack(FluidRegistry.WATER, PUMP_RATE), true);
        status = MachineStatus.PROCESSING;
        func_70296_d();
    }

    // ---- the plantation ----

    /** Blocks from the plantation to the edge of its square. */
    public int plantRadius() {
        return PLANT_RADIUS + upgradeCount(UpgradeType.FARM_RANGE);
    }

    /** Whether the owner may work the block: not inside another's field, not in a claim that
     *  refuses them. */
    public boolean mayTend(int x, int y, int z) {
        if (TileEntityFieldGeneratorSC.refusesMachine(field_145850_b, owner, field_145851_c, field_145848_d,
                field_145849_e, x, y, z)) return false;
        if (claims == null) claims = new NetViewNetSC.Claims(field_145850_b, owner.profile(this));
        return !claims.refused(x, y, z);
    }

    /** One round: fell a tree (with the felling card), tap the fresh cuts, plant the empty spots and
     *  feed a sapling. */
    private void plant() {
        World w = field_145850_b;
        int r = plantRadius(), y = field_145848_d;
        boolean did = false;
        status = MachineStatus.IDLE;
        claims = null;
        if (upgradeCount(UpgradeType.FARM_FELLING) > 0) did |= fell(r, y);
        did |= tap(r, y);
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                if (status == MachineStatus.NO_ENERGY) return;
                int x = field_145851_c + dx, z = field_145849_e + dz;
                if (dx % PLANT_STEP != 0 || dz % PLANT_STEP != 0 || dx == 0 && dz == 0) continue;
                if (!mayTend(x, y, z)) continue;
                Block b = w.func_147439_a(x, y, z);
                if (b.isAir(w, x, y, z)) did |= sow(x, y, z);
                else if (b instanceof IGrowable && b instanceof IPlantable) did |= feed((IGrowable) b, x, y, z);
            }
        if (did && status != MachineStatus.NO_ENERGY && status != MachineStatus.OUTPUT_FULL)
            status = MachineStatus.PROCESSING;
    }

    /** Plants the sapling of slot 0 on the spot if its soil takes it. */
    private boolean sow(int x, int y, int z) {
        ItemStack s = slots[IN];
        Block plant = s == null ? null : Block.func_149634_a(s.func_77973_b());
        if (!(plant instanceof IPlantable)) return false;
        World w = field_145850_b;
        Block soil = w.func_147439_a(x, y - 1, z);
        if (!soil.canSustainPlant(w, x, y - 1, z, ForgeDirection.UP, (IPlantable) plant)) return false;
        if (!pay(PLANT_EU)) return false;
        w.func_147465_d(x, y, z, plant, s.func_77960_j(), 3);
        func_70298_a(IN, 1);
        plantPlanted++;
        return true;
    }

    /** Spends one bone meal of slot 1 on a growing plant. */
    private boolean feed(IGrowable g, int x, int y, int z) {
        ItemStack s = slots[IN + 1];
        World w = field_145850_b;
        if (s == null || s.func_77973_b() != Items.field_151100_aR || s.func_77960_j() != 15) return false;
        if (!g.func_149851_a(w, x, y, z, false) || !pay(PLANT_EU)) return false;
        if (g.func_149852_a(w, w.field_73012_v, x, y, z)) g.func_149853_b(w, w.field_73012_v, x, y, z);
        func_70298_a(IN + 1, 1);
        plantFed++;
        return true;
    }

    /** Takes the latex of the fresh cuts on the trunks in its square (up to TREE_HEIGHT up). */
    private boolean tap(int r, int y) {
        if (ModBlocks.heveaTap == null || ModItems.latex == null) return false;
        World w = field_145850_b;
        boolean did = false;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int h = 0; h < TREE_HEIGHT; h++) {
                    int x = field_145851_c + dx, ty = y + h, z = field_145849_e + dz;
                    if (w.func_147439_a(x, ty, z) != ModBlocks.heveaTap || !BlockHeveaTapSC.isFresh(w.func_72805_g(x, ty, z))
                            || !mayTend(x, ty, z)) continue;
                    if (!roomFor(Collections.singletonList(new ItemStack(ModItems.latex, LATEX_MOST)))) {
                        status = MachineStatus.OUTPUT_FULL;
                        return did;
                    }
                    if (!pay(PLANT_EU)) return did;
                    int n = BlockHeveaTapSC.harvest(w, x, ty, z, w.field_73012_v);
                    if (n > 0) output(new ItemStack(ModItems.latex, n));
                    plantLatex += n;
                    did = true;
                }
        return did;
    }

    /** Fells the first tree whose trunk stands on the plantation's level in its square. */
    private boolean fell(int r, int y) {
        World w = field_145850_b;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                int x = field_145851_c + dx, z = field_145849_e + dz;
                if (!w.func_147439_a(x, y, z).isWood(w, x, y, z) || !mayTend(x, y, z)) continue;
                List<int[]> tree = trunk(x, y, z);
                int n = 0;
                for (int[] p : tree) {
                    if (!mayTend(p[0], p[1], p[2])) continue;
                    Block b = w.func_147439_a(p[0], p[1], p[2]);
                    List<ItemStack> drops = b.getDrops(w, p[0], p[1], p[2], w.func_72805_g(p[0], p[1], p[2]), 0);
                    if (!roomFor(drops)) {
                        status = MachineStatus.OUTPUT_FULL;
                        return n > 0;
                    }
                    if (!pay(PLANT_EU)) return n > 0;
                    for (ItemStack d : drops) output(d);
                    w.func_147468_f(p[0], p[1], p[2]);
                    plantFelled++;
                    n++;
                }
                return n > 0;
            }
        return false;
    }

    /** Whether the stacks (a null one aside) all fit into the output slots together. */
    private boolean roomFor(List<ItemStack> stacks) {
        ItemStack[] out = new ItemStack[OUTS];
        for (int i = 0; i < OUTS; i++) out[i] = slots[OUT + i] == null ? null : slots[OUT + i].func_77946_l();
        for (ItemStack s : stacks) if (s != null && InvUtilSC.addTo(out, s) > 0) return false;
        return true;
    }

    /** The wood blocks joined to a trunk block, up and to the sides, top first. */
    private List<int[]> trunk(int x, int y, int z) {
        World w = field_145850_b;
        List<int[]> found = new ArrayList<int[]>();
        Set<Long> seen = new HashSet<Long>();
        Deque<int[]> todo = new ArrayDeque<int[]>();
        todo.add(new int[] { x, y, z });
        seen.add(DrillLogicSC.key(x, y, z));
        while (!todo.isEmpty() && found.size() < TREE_MAX) {
            int[] p = todo.poll();
            found.add(p);
            for (int ddx = -1; ddx <= 1; ddx++)
                for (int ddy = 0; ddy <= 1; ddy++)
                    for (int ddz = -1; ddz <= 1; ddz++) {
                        int nx = p[0] + ddx, ny = p[1] + ddy, nz = p[2] + ddz;
                        if (seen.add(DrillLogicSC.key(nx, ny, nz)) && w.func_147439_a(nx, ny, nz).isWood(w, nx, ny, nz))
                            todo.add(new int[] { nx, ny, nz });
                    }
        }
        List<int[]> topFirst = new ArrayList<int[]>();
        for (int i = found.size() - 1; i >= 0; i--) topFirst.add(found.get(i));
        return topFirst;
    }

    // ---- comparator ----

    /** The progress of the running job; 0 when idle. */
    @Override
    public int comparatorLevel() {
        return current == null ? 0 : ComparatorSC.level(progress, total);
    }

    // ---- inventory ----

    @Override public int func_70302_i_() { return SLOTS; }

    @Override public ItemStack func_70301_a(int i) { return i >= 0 && i < SLOTS ? slots[i] : null; }

    @Override
    public ItemStack func_70298_a(int i, int n) {
        ItemStack out = InvUtilSC.splitSlot(slots, i, n);
        if (out != null) func_70296_d();
        return out;
    }

    @Override
    public ItemStack func_70304_b(int i) {
        return InvUtilSC.emptySlot(slots, i);
    }

    @Override
    public void func_70299_a(int i, ItemStack s) {
        slots[i] = s;
        if (s != null && s.field_77994_a > func_70297_j_()) s.field_77994_a = func_70297_j_();
        func_70296_d();
    }

    @Override public String func_145825_b() { return "tile.siliconage.machine." + type.name().toLowerCase(Locale.ROOT); }

    @Override public boolean func_145818_k_() { return false; }

    @Override public int func_70297_j_() { return 64; }

    @Override
    public boolean func_70300_a(EntityPlayer p) {
        return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
                && p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64;
    }

    @Override public void func_70295_k_() {}

    @Override public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int i, ItemStack s) {
        if (i >= UPGRADE) return ItemUpgradeSC.typeOf(s) != null;
        return i < OUT;
    }

    private static final int[] SIDE_SLOTS = { 0, 1, 2, 3, 4, 5 };

    @Override public int[] func_94128_d(int side) { return SIDE_SLOTS; }

    @Override public boolean func_102007_a(int i, ItemStack s, int side) { return i < OUT && func_94041_b(i, s); }

    @Override public boolean func_102008_b(int i, ItemStack s, int side) { return i >= OUT && i < OUT + OUTS; }

    // ---- fluids ----

    @Override
    public boolean canFill(ForgeDirection from, Fluid fluid) {
        return type != MachineType.WATER_PUMP && RecipeRegistry.isValidFluidInput(type, fluid);
    }

    @Override
    public int fill(ForgeDirection from, FluidStack res, boolean doFill) {
        if (res == null || !canFill(from, res.getFluid())) return 0;
        for (int i = 0; i < TANK_OUT; i++)
            if (res.isFluidEqual(tanks[i].getFluid())) return tanks[i].fill(res, doFill);
        for (int i = 0; i < TANK_OUT; i++)
            if (tanks[i].getFluidAmount() == 0) return tanks[i].fill(res, doFill);
        return 0;
    }

    @Override
    public FluidStack drain(ForgeDirection from, FluidStack res, boolean doDrain) {
        if (res == null) return null;
        for (int i = TANK_OUT; i < TANKS; i++)
            if (res.isFluidEqual(tanks[i].getFluid())) return tanks[i].drain(res.amount, doDrain);
        return null;
    }

    @Override
    public FluidStack drain(ForgeDirection from, int max, boolean doDrain) {
        for (int i = TANK_OUT; i < TANKS; i++)
            if (tanks[i].getFluidAmount() > 0) return tanks[i].drain(max, doDrain);
        return null;
    }

    @Override
    public boolean canDrain(ForgeDirection from, Fluid fluid) {
        for (int i = TANK_OUT; i < TANKS; i++)
            if (tanks[i].getFluid() != null && tanks[i].getFluid().getFluid() == fluid) return true;
        return false;
    }

    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection from) {
        FluidTankInfo[] info = new FluidTankInfo[TANKS];
        for (int i = 0; i < TANKS; i++) info[i] = tanks[i].getInfo();
        return info;
    }

    // ---- NBT ----

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        int t = nbt.func_74762_e("Type");
        setType(MachineType.values()[t >= 0 && t < MachineType.values().length ? t : 0]);
        super.func_145839_a(nbt);
        InvUtilSC.loadSlots(nbt, "Items", slots);
        for (int i = 0; i < TANKS; i++) {
            tanks[i].setFluid(null);
            tanks[i].readFromNBT(nbt.func_74775_l("Tank" + i));
        }
        progress = nbt.func_74762_e("Progress");
        facing = nbt.func_74764_b("Facing") ? nbt.func_74762_e("Facing") : 3;
        owner.read(nbt, "PlantOwner", "PlantOwnerId");
        claims = null;
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74768_a("Type", type.ordinal());
        InvUtilSC.saveSlots(nbt, "Items", slots);
        for (int i = 0; i < TANKS; i++) nbt.func_74782_a("Tank" + i, tanks[i].writeToNBT(new NBTTagCompound()));
        nbt.func_74768_a("Progress", progress);
        nbt.func_74768_a("Facing", facing);
        owner.write(nbt, "PlantOwner", "PlantOwnerId");
    }
}
