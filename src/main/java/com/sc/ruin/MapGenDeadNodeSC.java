/*
 * The dead nodes: every node's plaza that holds no vault and no arena carries the ruin of its old pylon, a dead
 * core of cracked casing round its unlit trace, a ring of broken busbar pillars and one to three
 * node chests at their feet. The start lies in the chunk of the node's centre. covers tells
 * whether a point lies on a generated dead node.
 */
package com.sc.ruin;

import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateTerrainSC;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** Places the dead nodes. */
public class MapGenDeadNodeSC extends MapGenStructure {

    public static final String START_NAME = "SCSi14DeadNode", PIECE_NAME = "SCSi14Node";
    /** Radius of the pillar ring, and of the ruin. */
    public static final int RING = 11, RADIUS = 12;
    /** Pillars in the ring, and the highest one. */
    public static final int PILLARS = 8, PILLAR_MAX = 6;

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return field_75039_c != null && RuinSC.generates() && (chunkX & 15) == 0 && (chunkZ & 15) == 0
                && !VaultLayoutSC.hasVault(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4)
                && !ArenaLayoutSC.isArena(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ, Collections.<StructureComponent>singletonList(
                new Piece(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4)));
    }

    /** Whether (x, z), padded by margin, lies on the generated dead node it is near. */
    public boolean covers(int x, int z, int margin) {
        int[] n = RuinLayoutSC.nodeNear(x, z);
        Object s = n == null ? null : field_75053_d.get(ChunkCoordIntPair.func_77272_a(n[0] * 16, n[1] * 16));
        if (!(s instanceof StructureStart)) return false;
        for (Object o : ((StructureStart) s).func_75073_b())
            if (((StructureComponent) o).func_74874_b().func_78885_a(x - margin, z - margin, x + margin, z + margin))
                return true;
        return false;
    }

    /** The names the dead nodes are saved under. */
    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(Start.class, START_NAME);
        MapGenStructureIO.func_143031_a(Piece.class, PIECE_NAME);
    }

    /** A dead node's start. */
    public static class Start extends StructureRuinStartSC {
        public Start() {
        }

        public Start(int chunkX, int chunkZ, List<StructureComponent> pieces) {
            super(chunkX, chunkZ, pieces);
        }
    }

    /** The ruin on node (i, j)'s plaza. */
    public static class Piece extends ComponentNodeRuinSC {
        public Piece() {
            super("Node");
        }

        public Piece(long worldSeed, int i, int j) {
            super("Node", worldSeed, i, j, 0xDEAD, box(i, j, SubstrateTerrainSC.nodeFloorY(worldSeed, i, j)));
        }

        static StructureBoundingBox box(int i, int j, int floor) {
            return new StructureBoundingBox(i * 256 - RADIUS, floor, j * 256 - RADIUS,
                    i * 256 + RADIUS, floor + PILLAR_MAX + 1, j * 256 + RADIUS);
        }

        @Override
        protected void build(World world, StructureBoundingBox sbb) {
            int cx = i * 256, cz = j * 256;
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    if (dx == 0 && dz == 0) rock(world, sbb, cx, floor, cz, SubstrateBlocksSC.TRACE);
                    else ruin(world, sbb, cx + dx, floor, cz + dz, RuinBlocksSC.CRACKED);
            int chests = RuinLootSC.NODE_CHESTS_MIN
                    + roll(0, 0, 0, 3) % (RuinLootSC.NODE_CHESTS_MAX - RuinLootSC.NODE_CHESTS_MIN + 1);
            for (int k = 0; k < PILLARS; k++) {
                double a = k * Math.PI * 2 / PILLARS;
                int sx = (int) Math.round(Math.cos(a)), sz = (int) Math.round(Math.sin(a));
                int px = cx + (int) Math.round(RING * Math.cos(a)), pz = cz + (int) Math.round(RING * Math.sin(a));
                int h = 2 + roll(k, 0, 0, 1) % (PILLAR_MAX - 1);
                for (int y = 1; y <= h; y++)
                    ruin(world, sbb, px, floor + y, pz, roll(k, y, 0, 2) < 30 ? RuinBlocksSC.CRACKED : RuinBlocksSC.BUSBAR);
                if (k % 3 == 0 && k / 3 < chests) {
                    IInventory inv = chest(world, sbb, px - sx, floor + 1, pz - sz, 2);
                    if (inv != null) RuinLootSC.fillNode(inv, new Random(seed ^ k));
                }
            }
        }
    }
}
