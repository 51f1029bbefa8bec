/*
 * Runs a scripted server-tick test of the chip factory. At tick 40 it builds the shell with all
 * machines but two kinds. At tick 50 it checks that the structure forms only once those are added,
 * feeds fluids, inputs, tools and upgrades through the hatch, and places orders. On the first tick
 * the controller reports its orders done, it checks the output and refills the output slots for a
 * second round. At tick 5100 it checks that round, an NBT round trip, and taking the contents out.
 */
package com.sc.debug;

import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityFactoryElecAdvSC;
import com.sc.util.InvUtilSC;
import com.sc.util.SCToolType;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** World test of the chip factory: builds it, checks the structure and the hatch, waits for the first orders,
 *  then checks a full output, saving and taking the contents out. */
public class WorldTestFactoryElecAdvSC {
    /**
     * S is the far edge offset, so the shell spans 7x7 from X,Z to X+6,Z+6 and the interior is
     * 5x5.
     */
    private static final int X = 7000, Y = 150, Z = 90, S = 6;

    /** Machine kinds, one hex digit per interior position, row by row. */
    private static final String PLAN = "0112233344556789ab8";
    /** Ordered amount for each of the six lines. */
    private static final int[] ORDER = {10, 5, 4, 4, 2, 2};

    private final WorldTestChunksSC chunks = new WorldTestChunksSC();
    /**
     * done is the tick at which the orders were first finished; it stays 0 until then.
     */
    private int ticks, done;
    private boolean first;
    private TileEntityFactoryElecAdvSC f;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        World w = DimensionManager.getWorld(0);
        if (event.phase != TickEvent.Phase.END || w == null) return;
        ticks++;

        if (ticks == 40) build(w);
        if (ticks == 50) {
            structure(w);
            feed(w);
        }
        if (f == null || ticks <= 50 || ticks > 5100) return;
        f.setEnergyStoredClient(f.getMaxEnergyStored());

        // the first tick at which the orders are done
        if (done == 0 && f.ordered()) {
            done = ticks;
            orders();
            full();
        }
        if (ticks == 5100) check();
    }

    /** A 7x7x3 shell with radiators in the floor, the special blocks and every machine but the last two kinds,
     *  cleared one block around. */
    private void build(World w) {
        chunks.hold(w, X - S, Z - S, X + 2 * S, Z + 2 * S);
        // Covers the shell plus one block on every side; anything outside the shell or inside it
        // is cleared, so earlier runs leave nothing behind.
        for (int x = X - 1; x <= X + S + 1; x++)
            for (int z = Z - 1; z <= Z + S + 1; z++)
                for (int y = Y - 1; y <= Y + 3; y++) {
                    boolean out = x < X || x > X + S || z < Z || z > Z + S || y < Y || y > Y + 2;
                    boolean shell = x == X || x == X + S || z == Z || z == Z + S || y == Y || y == Y + 2;
                    if (out || !shell) {
                        w.func_147468_f(x, y, z);
                        continue;
                    }
                    // Floor blocks under the first three interior rows (z Z+1..Z+3) get meta 6.
                    boolean stand = y == Y && x > X && x < X + S && z > Z && z < Z + 4;
                    w.func_147465_d(x, y, z, ModBlocks.factoryElecAdv, stand ? 6 : 0, 3);
                }
        w.func_147465_d(X + 3, Y + 1, Z, ModBlocks.factoryElecAdv, 2, 3);   // the controller
        w.func_147465_d(X, Y + 1, Z + 2, ModBlocks.factoryElecAdv, 3, 3);
        w.func_147465_d(X + S, Y + 1, Z + 2, ModBlocks.factoryElecAdv, 4, 3);
        w.func_147465_d(X, Y + 1, Z, ModBlocks.factoryElecAdv, 5, 3);
        // Leaves out kinds 'a' and 'b', so that structure() can check formation step by step.
        machines(w, "ab");
        f = (TileEntityFactoryElecAdvSC) w.func_147438_o(X + 3, Y + 1, Z);
        f.setFacing(2);
    }

    /** Places the machines of the plan whose kinds are not listed in without, five to a row. */
    private static void machines(World w, String without) {
        for (int i = 0; i < PLAN.length(); i++)
            if (without.indexOf(PLAN.charAt(i)) < 0) {
                // Five to a row: i=7 lands on x X+3, z Z+2. Positions already holding a machine
                // are simply written again.
                MachineType m = TileEntityFactoryElecAdvSC.MACHINES_ADV[Character.digit(PLAN.charAt(i), 16)];
                w.func_147465_d(X + 1 + i % 5, Y + 1, Z + 1 + i / 5,
                    BlockMachineSC.blockFor(m), BlockMachineSC.metaFor(m), 3);
            }
    }

    private static void print(boolean ok, String s) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + s);
    }

    private void structure(World w) {
        // Expected unformed with both kinds missing. It must then be formed after 'a' is added,
        // and still formed once 'b' is in.
        f.scanForTest();
        boolean open = f.formed();
        machines(w, "b");
        f.scanForTest();
        boolean kiln = f.formed();
        machines(w, "");
        f.scanForTest();
        boolean closed = f.formed();
        print(!open && kiln && closed && f.hatchCount() == 2,
            "chip factory structure: without a packager " + open
                + ", without a kiln " + kiln
                + ", formed " + closed + " (bad " + f.badCount() + "), hatches " + f.hatchCount());
    }

    private void feed(World w) {
        f.func_70299_a(30, new ItemStack(ModItems.upgrade, 4, UpgradeType.OVERCLOCKER.ordinal()));
        // every line gets its order and is switched on
        for (int t = 0; t < 6; t++) {
            f.changeOrder(t, ORDER[t]);
            // Switches on only the lines whose state reads 0, so a line already on is not toggled
            // off.
            if (f.info(t, 0) == 0) f.toggleLine(t);
        }
        Fluid[] fl = {FluidRegistry.WATER, ModFluids.oxygen, ModFluids.photoresist,
            ModFluids.argon, ModFluids.developer, ModFluids.hf, ModFluids.ash3};
        for (Fluid x : fl) f.fillInput(new FluidStack(x, 16000), true);
        IInventory in = (IInventory) w.func_147438_o(X, Y + 1, Z + 2);
        int left = 0;
        int[] ore = {0, 1, 2, 3, 4, 6};
        for (int t : ore) {
            ItemStack s = f.sample(t).func_77946_l();
            // Sample 0 gets 6, sample 6 gets 3 and the rest get 40 each; slot 1 must then hold all
            // 40 of sample 1.
            s.field_77994_a = t == 0 ? 6 : t == 6 ? 3 : 40;
            left += InvUtilSC.insert(in, ForgeDirection.EAST, s);
        }
        SCToolType[] tools = {SCToolType.DIAMOND_WIRE, SCToolType.PHOTOMASK, SCToolType.SPUTTER_TARGET_COPPER,
            SCToolType.DIAMOND_BLADE, SCToolType.MOLD_LEAD_FRAME_3, SCToolType.MOLD_LEAD_FRAME_16,
            SCToolType.MOLD_LEAD_FRAME_40, SCToolType.PHOTOMASK};
        // Photomask appears twice, so two copies must be accepted.
        for (SCToolType t : tools) left += InvUtilSC.insert(in, ForgeDirection.EAST, new ItemStack(ModItems.TOOLS.get(t)));
        // iron ore is no input and has to be refused
        int tin = InvUtilSC.insert(in, ForgeDirection.EAST, new ItemStack(Blocks.field_150366_p, 4));
        boolean placed = f.func_70301_a(1) != null && f.func_70301_a(1).field_77994_a == 40
            && f.func_70301_a(6) != null;
        print(left == 0 && tin == 4 && placed, "chip factory hatch: left " + left + ", iron ore left " + tin
            + " of 4, in their slots " + placed);
    }

    /** How much of a line's product stands in the controller's output slots. */
    private int out(int line) {
        int n = 0;
        for (int i = 9; i < 17; i++) {
            ItemStack s = f.func_70301_a(i);
            // Compares item and damage against the line's product in output slots 9..16.
            if (s != null && s.func_77969_a(f.product(line))) n += s.field_77994_a;
        }
        return n;
    }

    private int there(int t) {
        ItemStack s = f.func_70301_a(t);
        return s == null ? 0 : s.field_77994_a;
    }

    private void orders() {
        StringBuilder got = new StringBuilder();
        first = true;
        for (int t = 0; t < 6; t++) {
            got.append(t > 0 ? ", " : "").append(out(t)).append(" of ").append(ORDER[t]);
            // Each line must have made exactly its order. Polymer use must fall between 4 and 7
            // and copper use must be at least 29, both measured from the 40 that were loaded.
            first &= out(t) == ORDER[t];
        }
        int poly = 40 - there(2);
        int cu = 40 - there(1);
        first &= poly >= 4 && poly <= 7 && cu >= 29;
        print(first, "chip factory orders: " + got + " at tick " + done
            + ", polymer taken " + poly + " (13 chips), copper " + cu + ", spoilt " + f.info(10)
            + (first ? "" : " | " + f.debugState()));
    }

    /** Fills the output slots by hand and places new orders. */
    private void full() {
        int[] want = {1, 1, 1, 2, 3, 4, 5, 0};
        for (int t = 0; t < want.length; t++) {
            ItemStack s = f.product(want[t]).func_77946_l();
            s.field_77994_a = want[t] == 1 ? 64 : 1;
            f.func_70299_a(9 + t, s);
        }
        f.func_70299_a(1, new ItemStack(f.sample(1).func_77973_b(), 40, f.sample(1).func_77960_j()));
        f.changeOrder(1, 4);
        f.changeOrder(2, 2);
    }

    private void check() {
        int toggle = f.info(1, 1) & 0xff;
        NBTTagCompound nbt = new NBTTagCompound();
        f.func_145841_b(nbt);
        TileEntityFactoryElecAdvSC back = new TileEntityFactoryElecAdvSC();
        back.func_145839_a(nbt);
        // Writes the restored copy again and compares both sub-compounds, so nothing is lost or
        // changed in a save, load and save cycle.
        NBTTagCompound again = new NBTTagCompound();
        back.func_145841_b(again);
        boolean share = again.func_74775_l("scFactoryElecAdv")
            .equals(nbt.func_74775_l("scFactoryElecAdv"))
            && again.func_74775_l("scFactoryElec")
            .equals(nbt.func_74775_l("scFactoryElec"));

        boolean ok = done > 0 && toggle == 5 && out(2) == 3 && out(1) == 4 * 48 && share;
        print(ok, "chip factory full output: transistors' state " + toggle
            + ", " + out(1) + " there, memory chips made " + (out(2) - 1) + " of 2, saved " + share
            + (ok ? "" : " | " + f.debugState()));

        take();
    }

    /** Takes every node out with a fake player; copper and polymer have to stay, the ingots have to go. */
    private void take() {
        FakePlayer p = FakePlayerFactory.getMinecraft((WorldServer) f.func_145831_w());
        // Puts an ingot sample in slot 0, which take() must then remove.
        f.func_70299_a(0, f.sample(0).func_77946_l());
        int cu = there(1);
        int poly = there(2);
        String failed = "";
        // Takes nodes 18 down to 0. An exception on one node is recorded and the loop goes on, so
        // every node is still tried.
        for (int i = 18; i >= 0; i--)
            try {
                f.take(i, p);
            } catch (RuntimeException e) {
                failed += " " + i + ": " + e;
            }

        boolean ok = failed.length() == 0 && there(1) == cu && there(2) == poly && there(0) == 0;
        print(ok, "chip factory take: copper " + there(1) + " of " + cu
            + ", polymer " + there(2) + " of " + poly + ", ingots left " + there(0) + failed);
    }
}
