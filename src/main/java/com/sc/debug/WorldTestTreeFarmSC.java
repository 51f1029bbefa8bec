/*
 * Drives a scripted tree-farm run from the server tick. onTick counts END-phase ticks while the
 * overworld is loaded and runs three one-shot steps: it builds the fields and loads the farms at
 * tick 50, grows every sapling at GROW_AT, and judges the results at CHECK_AT. Between those steps
 * it keeps the farms' energy full. The farm references and the grown counts are fields shared
 * across the steps, so each step depends on the ones before it. grow and left scan blocks around a
 * farm tile, count and chestCount total items, and check combines them into one PASS, FAIL or SKIP
 * line per farm.
 */
package com.sc.debug;

import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.PlacedChunksSC;
import com.sc.item.SawLogicSC;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityTreeFarmSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import ic2.api.item.IC2Items;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSapling;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/**
 * In-world check of the tree farm. Four farms side by side, each on a cleared 21x21 grass field:
 * an oak farm (32 oak saplings, bone meal, a marked log pillar, a cobblestone block and a chest next to it),
 * a birch farm with the shears upgrade, a dark oak farm, and, when IC2 is present, a rubber farm with the
 * tree tap upgrade. Saplings are force-grown at tick 700, and at tick 1700 the farms' counters, output slots
 * and the blocks left in the world are compared and printed as PASS / FAIL lines. Server-side only.
 */
public class WorldTestTreeFarmSC {

    // four 21-wide fields, 40 blocks apart along x

    private static final int X = 7600, Y = 150, Z = 0, STEP = 40;

    /**
     * Ticks are counted from the first END-phase tick with the overworld loaded, so these are
     * offsets from that point, not world time.
     */
    private static final int GROW_AT = 700, CHECK_AT = 1700;

    private int ticks;

    /**
     * Trunk counts recorded by grow at GROW_AT, plus the oak farm's doneFertilised at that moment,
     * kept for check to compare against.
     */
    private int grownOak, grownBirch, grownDark, grownRubber, fertBefore;

    /**
     * These stay null until tick 50. rubber stays null for the whole run when hasRubber is false,
     * which check reports as SKIP.
     */
    private TileEntityTreeFarmSC oak, birch, dark, rubber;

    private final WorldTestChunksSC chunks = new WorldTestChunksSC();

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase counts, so ticks advances once per server tick rather than twice.
        if (e.phase != TickEvent.Phase.END) return;
        World w = DimensionManager.getWorld(0);
        if (w == null) return;
        ticks++;
        if (ticks == 50) {
            // Keeps loaded the chunks from 16 blocks west of the oak field to 16 blocks east of
            // the fourth field, so the farms keep working and the checks read real blocks.
            chunks.hold(w, X - 16, Z - 16, X + 3 * STEP + 16, Z + 16);
            oak = field(w, X);
            oak.func_70299_a(0, new ItemStack(Blocks.field_150345_g, 32, 0));
            // Dye with damage 15 is bone meal. It is taken out again at GROW_AT, so the fertilised
            // count covers only ticks 50 to GROW_AT.
            oak.func_70299_a(6, new ItemStack(Items.field_151100_aR, 64, 15));
            // A three-log pillar marked as placed at offset (2,-4) sits inside every scanned area.
            // grow and left skip it, and check expects it to be left standing.
            for (int y = 150; y < 153; y++) {
                w.func_147465_d(X + 2, y, Z - 4, Blocks.field_150364_r, 0, 2);
                PlacedChunksSC.mark(w, X + 2, y, Z - 4);
            }
            w.func_147465_d(X + 3, 150, Z + 3, Blocks.field_150347_e, 0, 2);
            w.func_147465_d(X + 1, 150, Z, Blocks.field_150486_ae, 0, 3);

            birch = field(w, X + STEP);
            birch.treeButton(2);
            birch.func_70299_a(0, new ItemStack(Blocks.field_150345_g, 4, 2));
            birch.func_70299_a(17, new ItemStack(ModItems.upgrade, 1, UpgradeType.TREE_SHEARS.ordinal()));

            dark = field(w, X + 2 * STEP);
            dark.treeButton(5);
            dark.func_70299_a(0, new ItemStack(Blocks.field_150345_g, 64, 5));

            if (TileEntityTreeFarmSC.hasRubber()) {
                rubber = field(w, X + 3 * STEP);
                rubber.treeButton(6);
                ItemStack rs = ic2.api.item.IC2Items.getItem("rubberSapling").func_77946_l();
                rs.field_77994_a = 8;
                rubber.func_70299_a(0, rs);
                rubber.func_70299_a(17, new ItemStack(ModItems.upgrade, 1, UpgradeType.TREE_TAP.ordinal()));
            }
        }
        if (ticks == GROW_AT) {
            // Read before slot 6 is emptied, so fertBefore is the number of fertilisations between
            // tick 50 and here.
            fertBefore = oak.doneFertilised;
            oak.func_70299_a(6, null);
            grownOak = grow(w, X);
            grownBirch = grow(w, X + STEP);
            grownDark = grow(w, X + 2 * STEP);
            if (rubber != null) grownRubber = grow(w, X + 3 * STEP);
        }
        // Energy is topped up from tick 51 through tick 1749, which covers the check at 1700, so
        // low power cannot cause a failure.
        if (ticks > 50 && ticks < CHECK_AT + 50) {
            for (TileEntityTreeFarmSC t : new TileEntityTreeFarmSC[]{ oak, birch, dark, rubber })
                if (t != null) t.setEnergyStoredClient(t.getMaxEnergyStored());
        }
        if (ticks == CHECK_AT) check(w);
    }

    /**
     * Clears a 21x21 area from y 150 to 185 centred on x, lays grass at 149 over dirt at 148, and
     * places a powered tree farm at (x, 150, Z). Every field is rebuilt this way, so blocks left
     * over from earlier runs do not skew the counts.
     */
    private static TileEntityTreeFarmSC field(World w, int x) {
        for (int dx = -10; dx <= 10; dx++) for (int dz = -10; dz <= 10; dz++) {
            for (int y = 150; y < 186; y++) w.func_147468_f(x + dx, y, Z + dz);
            w.func_147465_d(x + dx, 149, Z + dz, Blocks.field_150349_c, 0, 2);
            w.func_147465_d(x + dx, 148, Z + dz, Blocks.field_150346_d, 0, 2);
        }
        // Flag 3 also notifies neighbours and clients, unlike the flag 2 used for terrain. The
        // cast on the next line relies on this block creating a TileEntityTreeFarmSC.
        w.func_147465_d(x, Y, Z, ModBlocks.treeFarm, 0, 3);
        TileEntityTreeFarmSC t = (TileEntityTreeFarmSC) w.func_147438_o(x, Y, Z);
        t.setPowerOn(true);
        return t;
    }

    /**
     * Forces growth of every sapling within 4 blocks of the farm at farm level. It then returns
     * how many positions hold a natural trunk: a log or rubber wood at Y with another above it,
     * not marked as placed. A 2x2 dark oak trunk therefore counts once per column, four per tree,
     * and the marked pillar never counts.
     */
    private static int grow(World w, int cx) {
        // Four passes give a sapling that did not become a tree on one pass further tries.
        // Positions already turned to wood are skipped because they are no longer saplings.
        for (int k = 0; k < 4; k++) for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            Block b = w.func_147439_a(cx + dx, Y, Z + dz);
            if (b instanceof net.minecraft.block.BlockSapling)
                ((net.minecraft.block.BlockSapling) b).func_149878_d(w, cx + dx, Y, Z + dz, w.field_73012_v);
        }
        int n = 0;
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            Block b = w.func_147439_a(cx + dx, Y, Z + dz);
            Block up = w.func_147439_a(cx + dx, Y + 1, Z + dz);
            if ((SawLogicSC.isLog(b, w.func_72805_g(cx + dx, Y, Z + dz)) || SawLogicSC.rubber(b))
                    && (SawLogicSC.isLog(up, w.func_72805_g(cx + dx, Y + 1, Z + dz)) || SawLogicSC.rubber(up))
                    && !PlacedChunksSC.placed(w, cx + dx, Y, Z + dz)) n++;
        }
        return n;
    }

    /** Natural logs (placed ones excluded) and leaves left around a farm. */
    private static int[] left(World w, int cx) {
        int logs = 0, leaves = 0;
        // Scans 17x17 columns and 35 layers up from Y. A marked log falls through to the leaves
        // test and fails it, so it is counted in neither total.
        for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) for (int y = Y; y < Y + 35; y++) {
            Block b = w.func_147439_a(cx + dx, y, Z + dz);
            if (SawLogicSC.isLog(b, w.func_72805_g(cx + dx, y, Z + dz)) && !PlacedChunksSC.placed(w, cx + dx, y, Z + dz)) logs++;
            else if (b.func_149688_o() == net.minecraft.block.material.Material.field_151584_j) leaves++;
        }
        return new int[]{ logs, leaves };
    }

    /**
     * Sums the stack sizes of item it in slots from (inclusive) to to (exclusive). Null slots and
     * other items add zero.
     */
    private static int count(TileEntityTreeFarmSC t, Item it, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            ItemStack s = t.func_70301_a(i);
            n += s != null && s.func_77973_b() == it ? s.field_77994_a : 0;
        }
        return n;
    }

    private static int chestCount(World w, Item it) {
        // This is the chest placed beside the oak farm at tick 50. The cast assumes it is still
        // there.
        IInventory c = (IInventory) w.func_147438_o(X + 1, Y, Z);
        int n = 0;
        for (int i = 0; i < c.func_70302_i_(); i++) {
            ItemStack s = c.func_70301_a(i);
            n += s != null && s.func_77973_b() == it ? s.field_77994_a : 0;
        }
        return n;
    }

    private void check(World w) {
        // Output slots are 8 to 16, since count excludes the upper bound 17.
        final int out0 = 8, out1 = 17;
        Item log = Item.func_150898_a(Blocks.field_150364_r), log2 = Item.func_150898_a(Blocks.field_150363_s);
        Item sap = Item.func_150898_a(Blocks.field_150345_g), leaves = Item.func_150898_a(Blocks.field_150362_t), leaves2 = Item.func_150898_a(Blocks.field_150361_u);

        // oak
        int[] lo = left(w, X);
        // Logs can end up in the neighbouring chest as well as the output slots, so both are
        // added.
        int logsOut = count(oak, log, out0, out1) + chestCount(w, log);
        int saplingsKept = count(oak, sap, 0, 6);
        // the pillar column and the excluded cobblestone
        boolean pillar = true;
        for (int y = Y; y < Y + 3; y++) pillar &= w.func_147439_a(X + 2, y, Z - 4) == Blocks.field_150364_r;
        boolean kept = pillar && w.func_147439_a(X + 3, Y, Z + 3) == Blocks.field_150347_e;
        int saplingsNow = 0;
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                saplingsNow += w.func_147439_a(X + dx, Y, Z + dz) == Blocks.field_150345_g ? 1 : 0;
        // Worked example with grownOak = 12. The oak farm passes only if all of these hold: at
        // least 8 trees felled (12*2/3), 48 logs and 120 leaves broken, logs out at least doneLogs
        // - 3, no natural log left, at most 12 leaf blocks left, the pillar and cobblestone
        // intact, at least 20 saplings in the field, and donePlanted at least 22 + 1 + 12 - 2 =
        // 33.
        boolean okO = fertBefore >= 5 && grownOak >= 10
                && oak.doneTrees >= grownOak * 2 / 3 && oak.doneLogs >= 4 * grownOak && oak.doneLeaves >= 10 * grownOak
                && logsOut >= oak.doneLogs - 3 && lo[0] == 0 && lo[1] <= grownOak
                && kept && saplingsNow >= 20 && oak.donePlanted >= 22 + 1 + grownOak - 2;
        System.out.println("[SC-WORLDTEST] " + (okO ? "PASS" : "FAIL") + " treefarm oak: fertilised " + fertBefore
                + ", grown by the test " + grownOak + ", felled " + oak.doneTrees + " (logs " + oak.doneLogs
                + ", leaves " + oak.doneLeaves + "), logs out " + logsOut + ", left standing logs " + lo[0]
                + " leaves " + lo[1] + ", pillar / cobblestone kept " + kept + ", planted " + oak.donePlanted
                + ", saplings in the field " + saplingsNow + ", kept " + saplingsKept + ", status " + oak.getStatus());

        // birch with shears
        int[] lb = left(w, X + STEP);
        int leafBlocks = count(birch, leaves, out0, out1) + count(birch, leaves2, out0, out1);
        // With grownBirch = 2, birch passes when at least 30 leaf blocks and at least 8 logs
        // reached the output slots. Birch logs share the plain log item, so they are counted under
        // log.
        boolean okB = grownBirch >= 2 && birch.doneTrees >= 1 && leafBlocks >= 15 * grownBirch
                && lb[0] == 0 && lb[1] <= grownBirch && count(birch, log, out0, out1) >= 4 * grownBirch;
        System.out.println("[SC-WORLDTEST] " + (okB ? "PASS" : "FAIL") + " treefarm birch + shears: grown "
                + grownBirch + ", felled " + birch.doneTrees + ", leaf blocks out " + leafBlocks
                + ", birch logs out " + count(birch, log, out0, out1) + ", left logs " + lb[0]
                + " leaves " + lb[1] + ", status " + birch.getStatus());

        // dark oak: saplings back on the 2x2 pattern only
        int squares = 0, stray = 0;
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                if (w.func_147439_a(X + STEP * 2 + dx, Y, Z + dz) == Blocks.field_150345_g) {
                    // The accepted positions form three 2x2 squares at offsets -4..-3 and 0..1 on
                    // each axis. The square at 0..1 by 0..1, which holds the farm tile, is left
                    // out. Three squares of 4 give the required 12.
                    boolean inSquare = (dx == -4 || dx == -3 || dx == 0 || dx == 1)
                            && (dz == -4 || dz == -3 || dz == 0 || dz == 1)
                            && (dx < 0 || dz < 0);
                    squares += inSquare ? 1 : 0;
                    stray += inSquare ? 0 : 1;
                }
        int[] ld = left(w, X + STEP * 2);
        // Dark oak logs come out as the log2 item. Every square must be refilled and no sapling
        // may stand outside the squares.
        boolean okD = grownDark >= 2 && dark.doneTrees >= 1
                && count(dark, log2, out0, out1) >= 2 * grownDark
                && ld[0] == 0 && ld[1] <= grownDark
                && squares == 12 && stray == 0;
        System.out.println("[SC-WORLDTEST] " + (okD ? "PASS" : "FAIL") + " treefarm dark oak: grown " + grownDark
                + ", felled " + dark.doneTrees + " (logs " + dark.doneLogs + "), dark oak logs out "
                + count(dark, log2, out0, out1) + ", left logs " + ld[0] + " leaves " + ld[1]
                + ", saplings in squares " + squares + " / 12, stray " + stray + ", status " + dark.getStatus());

        // rubber: the trees stay standing and are tapped for resin
        if (rubber == null) {
            System.out.println("[SC-WORLDTEST] SKIP treefarm rubber: no IC2");
        } else {
            // Rubber wood is found as the block form of the rubberWood item, and standing counts
            // trunks only at the farm's own level.
            Block wood = Block.func_149634_a(ic2.api.item.IC2Items.getItem("rubberWood").func_77973_b());
            int standing = 0;
            for (int dx = -4; dx <= 4; dx++)
                for (int dz = -4; dz <= 4; dz++)
                    standing += w.func_147439_a(X + STEP * 3 + dx, Y, Z + dz) == wood ? 1 : 0;
            int resin = count(rubber, ic2.api.item.IC2Items.getItem("resin").func_77973_b(), out0, out1);
            // The rubber farm passes only if no tree was felled, every grown trunk still stands,
            // and tapping put at least one resin in the output slots.
            boolean okR = grownRubber >= 3 && standing >= grownRubber
                    && rubber.doneTrees == 0 && rubber.doneTapped >= 1 && resin >= 1;
            System.out.println("[SC-WORLDTEST] " + (okR ? "PASS" : "FAIL") + " treefarm rubber + tapping: grown "
                    + grownRubber + ", standing " + standing + ", felled " + rubber.doneTrees
                    + ", tapped " + rubber.doneTapped + ", resin out " + resin + ", status " + rubber.getStatus());
        }

        // natural logs left in the first three fields, by offset from the farm tile
        for (int f = 0; f < 3; f++) {
            StringBuilder b = new StringBuilder();
            int cx = X + STEP * f, n = 0;
            // Each field lists at most 12 leftover natural logs, written as offsets (dx, height
            // above Y, dz) from the farm tile. All three loops stop once 12 are found.
            for (int dx = -8; dx <= 8 && n < 12; dx++) for (int dz = -8; dz <= 8 && n < 12; dz++)
                for (int y = Y; y < Y + 35 && n < 12; y++) {
                    if (SawLogicSC.isLog(w.func_147439_a(cx + dx, y, Z + dz), w.func_72805_g(cx + dx, y, Z + dz)) && !PlacedChunksSC.placed(w, cx + dx, y, Z + dz)) {
                        b.append(" (").append(dx).append(',').append(y - Y).append(',').append(dz).append(')');
                        n++;
                    }
                }
            if (n > 0) System.out.println("[SC-WORLDTEST] treefarm field " + f + " logs left at" + b);
        }
        System.out.println("[SC-WORLDTEST] TREEFARM DONE");
    }
}
