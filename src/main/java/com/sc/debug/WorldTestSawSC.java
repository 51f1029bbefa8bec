/*
 * Runs a one-time in-world check of the saws in the world of dimension 0. A tick handler counts
 * server ticks. At tick 20 it holds the site's chunks, and at tick 40 it runs every stage, then
 * resets the site, forgets the first placed mark and releases the chunks. Each stage builds its
 * scene by writing blocks directly and swings the saw through SawLogicSC with a fake player. It
 * then counts blocks and inventory stacks and prints one PASS or FAIL line. The EXO stages and the
 * Singular stages share one fake player, so each stage depends on the one before it having emptied
 * the inventory and cleared the site.
 */
package com.sc.debug;

import com.sc.init.ModItems;
import com.sc.item.ItemSawSC;
import com.sc.item.PlacedChunksSC;
import com.sc.item.SawLogicSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SawFeature;
import com.sc.util.SawType;
import com.sc.util.ToolLevelSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Arrays;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * In-world test of the saws: an EXO saw fells a small oak at one cut, putting
 * the logs into the inventory, clearing the leaves and sparing a log marked as
 * placed; it then mows a 3x3 of tall grass and leaves the wheat. The Singular
 * saw is then tried with gravitational felling, the 5x5 vortex and the trunk
 * grab. A fake player swings the saw; the inventory is emptied at the end.
 */
public class WorldTestSawSC {

    /** Centre of the test site. */
    private static final int X = 7600, Y = 200, Z = 0;

    /**
     * Counts only server-tick END phases in which dimension 0 exists. The counter only grows, so
     * each == test below fires exactly once.
     */
    private int ticks;
    /**
     * The same holder is used for the hold at tick 20 and the releaseAll at tick 40, so the chunks
     * stay pinned for the whole run.
     */
    private final WorldTestChunksSC chunks = new WorldTestChunksSC();

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase counts; counting both phases would halve the delays.
        if(e.phase != TickEvent.Phase.END) return;
        World w = DimensionManager.getWorld(0);
        // Until dimension 0 is loaded the tick is not counted, so the 20 and 40 tick delays start
        // from when the world exists.
        if(w == null) return;
        ticks++;
        // The held area reaches 8 blocks each way, which covers the ±4 box that clear and the
        // scenes use.
        if(ticks == 20) chunks.hold(w, X - 8, Z - 8, X + 8, Z + 8);  // keep the site's chunks loaded
        if(ticks == 40) {
            try {
                // Any Throwable is caught, so a failing stage still reaches the cleanup below
                // instead of leaving blocks, a mark and held chunks behind.
                run(w);
            } catch(Throwable t) {
                System.out.println("[SC-WORLDTEST] FAIL saw: " + t);
                t.printStackTrace();
            }
            clear(w);
            // Only the mark at X+1, Y+1, Z is dropped here; singular forgets its own mark at Z+1
            // once its vortex check is done.
            PlacedChunksSC.forget(w, X + 1, Y + 1, Z);   // the mark of the test log
            chunks.releaseAll();
            System.out.println("[SC-WORLDTEST] SAW DONE");
        }
    }


    /** Felling and mowing with an EXO saw, then the Singular saw's features. */
    private static void run(World w) {
        // Clearing first means blocks left by an earlier run cannot be counted as survivors.
        clear(w);
        // A flat dirt floor under the site.
        for(int dx = -4; dx <= 4; dx++) for(int dz = -4; dz <= 4; dz++) {
            w.func_147465_d(X + dx, Y - 1, Z + dz, Blocks.field_150346_d, 0, 2);
        }
        // A small oak: a five-block trunk with leaves around its top.
        for(int dy = 0; dy < 5; dy++) {
            w.func_147465_d(X, Y + dy, Z, Blocks.field_150364_r, 0, 2);
        }
        // The number of leaves placed appears only in the report text; the PASS condition does not
        // check it.
        int leaves = 0;
        for(int dx = -1; dx <= 1; dx++) for(int dz = -1; dz <= 1; dz++) for(int dy = 4; dy <= 5; dy++) {
            if(w.func_147437_c(X + dx, Y + dy, Z + dz)) {
                w.func_147465_d(X + dx, Y + dy, Z + dz, Blocks.field_150362_t, 0, 2);
                leaves++;
            }
        }
        // This log sits right next to the trunk, so the house check shows that the marked log
        // stays even though it touches the logs that are felled.
        w.func_147465_d(X + 1, Y + 1, Z, Blocks.field_150364_r, 0, 2);   // a player's log, not the saw's
        PlacedChunksSC.mark(w, X + 1, Y + 1, Z);

        FakePlayer fp = FakePlayerFactory.getMinecraft((WorldServer) w);
        // At +2.5 on both axes the player stands outside the ±1 ring of leaves, so it is not
        // placed inside the tree.
        fp.func_70107_b(X + 2.5, Y, Z + 2.5);                             // beside, not inside
        // Emptying the main array means logsGot counts only what this cut delivers; the saw then
        // goes into index 0, to match the index 0 set just after.
        Arrays.fill(fp.field_71071_by.field_70462_a, null);
        ItemStack saw = new ItemStack(ModItems.SAWS.get(SawType.EXO));
        ItemSawSC.setCharge(saw, SawType.EXO.maxCharge);
        fp.field_71071_by.field_70462_a[0] = saw;
        fp.field_71071_by.field_70461_c = 0;

        // The cut is made at the base of the trunk, and its boolean result is one of the PASS
        // conditions.
        boolean cut = SawLogicSC.cut(fp, saw, X, Y, Z);

        int logsLeft = 0, leavesLeft = 0, logsGot = 0;
        // dy runs from 0 to 5, which covers the trunk at Y..Y+4 and the leaves at Y+4..Y+5. Logs
        // are counted only in the trunk's column, leaves over the whole 3x3.
        for(int dy = 0; dy < 6; dy++) {
            logsLeft += w.func_147439_a(X, Y + dy, Z) == Blocks.field_150364_r ? 1 : 0;
            for(int dx = -1; dx <= 1; dx++) for(int dz = -1; dz <= 1; dz++) {
                leavesLeft += w.func_147439_a(X + dx, Y + dy, Z + dz) == Blocks.field_150362_t ? 1 : 0;
            }
        }
        // Stack sizes of the log item are added over all slots, so five logs split across stacks
        // still total 5. The marked log must not be among them, because it has to stay.
        for(ItemStack s : fp.field_71071_by.field_70462_a) {
            if(s != null && s.func_77973_b() == Item.func_150898_a(Blocks.field_150364_r)) logsGot += s.field_77994_a;
        }
        // The log marked as placed must survive the felling.
        boolean house = w.func_147439_a(X + 1, Y + 1, Z) == Blocks.field_150364_r;
        // The cut must have spent charge.
        int spent = SawType.EXO.maxCharge - ItemSawSC.chargeOf(saw);
        // Every one of the five conditions must hold; the message prints the actual counts, so a
        // FAIL shows which one missed.
        report(cut && logsLeft == 0 && leavesLeft == 0 && house && logsGot == 5 && spent > 0,
                "saw felling: an oak of 5 logs and " + leaves + " leaves at one hit"
                        + " (left " + logsLeft + " / " + leavesLeft + "), the placed log stays (" + house
                        + "), logs in the inventory " + logsGot + ", " + spent + " EU spent");
        // The marked log is removed so the mowing scene starts clear. Its mark stays until onTick
        // forgets it.
        w.func_147465_d(X + 1, Y + 1, Z, Blocks.field_150350_a, 0, 2);

        // ---- mowing: tall grass 3x3 goes, the wheat on farmland stays ----
        for(int dx = -1; dx <= 1; dx++) for(int dz = -1; dz <= 1; dz++) {
            w.func_147465_d(X + dx, Y, Z + dz, Blocks.field_150329_H, 1, 2);
        }
        // The wheat takes the corner X+1, Z+1, so the 3x3 holds 8 grass blocks and the wheat.
        // grass == 0 means all 8 went while the wheat remained.
        w.func_147465_d(X + 1, Y - 1, Z + 1, Blocks.field_150458_ak, 0, 2);   // farmland under the wheat
        w.func_147465_d(X + 1, Y, Z + 1, Blocks.field_150464_aj, 0, 2);       // wheat
        // The mowing feature is switched on for this saw; the saw is not used again after this
        // stage.
        ItemSawSC.setEnabled(saw, com.sc.util.SawFeature.MOW_3X3, true);
        // The result is ignored; this stage is judged only by the blocks that are left.
        SawLogicSC.cut(fp, saw, X, Y, Z);
        int grass = 0;
        for(int dx = -1; dx <= 1; dx++) for(int dz = -1; dz <= 1; dz++) {
            grass += w.func_147439_a(X + dx, Y, Z + dz) == Blocks.field_150329_H ? 1 : 0;
        }
        boolean wheat = w.func_147439_a(X + 1, Y, Z + 1) == Blocks.field_150464_aj;
        report(grass == 0 && wheat,
                "saw mowing 3x3: grass left " + grass + ", the wheat stays (" + wheat + ")");
        // The inventory is emptied before singular puts its own saw into slot 0.
        Arrays.fill(fp.field_71071_by.field_70462_a, null);

        // ---- the Singular: gravitational felling, the vortex and the trunk grab ----
        try {
            // The finally empties both arrays whether or not singular throws, so nothing is left
            // on the shared fake player.
            singular(w, fp);
        } finally {            // leave the fake player empty
            Arrays.fill(fp.field_71071_by.field_70462_a, null);
            Arrays.fill(fp.field_71071_by.field_70460_b, null);
        }
    }


    /** The Singular saw's gravitational felling, vortex and trunk grab. */
    private static void singular(World w, FakePlayer fp) {
        // clear also wipes the floor at Y-1, which is why ground rebuilds it right after.
        clear(w);
        ground(w);
        // A full Singular suit filled with argon and singular matter.
        for(int t = 0; t < 4; t++) {
            ItemStack piece = new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[t]);
            ArmorGasSC.setAmount(piece, ArmorGasSC.Gas.ARGON, 1000);
            ArmorGasSC.setAmount(piece, ArmorGasSC.Gas.SINGULAR_MATTER, 1000);
            fp.func_70062_b(4 - t, piece);
        }
        ItemStack saw = new ItemStack(ModItems.SAWS.get(SawType.SINGULAR));
        ItemSawSC.setCharge(saw, SawType.SINGULAR.maxCharge);
        // The level and the magnet are set before any cut, so all three Singular stages run with
        // them.
        ToolLevelSC.setLevel(saw, 3);
        ItemSawSC.setEnabled(saw, com.sc.util.SawFeature.MAGNET, true);
        fp.field_71071_by.field_70462_a[0] = saw;
        fp.field_71071_by.field_70461_c = 0;
        fp.func_70107_b(X + 0.5, Y, Z - 3.5);        // in front of the trees' row

        // ---- 1. gravitational felling: two trees of three logs both at one hit ----
        ItemSawSC.setEnabled(saw, com.sc.util.SawFeature.GRAV_FELL, true);
        // Two separate trunks stand at X-2 and X+2, four blocks apart. Only the first is cut, so
        // the second can go only through the gravitational felling.
        for(int dy = 0; dy < 3; dy++) {
            w.func_147465_d(X - 2, Y + dy, Z, Blocks.field_150364_r, 0, 2);
            w.func_147465_d(X + 2, Y + dy, Z, Blocks.field_150364_r, 0, 2);
        }
        // Argon is read just before the cut; the PASS condition needs exactly 2 mB to be used, no
        // more and no less.
        int ar = ArmorGasSC.suitAmount(fp, ArmorGasSC.Gas.ARGON);
        SawLogicSC.cut(fp, saw, X - 2, Y, Z);
        int left = 0;
        for(int dy = 0; dy < 3; dy++) {
            left += (w.func_147439_a(X - 2, Y + dy, Z) == Blocks.field_150364_r ? 1 : 0)
                  + (w.func_147439_a(X + 2, Y + dy, Z) == Blocks.field_150364_r ? 1 : 0);
        }
        int arUsed = ar - ArmorGasSC.suitAmount(fp, ArmorGasSC.Gas.ARGON);
        report(left == 0 && arUsed == 2,
                "Singular saw gravitational felling: both trees at one cut (logs left " + left + "), argon " + arUsed + " mB");
        // GRAV_FELL is switched off so the vortex cut is not also a felling.
        ItemSawSC.setEnabled(saw, com.sc.util.SawFeature.GRAV_FELL, false);

        // ---- 2. the vortex 5x5: the plants go without drops, the placed log stays ----
        for(int dx = -2; dx <= 2; dx++) for(int dz = -2; dz <= 2; dz++) {
            // The centre is a log, and the other cells alternate by the parity of dx+dz: an even
            // sum gets field_150329_H and an odd sum gets field_150328_O. For example, (1,1) gets
            // H and (0,1) gets O. In Java -1 % 2 is -1, so negative odd sums also get O. That
            // gives 12 cells of each.
            w.func_147465_d(X + dx, Y, Z + dz, (dx == 0 && dz == 0) ? Blocks.field_150364_r
                    : (((dx + dz) % 2 == 0) ? Blocks.field_150329_H : Blocks.field_150328_O), 1, 2);
        }
        // The marked log sits at Y+1, above the field. The plant count looks only at layer Y,
        // while house checks this log.
        w.func_147465_d(X + 1, Y + 1, Z + 1, Blocks.field_150364_r, 0, 2);   // a player's log in the field
        PlacedChunksSC.mark(w, X + 1, Y + 1, Z + 1);
        ItemSawSC.setVortexSize(saw, 5);
        // Slots 1 and up are emptied while the saw stays in slot 0, so any later stack can only be
        // a drop.
        Arrays.fill(fp.field_71071_by.field_70462_a, 1, fp.field_71071_by.field_70462_a.length, null); // all but the saw's slot
        SawLogicSC.cut(fp, saw, X, Y, Z);
        int plants = 0;
        for(int dx = -2; dx <= 2; dx++) for(int dz = -2; dz <= 2; dz++) {
            // A cell counts when func_147437_c is false for it, so the PASS condition also needs
            // the centre log to be gone.
            plants += w.func_147437_c(X + dx, Y, Z + dz) ? 0 : 1;
        }
        boolean dirt = w.func_147439_a(X, Y - 1, Z) == Blocks.field_150346_d;   // the floor stays
        boolean house = w.func_147439_a(X + 1, Y + 1, Z + 1) == Blocks.field_150364_r;
        int got = 0;
        // The saw is excluded by identity, so got is only the size of any drops.
        for(ItemStack s : fp.field_71071_by.field_70462_a) got += (s != null && s != saw) ? s.field_77994_a : 0;
        report(plants == 0 && dirt && house && got == 0,
                "Singular saw vortex 5x5: plants left " + plants + ", dirt stays (" + dirt + "), the placed log stays (" + house
                        + "), no drops (" + got + ")");
        // The log, its mark and the vortex size are all reset, so the trunk grab stage starts
        // without them.
        w.func_147465_d(X + 1, Y + 1, Z + 1, Blocks.field_150350_a, 0, 2);
        PlacedChunksSC.forget(w, X + 1, Y + 1, Z + 1);
        ItemSawSC.setVortexSize(saw, 0);

        // ---- 3. the trunk grab: a four-log tree ahead, felled from a distance for SM ----
        for(int dy = 0; dy < 4; dy++) w.func_147465_d(X, Y + dy, Z, Blocks.field_150364_r, 0, 2);
        // func_70080_a also sets the two angles, both 0 here, which the comment above says face
        // the trunk.
        fp.func_70080_a(X + 0.5, Y, Z - 2.5, 0.0F, 0.0F);            // facing the trunk
        int sm = ArmorGasSC.suitAmount(fp, ArmorGasSC.Gas.SINGULAR_MATTER);
        SawLogicSC.trunkGrab(fp);
        int trunk = 0;
        for(int dy = 0; dy < 4; dy++) trunk += w.func_147439_a(X, Y + dy, Z) == Blocks.field_150364_r ? 1 : 0;
        int smUsed = sm - ArmorGasSC.suitAmount(fp, ArmorGasSC.Gas.SINGULAR_MATTER);
        // SM use must equal TRUNK_GRAB.gasMb() exactly, and all four logs must be gone.
        report(trunk == 0 && smUsed == com.sc.util.SawFeature.TRUNK_GRAB.gasMb(),
                "Singular saw trunk grab: the tree 3 blocks ahead felled (logs left " + trunk + "), SM " + smUsed + " mB");
    }


    /** A flat dirt floor under the site. */
    private static void ground(World w) {
        for(int dx = -4; dx <= 4; dx++) for(int dz = -4; dz <= 4; dz++) {
            w.func_147465_d(X + dx, Y - 1, Z + dz, Blocks.field_150346_d, 0, 2);
        }
    }

    /**
     * Only prints; a FAIL does not throw, so the checks that follow still run.
     */
    private static void report(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + what);
    }

    /**
     * Writes field_150350_a into a box 9 wide, 9 deep and 11 high (891 positions), from the floor
     * at Y-1 to Y+9, which covers every block the stages place.
     */
    private static void clear(World w) {
        for(int dx = -4; dx <= 4; dx++) for(int dz = -4; dz <= 4; dz++) for(int dy = -1; dy <= 9; dy++) {
            w.func_147465_d(X + dx, Y + dy, Z + dz, Blocks.field_150350_a, 0, 2);
        }
    }

}
