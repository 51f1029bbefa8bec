/*
 * Runs a scripted server-tick test of the chemical factory: at tick 40 it builds the chemical
 * factory and an electronics factory wall to wall, and at tick 50 it checks the structure and the
 * hatches. Until tick 3800 it keeps the controller's energy full and tops up water. It sums
 * production until tick 2400, then checks the output and hatch-to-hatch transfer. Between 2650 and
 * 3100 it forces the tank states, and at 3800 it checks saving and breaking. All steps share the
 * controller references and readings kept in the fields, so they only work in this tick order.
 */
package com.sc.debug;

import com.sc.block.BlockFactorySC;
import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityFactoryChemSC;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactoryHatchSC;
import com.sc.tileentity.TileEntityFactorySC;
import com.sc.util.InvUtilSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** World test of the chemical factory: builds it beside an electronics factory and checks the structure, the
 *  hatches, the production, the tank switches, saving and taking the controller apart. */
public class WorldTestFactoryChemSC {
    /**
     * X and EX are the west edges of the two 5x5x3 shells (S is the edge offset). The chemical
     * shell spans x 7000..7004 and the electronics shell 7005..7009, so their walls touch.
     */
    private static final int X = 7000, Y = 150, Z = 130, S = 4, EX = 7005;

    /**
     * Keeps the test area's chunks loaded.
     */
    private final WorldTestChunksSC chunks = new WorldTestChunksSC();
    private int ticks;
    /** Tank readings taken at tick 3000. */
    private int oxygen, resist;
    /** Whether the lines 0 and 2 reported the expected states at tick 3000, and the states themselves. */
    private boolean waited, plates;
    /**
     * Text of both line states at tick 3000, printed later by check().
     */
    private String stood;
    /** Produced amount of every line, summed from the factory's own per-minute count. */
    private final int[] most = new int[7];
    /**
     * Null until tick 40; onTick does nothing past the build steps while chem is still null.
     */
    private TileEntityFactoryChemSC chem;
    private TileEntityFactoryElecSC elec;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        World w = DimensionManager.getWorld(0);
        if (event.phase != TickEvent.Phase.END || w == null) return;
        // Counts only END-phase ticks of the overworld, so every tick number below refers to this
        // counter.
        ticks++;

        if (ticks == 40) {
            // the chemical factory and the electronics factory side by side
            chunks.hold(w, X - 1, Z - 1, EX + 5, Z + S + 1);
            // Places every chemical machine except the last one, so that structure() can first see
            // the factory unformed.
            chem = (TileEntityFactoryChemSC) build(w, X, ModBlocks.factoryChem, TileEntityFactoryChemSC.MACHINES,
                TileEntityFactoryChemSC.MACHINES.length - 1);
            elec = (TileEntityFactoryElecSC) build(w, EX, ModBlocks.factoryElec, TileEntityFactoryElecSC.MACHINES,
                TileEntityFactoryElecSC.KINDS);
        }
        if (ticks == 50) {
            structure(w);
        }
        // Only ticks 51..3800 run the per-tick steps below.
        if (chem == null || ticks <= 50 || ticks > 3800) return;

        // Refills energy on every tick, so power never limits production.
        chem.setEnergyStoredClient(chem.getMaxEnergyStored());
        // Every 20 ticks (one second) until tick 2400, adds a sixtieth of each line's per-minute
        // count. For example, 1200 per minute adds 20 per sample, and about 117 samples give about
        // 2340. Integer division means a rate under 60 per minute adds nothing.
        for (int t = 0; t < 7; t++) most[t] += ticks % 20 == 0 && ticks <= 2400 ? chem.info(t, 2) / 60 : 0;
        // Every 40 ticks, pours 16000 water into the hatch at x+2 on the south wall, keeping that
        // input stocked.
        if (ticks % 40 == 0) hatch(w, X + 2, Z + S).fill(ForgeDirection.SOUTH,
            new FluidStack(FluidRegistry.WATER, 16000), true);

        if (ticks == 2400) work(w);
        else if (ticks == 2650 || ticks == 2850 || ticks == 3100) {
            // empties tanks 1 and 3 and fills tank 2
            int[] x = chem.extra();
            chem.extra()[3] = 0;
            x[1] = 0;
            chem.extra()[2] = chem.tankCapacity();
        } else if (ticks == 3000) {
            // Read 150 ticks after the tick-2850 reset; check() expects tank 1 and tank 3 still
            // empty here.
            oxygen = chem.info(1);
            resist = chem.info(3);
            waited = (chem.info(0, 1) == 517);
            plates = (chem.info(2, 1) == 4);
            stood = chem.info(0, 1) + " and " + chem.info(2, 1);
            // Runs right after the readings, so the values just taken are not affected.
            chem.own(1);
            chem.own(TileEntityFactoryChemSC.PLATES);
        } else if (ticks == 3800) {
            check();
            dismantle(w);
        }
    }

    /** Breaks the controllers with the wrench and with a pickaxe and counts where they end up. */
    private void dismantle(World w) {
        // The same fake player serves all three breaks; its position, inventory and flag are set
        // up here and cleared again at the end.
        FakePlayer p = FakePlayerFactory.getMinecraft((WorldServer) w);
        p.func_70107_b(X + 2.5, Y + 3, Z + 2.5);
        // This capability flag is off for the wrench and the dig and is set back to its earlier
        // value at the end.
        boolean creative = p.field_71075_bZ.field_75098_d;
        p.field_71075_bZ.field_75098_d = false;
        Arrays.fill(p.field_71071_by.field_70462_a, null);
        ItemStack wr = new ItemStack(ModItems.WRENCHES.get(0));
        wr.func_77982_d(new NBTTagCompound());
        // Wrench mode 1 is the mode under test; a plain wrench item is given an NBT tag to carry
        // it.
        wr.func_77978_p().func_74768_a("WrenchMode", 1);
        p.field_71071_by.field_70462_a[0] = wr;
        p.field_71071_by.field_70461_c = 0;
        // Uses the wrench on the chemical controller (meta 2 at x+2, z) from side 2.
        wr.func_77973_b().onItemUseFirst(wr, p, w, X + 2, Y + 1, Z, 2, 0.5F, 0.5F, 0.5F);
        int got = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            got += s != null && s.func_77973_b() == Item.func_150898_a(ModBlocks.factoryChem) && s.func_77960_j() == 2 ? s.field_77994_a : 0;
        boolean gone = w.func_147437_c(X + 2, Y + 1, Z);
        print(gone && got == 1, "chemical factory controller, the wrench: block gone " + gone
            + ", controllers in the inventory " + got);

        // the same on the electronics factory with a full inventory - the controller has to land on the ground
        for (int i = 1; i < p.field_71071_by.field_70462_a.length; i++)
            p.field_71071_by.field_70462_a[i] = new ItemStack(Blocks.field_150346_d, 64);
        wr.func_77973_b().onItemUseFirst(wr, p, w, EX + 2, Y + 1, Z, 2, 0.5F, 0.5F, 0.5F);
        boolean goneE = w.func_147437_c(EX + 2, Y + 1, Z);
        // Counts and removes the dropped items, so the pickaxe count below starts from zero.
        int dropped = controllersAround(w, ModBlocks.factoryElec);
        print(goneE && dropped == 1, "electronics factory controller, the wrench, a full inventory: block gone "
            + goneE + ", controllers on the ground " + dropped);

        // the generic breaking path (digging with a pickaxe)
        w.func_147465_d(X + 2, Y + 1, Z, ModBlocks.factoryChem, 2, 3);
        Arrays.fill(p.field_71071_by.field_70462_a, null);
        p.field_71071_by.field_70462_a[0] = new ItemStack(Items.field_151046_w);
        // Digs the controller through the player's world manager, which is the same path a player
        // mining the block takes.
        p.field_71134_c.func_73084_b(X + 2, Y + 1, Z);
        boolean goneP = w.func_147437_c(X + 2, Y + 1, Z);
        int picked = controllersAround(w, ModBlocks.factoryChem);
        print(goneP && picked == 1, "chemical factory controller, a pickaxe: block gone " + goneP
            + ", controllers on the ground " + picked);
        Arrays.fill(p.field_71071_by.field_70462_a, null);
        p.field_71075_bZ.field_75098_d = creative;
    }

    /** Counts and removes the dropped controllers of the given block around both factories. */
    private static int controllersAround(World w, Block b) {
        int n = 0;
        // The box spans x 6992..7017 and reaches past both shells in every direction.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(X - 8, Y - 4, Z - 8, X + 17, Y + 6, Z + 8);
        for (Object o : w.func_72872_a(EntityItem.class, box)) {
            ItemStack s = ((EntityItem) o).func_92059_d();
            // Stack sizes are summed rather than entities counted, so a merged stack of two counts
            // as 2. Matched entities are killed, so a later call never counts them again.
            if (s != null && s.func_77973_b() == Item.func_150898_a(b) && s.func_77960_j() == 2) {
                n += s.field_77994_a;
                ((EntityItem) o).func_70106_y();
            }
        }
        return n;
    }

    private static void print(boolean ok, String s) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + s);
    }

    /** Builds a factory shell at x0 with its special blocks and the first count machines; returns the
     *  controller, facing north. */
    private static TileEntityFactorySC build(World w, int x0, BlockFactorySC b, MachineType[] machines, int count) {
        // Writes the whole 5x5x3 box: any block on a face gets the factory block with meta 0, and
        // the inside becomes air. The special blocks are then written over the walls.
        for (int x = x0; x <= x0 + S; x++)
            for (int z = Z; z <= Z + S; z++)
                for (int y = Y; y <= Y + 2; y++) {
                    boolean out = x == x0 || x == x0 + S || z == Z || z == Z + S || y == Y || y == Y + 2;
                    w.func_147465_d(x, y, z, out ? b : Blocks.field_150350_a, out ? 0 : 0, 3);
                }
        // The controller, on the north wall in the middle; it is the tile entity returned below.
        w.func_147465_d(x0 + 2, Y + 1, Z, b, 2, 3);
        w.func_147465_d(x0 + 1, Y + 1, Z + S, b, 3, 3);
        // hatch() later reads this position (x0+2 on the south wall) as the fluid hatch, and
        // structure() reads x0+1 beside it as an inventory.
        w.func_147465_d(x0 + 2, Y + 1, Z + S, b, 4, 3);
        // For the chemical shell this lands on its east wall (x 7004); for the electronics shell
        // it lands on its west wall (x 7005). The two blocks therefore touch, which is what the
        // hatch-to-hatch check relies on.
        w.func_147465_d(x0 == X ? X + 4 : X + 5, Y + 1, Z + 2, b, 4, 3);
        w.func_147465_d(x0 + 1, Y, Z, b, 5, 3);
        // count must not exceed machines.length.
        for (int i = 0; i < count; i++) machine(w, x0, machines[i], i);
        TileEntityFactorySC c = (TileEntityFactorySC) w.func_147438_o(x0 + 2, Y + 1, Z);
        c.setFacing(2);
        return c;
    }

    /** Places a machine inside the factory, three to a row. */
    private static void machine(World w, int x0, MachineType m, int slot) {
        Block b = BlockMachineSC.blockFor(m);
        // Fills the 3x3 interior row by row: slot 4 goes to x0+2, z Z+2, and slot 7 goes to x0+2,
        // z Z+3.
        w.func_147465_d(x0 + 1 + slot % 3, Y + 1, Z + 1 + slot / 3, b, BlockMachineSC.metaFor(m), 3);
    }

    private static TileEntityFactoryHatchSC hatch(World w, int x, int z) {
        return (TileEntityFactoryHatchSC) w.func_147438_o(x, Y + 1, z);
    }

    private void structure(World w) {
        // The first scan must report the factory as not formed, because the last machine is still
        // missing.
        chem.scanForTest();
        boolean open = chem.formed();
        machine(w, X, TileEntityFactoryChemSC.MACHINES[TileEntityFactoryChemSC.MACHINES.length - 1],
            TileEntityFactoryChemSC.MACHINES.length - 1);
        chem.scanForTest();
        elec.scanForTest();
        boolean closed = chem.formed() && elec.formed();
        // Passes only if the chemical factory is unformed before the last machine and both
        // factories are formed after it, with three hatches.
        print(!open && closed && chem.hatchCount() == 3,
            "chemical factory structure: without the refinery " + open
                + ", formed " + chem.formed() + " (bad " + chem.badCount() + ")"
                + ", the electronics one " + elec.formed() + ", hatches " + chem.hatchCount());

        // Four overclocker upgrades in controller slot 30.
        chem.func_70299_a(30, new ItemStack(ModItems.upgrade, 4, UpgradeType.OVERCLOCKER.ordinal()));
        IInventory in = (IInventory) w.func_147438_o(X + 1, Y + 1, Z + S);
        int left = 0;
        // Two stacks of 64 of each of the four sample inputs; insert returns what was not taken,
        // so every stack must go in fully for left to stay 0.
        for (int t = 0; t < 4; t++) {
            ItemStack a = TileEntityFactoryChemSC.sample(t);
            a.field_77994_a = 64;
            left += InvUtilSC.insert(in, ForgeDirection.SOUTH, a);
            a = TileEntityFactoryChemSC.sample(t);
            a.field_77994_a = 64;
            left += InvUtilSC.insert(in, ForgeDirection.SOUTH, a);
        }
        // iron ore and lava are no inputs and have to be refused
        int tin = InvUtilSC.insert(in, ForgeDirection.SOUTH, new ItemStack(Blocks.field_150366_p, 4));
        // Offers 20000 water and expects exactly 16000 to be accepted.
        int water = hatch(w, X + 2, Z + S).fill(ForgeDirection.SOUTH, new FluidStack(FluidRegistry.WATER, 20000), true);
        int other = hatch(w, X + 2, Z + S).fill(ForgeDirection.SOUTH, new FluidStack(FluidRegistry.LAVA, 1000), true);
        print(left == 0 && tin == 4 && water == 16000 && other == 0,
            "chemical factory hatches: left " + left + ", iron ore left " + tin + " of 4"
                + ", water " + water + ", lava " + other);
        chem.toggleLine(6);
    }

    /** Checks what every line made and what reached the electronics factory, then the hatch's fluid choice. */
    private void work(World w) {
        StringBuilder got = new StringBuilder();
        boolean allMade = true;
        boolean out = true;
        for (int t = 0; t < 7; t++) {
            // Every line must have summed at least 400 by tick 2400.
            allMade &= most[t] >= 400;
            got.append(' ').append(most[t]).append(" (").append(chem.info(t, 2)).append("/min)");
        }
        int[] fl = new int[7];
        for (int t = 0; t < 7; t++) {
            // Reads the electronics factory's tanks 0..6, each of which must hold at least 400.
            fl[t] = elec.info(t);
            out &= fl[t] >= 400;
        }
        print(allMade, "chemical factory work: made" + got + ", needs " + chem.info(15) + " EU/t"
            + ", left halite " + chem.stock(0) + ", coal " + chem.stock(1)
            + ", lithium " + chem.stock(2) + ", platinum " + chem.stock(3)
            + (allMade ? "" : " | " + chem.debugState()));
        // fluids passed from hatch to hatch into the electronics factory
        print(out, "chemical factory hatch to hatch: the electronics one has " + Arrays.toString(fl));
        // the electronics factory's hatch becomes a plain casing, then draining is tried with and without a
        // chosen fluid
        w.func_147465_d(EX, Y + 1, Z + 2, ModBlocks.factoryElec, 0, 3);
        TileEntityFactoryHatchSC h = hatch(w, X + 2, Z + S);
        // Puts 2000 in tank 9 so that there is something to drain.
        chem.extra()[9] = 2000;
        // Without a chosen fluid, a drain by amount must return null, while a drain naming argon
        // must give 500 as a simulation.
        FluidStack idle = h.drain(ForgeDirection.SOUTH, 500, false);
        FluidStack want = new FluidStack(ModFluids.argon, 500);
        int asked = amount(h.drain(ForgeDirection.SOUTH, want, false));
        // After fluid 9 is chosen, a real drain must take 500 from tank 9, leaving 1500. After
        // that, argon must no longer be drainable.
        h.setFluid(9);
        FluidStack got2 = h.drain(ForgeDirection.SOUTH, 500, true);
        int die = amount(h.drain(ForgeDirection.SOUTH, want, false));
        print(idle == null && asked == 500 && TileEntityFactoryChemSC.index(got2) == 9 && got2.amount == 500
                && chem.info(9) == 1500 && die == 0,
            "chemical factory pipe: with nothing chosen " + idle
                + ", asked for argon " + asked
                + ", chlorine chosen " + amount(got2)
                + ", then argon " + die);
        chem.own(1);
        // the output slots are filled up
        for (int t = 9; t < 17; t++) chem.func_70299_a(t, new ItemStack(Blocks.field_150347_e, 64));
    }

    private static int amount(FluidStack f) {
        return f == null ? 0 : f.amount;
    }

    /** Checks the tank switches, then a round trip through the NBT and the drops. */
    private void check() {
        // Tested at tick 3800, 700 ticks after the last reset, when tank 1 must have refilled to
        // at least 1000 and tank 2 must be exactly full.
        boolean clean = chem.info(1) >= 1000 && chem.info(2) == chem.tankCapacity();
        boolean dirt = chem.info(3) >= 500;
        print(waited && oxygen == 0 && plates && resist == 0 && clean && dirt,
            "chemical factory switches: the argon's full tank waits " + waited + " (oxygen " + oxygen + ")"
                + ", the plates wait " + plates + " (resist " + resist + "), states " + stood
                + "; vented: oxygen " + chem.info(1) + ", argon " + chem.info(2)
                + "; thrown away: resist " + chem.info(3));

        NBTTagCompound nbt = new NBTTagCompound();
        // Writes the live controller's NBT and reads it into a fresh tile entity, then compares
        // tanks 1, 13 and 14.
        chem.func_145841_b(nbt);
        TileEntityFactoryChemSC back = new TileEntityFactoryChemSC();
        back.func_145839_a(nbt);
        boolean stays = back.info(1) == chem.info(1) && back.info(13) == chem.info(13) && back.info(14) == chem.info(14);
        // no bucket may be among the drops
        boolean bucket = false;
        for (ItemStack s : back.dropsOnBreak()) bucket |= s.func_77973_b() == Items.field_151133_ar;
        chem.take(0, null);
        print(stays && !bucket, "chemical factory saved: " + stays + ", a bucket drops " + bucket);
    }
}
