/*
 * An embassy piece that places its blocks in the embassy's own frame rather than its lot's: (da,
 * dq) steps along the gate direction and across it from the embassy core, dy above the floor.
 * The core, the dome radius and the gate direction are taken from the plan and saved with the
 * piece, so a loaded piece lands its blocks where the planned one did. Machines (the second
 * showcase block) are turned to face a frame step.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityShowcaseSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** An embassy piece addressed in the embassy's frame. */
public class ComponentEmbFrameSC extends ComponentEmbassySC {

    /** The embassy core, its dome radius and its gate direction (not the lot's facing). */
    protected int coreX, coreZ, radius, gateDir;

    public ComponentEmbFrameSC() {}

    public ComponentEmbFrameSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot, int dyMin, int dyMax) {
        super(id, p.floorY, lot, dyMin, dyMax);
        coreX = p.coreX;
        coreZ = p.coreZ;
        radius = p.radius;
        gateDir = p.gateDir;
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        super.func_143012_a(nbt);
        nbt.func_74783_a("Frame", new int[] {coreX, coreZ, radius, gateDir});
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        super.func_143011_b(nbt);
        int[] f = ints(nbt, "Frame", 4);
        coreX = f[0];
        coreZ = f[1];
        radius = f[2];
        gateDir = f[3] & 3;
    }

    /** World x of frame point (da, dq). */
    protected int fx(int da, int dq) {
        return coreX + da * SettlementLayoutSC.DIR_X[gateDir] - dq * SettlementLayoutSC.DIR_Z[gateDir];
    }

    /** World z of frame point (da, dq). */
    protected int fz(int da, int dq) {
        return coreZ + da * SettlementLayoutSC.DIR_Z[gateDir] + dq * SettlementLayoutSC.DIR_X[gateDir];
    }

    /** Places a block at (da, dy, dq), clipped to the box; what put answers. */
    protected boolean at(World w, StructureBoundingBox box, int da, int dy, int dq, Block b, int meta) {
        return put(w, box, fx(da, dq), floorY + dy, fz(da, dq), b, meta);
    }

    /** Opens (da, dy, dq) to air. */
    protected void air(World w, StructureBoundingBox box, int da, int dy, int dq) {
        int x = fx(da, dq), y = floorY + dy, z = fz(da, dq);
        if (box.func_78890_b(x, y, z) && !w.func_147437_c(x, y, z)) put(w, box, x, y, z, Blocks.field_150350_a, 0);
    }

    /** Places a machine of the second showcase block facing the frame step (toDa, toDq). */
    protected void machine2(World w, StructureBoundingBox box, int da, int dy, int dq, int meta, int toDa, int toDq) {
        machine(w, box, da, dy, dq, SettlementBlocksSC.showcase2, meta, toDa, toDq);
    }

    /** Places a showcase block (either kind) facing the frame step (toDa, toDq). */
    protected void machine(World w, StructureBoundingBox box, int da, int dy, int dq, Block b, int meta, int toDa, int toDq) {
        if (!at(w, box, da, dy, dq, b, meta)) return;
        int dir = dirOf(toDa, toDq);
        TileEntity te = w.func_147438_o(fx(da, dq), floorY + dy, fz(da, dq));
        if (dir >= 0 && te instanceof TileEntityShowcaseSC) ((TileEntityShowcaseSC) te).setFacing(SIDE_OF_DIR[dir]);
    }

    /** The piece's lot as a frame rect {a0, q0, a1, q1}. */
    protected int[] lotRect() {
        int[] c0 = frame(field_74887_e.field_78897_a, field_74887_e.field_78896_c);
        int[] c1 = frame(field_74887_e.field_78893_d, field_74887_e.field_78892_f);
        return EmbassyAirfieldSC.rect(c0[0], c0[1], c1[0], c1[1]);
    }

    /**
     * A house of the city on its lot: a floor, walls of the given block with windows, a door in
     * the middle of the side toward the avenue, a roof, and inside an aisle from the door and one
     * along the middle row; every other inner cell is handed to inside. The lot rect is r.
     */
    protected void house(World w, StructureBoundingBox box, int[] r, Block wall, int wallMeta, int height) {
        int[] c = clip(r, box);
        if (c == null) return;
        int front = Math.abs(r[1]) < Math.abs(r[3]) ? r[1] : r[3], step = front == r[1] ? 1 : -1;
        int midA = (r[0] + r[2]) / 2, midQ = (r[1] + r[3]) / 2;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                boolean rim = a == r[0] || a == r[2] || q == r[1] || q == r[3];
                at(w, box, a, 0, q, SettlementBlocksSC.decor, 0);
                at(w, box, a, height, q, SettlementBlocksSC.decor, rim ? 6 : 0);
                boolean door = a == midA && q == front;
                boolean aisle = q == midQ || a == midA && (q - front) * step <= (midQ - front) * step;
                for (int dy = 1; dy < height; dy++) {
                    if (rim && !(door && dy <= 2)) {
                        boolean window = dy == 2 && (a - r[0]) % 3 == 1 && (q == r[1] || q == r[3])
                                || dy == 2 && (q - r[1]) % 3 == 1 && (a == r[0] || a == r[2]);
                        at(w, box, a, dy, q, window ? SettlementBlocksSC.glass : wall, window ? 0 : wallMeta);
                    } else air(w, box, a, dy, q);
                }
                if (!rim && !aisle) inside(w, box, a, q, r);
            }
        // a lamp over the door
        at(w, box, midA, 3, front, SettlementBlocksSC.decor, 10);
    }

    /** What stands on an inner cell of the house (not its aisles): nothing by default. */
    protected void inside(World w, StructureBoundingBox box, int a, int q, int[] r) {}

    /** The frame step from (a, q) toward the house's middle row. */
    protected int[] toMiddle(int q, int[] r) {
        return new int[] {0, Integer.signum((r[1] + r[3]) / 2 - q)};
    }

    /** The part of a frame rect {a0, q0, a1, q1} inside the box, as a frame rect, or null. */
    protected int[] clip(int[] rect, StructureBoundingBox box) {
        int a0 = Integer.MAX_VALUE, q0 = Integer.MAX_VALUE, a1 = Integer.MIN_VALUE, q1 = Integer.MIN_VALUE;
        int[][] corners = {{box.field_78897_a, box.field_78896_c}, {box.field_78893_d, box.field_78892_f}};
        for (int[] c : corners) {
            int[] f = frame(c[0], c[1]);
            a0 = Math.min(a0, f[0]);
            a1 = Math.max(a1, f[0]);
            q0 = Math.min(q0, f[1]);
            q1 = Math.max(q1, f[1]);
        }
        int[] r = {Math.max(a0, Math.min(rect[0], rect[2])), Math.max(q0, Math.min(rect[1], rect[3])),
                Math.min(a1, Math.max(rect[0], rect[2])), Math.min(q1, Math.max(rect[1], rect[3]))};
        return r[0] > r[2] || r[1] > r[3] ? null : r;
    }

    /** Frame point {da, dq} of a world column. */
    protected int[] frame(int x, int z) {
        int dx = x - coreX, dz = z - coreZ;
        int ax = SettlementLayoutSC.DIR_X[gateDir], az = SettlementLayoutSC.DIR_Z[gateDir];
        return new int[] {dx * ax + dz * az, -dx * az + dz * ax};
    }

    /** The world direction 0..3 of a frame step, or -1 when it is not along one axis. */
    protected int dirOf(int da, int dq) {
        return EmbassyQuartersSC.frameDir(gateDir, da, dq);
    }
}
