/*
 * Builds one tunnel segment covering along-axis positions t0 to t1 on a single line of a cell. The
 * constructor asks TunnelLayoutSC for the line's cross-axis position and for the floor height at
 * each t to size the box. build repeats those queries through the saved world seed, so worldSeed
 * must survive the NBT round trip. Each t gets a seven-wide cross-section (floor, two walls, a
 * five-wide interior and a ceiling), mapped to world x and z by bx and bz. niche may then cut a
 * side alcove holding a chest or a mimic.
 */
package com.sc.ruin;

import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityMimicSC;

import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * A piece of the substrate's drilled tunnels: one stretch of up to 64 blocks
 * along one of the cell's tunnel lines, with marker blocks at regular nodes and
 * an occasional wall alcove.
 */
public class ComponentTunnelSC extends ComponentRuinSC {

    /** Blocks between marker nodes along the corridor. */
    public static final int NODE_EVERY = 8;
    public static final int STRIPE = 2;

    protected int cellX;
    protected int cellZ;
    protected int t0;          // first along-axis block of this piece
    protected int t1;          // last along-axis block
    protected int across;      // cross-axis block of the tunnel line
    /**
     * True when t runs along world x and across is a z coordinate; false swaps the two.
     */
    protected boolean alongX;
    /**
     * Kept because build calls the layout functions again rather than storing their results.
     */
    protected long worldSeed;

    public ComponentTunnelSC() {
    }

    public ComponentTunnelSC(long seed, int cellX, int cellZ, boolean alongX, int t0, int t1) {
        // XORing in t0 gives each segment of the same line its own component seed.
        super(TunnelLayoutSC.hash(seed, cellX, cellZ, alongX ? 11 : 12) ^ t0, box(seed, cellX, cellZ, alongX, t0, t1));
        this.worldSeed = seed;
        this.cellX = cellX;
        this.cellZ = cellZ;
        this.alongX = alongX;
        this.t0 = t0;
        this.t1 = t1;
        this.across = TunnelLayoutSC.line(seed, cellX, cellZ, alongX);
    }

    static StructureBoundingBox box(long seed, int cellX, int cellZ, boolean alongX, int t0, int t1) {
        // The floor height varies over t: take the envelope.
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int line = TunnelLayoutSC.line(seed, cellX, cellZ, alongX);
        for (int t = t0; t <= t1; t++) {
            int fy = TunnelLayoutSC.floorAt(seed, cellX, cellZ, alongX, t);
            minY = Math.min(minY, fy);
            // fy + 5 is the ceiling row, so the box spans the lowest floor to the highest ceiling;
            // floors 40 to 43 give y 40 to 48.
            maxY = Math.max(maxY, fy + 4 + 1);
        }
        // w runs from -3 to 3: two wall columns at plus and minus 3 around a five-wide interior,
        // seven blocks in all.
        int r = 3; // half-width including the walls
        return alongX
                ? new StructureBoundingBox(t0, minY, line - r, t1, maxY, line + r)
                : new StructureBoundingBox(line - r, minY, t0, line + r, maxY, t1);
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);
        tag.func_74783_a("Tun", new int[] { cellX, cellZ, t0, t1, across, alongX ? 1 : 0 });
        tag.func_74772_a("TunSeed", worldSeed);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);
        int[] v = tag.func_74759_k("Tun");
        if (v.length == 6) {
            cellX = v[0];
            cellZ = v[1];
            t0 = v[2];
            t1 = v[3];
            across = v[4];
            alongX = v[5] != 0;
        }
        // The seed is read even when the int array was rejected.
        worldSeed = tag.func_74763_f("TunSeed");
    }

    /** World (x, z) for corridor position t and across-offset w. */
    protected int bx(int t, int w) {
        // With alongX, t is x and z is across + w; for example across 500, t 120 and w -3 give
        // (120, 497).
        return alongX ? t : across + w;
    }

    protected int bz(int t, int w) {
        return alongX ? across + w : t;
    }

    @Override
    protected void build(World world, StructureBoundingBox sbb) {
        int[] ends = TunnelLayoutSC.ends(worldSeed, cellX, cellZ, alongX);
        boolean doorA = TunnelLayoutSC.endShut(worldSeed, cellX, cellZ, alongX, false);
        boolean doorB = TunnelLayoutSC.endShut(worldSeed, cellX, cellZ, alongX, true);

        for (int t = t0; t <= t1; t++) {
            int fy = TunnelLayoutSC.floorAt(worldSeed, cellX, cellZ, alongX, t);
            // A shut end fills the interior of exactly the endpoint row with ruin blocks, burying
            // that opening.
            boolean shut = (t == ends[0] && doorA) || (t == ends[1] && doorB);
            // Nodes fall every 8 blocks counted from ends[0], for example 100, 108, 116 when
            // ends[0] is 100.
            boolean node = ((t - ends[0]) % NODE_EVERY) == 0;

            for (int w = -3; w <= 3; w++) {
                int x = bx(t, w);
                int z = bz(t, w);
                boolean muzzle = Math.abs(w) == 3;

                ruin(world, sbb, x, fy, z, 0); // floor

                for (int y = fy + 1; y <= fy + 4; y++) {
                    // The band test comes first, so the wall band at fy + 2 keeps its marker even
                    // on a shut row.
                    if (muzzle && y == fy + 2) {
                        rock(world, sbb, x, y, z, node ? 6 : 5); // wall band, marked at nodes
                    } else if (muzzle || shut) {
                        ruin(world, sbb, x, y, z, 0); // wall / buried opening
                    } else {
                        air(world, sbb, x, y, z);
                    }
                }

                if (node && w == 0) {
                    rock(world, sbb, x, fy + 4 + 1, z, 6); // ceiling marker
                } else {
                    ruin(world, sbb, x, fy + 4 + 1, z, 0);
                }
            }

            // An alcove cut into one wall every 48 blocks, holding a chest or a mimic.
            niche(world, sbb, ends, t, fy);
        }
    }

    private void niche(World world, StructureBoundingBox sbb, int[] ends, int t, int fy) {
        int k = t - ends[0];
        // Alcoves lie only strictly inside the line, at k = 24, 72, 120 and so on; with ends[0] =
        // 100 that is t = 124 and 172.
        if (k <= 0 || t >= ends[1] || (k % 48) != 24) {
            return;
        }
        // A roll below 50 puts the alcove in the +3 wall, otherwise in the -3 wall.
        int side = roll(t, fy, 0, 7) < 50 ? 1 : -1;
        int w = side * 3;
        int x = bx(t, w);
        int z = bz(t, w);
        if (!sbb.func_78890_b(x, fy + 1, z) || !field_74887_e.func_78890_b(x, fy + 1, z)) {
            return; // the alcove lies outside this pass or this piece
        }

        // Only fy + 2 is opened here; fy + 1 becomes either the mimic's standing space or the
        // chest.
        air(world, sbb, x, fy + 2, z); // open the alcove above the shelf
        // A roll below 30 takes the mimic branch; otherwise a chest is placed.
        boolean emptyShelf = roll(t, fy, 0, 13) < 30;
        // Some alcoves hold a mimic instead of a chest.
        if (emptyShelf) {
            air(world, sbb, x, fy + 1, z);
            EntityMimicSC mimic = new EntityMimicSC(world);
            // Face out of the alcove into the tunnel.
            float yaw = alongX ? (side > 0 ? 180F : 0F) : (side > 0 ? 90F : 270F);
            mimic.func_70012_b(x + 0.5D, fy + 1, z + 0.5D, yaw, 0F);
            mimic.setDisguise(roll(t, fy, 0, 17) < 50 ? 0 : 1);
            BornInSubstrateSC.mark(mimic);
            mimic.func_110163_bv();
            mimic.setHome(x, fy + 1, z, 8);
            // The mimic branch returns before the chest code, so an alcove never holds both.
            world.func_72838_d(mimic);
            return;
        }
        // Chest metadata is picked from the axis and the side so that the chest, like the mimic's
        // yaw, faces into the tunnel.
        if (!set(world, sbb, x, fy + 1, z, Blocks.field_150486_ae, alongX
                ? (side > 0 ? 2 : 3) : (side > 0 ? 4 : 5))) {
            return;
        }
        TileEntity te = world.func_147438_o(x, fy + 1, z);
        if (te instanceof IInventory) {
            // t * 31L is computed as a long, and mixing in t gives each alcove its own loot roll.
            RuinLootSC.fillTunnel((IInventory) te, new Random(seed ^ (t * 31L)));
        }
    }
}
