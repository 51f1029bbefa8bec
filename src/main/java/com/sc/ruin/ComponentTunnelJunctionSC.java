/*
 * Builds the square stone chamber where a tunnel cell's lines cross. The constructor derives the
 * floor height and bounding box from the world seed and cell through TunnelLayoutSC. The NBT
 * methods save and restore the centre and floor, so a reloaded piece rebuilds the same room. build
 * carves the room column by column and places the chest only after the loop has finished.
 */
package com.sc.ruin;

import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The junction where a cell's two tunnel lines cross: an 11-block chamber with
 * a doorway in each wall, a central pillar and one chest.
 */
public class ComponentTunnelJunctionSC extends ComponentRuinSC {

    /**
     * Interior height in blocks: the room is air from floorY + 1 to floorY + 5, and the ceiling
     * row sits at floorY + 6, which is why the box's top is floorY + ROOM_H + 1.
     */
    public static final int ROOM_H = 5;

    protected int jx;
    protected int jz;
    protected int floorY;

    public ComponentTunnelJunctionSC() {
    }

    public ComponentTunnelJunctionSC(long seed, int cellX, int cellZ, int jx, int jz) {
        super(TunnelLayoutSC.hash(seed, cellX, cellZ, 21),
                box(jx, jz, TunnelLayoutSC.floorY(seed, cellX, cellZ)));
        this.jx = jx;
        this.jz = jz;
        this.floorY = TunnelLayoutSC.floorY(seed, cellX, cellZ);
    }

    static StructureBoundingBox box(int jx, int jz, int floorY) {
        int r = 5; // half of the 11-block chamber
        // Spans 11 blocks on x and z (jx - 5 to jx + 5) and 7 on y, covering the floor, five
        // interior rows and the ceiling.
        return new StructureBoundingBox(jx - r, floorY, jz - r,
                jx + r, floorY + ROOM_H + 1, jz + r);
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);
        tag.func_74783_a("TunJ", new int[] { jx, jz, floorY });
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);
        int[] v = tag.func_74759_k("TunJ");
        // Only a three-int array is applied; any other length leaves the fields as they were.
        if (v.length == 3) {
            jx = v[0];
            jz = v[1];
            floorY = v[2];
        }
    }

    @Override
    protected void build(World world, StructureBoundingBox sbb) {
        int r = 5;
        int door = 2; // the 5-wide doorways of the two crossing tunnels
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int x = jx + dx;
                int z = jz + dz;
                // The outer ring at offset 5 is the wall; the corners, where both offsets are 5,
                // can never be openings because the other offset there exceeds door.
                boolean wall = (Math.abs(dx) == r || Math.abs(dz) == r);
                // Openings where the tunnels run in from the four cardinals.
                boolean opening = wall && (
                        (Math.abs(dz) <= door && (Math.abs(dx) == r))
                        || (Math.abs(dx) <= door && (Math.abs(dz) == r)));
                ruin(world, sbb, x, floorY, z, 0);
                for (int dy = 1; dy <= ROOM_H; dy++) {
                    // Openings stay air up to dy 4 and are closed at dy 5; for example dx = 5, dz
                    // = 1 is air at dy 1 to 4 and rock at dy 5.
                    if (wall && !(opening && dy <= ROOM_H - 1)) {
                        rock(world, sbb, x, floorY + dy, z, 5); // bare wall above opening height
                    } else if (dx == 0 && dz == 0) {
                        rock(world, sbb, x, floorY + dy, z, 6); // one central pillar
                    } else {
                        air(world, sbb, x, floorY + dy, z);
                    }
                }
                // Interior ceiling columns whose dx + dz is divisible by 4 get variant 6, making
                // diagonal stripes; (2, 2) qualifies, and so does (-1, -3), because -4 % 4 is 0 in
                // Java. Walls always use 5.
                rock(world, sbb, x, floorY + ROOM_H + 1, z, (dx + dz) % 4 == 0 && !wall ? 6 : 5);
            }
        }

        // The single chest, tucked in a far corner.
        int cx = jx + (r - 1);
        // Offset 4 is the last interior column, so the chest sits just inside the walls; it is
        // placed after the loop, which would otherwise overwrite it with air.
        int cz = jz + (r - 1);
        // Loot is filled only when set reports that the chest was placed, and the Random is seeded
        // from seed, so the same piece always gets the same roll.
        if (set(world, sbb, cx, floorY + 1, cz, Blocks.field_150486_ae, 2)) {
            TileEntity te = world.func_147438_o(cx, floorY + 1, cz);
            if (te instanceof IInventory) {
                RuinLootSC.fillTunnel((IInventory) te, new Random(seed));
            }
        }
    }
}
