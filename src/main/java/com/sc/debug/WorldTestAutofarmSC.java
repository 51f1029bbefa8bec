/*
 * Runs a timed autofarm test on the server tick, counting END phases while the overworld exists.
 * At tick 50 it builds three fields; on every following tick it tops up the cane farm's water and
 * the energy of all three farms. At tick 1800 it adds one block to each cane, and at tick 2100 it
 * reads blocks and farm counters and prints a PASS or FAIL line per field plus block maps. The
 * three farm references are set once, at tick 50, and shared by every later step, which is why
 * those steps test them for null.
 */
package com.sc.debug;

import com.sc.init.ModItems;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityAutofarmSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/**
 * The autofarm in a real world: three fields are built far from the spawn, each
 * cleared first so the counts are deterministic - wheat with bone meal, wheat and
 * carrots split by shares with a water tank beside the farm, and sugar cane. The
 * chunks of all three are held loaded (WorldTestChunksSC), the farms are kept
 * powered, and at tick 2100 everything is checked.
 *
 * The voice is [SC-WORLDTEST].
 */
public class WorldTestAutofarmSC {

    /** The centre of the first field - far from the spawn. */
    private static final int X = 7400;
    /**
     * Y is the crop layer; field() puts grass at Y - 1, dirt at Y - 2 and glass at Y + 5.
     */
    private static final int Y = 150;   // crops stand at Y, the ground is Y - 1
    private static final int Z = 0;
    private static final int STEP = 40; // the distance between the fields
    private static final int CHECK_AT = 2100;

    /**
     * Counts only END phases on which the overworld existed, so the schedule runs on counted
     * ticks, not on wall time.
     */
    private int ticks;
    /**
     * check compares this with the farm's harvest count and with the cane the farm holds, so it
     * must count only blocks this test added.
     */
    private int grown;                  // the canes grown by the test
    private TileEntityAutofarmSC wheat; // the one at X
    private TileEntityAutofarmSC shares;// the one at X + 40
    private TileEntityAutofarmSC reeds; // the one at X + 80
    private final WorldTestChunksSC chunks = new WorldTestChunksSC();

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase counts, so each server tick advances the schedule once.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        World w = DimensionManager.getWorld(0);
        if (w == null) {
            return;
        }
        ticks++;

        // The held rectangle spans x 7384..7496 and z -16..16. Shifted right by 4, that is chunks
        // 461..468 by -1..1: 24 chunks covering the three fields with 16 blocks to spare.
        if (ticks == 50) {                            // 2.5 s: the fields
            // hold the chunks of all three fields loaded
            chunks.hold(w, X - 16, Z - 16, X + 2 * STEP + 16, Z + 16);
            // field() clears and builds the ground before placing the farm, so the slots below are
            // set on a fresh tile entity.
            wheat = field(w, X);
            // Slots 0 and 6 are filled directly. check later counts slots 0..5 for what stayed in
            // the input and slots 8..16 for the output.
            wheat.func_70299_a(0, new ItemStack(Items.field_151014_N, 16));
            wheat.func_70299_a(6, new ItemStack(Items.field_151100_aR, 64, 15));
            // two buckets of water into the farm
            for (int k = 0; k < 2; k++) {
                wheat.pourBucket();
            }
            // a stone block in the ground and a cobblestone block on the grass:
            // the farm must leave both alone
            w.func_147465_d(X + 3, Y - 1, 3, net.minecraft.init.Blocks.field_150348_b, 0, 2);
            // The stone is at (X + 3, z 3) and the cobblestone at (X - 3, z -3). check looks at
            // the same positions to see they are unchanged, and also at the grass or dirt under
            // the cobblestone.
            w.func_147465_d(X - 3, Y, -3, net.minecraft.init.Blocks.field_150347_e, 0, 2);

            // the second field, 40 to the east: a range upgrade, shares 5 / 5 / 0
            // set by their difference from the current ones, wheat and carrot seeds
            shares = field(w, X + STEP);
            shares.func_70299_a(17, new ItemStack(ModItems.upgrade,
                    1, UpgradeType.FARM_RANGE.ordinal()));
            shares.setMode(2);
            // changeShare takes a difference, so each share is read first. A share of 3 gets +2 to
            // reach 5, and share 2 gets minus itself to reach 0, whatever the farm started with.
            shares.changeShare(0, 5 - shares.getShare(0));
            shares.changeShare(1, 5 - shares.getShare(1));
            shares.changeShare(2, -shares.getShare(2));
            // Slots 0 and 1 hold the wheat seeds and slots 2 and 3 the carrots, the two crops
            // whose rows check counts.
            shares.func_70299_a(0, new ItemStack(Items.field_151014_N, 64));
            shares.func_70299_a(1, new ItemStack(Items.field_151014_N, 64));
            shares.func_70299_a(2, new ItemStack(net.minecraft.init.Items.field_151172_bF, 64));
            shares.func_70299_a(3, new ItemStack(net.minecraft.init.Items.field_151172_bF, 64));
            // a full water tank next to the farm
            w.func_147465_d(X + STEP, Y, -1, com.sc.init.ModBlocks.tankSC, 0, 3);
            ((net.minecraftforge.fluids.IFluidHandler) w.func_147438_o(
                    X + STEP, Y, -1)).fill(net.minecraftforge.common.util.ForgeDirection.UNKNOWN,
                    new net.minecraftforge.fluids.FluidStack(
                            net.minecraftforge.fluids.FluidRegistry.WATER, 8000), true);

            // the third field, 80 to the east: sugar cane
            reeds = field(w, X + 2 * STEP);
            reeds.cropButton(3);
            // This 64 is the starting stock: check expects it, less the cane planted, to be back
            // in the farm along with every grown block.
            reeds.func_70299_a(0, new ItemStack(Items.field_151120_aE, 64));
        }

        // keep the cane farm's water topped up until the check
        if (reeds != null && ticks > 50 && ticks < 2100) {
            // A bucket is poured on every counted tick from 51 to 2099, so the farm's water is
            // refilled each tick up to the check.
            reeds.pourBucket();
        }

        // Runs once, 300 ticks before the check. Each cane at Y in the 9x9 square gets a block
        // placed on top and counted in grown. check then expects no cane left at Y + 1 anywhere in
        // the square and at least grown harvests.
        if (ticks == 1800 && reeds != null) {     // 90 s: grow each cane one block higher
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    if (w.func_147439_a(X + 2 * STEP + dx, Y, Z + dz)
                            == net.minecraft.init.Blocks.field_150436_aH) {
                        w.func_147465_d(X + 2 * STEP + dx, Y + 1, Z + dz,
                                net.minecraft.init.Blocks.field_150436_aH, 0, 2);
                        grown++;
                    }
                }
            }
        }

        // Energy is set to the maximum on every tick from 51 to 2149, which runs past the check at
        // 2100; farms not yet built are skipped.
        if (ticks > 50 && ticks < 2150) { // keep every farm full of energy
            for (TileEntityAutofarmSC t : new TileEntityAutofarmSC[] { wheat, shares, reeds }) {
                if (t != null) {
                    t.setEnergyStoredClient(t.getMaxEnergyStored());
                }
            }
        }

        if (ticks == CHECK_AT) {                  // 105 s: the check
            check(w);
        }
    }

    /** A cleared 21x21 patch - grass over dirt, glass overhead - with a powered
     *  farm in its centre. */
    private static TileEntityAutofarmSC field(World w, int x) {
        // The patch is 21x21 (dx and dz from -10 to 10). Air is cleared from Y to Y + 3 so that
        // earlier blocks do not change the counts.
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                for (int y = Y; y < Y + 4; y++) {
                    w.func_147468_f(x + dx, y, Z + dz);       // clear the air above
                }
                w.func_147465_d(x + dx, Y - 1, Z + dz,        // grass
                        net.minecraft.init.Blocks.field_150349_c, 0, 2);
                // dirt under the grass
                w.func_147465_d(x + dx, Y - 2, Z + dz,
                        net.minecraft.init.Blocks.field_150346_d, 0, 2);
                // a glass roof
                w.func_147465_d(x + dx, Y + 5, Z + dz,
                        net.minecraft.init.Blocks.field_150359_w, 0, 2);
            }
        }
        // The farm goes in the centre at (x, Y, Z), on the cleared layer, and is switched on
        // before it is returned.
        w.func_147465_d(x, Y, Z, com.sc.init.ModBlocks.autofarm, 0, 3);
        TileEntityAutofarmSC t = (TileEntityAutofarmSC) w.func_147438_o(x, Y, Z);
        t.setPowerOn(true);
        return t;
    }

    private void check(World w) {
        // wheat: the seeds left in the input slots
        int seeds = 0;
        // Slots 0..5 are the inputs. Only wheat seed stacks add to seeds, which is printed but
        // plays no part in the pass test.
        for (int i = 0; i < 6; i++) {
            ItemStack s = wheat.func_70301_a(i);
            seeds += s != null && s.func_77973_b() == Items.field_151014_N ? s.field_77994_a : 0;
        }
        int out = 0;
        // Slots 8..16 are the output, and only field_151015_O stacks count; at least one is needed
        // to pass.
        for (int i = 8; i < 17; i++) {
            ItemStack s = wheat.func_70301_a(i);
            out += s != null && s.func_77973_b() == Items.field_151015_O ? s.field_77994_a : 0;
        }
        // The stone and the cobblestone must still stand, the ground under the cobblestone may be
        // grass or dirt, and the grass at X + 5 must be unchanged.
        boolean left = w.func_147439_a(X + 3, Y - 1, 3) == net.minecraft.init.Blocks.field_150348_b   // stone
                && w.func_147439_a(X - 3, Y, -3) == net.minecraft.init.Blocks.field_150347_e  // cobblestone
                && (w.func_147439_a(X - 3, Y - 1, -3) == net.minecraft.init.Blocks.field_150349_c     // grass
                || w.func_147439_a(X - 3, Y - 1, -3) == net.minecraft.init.Blocks.field_150346_d) // or dirt
                && w.func_147439_a(X + 5, Y - 1, 0) == net.minecraft.init.Blocks.field_150349_c;      // grass
        // The block under the farm must be water, and the farm must report exactly one watering.
        boolean water = w.func_147439_a(X, Y - 1, 0).func_149688_o() == net.minecraft.block.material.Material.field_151586_h
                && wheat.doneWatered == 1;
        // These are floors, not exact counts: e.g. 70 hoed and 16 planted pass however far the
        // farm got beyond them.
        boolean okW = wheat.doneHoed >= 70
                && water
                && wheat.donePlanted >= 16
                && wheat.doneFertilised >= 10
                && wheat.doneHarvested >= 1
                && out >= 1 && left;
        System.out.println("[SC-WORLDTEST] " + (okW ? "PASS" : "FAIL")
                + " autofarm wheat: hoed " + wheat.doneHoed
                + ", watered " + wheat.doneWatered
                + " (under the farm " + (w.func_147439_a(X, Y - 1, 0) == net.minecraft.init.Blocks.field_150355_j) + ")"
                + ", planted " + wheat.donePlanted
                + ", fertilised " + wheat.doneFertilised
                + ", harvested " + wheat.doneHarvested + ", wheat out " + out + ", seeds kept " + seeds
                + ", stone / building left " + left
                + ", status " + wheat.getStatus());

        // the shares: the field is 13x13 at (7434..7446, -6..6). Wheat in the north 6
        // rows (z -6..-1), carrots in the south (z 1..6); none in the middle row.
        int x0 = X + STEP - 6, z0 = Z - 6;
        int wheatN = 0, carrotS = 0, potato = 0, wrong = 0, waterN = 0;
        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 13; j++) {
                net.minecraft.block.Block a = w.func_147439_a(x0 + i, Y, z0 + j);
                if (w.func_147439_a(x0 + i, Y - 1, z0 + j).func_149688_o()
                        == net.minecraft.block.material.Material.field_151586_h) {
                    waterN++;
                }
                if (a == net.minecraft.init.Blocks.field_150469_bN) {
                    potato++;
                } else if (a == net.minecraft.init.Blocks.field_150464_aj) {
                    // Wheat counts at j below 6 and counts as wrong only above 6; carrots are the
                    // mirror of this. The middle row, j = 6, counts neither way.
                    wheatN += j < 6 ? 1 : 0;
                    wrong += j > 6 ? 1 : 0;
                } else if (a == net.minecraft.init.Blocks.field_150459_bM) {
                    carrotS += j > 6 ? 1 : 0;
                    wrong += j < 6 ? 1 : 0;
                }
            }
        }
        // exactly 4 water sources, each one placed by the farm
        boolean okS = waterN == 4 && shares.doneWatered == 4 && wheatN >= 40
                && carrotS >= 40 && potato == 0 && wrong == 0
                && shares.zoneSize() == 13;
        System.out.println("[SC-WORLDTEST] " + (okS ? "PASS" : "FAIL")
                + " autofarm shares: water sources " + waterN
                + " (placed " + shares.doneWatered + ", tank " + shares.getWater() + ")"
                + ", wheat in the north rows " + wheatN
                + ", carrots in the south " + carrotS
                + ", potatoes " + potato + ", out of place " + wrong
                + ", hoed " + shares.doneHoed
                + ", planted " + shares.donePlanted
                + ", field " + shares.zoneSize()
                + ", status " + shares.getStatus());
        // the maps of the ground and the crops around each farm
        map(w, X, 4, wheat);
        map(w, X + STEP, 6, shares);

        // the third field: water in the ditch columns, cane standing, no farmland,
        // and nothing left above the first block of cane.
        int rx = X + 2 * STEP;
        // Over the 9x9 square around the cane farm: ditch counts water at Y - 1, only in columns
        // isReedDitch accepts (dx + 4 maps -4..4 to 0..8). cane counts cane at Y, farmland counts
        // farmland at Y - 1, and cut counts cells with no cane at Y + 1.
        int ditch = 0, cane = 0, farmland = 0, cut = 0;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                net.minecraft.block.material.Material m =
                        w.func_147439_a(rx + dx, Y - 1, Z + dz).func_149688_o();
                boolean wet = m == net.minecraft.block.material.Material.field_151586_h;
                ditch += wet && TileEntityAutofarmSC.isReedDitch(dx + 4) ? 1 : 0;
                cane += w.func_147439_a(rx + dx, Y, Z + dz)
                        == net.minecraft.init.Blocks.field_150436_aH ? 1 : 0;
                farmland += w.func_147439_a(rx + dx, Y - 1, Z + dz)
                        == net.minecraft.init.Blocks.field_150458_ak ? 1 : 0;
                cut += w.func_147439_a(rx + dx, Y + 1, Z + dz)
                        == net.minecraft.init.Blocks.field_150436_aH ? 0 : 1;
            }
        }
        // the cane in the farm: what was not planted plus every grown cane cut
        int reedOut = 0;
        // Slots 0..16 are all summed, so cane in the input and in the output both count.
        for (int i = 0; i < 17; i++) {
            ItemStack s = reeds.func_70301_a(i);
            reedOut += s != null && s.func_77973_b() == Items.field_151120_aE ? s.field_77994_a : 0;
        }
        // cut == 81 means no grown block was left anywhere in the 9x9. reedOut must cover the
        // unplanted rest of the 64 plus every grown block: with cane 40 and grown 30 that is 64 -
        // 40 + 30 = 54.
        boolean okR = ditch >= 26 && cane >= 40 && farmland == 0
                && grown >= 30 && cut == 9 * 9 && reeds.doneHarvested >= grown
                && reedOut >= 64 - cane + grown;
        System.out.println("[SC-WORLDTEST] " + (okR ? "PASS" : "FAIL")
                + " autofarm sugar cane: ditch water " + ditch
                + ", cane " + cane + ", farmland " + farmland
                + ", grown by the test " + grown
                + ", cut " + reeds.doneHarvested + " (none left above " + (cut == 81) + ")"
                + ", cane in the farm " + reedOut
                + ", status " + reeds.getStatus());
        map(w, rx, 4, reeds);

        System.out.println("[SC-WORLDTEST] AUTOFARM DONE");
    }

    /** (2h+1)x(2h+1) around the farm, two letters a block: the ground (w water,
     *  = farmland, g grass, d dirt, s stone, ? other), then what stands on it
     *  (W wheat, C carrot, P potato, . air, # other). */
    private static void map(World w, int cx, int h, TileEntityAutofarmSC t) {
        // The header also prints mayTend for the ground block under the farm's centre.
        StringBuilder b = new StringBuilder("[SC-WORLDTEST] autofarm map at " + cx
                + ", mayTend centre " + t.mayTend(cx, Y - 1, Z) + ":");
        for (int dz = -h; dz <= h; dz++) {
            b.append("\n  ");
            for (int dx = -h; dx <= h; dx++) {
                net.minecraft.block.Block g = w.func_147439_a(cx + dx, Y - 1, Z + dz);
                net.minecraft.block.Block a = w.func_147439_a(cx + dx, Y, Z + dz);
                // Each cell is two characters and a space: the ground letter, then the standing
                // block. For example, "=W " is farmland with wheat and "g. " is grass with nothing
                // on it.
                char cg = g == net.minecraft.init.Blocks.field_150355_j ? 'w'
                        : g == net.minecraft.init.Blocks.field_150458_ak ? '='
                        : g == net.minecraft.init.Blocks.field_150349_c ? 'g'
                        : g == net.minecraft.init.Blocks.field_150346_d ? 'd'
                        : g == net.minecraft.init.Blocks.field_150348_b ? 's' : '?';
                char ca = a == net.minecraft.init.Blocks.field_150464_aj ? 'W'
                        : a == net.minecraft.init.Blocks.field_150459_bM ? 'C'
                        : a == net.minecraft.init.Blocks.field_150469_bN ? 'P'
                        : a.isAir(w, cx + dx, Y, Z + dz) ? '.' : '#';
                b.append(cg).append(ca).append(' ');
            }
        }
        System.out.println(b);
    }
}
