/*
 * Runs a one-time, tick-scheduled test of the factory multiblock in world 0. A counter of server
 * ticks picks which step runs, so each step depends on the world and on the fields factory, fed
 * and heard as the earlier steps left them. The order is: listen, build, structure, socket feed
 * and socket check, hatch feed, then the chain check at 2900, which also unloads and fits modules.
 * At 5200 the puller and ejector are checked, and this step also runs the controls and clears the
 * platform. Every result goes out as a PASS or FAIL line on standard output.
 */
package com.sc.debug;

import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.machine.MachineType;
import com.sc.tileentity.TileEntityFactorySC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IWorldAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayerFactory;

/** Builds a factory straight into the world on its own platform and checks it:
    the structure forming and breaking, energy through its sockets, resources
    through its hatches, the processing chain, unloading into a chest, the
    upgrade modules, the off switch, taking items back by hand and the sounds. */
public class WorldTestFactorySC {

    /**
     * X, Y, Z are the platform's lowest corner. ORES is the ore count fed at tick 60 and scales
     * the expected outputs. MORE is only printed, as the number of ores that modules leaves in the
     * chest.
     */
    private static final int X = 6800, Y = 150, Z = 0, ORES = 2, MORE = 8;

    /**
     * Counts only the END-phase ticks seen while world 0 is loaded. It is never reset, so each
     * step runs at most once.
     */
    private int ticks;
    /**
     * Null until build runs at tick 40, and null again after checkModules. Steps 50 to 2900 use it
     * without a null check, so they rely on build having run.
     */
    private TileEntityFactorySC factory;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        // Every server tick fires twice, once per phase, so filtering on END counts each tick
        // once.
        if (event.phase != TickEvent.Phase.END) return;
        World world = DimensionManager.getWorld(0);
        // While world 0 is not loaded the tick is not counted, which pushes the whole schedule
        // back rather than skipping steps.
        if (world == null) return;
        ticks++;
        // The listener goes in long before build, so heard covers every sound the factory makes
        // during the whole test.
        if (ticks == 2) listen(world);
        if (ticks == 40) build(world);
        if (ticks == 50) structure(world);
        if (ticks == 51) socketsFeed(world);
        if (ticks == 55) socketsCheck();
        if (ticks == 60) feed(world);
        // keep its buffer full while the long checks below run
        if (factory != null && ticks > 60 && ticks < 5300) {
            // The window opens after 60, so the socket measurement at 51 to 55 sees only socket
            // energy. It closes after 5200, and from there run() refills the buffer itself.
            factory.setEnergyStoredClient(factory.getMaxEnergyStored());
        }
        // Leaves about 2840 ticks between feeding at 60 and reading the outputs.
        if (ticks == 2900) check(world);
        if (factory != null && ticks == 5200) checkModules(world);
    }

    /**
     * A TreeMap keeps the printed map sorted by sound name. The keys have the domain stripped.
     */
    private final java.util.Map<String, Integer> heard = new java.util.TreeMap<String, Integer>();
    /**
     * The listener added by listen, kept so that checkModules can take it off the world.
     */
    private IWorldAccess listener;
    /**
     * The sum the two sockets accepted at tick 51, read at tick 55.
     */
    private int fed;

    /** a world listener that counts the factory's sounds by name */
    private void listen(World world) {
        // A dynamic proxy implements IWorldAccess and is handed to the world through func_72954_a.
        // Every interface method the world calls ends in the single handler below.
        world.func_72954_a(listener = (IWorldAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IWorldAccess.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] a) {
                // Only calls whose first argument is a String matching the factory or done sound
                // names are counted. All other listener calls are ignored.
                if (a != null && a.length > 0 && a[0] instanceof String
                        && (((String) a[0]).contains(":machine.factory")
                        || ((String) a[0]).endsWith(":machine.done"))) {
                    // Drops everything up to and including the first colon, so "a:machine.done" is
                    // stored as "machine.done".
                    String key = ((String) a[0]).substring(((String) a[0]).indexOf(':') + 1);
                    // Starts a new name at 1 and otherwise adds one to its count.
                    heard.put(key, heard.containsKey(key) ? heard.get(key) + 1 : 1);
                }
                // Methods with a primitive boolean return get FALSE, since returning null there
                // would fail when unboxed. Void methods get null.
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
    }

    /** empties the plant and feeds it through both sockets: what the two lines
        give must sum in the plant, and the plant itself must not be a sink */
    private void socketsFeed(World world) {
        // Zeroing the buffer first means the reading at 55 holds only what came in through the
        // sockets.
        factory.setEnergyStoredClient(0);
        // The sockets sit at the two front corners of the bottom layer. socketsCheck expects the
        // two returns to sum to exactly 130.
        fed = socket(world, 0).receiveEnergy(
                net.minecraftforge.common.util.ForgeDirection.DOWN, 128, 100, false)
            + socket(world, 4).receiveEnergy(
                net.minecraftforge.common.util.ForgeDirection.DOWN, 32, 30, false);
    }

    private void socketsCheck() {
        // Passes only if the sockets report 130, the controller holds 130, the controller is not
        // an energy sink itself, and the plain casing at X+1 is not an energy tile.
        boolean ok = fed == 130 && factory.getEnergyStored() == 130
                && !factory.isEnergySink()
                && !(factory.func_145831_w().func_147438_o(X + 1, Y, Z)
                     instanceof com.sc.energy.TileEntityEnergyBase);
        report(ok, "factory sockets: two lines gave " + fed + ", the plant has " + factory.getEnergyStored());
    }

    /**
     * The cast is unchecked. It holds only for dx 0 and 4, where build placed sockets at height Y.
     */
    private static com.sc.tileentity.TileEntityFactorySocketSC socket(World world, int dx) {
        return (com.sc.tileentity.TileEntityFactorySocketSC) world.func_147438_o(X + dx, Y, Z);
    }

    /**
     * Keeps the test area loaded between steps. checkModules releases it.
     */
    private final WorldTestChunksSC chunks = new WorldTestChunksSC();

    private void build(World world) {
        // The held range matches the cleared box, X-3..X+7 by Z-3..Z+7.
        chunks.hold(world, X - 3, Z - 3, X + 3 + 4, Z + 3 + 4);
        // clear the space, then build a 5x3x5 shell of casings
        for (int x = X - 3; x <= X + 7; x++) for (int z = Z - 3; z <= Z + 7; z++)
            for (int y = Y - 1; y <= Y + 4; y++) world.func_147468_f(x, y, z);
        // The structure is 5x3x5. Only cells on one of its six faces get a casing, which leaves a
        // 3x1x3 hollow at Y+1 for the machines.
        for (int x = X; x <= X + 4; x++) for (int y = Y; y <= Y + 2; y++) for (int z = Z; z <= Z + 4; z++) {
            // For example, (X+2, Y+1, Z+2) touches no face, so it stays empty, while (X+4, Y+1,
            // Z+2) is on the east face.
            boolean shell = x == X || x == X + 4 || y == Y || y == Y + 2 || z == Z || z == Z + 4;
            if (shell) world.func_147465_d(x, y, z, ModBlocks.factory, 0, 3);
        }
        // Each special block below overwrites a casing already placed on a face. The metadata
        // picks the kind.
        world.func_147465_d(X + 2, Y + 1, Z + 0, ModBlocks.factory, 2, 3); // the controller
        world.func_147465_d(X + 0, Y + 1, Z + 2, ModBlocks.factory, 3, 3); // item hatch
        world.func_147465_d(X + 4, Y + 1, Z + 2, ModBlocks.factory, 4, 3); // fluid hatch
        // Replaces the centre of the top face with meta 1.
        world.func_147465_d(X + 2, Y + 2, Z + 2, ModBlocks.factory, 1, 3);
        world.func_147465_d(X + 0, Y + 0, Z + 0, ModBlocks.factory, 5, 3); // socket
        world.func_147465_d(X + 4, Y + 0, Z + 0, ModBlocks.factory, 5, 3); // socket

        // Three machines fill the row at Z+1 and the fourth sits at Z+3, all inside the hollow.
        // structure expects one of them per stage count.
        machine(world, MachineType.CRUSHER, X + 1, Z + 1);
        machine(world, MachineType.ORE_WASHER, X + 2, Z + 1);
        machine(world, MachineType.CENTRIFUGE, X + 3, Z + 1);
        machine(world, MachineType.ELECTRIC_FURNACE, X + 2, Z + 3);

        // a chest beside the item hatch
        world.func_147465_d(X - 1, Y + 1, Z + 2, Blocks.field_150486_ae, 0, 3);

        // Read only after every block is placed. The cast assumes the meta 2 block at the front
        // face makes this tile type.
        factory = (TileEntityFactorySC) world.func_147438_o(X + 2, Y + 1, Z + 0);
        // structure checks this facing of 2 at tick 50.
        factory.setFacing(2);
    }

    private static void machine(World world, MachineType type, int x, int z) {
        // Machines always go at Y+1, the only layer inside the shell.
        world.func_147465_d(x, Y + 1, z, BlockMachineSC.blockFor(type), BlockMachineSC.metaFor(type), 3);
    }

    /** validates and counts the four stages, then removes ONE casing and checks
        the whole thing falls apart and says where, and puts it back */
    private void structure(World world) {
        // Each world change is followed by a forced scan, since the formed state is read from the
        // last scan.
        factory.scanForTest();
        boolean formed = factory.formed();
        // With one machine per stage, the four counts must sum to 4.
        int machines = factory.stageCount(0) + factory.stageCount(1)
                     + factory.stageCount(2) + factory.stageCount(3);
        // Removes the far bottom corner casing, a spot that no hatch or socket uses.
        world.func_147468_f(X + 4, Y, Z + 4);
        factory.scanForTest();
        int[] bad = factory.badAt();
        // Needs exactly one bad block, reported at the removed corner.
        boolean broken = !factory.formed() && factory.badCount() == 1
                && bad[0] == X + 4 && bad[1] == Y && bad[2] == Z + 4;
        // Restores a plain meta 0 casing and rescans. The printed bad count therefore comes from
        // the rescan, while bad[] keeps the broken scan's position.
        world.func_147465_d(X + 4, Y, Z + 4, ModBlocks.factory, 0, 3);
        factory.scanForTest();
        boolean again = factory.formed();
        // hatchCount must be 2, one for items and one for fluid.
        boolean ok = formed && machines == 4
                && broken && again && factory.hatchCount() == 2 && factory.facing() == 2;
        report(ok, "factory structure: formed " + formed + ", machines " + machines
                + ", a casing gone - formed " + !broken + " (bad " + factory.badCount()
                + " at " + bad[0] + " " + bad[1] + " " + bad[2] + "), put back - formed "
                + again + ", hatches " + factory.hatchCount() + ", facing " + factory.facing());
    }

    /** ores and cobble into the item hatch, water into the fluid hatch, which
        must refuse lava */
    private void feed(World world) {
        // These positions are the hatches placed by build on the west and east faces.
        TileEntity inHatch = world.func_147438_o(X + 0, Y + 1, Z + 2);
        TileEntity tankHatch = world.func_147438_o(X + 4, Y + 1, Z + 2);
        net.minecraft.item.ItemStack ores = new net.minecraft.item.ItemStack(Blocks.field_150366_p, 2);
        // insert returns what was left over, and that is written back into the stack size, so 0
        // means the hatch took it all.
        ores.field_77994_a = com.sc.util.InvUtilSC.insert(
                (IInventory) inHatch, net.minecraftforge.common.util.ForgeDirection.EAST, ores);
        net.minecraft.item.ItemStack game = new net.minecraft.item.ItemStack(Blocks.field_150347_e, 1);
        game.field_77994_a = com.sc.util.InvUtilSC.insert(
                (IInventory) inHatch, net.minecraftforge.common.util.ForgeDirection.EAST, game);
        // All 16000 mB of water must go in.
        int water = ((com.sc.tileentity.TileEntityFactoryHatchSC) tankHatch).fill(
                net.minecraftforge.common.util.ForgeDirection.EAST,
                new net.minecraftforge.fluids.FluidStack(net.minecraftforge.fluids.FluidRegistry.WATER, 16000), true);
        // Lava offered after the water is expected to put nothing in.
        int lava = ((com.sc.tileentity.TileEntityFactoryHatchSC) tankHatch).fill(
                net.minecraftforge.common.util.ForgeDirection.EAST,
                new net.minecraftforge.fluids.FluidStack(net.minecraftforge.fluids.FluidRegistry.LAVA, 1000), true);
        boolean ok = ores.field_77994_a == 0 && game.field_77994_a == 0 && water == 16000 && lava == 0;
        report(ok, "factory hatches: ore left " + ores.field_77994_a + ", cobble left " + game.field_77994_a
                + ", water in " + water + ", lava in " + lava);
    }

    private void check(World world) {
        // what the chain made of the ores, and the cobble that passed through
        int ingots = 0, mud = 0, other = 0;
        // Slots 9 to 20 are counted as output, twelve slots in all.
        for (int i = 9; i < 21; i++) {       // the output slots
            net.minecraft.item.ItemStack s = factory.func_70301_a(i);
            if (s == null) continue;
            if (s.func_77973_b() == Items.field_151042_j) ingots += s.field_77994_a;
            else if (s.func_77973_b() == net.minecraft.item.Item.func_150898_a(Blocks.field_150347_e)) mud += s.field_77994_a;
            else other += s.field_77994_a;
        }
        int waterLeft = factory.inTank().getFluidAmount();
        // With ORES = 2, at least 4 ingots means at least two per ore. The one cobble has to come
        // out untouched, and some water must have been used.
        boolean ok = ingots >= 4 && mud == 1 && factory.processed() == 2
                && waterLeft < 16000 && factory.inWork() == 0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " factory chain: "
                + ORES + " iron ores -> " + ingots + " ingots (+" + other
                + " other), cobble passed " + mud + ", processed " + factory.processed()
                + ", water left " + waterLeft + ", in work " + factory.inWork()
                + ", status " + factory.status() + (ok ? "" : " - " + factory.debugState()));

        // unloadToHatches returns how many items it moved. The chest held nothing before, so its
        // total must equal that count exactly.
        int moved = factory.unloadToHatches();
        IInventory out = (IInventory) world.func_147438_o(X - 1, Y + 1, Z + 2);
        int inChest = 0;
        for (int i = 0; i < out.func_70302_i_(); i++) {
            net.minecraft.item.ItemStack s = out.func_70301_a(i);
            inChest += s == null ? 0 : s.field_77994_a;
        }
        boolean ok2 = moved > 0 && inChest == moved;
        System.out.println("[SC-WORLDTEST] " + (ok2 ? "PASS" : "FAIL") + " factory unload: moved "
                + moved + ", in the chest " + inChest);
        // The chest is emptied so that modules can stock it with known contents.
        for (int i = 0; i < out.func_70302_i_(); i++) out.func_70299_a(i, null);
        // Runs in the same tick, before the puller can act.
        modules(world, out);
    }

    /** ticks the plant the given times, with its buffer filled before each */
    private void run(int times) {
        // The buffer is refilled before every call, so energy never stalls these ticks. The tile's
        // func_145845_h runs times over within a single server tick.
        for (int i = 0; i < times; i++) {
            factory.setEnergyStoredClient(factory.getMaxEnergyStored());
            factory.func_145845_h();
        }
    }

    /** the off switch, the last-stage choice and taking items back by hand */
    private void controls(World world) {
        // switched off, the plant must take nothing in
        for (int i = 0; i < 34; i++) factory.func_70299_a(i, null);
        // toggleOff flips the switch. It is called a second time further down to turn the plant
        // back on.
        factory.toggleOff();
        factory.func_70299_a(0, new net.minecraft.item.ItemStack(Blocks.field_150366_p, 4));
        run(40);
        // While off, status must read 5, nothing may be in work, and all 4 ores must still be in
        // slot 0.
        boolean off = factory.status() == 5
                && factory.inWork() == 0
                && factory.func_70301_a(0).field_77994_a == 4;   // nothing taken from the slot

        // back on, with the chain stopping after the first stage
        factory.toggleOff();
        while (factory.last() != 0) factory.cycleLast();
        // With last at 0, the 4000 ticks should leave only crushed output.
        run(4000);
        int crushed = 0, other = 0;
        for (int i = 9; i < 21; i++) {
            net.minecraft.item.ItemStack s = factory.func_70301_a(i);
            if (s != null && TileEntityFactorySC.hasOrePrefix(s, "crushed")) crushed += s.field_77994_a;
            else if (s != null) other += s.field_77994_a;
        }
        // 20 ores in slot 0, some of them taken into work, then all taken back by hand
        EntityPlayer player = FakePlayerFactory.getMinecraft((WorldServer) world);
        java.util.Arrays.fill(player.field_71071_by.field_70462_a, null);
        factory.func_70299_a(0, new net.minecraft.item.ItemStack(Blocks.field_150366_p, 20));
        // Three ticks lets some ore move into work before it is taken back.
        run(3);
        int working = factory.inWork();
        // Taking slot 0 must return all 20 ores, those in work included, and leave inWork at 0.
        factory.take(0, player);
        int got = 0;
        for (net.minecraft.item.ItemStack s : player.field_71071_by.field_70462_a)
            got += s == null ? 0 : s.field_77994_a;

        // the sounds heard over the whole test: six kinds expected
        System.out.println("[SC-WORLDTEST] " + (heard.size() == 6 ? "PASS" : "FAIL")
                + " factory sounds: " + heard);
        // ORES * 4 is 8 crushed from the 4 ores, at least two per ore.
        boolean ok = off && crushed >= ORES * 4 && working > 0 && got == 20 && factory.inWork() == 0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " factory controls: off - lies "
                + off + ", 4 ores to crushed only -> " + crushed + " (+" + other
                + " other), taken " + got + " of 20 (" + working + " were in work, left "
                + factory.inWork() + ")");
    }

    private static net.minecraft.item.ItemStack module(com.sc.machine.UpgradeType type, int n) {
        // The upgrade item's damage value is the enum ordinal, so an enum's order sets which
        // module is built.
        return new net.minecraft.item.ItemStack(com.sc.init.ModItems.upgrade, n, type.ordinal());
    }

    /** the upgrades on this plant: HV taken only with a Transformer, +20000 EU
        of buffer, a 24000 mB tank, a module and an item it cannot use refused;
        then overclockers, a puller and an ejector, with ores and cobble left
        in the chest for them */
    private void modules(World world, IInventory out) {
        com.sc.tileentity.TileEntityFactorySocketSC s = socket(world, 0);
        // Before any Transformer is fitted, the 512 offer must come back as 0.
        int before = s.receiveEnergy(
                net.minecraftforge.common.util.ForgeDirection.DOWN, 512, 512, true);
        // The buffer size is captured here so the storage modules' gain can be measured.
        int buffer = factory.getMaxEnergyStored();
        // Every module in this group goes into slot 30, each replacing the one before it. The
        // Transformer is only there for the next offer.
        factory.func_70299_a(30,
                module(com.sc.machine.UpgradeType.TRANSFORMER, 1));
        int after = s.receiveEnergy(
                net.minecraftforge.common.util.ForgeDirection.DOWN, 512, 512, false);
        // the socket must still stand after taking HV
        boolean stands = world.func_147438_o(X + 0, Y, Z + 0) == s;
        factory.func_70299_a(30,
                module(com.sc.machine.UpgradeType.ENERGY_STORAGE, 2));
        // Two storage modules must add 20000 in total.
        int more = factory.getMaxEnergyStored() - buffer;
        factory.func_70299_a(30,
                module(com.sc.machine.UpgradeType.TANK_EXTENSION, 1));
        // One extension must bring the tank to 24000.
        int tank = factory.tankCapacity();
        // func_94041_b has to return false for an OVERDRIVE module and for a plain ore in slot 30.
        boolean refuses = !factory.func_94041_b(30,
                    module(com.sc.machine.UpgradeType.OVERDRIVE, 1))
                && !factory.func_94041_b(30,
                    new net.minecraft.item.ItemStack(Blocks.field_150366_p));
        boolean ok = before == 0 && after == 512 && stands && more == 20000 && tank == 24000 && refuses;
        report(ok, "factory modules: HV taken without / with a Transformer "
                + before + " / " + after + ", the block stands " + stands + ", +" + more
                + " EU, tank " + tank + ", others refused " + refuses);

        // The four overclockers replace the tank extension in slot 30. The puller and the ejector
        // take slots 31 and 32.
        factory.func_70299_a(30,
                module(com.sc.machine.UpgradeType.OVERCLOCKER, 4));
        factory.func_70299_a(31,
                module(com.sc.machine.UpgradeType.PULLER, 1));
        factory.func_70299_a(32,
                module(com.sc.machine.UpgradeType.EJECTOR, 1));
        // eight ores and five cobble in the chest for the puller
        out.func_70299_a(0, new net.minecraft.item.ItemStack(Blocks.field_150366_p, 8));
        // The cobble is there to show that the puller leaves alone what it should not take.
        out.func_70299_a(1, new net.minecraft.item.ItemStack(Blocks.field_150347_e, 5));
    }

    /** the puller must have taken the ores from the chest and the ejector put
        the ingots back, leaving the cobble alone; then the controls are
        checked and the platform is cleared */
    private void checkModules(World world) {
        // The same chest that modules stocked about 2300 ticks earlier.
        IInventory out = (IInventory) world.func_147438_o(X - 1, Y + 1, Z + 2);
        int ingots = 0, ores = 0, mud = 0;
        for (int i = 0; i < out.func_70302_i_(); i++) {
            net.minecraft.item.ItemStack s = out.func_70301_a(i);
            if (s == null) continue;
            ingots += s.func_77973_b() == Items.field_151042_j ? s.field_77994_a : 0;
            ores   += s.func_77973_b() == net.minecraft.item.Item.func_150898_a(Blocks.field_150366_p) ? s.field_77994_a : 0;
            mud    += s.func_77973_b() == net.minecraft.item.Item.func_150898_a(Blocks.field_150347_e) ? s.field_77994_a : 0;
        }
        // ORES * 4 * 2 is 16 ingots from the 8 ores. processed must reach ORES * 5 = 10, which is
        // the 2 from the first run plus the 8 that were pulled.
        boolean ok = ingots >= ORES * 4 * 2 && ores == 0 && mud == 5
                && factory.processed() == ORES * 5 && factory.inWork() == 0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " factory puller and ejector: "
                + MORE + " ores in the chest -> " + ingots + " ingots, ore left " + ores
                + ", cobble left alone " + mud + ", processed " + factory.processed()
                + ", kinds of by-products " + factory.byKinds().size() + " of " + factory.byproducts()
                + (ok ? "" : " - " + factory.debugState()));
        // Runs after the chest is read, because controls clears the plant's slots. Its sound
        // report then covers the whole test.
        controls(world);               // the off-switch and the hand take

        // clear the platform
        for (int x = X - 3; x <= X + 7; x++)
            for (int z = Z - 3; z <= Z + 7; z++)
                for (int y = Y - 1; y <= Y + 4; y++)
                    world.func_147468_f(x, y, z);
        // Clearing factory ends the buffer refill for ticks 5201 to 5299, once the blocks are
        // gone.
        factory = null;
        chunks.releaseAll();      // the chunks are no longer held
        if (listener != null) world.func_72848_b(listener);
        listener = null;
    }

    private static void report(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + what);
    }
}
