/*
 * Builds four livestock pens 30 blocks apart along x and drives them from a server tick counter.
 * At tick 20 the area is held, and at tick 50 old entities are cleared and the pens are filled.
 * From then until tick 1300 each pen's energy is kept full, and at tick 1250 the results are
 * printed as PASS or FAIL lines. The zone-count pen is checked at once inside count(). The sheep,
 * cow and chicken pens keep their tile entities in fields for that final check.
 */
package com.sc.debug;

import com.sc.init.ModBlocks;
import com.sc.tileentity.TileEntityLivestockSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/** End-to-end test of the Livestock Pen: sheep get sheared and bred, surplus cows get
 *  slaughtered (a named one spared) with the drops going out and into a chest, chickens
 *  lay eggs. A fourth pen checks that only the pigs inside its zone are counted. */
public class WorldTestLivestockSC {

    /**
     * A STEP of 30 exceeds the 13-block square each pen clears (offsets -6..6), so neighbouring
     * pens never overlap; the fourth pen sits at X + 90.
     */
    private static final int X = 7200, Y = 150, Z = 0, STEP = 30;
    private int ticks;
    /**
     * These are set at tick 50 and read at tick 1250; they are null before setup, which the energy
     * loop guards against.
     */
    private TileEntityLivestockSC sheep, cows, chickens;
    private EntityCow named;
    private final WorldTestChunksSC chunks = new WorldTestChunksSC();

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        World w = DimensionManager.getWorld(0);
        if (w == null) return;
        ticks++;

        // Spans all four pens, from X-12 to X+132 on x and from -12 to 12 on z.
        if (ticks == 20) chunks.hold(w, X - 12, -12, X + STEP * 4 + 12, 12);

        if (ticks == 50) {
            // clear leftovers from earlier runs, then build the pens
            AxisAlignedBB all = AxisAlignedBB.func_72330_a(X - 12, Y - 4, -12,
                    X + STEP * 4 + 12, Y + 12, 12);
            // Removing animals, dropped items and xp orbs first means the end counts and the orb
            // check see only what this run produced; count() runs after this purge, so its pigs
            // stay.
            for (Object o : w.func_72872_a(EntityAnimal.class, all)) ((Entity) o).func_70106_y();
            for (Object o : w.func_72872_a(EntityItem.class, all)) ((Entity) o).func_70106_y();
            for (Object o : w.func_72872_a(EntityXPOrb.class, all)) ((Entity) o).func_70106_y();
            count(w);

            // sheep: four of them with wheat to breed and shears to shear
            sheep = pen(w, X, 0, 6);
            sheep.func_70299_a(0, new ItemStack(Items.field_151015_O, 16));   // 16 wheat
            sheep.func_70299_a(6, new ItemStack(Items.field_151097_aZ));      // shears
            for (int k = 0; k < 4; k++) animal(w, new EntitySheep(w), X - 2 + k, 2);

            // cows: 8 loose against a limit of 4, the 4 surplus meant for slaughter
            cows = pen(w, X + STEP, 1, 4);
            // Placed after pen() because pen() clears the blocks from Y to Y+4 across its square
            // and would erase a chest set earlier; at z=-1 it is the block next to the machine at
            // z=0.
            w.func_147465_d(X + STEP, Y, -1, Blocks.field_150486_ae, 0, 3); // chest beside the pen
            for (int k = 0; k < 8; k++) {
                EntityCow c = new EntityCow(w);
                if (k == 0) { c.func_94058_c("Burenka"); named = c; } // the named cow must survive
                // k%4 spreads the cows over x offsets -3..0, and k/4*2 puts the first four at z=1
                // and the next four at z=3, all inside the fence ring; for example, k=5 lands at
                // offset -2, z=3.
                animal(w, c, X + STEP - 3 + k % 4, 1 + k / 4 * 2);
            }

            // chickens: two of them against a limit of four
            chickens = pen(w, X + STEP * 2, 3, 4);
            chickens.func_70299_a(0, new ItemStack(Items.field_151014_N, 16)); // seeds
            chickens.func_70299_a(1, new ItemStack(Items.field_151015_O, 16)); // wheat, must stay untouched
            for (int k = 0; k < 2; k++) animal(w, new EntityChicken(w), X + STEP * 2 - 1 + k * 2, 2);
            // three loose eggs on the ground inside the pen
            for (int k = 0; k < 3; k++)
                w.func_72838_d(new EntityItem(w, X + STEP * 2 + 2.5, Y + 0.2, -2.5,
                        new ItemStack(Items.field_151110_aK)));
        }

        // Refills the three pens on every tick from 51 to 1299, so none stalls for power before
        // the check at 1250; the count pen is not refilled, since it is checked the moment it is
        // built.
        if (ticks > 50 && ticks < 1300) {
            for (TileEntityLivestockSC t : new TileEntityLivestockSC[] {sheep, cows, chickens})
                if (t != null) t.setEnergyStoredClient(t.getMaxEnergyStored());
        }

        if (ticks == 1250) check(w);
    }

    /**
     * Clears a 13 by 13 square five blocks high, lays a floor under it, rings it with fences at
     * Chebyshev distance 4 and puts the machine in the centre at height Y. The limit is set as a
     * delta from the current one: if getLimit() returned 8 and 4 were wanted, changeLimit would
     * receive -4.
     */
    private static TileEntityLivestockSC pen(World w, int x, int mode, int limit) {
        for (int dx = -6; dx <= 6; dx++)
            for (int dz = -6; dz <= 6; dz++) {
                for (int y = Y; y < Y + 5; y++) w.func_147468_f(x + dx, y, Z + dz);
                w.func_147465_d(x + dx, Y - 1, Z + dz, Blocks.field_150349_c, 0, 2);
                if ((Math.abs(dx) == 4 || Math.abs(dz) == 4) && Math.abs(dx) <= 4 && Math.abs(dz) <= 4)
                    w.func_147465_d(x + dx, Y, Z + dz, Blocks.field_150422_aJ, 0, 2); // fence ring
            }
        w.func_147465_d(x, Y, Z, ModBlocks.livestock, 0, 3);
        TileEntityLivestockSC t = (TileEntityLivestockSC) w.func_147438_o(x, Y, Z);
        t.setMode(mode);
        t.changeLimit(limit - t.getLimit());
        t.setPowerOn(true);
        return t;
    }

    private static void animal(World w, EntityAnimal a, double x, double z) {
        // Adding 0.5 stands each animal in the middle of its block, with zero yaw and pitch.
        a.func_70012_b(x + 0.5, Y, z + 0.5, 0, 0);
        w.func_72838_d(a);
    }

    /** Mode 2 counts the pigs inside its zone: a pig outside the zone and a cow inside it
     *  must not be counted. */
    private void count(World w) {
        int x = X + STEP * 3;
        TileEntityLivestockSC t = pen(w, x, 2, 10);
        t.changeOffset(0, 2); // zone x = [x-2 .. x+6] at the pen level
        int[] in = {-2, 0, 3, 6};
        for (int dx : in) animal(w, new EntityPig(w), x + dx, 3);
        animal(w, new EntityPig(w), x - 4, -3); // outside the zone
        animal(w, new EntityCow(w), x + 1, 1);  // in the zone but not a pig
        // The herd is read in the same tick the animals were spawned. The pigs at dx -2, 0, 3 and
        // 6 lie in the zone, while the pig at -4 and the cow at +1 must be left out, so 4 is the
        // only passing count.
        int n = t.herd().size();
        int[] z = t.zone();
        // Also checks the zone's first and fourth values against x-2 and x+6, the x bounds the
        // offset of 2 should produce.
        boolean ok = n == in.length && z[0] == x - 2 && z[3] == x + 6;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " livestock count: "
                + n + " pigs counted of " + in.length + " inside, zone x " + z[0] + ".." + z[3]);
    }

    private enum Item { WOOL, BEEF, EGG;
        /**
         * Returns false for a null stack; WOOL compares against the item form of a block, while
         * BEEF and EGG compare against plain items.
         */
        boolean is(ItemStack s) {
            return s != null && (this == WOOL ? s.func_77973_b() == net.minecraft.item.Item.func_150898_a(Blocks.field_150325_L)
                : this == BEEF ? s.func_77973_b() == Items.field_151082_bd : s.func_77973_b() == Items.field_151110_aK);
        }
    }

    private static int outCount(TileEntityLivestockSC t, Item what) {
        int n = 0;
        // Slots 7 to 15 form the out row, slots 0 to 5 hold feed (summed by feedLeft) and slot 6
        // holds the tool.
        for (int i = 7; i < 16; i++) n += what.is(t.func_70301_a(i)) ? t.func_70301_a(i).field_77994_a : 0;
        return n;
    }

    private static int invCount(IInventory inv, net.minecraft.item.Item item) {
        int n = 0;
        // A null inventory yields 0, because the loop condition fails on its first test.
        for (int i = 0; inv != null && i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            n += s != null && s.func_77973_b() == item ? s.field_77994_a : 0;
        }
        return n;
    }

    private static int feedLeft(TileEntityLivestockSC t) {
        int n = 0;
        for (int i = 0; i < 6; i++) n += t.func_70301_a(i) != null ? t.func_70301_a(i).field_77994_a : 0;
        return n;
    }

    private void check(World w) {
        // sheep: sheared, wool in the out row, at least one pair bred, the herd within its limit,
        // the shears worn
        int wool = outCount(sheep, Item.WOOL);
        int herdS = sheep.herd().size();
        // Four sheep against a limit of 6, so a herd of 5 or 6 shows that a lamb was born without
        // passing the limit; the shears must still be in slot 6 with a damage value of at least 4.
        boolean okS = sheep.doneSheared >= 4 && wool >= 4 && sheep.doneBred >= 1
                && herdS > 4 && herdS <= 6
                && sheep.func_70301_a(6) != null && sheep.func_70301_a(6).func_77960_j() >= 4;
        System.out.println("[SC-WORLDTEST] " + (okS ? "PASS" : "FAIL") + " livestock sheep: sheared "
                + sheep.doneSheared + ", wool out " + wool + ", pairs fed " + sheep.doneBred
                + ", herd " + herdS + " (limit 6), wheat left " + feedLeft(sheep));

        // cows: slaughter leaves no xp orbs, the named cow lives, drops reach the chest
        List<EntityXPOrb> orbs = w.func_72872_a(EntityXPOrb.class, cows.zoneBox().func_72314_b(3, 3, 3));
        IInventory chest = (IInventory) w.func_147438_o(X + STEP, Y, -1);
        // Beef is summed from the out row and the chest, since drops may end up in either place.
        int beef = outCount(cows, Item.BEEF) + invCount(chest, Items.field_151082_bd);
        int herdC = cows.herd().size();
        // Eight cows against a limit of 4 leave exactly four to slaughter. The named cow must
        // still be alive, and the chest must hold some beef or leather, showing drops were moved
        // into it.
        boolean okC = cows.doneSlaughtered == 4 && herdC == 4 && named.func_70089_S()
                && orbs.isEmpty() && beef >= 4
                && (invCount(chest, Items.field_151082_bd) + invCount(chest, Items.field_151116_aA)) > 0;
        System.out.println("[SC-WORLDTEST] " + (okC ? "PASS" : "FAIL") + " livestock cows: slaughtered "
                + cows.doneSlaughtered + ", herd " + herdC + " (limit 4), named alive " + named.func_70089_S()
                + ", xp orbs " + orbs.size() + ", beef " + beef + " (chest "
                + invCount(chest, Items.field_151082_bd) + " beef, "
                + invCount(chest, Items.field_151116_aA) + " leather)");

        // chickens: eggs in the out row, at least one pair bred, the wheat untouched
        int herdH = chickens.herd().size();
        // Three loose eggs were laid down inside the pen, so at least three are expected in the
        // out row; slot 1 must still hold all 16 wheat, which shows the pen left it alone.
        boolean okH = chickens.doneEggs >= 3 && outCount(chickens, Item.EGG) >= 3
                && chickens.doneBred >= 1 && herdH > 2
                && chickens.func_70301_a(1) != null && chickens.func_70301_a(1).field_77994_a == 16;
        System.out.println("[SC-WORLDTEST] " + (okH ? "PASS" : "FAIL") + " livestock chickens: eggs "
                + chickens.doneEggs + ", pairs fed " + chickens.doneBred + ", herd " + herdH
                + ", wheat untouched " + (chickens.func_70301_a(1) != null ? chickens.func_70301_a(1).field_77994_a : 0));
        System.out.println("[SC-WORLDTEST] LIVESTOCK DONE");
    }
}
