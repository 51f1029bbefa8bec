/*
 * Drives tunnel generation as a MapGenStructure. func_75047_a decides whether a chunk's cell has
 * any tunnel line, and func_75049_b builds that cell's pieces with pieces() and wraps them in a
 * start unless the merged area is explored. covers and boxesNear later read those saved starts to
 * tell whether blocks or chunks lie near generated tunnels. Starts are looked up in field_75053_d
 * under the chunk that TunnelLayoutSC.startChunk gives for a 256-block region. registerStructures
 * must run before saved starts are read, since the registered names are how their NBT is matched
 * back to these classes.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateConfigSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * Places the drilled tunnels. Assembly is cell-derived: TunnelLayoutSC tells
 * which cell owns each requested chunk, and the owner's whole tunnel system
 * (its lines plus the junction) is built under one start. Systems whose area is
 * already explored are left out.
 */
public class MapGenTunnelSC extends MapGenStructure {

    public String func_143025_a() {
        // Same string as START_NAME; both name this structure type.
        return "SCSi14Tunnel";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        // Null means the chunk maps to no tunnel cell.
        int[] c = TunnelLayoutSC.cellAtChunk(chunkX, chunkZ);
        // Every gate must hold: a world is set, ruins generate, the tunnels setting is on, and at
        // least one of the cell's two lines exists.
        return c != null
                && field_75039_c != null
                && RuinSC.generates()
                && SubstrateConfigSC.tunnels
                && (TunnelLayoutSC.has(field_75039_c.func_72905_C(), c[0], c[1], true)
                || TunnelLayoutSC.has(field_75039_c.func_72905_C(), c[0], c[1], false));
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        int[] c = TunnelLayoutSC.cellAtChunk(chunkX, chunkZ);
        if (c == null) {
            // With no cell, the start is empty and cellX and cellZ stay 0.
            return new StructureTunnelStartSC(chunkX, chunkZ);
        }

        List<StructureComponent> comps = pieces(field_75039_c.func_72905_C(), c[0], c[1]);
        StructureBoundingBox box = null;
        for (StructureComponent comp : comps) {
            if (box == null) {
                // A new box is built from the first piece's box, so growing it with func_78888_b
                // leaves that piece's own bounds alone.
                box = new StructureBoundingBox(comp.func_74874_b());
            } else {
                box.func_78888_b(comp.func_74874_b());
            }
        }

        // An explored area gets an empty start; either way the start records
        // its owning cell.
        StructureTunnelStartSC start;
        // box is null only when the cell yields no pieces; explored is given just the x and z
        // extents of the merged box.
        if (box == null || StructureRuinStartSC.explored(field_75039_c,
                box.field_78897_a, box.field_78896_c, box.field_78893_d, box.field_78892_f)) {
            start = new StructureTunnelStartSC(chunkX, chunkZ);
        } else {
            start = new StructureTunnelStartSC(chunkX, chunkZ, c[0], c[1], comps);
        }
        // Set after either branch, so even an empty explored start keeps its cell.
        start.cellX = c[0];
        start.cellZ = c[1];
        return start;
    }

    /**
     * The cell's tunnel system: each active line as a chain of segments of up
     * to 64 blocks, plus the junction chamber where they cross. Depends only on
     * the seed and cell, so the same pieces come out every time.
     */
    public static List<StructureComponent> pieces(long seed, int cellX, int cellZ) {
        List<StructureComponent> list = new ArrayList<StructureComponent>();
        for (boolean alongX : new boolean[] { true, false }) {
            if (!TunnelLayoutSC.has(seed, cellX, cellZ, alongX)) {
                continue;
            }
            int[] ends = TunnelLayoutSC.ends(seed, cellX, cellZ, alongX);
            // Segments are 64 long, and the last one is cut at ends[1]; ends 100 to 230 give [100,
            // 163], [164, 227] and [228, 230].
            for (int t = ends[0]; t <= ends[1]; t += 64) {
                list.add(new ComponentTunnelSC(seed, cellX, cellZ, alongX, t,
                        Math.min(ends[1], t + 64 - 1)));
            }
        }
        // The junction is added last, and only when junction returns non-null.
        int[] j = TunnelLayoutSC.junction(seed, cellX, cellZ);
        if (j != null) {
            list.add(new ComponentTunnelJunctionSC(seed, cellX, cellZ, j[0], j[1]));
        }
        return list;
    }

    /**
     * Whether block (x, z), padded by `margin`, falls inside one of the pieces
     * of the generated start that owns its region.
     */
    public boolean covers(int x, int z, int margin) {
        if (field_75039_c == null) return false;
        // x >> 8 turns a block coordinate into a 256-block region index, the same value boxesNear
        // gets from chunk >> 4; for example x = 1000 gives 3.
        int[] start = TunnelLayoutSC.startChunk(x >> 8, z >> 8);
        Object s = field_75053_d.get(ChunkCoordIntPair.func_77272_a(start[0], start[1]));
        // Only starts already held in field_75053_d count, so a region with no stored start
        // reports false.
        if (!(s instanceof StructureStart) || !((StructureStart) s).func_75069_d()) return false;
        for (Object o : ((StructureStart) s).func_75073_b()) {
            StructureBoundingBox b = ((StructureComponent) o).func_74874_b();
            // func_78885_a tests x and z only, so height plays no part; the query is a square of
            // side 2 * margin + 1 centred on (x, z).
            if (b.func_78885_a(x - margin, z - margin, x + margin, z + margin)) return true;
        }
        return false;
    }

    /**
     * Boxes of the generated tunnel pieces that touch chunk (cx, cz), padded by
     * `margin`. Empty when the owning start is missing or holds no pieces.
     * Meant to be fetched once per chunk and tested with {@link #hits}.
     */
    public List<StructureBoundingBox> boxesNear(int cx, int cz, int margin) {
        List<StructureBoundingBox> out = new ArrayList<StructureBoundingBox>();
        if (field_75039_c == null) return out;
        // Look up the start owning the chunk's region.
        int[] start = TunnelLayoutSC.startChunk(cx >> 4, cz >> 4);
        Object s = field_75053_d.get(ChunkCoordIntPair.func_77272_a(start[0], start[1]));
        if (!(s instanceof StructureStart) || !((StructureStart) s).func_75069_d()) return out;
        // The chunk covers blocks cx * 16 to cx * 16 + 15, so chunk 2 spans 32 to 47, and the test
        // widens that by margin on each side.
        int minX = cx * 16, minZ = cz * 16, maxX = minX + 15, maxZ = minZ + 15;
        for (Object o : ((StructureStart) s).func_75073_b()) {
            StructureBoundingBox b = ((StructureComponent) o).func_74874_b();
            if (b.func_78885_a(minX - margin, minZ - margin, maxX + margin, maxZ + margin)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Whether (x,z) falls inside any of `boxes`, padded by `margin`. */
    public static boolean hits(List<StructureBoundingBox> boxes, int x, int z, int margin) {
        // This is the same padded test as covers, run against a prefetched list so that no map
        // lookup is needed per block.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).func_78885_a(x - margin, z - margin, x + margin, z + margin)) return true;
        }
        return false;
    }

    /** The start stored at a chunk, or null if there is none. */
    public StructureRuinStartSC startAt(int chunkX, int chunkZ) {
        Object s = field_75053_d.get(ChunkCoordIntPair.func_77272_a(chunkX, chunkZ));
        // Any other stored type, or no entry at all, gives null.
        return s instanceof StructureRuinStartSC ? (StructureRuinStartSC) s : null;
    }

    public static final String START_NAME = "SCSi14Tunnel";
    public static final String PIECE_PREFIX = "SCSi14Tun";

    /**
     * These names are written into saved structure data, so they must stay the same for stored
     * starts and pieces to load back as these classes.
     */
    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(StructureTunnelStartSC.class, START_NAME);
        MapGenStructureIO.func_143031_a(ComponentTunnelSC.class, PIECE_PREFIX + "Seg");
        MapGenStructureIO.func_143031_a(ComponentTunnelJunctionSC.class, PIECE_PREFIX + "Junction");
    }

    /** Start that records its owning tunnel cell. */
    public static class StructureTunnelStartSC extends com.sc.ruin.StructureRuinStartSC {
        public int cellX;
        public int cellZ;

        /**
         * The no-argument constructor lets MapGenStructureIO create the start when reading it
         * back, after which func_143017_b fills the fields.
         */
        public StructureTunnelStartSC() {
        }

        public StructureTunnelStartSC(int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
        }

        public StructureTunnelStartSC(int chunkX, int chunkZ, int cellX, int cellZ,
                List<StructureComponent> comps) {
            super(chunkX, chunkZ, comps);
            this.cellX = cellX;
            this.cellZ = cellZ;
        }

        @Override
        public void func_143022_a(NBTTagCompound tag) {
            super.func_143022_a(tag);
            // Stored beside the parent's data under CellX and CellZ, the same keys func_143017_b
            // reads.
            tag.func_74768_a("CellX", cellX);
            tag.func_74768_a("CellZ", cellZ);
        }

        @Override
        public void func_143017_b(NBTTagCompound tag) {
            super.func_143017_b(tag);
            cellX = tag.func_74762_e("CellX");
            cellZ = tag.func_74762_e("CellZ");
        }
    }
}
