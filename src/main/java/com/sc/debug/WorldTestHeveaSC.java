/*
 * Runs a timed sequence of world checks from the server tick: at tick 50 it grows a small and a
 * big hevea tree, counts their blocks and taps the small tree's cut, at 60 it builds a stocked
 * plantation machine and probes its protection rules, at 700 it checks planting and fits a felling
 * upgrade, and at 1150 it checks felling and clears the area. The machine field m and the chunk
 * holder are shared across these steps, so they must run in this order: the steps at 700 and 1150
 * dereference m, which only plantationStart sets. Each check prints one PASS or FAIL line.
 */
package com.sc.debug;

import com.sc.block.BlockHeveaTapSC;
import com.sc.block.BlockLatexCupSC;
import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityMachineSC;
import com.sc.worldgen.WorldGenHeveaSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.world.BlockEvent;

/**
 * In-game world test for the hevea rubber trees and the plantation: both trees grow,
 * a fresh cut gives latex, a cup catches it, and the plantation machine plants, feeds and
 * fells.
 */
public class WorldTestHeveaSC {

    /**
     * Anchor of the test: the small tree grows at (X, Y, Z), the big one 14 blocks further along x
     * and z, and the plantation machine 40 blocks along x; the grass layer lies at Y - 1.
     */
    private static final int X = 6600, Y = 150, Z = 0;

    /**
     * Server ticks counted once world 0 exists; the schedule keys off exact values, so each step
     * runs once.
     */
    private int ticks;
    /**
     * The plantation machine placed at tick 60; null before that.
     */
    private TileEntityMachineSC m;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        World w = DimensionManager.getWorld(0);
        // ticks does not advance until world 0 is loaded, so the schedule starts from the first
        // tick that has a world.
        if (w == null) return;
        ticks++;

        if (ticks == 50) trees(w);
        if (ticks == 60) {
            plantationStart(w);
            protection(w);
        }
        // From tick 61 to 1199 the machine's energy is refilled every tick, so power never holds
        // back planting, feeding or felling.
        if (m != null && ticks > 60 && ticks < 1200) m.setEnergyStoredClient(m.getMaxEnergyStored());
        // Once planting is checked, fit the felling upgrade.
        if (ticks == 700) {
            plantationCheck(w);
            // The felling upgrade goes into slot 6, leaving 450 ticks of felling before the check
            // at 1150.
            m.func_70299_a(6,
                    ModItems.upgrade.stackOf(UpgradeType.FARM_FELLING));
        }
        if (ticks == 1150) fellingCheck(w);
    }

    /**
     * Clears size by size columns from Y up 24 blocks and lays the block the dump names grass at Y
     * - 1 under each; for example platform(w, 6596, -4, 30) covers x 6596..6625 and z -4..25,
     * which holds both trees at (6600, 0) and (6614, 14).
     */
    private static void platform(World w, int x0, int z0, int size) {
        for (int x = x0; x < x0 + size; x++)
            for (int z = z0; z < z0 + size; z++) {
                for (int y = Y; y < Y + 24; y++) w.func_147468_f(x, y, z);
                w.func_147465_d(x, Y - 1, z, Blocks.field_150349_c, 0, 2);
            }
    }

    /** Holds every chunk the test stands in, for as long as the test runs. */
    private final WorldTestChunksSC chunks = new WorldTestChunksSC();

    /**
     * Grows both trees, checks their block counts, then tests the tap and the cup on the small
     * tree; it returns early when the small tree has no cut in its lowest 8 blocks.
     */
    private void trees(World w) {
        // Keep the tree area and the plantation area loaded.
        chunks.hold(w, 6594, -6, 6630, 30);
        // Together the two calls cover the tree platform and the plantation platform built later;
        // nothing is released until fellingCheck.
        chunks.hold(w, 6633, -7, 6647, 7);

        // A small and a big tree on a cleared grass platform.
        platform(w, 6596, -4, 30);
        // One Random seeded 7 serves both trees, the two harvests and the tap's update tick, so
        // reordering these calls changes every outcome.
        Random rand = new Random(7);
        boolean small = WorldGenHeveaSC.small(true).func_76484_a(w, rand, X, Y, Z);
        boolean big = WorldGenHeveaSC.big(true).func_76484_a(w, rand, X + 14, Y, Z + 14);
        String why = big ? "" : " - refused: " + WorldGenHeveaSC.lastRefusal;
        // Logs, cuts and leaves around each tree.
        int[] s = count(w, X - 4, Z - 4, 13);
        // The small tree's 13-wide square runs x 6596..6608 around its trunk at 6600; the big
        // one's 16-wide square runs x 6608..6623 around its trunk at 6614.
        int[] b = count(w, X + 8, Z + 8, 16);
        // The small tree needs at least 8 trunk blocks (logs plus cuts), 1 to 3 cuts and 15
        // leaves; the big one at least 52 trunk blocks, 3 to 8 cuts and 60 leaves.
        boolean ok = small && big && s[0] >= 8 && s[1] >= 1 && s[1] <= 3 && s[2] >= 15
                && b[0] >= 52 && b[1] >= 3 && b[1] <= 8 && b[2] >= 60;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                + " hevea trees: small grown " + small + " (logs " + s[0] + ", cuts " + s[1]
                + ", leaves " + s[2] + "), big grown " + big
                + " (logs " + b[0] + ", cuts " + b[1] + ", leaves " + b[2] + ")" + why);
        // Write the tree blocks out for inspection.
        dump(w, X - 5, Z - 5, 32);


        int[] cut = findCut(w, X, Z);
        if (cut == null) {
            System.out.println("[SC-WORLDTEST] FAIL hevea tap: no cut on the small tree");
            return;
        }
        // The fresh cut must give 1 to 3 latex and the immediate repeat on the same cut must give
        // 0.
        int first = BlockHeveaTapSC.harvest(w, cut[0], cut[1], cut[2], rand);
        int second = BlockHeveaTapSC.harvest(w, cut[0], cut[1], cut[2], rand);
        System.out.println("[SC-WORLDTEST] " + ((first >= 1 && first <= 3) && second == 0
                ? "PASS" : "FAIL") + " hevea tap: the fresh cut gave " + first
                + " latex, at once again " + second);

        // A cup in front of the cut, then one update tick: the cup fills and the cut dries.
        int meta = w.func_72805_g(cut[0], cut[1], cut[2]);
        // The cut's metadata yields the face it opens on; the cup goes one block out along that
        // face with metadata face - 2, so a face of 3 gives the cup 1.
        int face = BlockHeveaTapSC.face(meta);
        ForgeDirection d = ForgeDirection.getOrientation(face);
        int cx = cut[0] + d.offsetX, cz = cut[2] + d.offsetZ;
        w.func_147465_d(cx, cut[1], cz, ModBlocks.latexCup, face - 2, 3);
        // Bit 4 is set on the cut's metadata before the update tick, keeping the rest of it, face
        // included.
        w.func_72921_c(cut[0], cut[1], cut[2], meta | 4, 3);
        // The update tick is called directly with the shared Random instead of waiting for a
        // random tick.
        ModBlocks.heveaTap.func_149674_a(w, cut[0], cut[1], cut[2], rand);
        // level is -1 when no cup stands there any more, which fails the check.
        int level = w.func_147439_a(cx, cut[1], cz) == ModBlocks.latexCup
                ? BlockLatexCupSC.level(w.func_72805_g(cx, cut[1], cz)) : -1;
        boolean dry = !BlockHeveaTapSC.isFresh(w.func_72805_g(cut[0], cut[1], cut[2]));
        System.out.println("[SC-WORLDTEST] " + (level >= 1 && dry ? "PASS" : "FAIL")
                + " hevea cup: the cup holds " + level + " latex, the cut dried " + dry);
    }

    /** Writes the tree and grass blocks with their positions and metadata to hevea_dump.txt. */
    private static void dump(World w, int x0, int z0, int size) {
        try {
            // The relative path resolves against the server's working directory and the file is
            // overwritten each run; an IOException is only printed and the test goes on.
            PrintWriter out = new PrintWriter("hevea_dump.txt", "UTF-8");
            for (int x = x0; x < x0 + size; x++) for (int z = z0; z < z0 + size; z++)
                for (int y = Y - 1; y < Y + 24; y++) {
                    Block b = w.func_147439_a(x, y, z);
                    String k = b == ModBlocks.heveaLog ? "log" : b == ModBlocks.heveaTap ? "cut"
                            : b == ModBlocks.heveaLeaves ? "leaf"
                            : b == Blocks.field_150395_bd ? "vine"
                            : b == Blocks.field_150349_c ? "grass" : null;
                    // Each line holds x, y, z relative to the square's corner and to Y, then the
                    // kind and the metadata, so the grass layer shows as y = -1.
                    if (k != null) out.println((x - x0) + " " + (y - Y) + " " + (z - z0)
                            + " " + k + " " + w.func_72805_g(x, y, z));
                }
            out.close();
        } catch (IOException e) {
            System.out.println("[SC-WORLDTEST] hevea dump: " + e);
        }
    }

    /** { logs and cuts, cuts, leaves } in a square, from Y up 24 blocks. */
    private static int[] count(World w, int x0, int z0, int size) {
        int[] n = new int[3];
        for (int x = x0; x < x0 + size; x++) for (int z = z0; z < z0 + size; z++) for (int y = Y; y < Y + 24; y++) {
            Block b = w.func_147439_a(x, y, z);
            // A cut counts as a trunk block as well as a cut, so n[0] includes n[1].
            if (b == ModBlocks.heveaLog || b == ModBlocks.heveaTap) n[0]++;
            if (b == ModBlocks.heveaTap) n[1]++;
            if (b == ModBlocks.heveaLeaves) n[2]++;
        }
        return n;
    }

    /**
     * Returns { x, y, z } of the lowest cut in the column from Y to Y + 7, or null when there is
     * none.
     */
    private static int[] findCut(World w, int x, int z) {
        for (int y = Y; y < Y + 8; y++) if (w.func_147439_a(x, y, z) == ModBlocks.heveaTap)
            return new int[] { x, y, z };
        return null;
    }

    /**
     * The second platform covers x 6634..6646, z -6..6; the tree grown there sits at offset (3, 3)
     * from the machine, which fellingCheck later looks at as the old tree.
     */
    private void plantationStart(World w) {
        // A small tree next to the plantation, and the machine stocked with saplings and
        // bone meal.
        platform(w, X + 34, Z - 6, 13);
        WorldGenHeveaSC.small(true).func_76484_a(w, new Random(3), X + 43, Y, Z + 3);
        w.func_147465_d(X + 40, Y, Z, BlockMachineSC.blockFor(MachineType.PLANTATION), BlockMachineSC.metaFor(MachineType.PLANTATION), 3);
        // The cast relies on the plantation block creating a TileEntityMachineSC; m is reused by
        // every later step.
        m = (TileEntityMachineSC) w.func_147438_o(X + 40, Y, Z);
        m.func_70299_a(0, new ItemStack(ModBlocks.heveaSapling, 8));
        m.func_70299_a(1, new ItemStack(Items.field_151100_aR, 32, 0xF));
        m.setEnergyStoredClient(m.getMaxEnergyStored());
    }

    /**
     * Checks whether a plantation may tend a spot inside another player's field, by owner,
     * and under another mod's claim that cancels a stranger's block breaks.
     */
    private static void protection(World w) {
        // A separate site at x 6700, so this machine and field generator stay apart from the
        // plantation run; both blocks are cleared at the end whatever the result.
        int px = 6700;
        w.func_147465_d(px, Y, Z, BlockMachineSC.blockFor(MachineType.PLANTATION),
                BlockMachineSC.metaFor(MachineType.PLANTATION), 3);
        TileEntityMachineSC c = (TileEntityMachineSC) w.func_147438_o(px, Y, Z);
        w.func_147449_b(px + 4, Y, Z, ModBlocks.fieldGeneratorSC);
        TileEntityFieldGeneratorSC f = (TileEntityFieldGeneratorSC) w.func_147438_o(px + 4, Y, Z);
        boolean ok = false;
        String said;
        try {
            // The generator is forced active, master, with flags 4 and owner Neighbour by writing
            // its private fields, then added to the static ACTIVE set; it is taken out again
            // before the claim half.
            f.setOwner("Neighbour");
            set(f, "active", Boolean.TRUE);
            set(f, "master", Boolean.TRUE);
            set(f, "flags", 4);
            Field all = TileEntityFieldGeneratorSC.class.getDeclaredField("ACTIVE");
            all.setAccessible(true);
            Set<Object> active = (Set<Object>) all.get(null);
            active.add(f);
            // The first x past the field's edge.
            int far;
            // Walks x from the generator until fieldContains turns false, so far is the first x
            // outside the field and far + 1 lies past the edge.
            for (far = px + 4; f.fieldContains(far + 0.5, Y + 0.5, Z + 0.5); far++) {}
            // Whether the plantation itself stands in the field.
            boolean inside = f.fieldContains(px + 0.5, Y + 0.5, Z + 0.5);
            // With no owner the answer only has to match whether the machine stands in the field,
            // so the check holds for any field size.
            boolean noOwner = c.mayTend(px + 4, Y, Z);
            owner(c, "Stranger");
            boolean stranger = c.mayTend(px + 4, Y, Z);
            boolean outside = c.mayTend(far + 1, Y, Z);
            // A lower-case owner against the field owner Neighbour: ok needs own to be true, so
            // the test demands a match that ignores case.
            owner(c, "neighbour");
            boolean own = c.mayTend(px + 4, Y, Z);
            // Without the field, under another mod's claim.
            active.remove(f);
            // With the field gone, a Claim listener on the Forge bus must make the Stranger's tend
            // fail and leave Friend's allowed; it is unregistered before ok is computed.
            Claim claim = new Claim();
            MinecraftForge.EVENT_BUS.register(claim);
            owner(c, "Stranger");
            boolean claimed = c.mayTend(px + 4, Y, Z);
            owner(c, "Friend");
            boolean friend = c.mayTend(px + 4, Y, Z);
            MinecraftForge.EVENT_BUS.unregister(claim);
            ok = noOwner == inside && !stranger && outside && own && !claimed && friend;
            said = "without an owner " + noOwner + " (it stands in the field: " + inside
                    + "), a stranger's " + stranger + ", outside the field " + outside
                    + ", the field owner's " + own + "; in another mod's claim a stranger's "
                    + claimed + ", a friend's " + friend;
        } catch (Exception e) {
            // Any reflection or cast failure becomes the report text and the result stays FAIL.
            said = e.toString();
        }
        w.func_147468_f(px, Y, Z);
        w.func_147468_f(px + 4, Y, Z);
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " plantation protection: " + said);
    }

    /** Stands in for another mod's claim: cancels block breaks by the player named Stranger. */
    public static class Claim {
        @SubscribeEvent
        public void onBreak(BlockEvent.BreakEvent e) {
            if ("Stranger".equals(e.getPlayer().func_70005_c_())) e.setCanceled(true);
        }
    }

    /**
     * getDeclaredField searches TileEntityFieldGeneratorSC alone, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    private static void set(Object o, String field, Object v) throws Exception {
        Field f = TileEntityFieldGeneratorSC.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, v);
    }

    /**
     * Fills a compound from the machine, replaces its PlantOwner entry with name and hands the
     * compound back, so only the owner changes and no owner setter is needed.
     */
    private static void owner(TileEntityMachineSC c, String name) {
        NBTTagCompound t = new NBTTagCompound();
        c.func_145841_b(t);
        t.func_74778_a("PlantOwner", name);
        c.func_145839_a(t);
    }

    private void plantationCheck(World w) {
        int saplings = 0;
        // Scans the 9 by 9 square centred on the machine at ground level Y; at least 6 saplings or
        // trees must stand, with at least 6 planted, some latex taken and some feeding done.
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            // The exclusion at (3, 3) covers logs and cuts only, since && binds tighter than ||.
            Block b = w.func_147439_a(X + 40 + dx, Y, Z + dz);
            // Saplings and trees grown from them; the tree at (3, 3) was grown by the test.
            if (b == ModBlocks.heveaSapling || (b == ModBlocks.heveaLog || b == ModBlocks.heveaTap)
                    && !(dx == 3 && dz == 3)) saplings++;
        }
        boolean ok = m.plantLatex > 0 && m.plantPlanted >= 6 && saplings >= 6 && m.plantFed > 0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                + " plantation: latex taken " + m.plantLatex + ", planted " + m.plantPlanted
                + " (standing " + saplings + "), fed " + m.plantFed + ", status " + m.getStatus()
                + ", area " + (m.plantRadius() * 2 + 1));
    }

    /**
     * Needs at least 8 felled logs and at least 8 hevea logs in output slots 3 to 5; then clears a
     * 13 by 13 area around the machine from Y - 1 up 24 blocks and releases the held chunks,
     * ending the test.
     */
    private void fellingCheck(World w) {
        int logsOut = 0;
        for (int i = 0; i < 3; i++) {
            ItemStack s = m.func_70301_a(3 + i);
            if (s != null && s.func_77973_b() == Item.func_150898_a(ModBlocks.heveaLog)) logsOut += s.field_77994_a;
        }
        Block base = w.func_147439_a(X + 43, Y, Z + 3);
        boolean ok = m.plantFelled >= 8 && logsOut >= 8;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                + " plantation felling: felled " + m.plantFelled + " logs, " + logsOut
                + " in its outputs, at the old tree now " + base.func_149739_a());

        for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++)
            for (int y = Y - 1; y < Y + 24; y++) w.func_147468_f(X + 40 + dx, y, Z + dz);
        chunks.releaseAll();
    }
}
