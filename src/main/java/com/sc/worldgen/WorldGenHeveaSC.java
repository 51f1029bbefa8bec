/*
 * Grows a hevea tree with either a single-column trunk or a two-by-two trunk, checking the ground
 * and all trunk space first. The trunk positions go into a shared log list. The big variant then
 * adds roots and branch logs to that list. Both variants lay a layered leaf crown that stays near
 * those logs, then swap a few trunk blocks for tap blocks. If a check fails, the reason is stored
 * in a static string and false is returned.
 */
package com.sc.worldgen;

import com.sc.block.BlockHeveaTapSC;
import com.sc.init.ModBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSapling;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenAbstractTree;
import net.minecraftforge.common.util.ForgeDirection;

public class WorldGenHeveaSC extends WorldGenAbstractTree {
    private final boolean big;
    /**
     * Shared by every instance and written only on refusal, so after a successful growth it still
     * holds the previous refusal text.
     */
    public static String lastRefusal = "";

    private WorldGenHeveaSC(boolean notify, boolean big) {
        super(notify); this.big = big;
    }
    public static WorldGenHeveaSC small(boolean notify) { return new WorldGenHeveaSC(notify, false); }
    public static WorldGenHeveaSC big(boolean notify)   { return new WorldGenHeveaSC(notify, true ); }

    @Override
    public boolean func_76484_a(World world, Random rand, int x, int y, int z) {
        int n = big ? 2 : 1;
        // Small trunks are 9 to 12 blocks tall and big ones 14 to 18.
        int h = big ? 14 + rand.nextInt(5) : 9 + rand.nextInt(4);
        // The margin of 3 leaves room for the crown top at y + h + 1; for example, y = 241 with h
        // = 12 gives 256 and is refused.
        if (y < 2 || y + h + 3 >= 256) { lastRefusal = "height " + y; return false; }
        // Every column is validated before anything is placed, so a refusal leaves the world
        // unchanged.
        for (int dx = 0; dx < n; dx++) for (int dz = 0; dz < n; dz++) {
            Block ground = world.func_147439_a(x + dx, y - 1, z + dz);
            if (!ground.canSustainPlant(world, x + dx, y - 1, z + dz, ForgeDirection.UP,
                    (BlockSapling) (Object) Blocks.field_150345_g)) {
                lastRefusal = "ground " + ground.func_149739_a() + " at " + (x+dx) + " " + (y-1) + " " + (z+dz);
                return false;
            }
            for (int dy = 0; dy < h; dy++) if (!isReplaceable(world, x + dx, y + dy, z + dz)) {
                lastRefusal = "trunk " + world.func_147439_a(x + dx, y + dy, z + dz).func_149739_a() + " at " + (x+dx) + " " + (y+dy) + " " + (z+dz);
                return false;
            }
        }
        List<int[]> logs = new ArrayList<int[]>();
        for (int dx = 0; dx < n; dx++) for (int dz = 0; dz < n; dz++) {
            // Lets each ground block react as it would under a growing plant before the trunk is
            // placed on it.
            world.func_147439_a(x + dx, y - 1, z + dz).onPlantGrow(world, x + dx, y - 1, z + dz, x, y, z);
            for (int dy = 0; dy < h; dy++) {
                func_150516_a(world, x + dx, y + dy, z + dz, ModBlocks.heveaLog, 0);
                logs.add(new int[]{x + dx, y + dy, z + dz});
            }
        }
        if (big) {
            roots(world, rand, x, y, z);
            // Branches are placed before the crown so that their logs join the list and draw
            // leaves around them.
            branches(world, rand, x, y + h - 4, z, logs);
            branches(world, rand, x, y + h - 2, z, logs);
            // The big crown is centred on x + 1, z + 1, the corner shared by the four trunk
            // columns.
            crown(world, rand, x + 1, z + 1, y + h, true, logs);
            cuts(world, rand, x, y, z, 4 + rand.nextInt(5), true);
        } else {
            crown(world, rand, x, z, y + h, false, logs);
            cuts(world, rand, x, y, z, 1 + rand.nextInt(3), false);
        }
        return true;
    }

    private void roots(World world, Random rand, int x, int y, int z) {
        // Sides 2 to 5 are the four horizontal directions; each face gets a ground-level root
        // beside both trunk columns facing it.
        for (int s = 2; s <= 5; s++) {
            ForgeDirection d = ForgeDirection.getOrientation(s);
            int meta = d.offsetX != 0 ? 4 : 8;
            for (int c = 0; c < 2; c++) {
                int bx = d.offsetX > 0 ? x + 1 : d.offsetX < 0 ? x : x + c;
                int bz = d.offsetZ > 0 ? z + 1 : d.offsetZ < 0 ? z : z + c;
                put(world, bx + d.offsetX, y, bz + d.offsetZ, ModBlocks.heveaLog, meta);
                // s & 1 picks column 0 for sides 2 and 4 and column 1 for sides 3 and 5, so each
                // face has one taller root, which may also reach a second block outward.
                if (c == (s & 1)) {
                    put(world, bx + d.offsetX, y + 1, bz + d.offsetZ, ModBlocks.heveaLog, meta);
                    if (rand.nextBoolean()) put(world, bx + d.offsetX * 2, y, bz + d.offsetZ * 2, ModBlocks.heveaLog, meta);
                }
            }
        }
    }

    private void branches(World world, Random rand, int x, int y, int z, List<int[]> logs) {
        int[][] dirs = {{0,-1},{0,1},{-1,0},{1,0},{-1,-1},{1,-1},{-1,1},{1,1}};
        for (int[] dir : dirs) {
            if (rand.nextInt(3) == 0) continue;
            // The branch starts from the trunk column facing its direction; on an axis the
            // direction does not move along, one of the two columns is chosen at random.
            int sx = dir[0] > 0 ? x + 1 : dir[0] < 0 ? x : x + rand.nextInt(2);
            int sz = dir[1] > 0 ? z + 1 : dir[1] < 0 ? z : z + rand.nextInt(2);
            int len = 2 + rand.nextInt(2);
            int meta = (dir[0] != 0 && dir[1] == 0) ? 4 : (dir[1] != 0 && dir[0] == 0) ? 8 : 12;
            for (int i = 1; i <= len; i++) {
                // A branch is 2 or 3 blocks long, and only its last block is lifted one level.
                int bx = sx + dir[0] * i, by = y + (i == len ? 1 : 0), bz = sz + dir[1] * i;
                // Only blocks that put() actually placed are recorded, so leaves are not drawn
                // toward refused spots.
                if (put(world, bx, by, bz, ModBlocks.heveaLog, meta)) logs.add(new int[]{bx, by, bz});
            }
        }
    }

    private void crown(World world, Random rand, int cx, int cz, int top, boolean big, List<int[]> logs) {
        // A zero offset centres the disks on a block corner to suit the 2x2 trunk, while 0.5
        // centres them on the single trunk column.
        double ox = big ? 0 : 0.5, oz = big ? 0 : 0.5;
        double[] radii = big ? new double[]{2.0, 3.5, 4.5, 5.2, 5.4, 5.2, 4.5, 3.2} : new double[]{0.5, 1.2, 2.3, 2.5, 2.3, 1.5, 1.2};
        List<int[]> bottomEdge = new ArrayList<int[]>();
        for (int i = 0; i < radii.length; i++) {
            int ly = top + 1 - i;
            double r = radii[i];
            int ri = (int) Math.ceil(r);
            // The range reaches one block further on the negative side because a corner-centred
            // disk extends one more block there.
            for (int dx = -ri - 1; dx <= ri; dx++) for (int dz = -ri - 1; dz <= ri; dz++) {
                int px = cx + dx, pz = cz + dz;
                double fx = px + 0.5 - (cx + ox), fz = pz + 0.5 - (cz + oz);
                double d2 = fx * fx + fz * fz;
                // Example: the small top layer has r = 0.5, so only dx = dz = 0 passes (d2 = 0); a
                // neighbour gives d2 = 1 > 0.25, and the crown ends in one leaf.
                if (d2 > r * r) continue;
                // thin out the outer ring of each layer at random
                if (d2 > (r - 0.8) * (r - 0.8) && rand.nextInt(4) == 0) continue;
                // Leaves are placed only within Manhattan distance 4 of a trunk or branch log.
                if (!near(logs, px, ly, pz)) continue;
                Block b = world.func_147439_a(px, ly, pz);
                if (!b.isAir(world, px, ly, pz) && !b.canBeReplacedByLeaves(world, px, ly, pz)) continue;
                func_150516_a(world, px, ly, pz, ModBlocks.heveaLeaves, 0);
                // On the lowest big layer (r = 3.2), spots with d2 above 4 form the rim where
                // vines may hang.
                if (big && i == radii.length - 1 && d2 > (r - 1.2) * (r - 1.2)) bottomEdge.add(new int[]{px, ly, pz});
            }
        }
        if (big) for (int[] p : bottomEdge) if (rand.nextInt(3) == 0) vine(world, rand, p[0], p[1], p[2], cx, cz);
    }

    // true if any log lies within a Manhattan distance of 4
    private static boolean near(List<int[]> logs, int x, int y, int z) {
        for (int[] l : logs) if (Math.abs(l[0] - x) + Math.abs(l[1] - y) + Math.abs(l[2] - z) <= 4) return true;
        return false;
    }

    private void vine(World world, Random rand, int lx, int ly, int lz, int cx, int cz) {
        // The vine steps one block out along the axis on which the leaf lies farther from the
        // centre; a leaf exactly at the centre gets no vine.
        int ddx = Integer.signum(lx - cx), ddz = Integer.signum(lz - cz);
        int vx = lx, vz = lz, meta;
        if (Math.abs(lx - cx) >= Math.abs(lz - cz) && ddx != 0) { vx += ddx; meta = ddx > 0 ? 2 : 8; }
        else if (ddz != 0) { vz += ddz; meta = ddz > 0 ? 4 : 1; }
        else return;
        // The vine hangs 2 to 4 blocks, starting level with the leaf, and stops at the first block
        // that is not air.
        int len = 2 + rand.nextInt(3);
        for (int i = 0; i < len; i++) {
            int vy = ly - i;
            if (!world.func_147437_c(vx, vy, vz)) return;
            func_150516_a(world, vx, vy, vz, Blocks.field_150395_bd, meta);
        }
    }

    // Each spot is {x, y, z, side}; places pre-cut tap blocks on trunk faces that are not covered.
    private void cuts(World world, Random rand, int x, int y, int z, int count, boolean big) {
        List<int[]> spots = new ArrayList<int[]>();
        int lo = big ? 2 : 1, hi = big ? 7 : 5;
        for (int dy = lo; dy <= hi; dy++) {
            if (big) {
                // Each big column is offered one of its two outward faces, chosen at random; the
                // x, z corner gets side 2 or 4.
                spots.add(new int[]{x, y + dy, z, rand.nextBoolean() ? 2 : 4});
                spots.add(new int[]{x + 1, y + dy, z, rand.nextBoolean() ? 2 : 5});
                spots.add(new int[]{x, y + dy, z + 1, rand.nextBoolean() ? 3 : 4});
                spots.add(new int[]{x + 1, y + dy, z + 1, rand.nextBoolean() ? 3 : 5});
            } else spots.add(new int[]{x, y + dy, z, 2 + rand.nextInt(4)});
        }
        // Shuffling and stopping at count spread the taps at random; if fewer spots qualify, fewer
        // taps are made. Small trees offer 5 spots for 1 to 3 taps, big ones 24 spots for 4 to 8.
        Collections.shuffle(spots, rand);
        int made = 0;
        for (int[] s : spots) {
            if (made >= count) break;
            if (world.func_147439_a(s[0], s[1], s[2]) != ModBlocks.heveaLog) continue;
            ForgeDirection d = ForgeDirection.getOrientation(s[3]);
            // A face covered by an opaque block gets no tap.
            if (world.func_147439_a(s[0] + d.offsetX, s[1], s[2] + d.offsetZ).func_149662_c()) continue;
            func_150516_a(world, s[0], s[1], s[2], ModBlocks.heveaTap, BlockHeveaTapSC.meta(s[3], true, big));
            made++;
        }
    }

    /**
     * Returns whether the block was placed; it overwrites only air, leaves or replaceable blocks,
     * so roots and branches pass through leaves but never solid blocks.
     */
    private boolean put(World world, int x, int y, int z, net.minecraft.block.Block block, int meta) {
        net.minecraft.block.Block b = world.func_147439_a(x, y, z);
        if (!b.isAir(world, x, y, z) && !b.isLeaves(world, x, y, z) && !b.isReplaceable(world, x, y, z)) return false;
        func_150516_a(world, x, y, z, block, meta);
        return true;
    }
}
