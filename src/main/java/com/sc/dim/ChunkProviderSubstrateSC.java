/*
 * Makes the Substrate's chunks. A new chunk gets its columns from SubstrateTerrainSC: bedrock, the
 * deep monocrystal in patches, crystallite rock up to the surface with the cell kind's own top
 * layers (oxides, quartzite, cinder), copper traces down the middle of each canyon floor (a lit
 * one every 16 blocks), and ore veins in the rock. When the chunk and its neighbours exist it is
 * populated: flora on the rock, druses on the canyon and chasm floors, vents in the oxide fields
 * and singular glass spires in the Rift, each placed in the 16x16 area offset by 8 as vanilla
 * decorations are, after the ruins have placed their pieces there: the dead nodes, the vaults, the
 * lithographs, the camps, the tunnels and the Tuners' settlements, whose starts every new chunk
 * looks for. No druse grows
 * in a tunnel's mouth. The creatures that spawn at a place are its biome's. of(World) finds the
 * generator of a Substrate world; glow lights a lit block placed by a structure piece.
 */
package com.sc.dim;

import com.sc.ruin.MapGenCampSC;
import com.sc.ruin.MapGenDeadNodeSC;
import com.sc.ruin.MapGenLithographSC;
import com.sc.ruin.MapGenTunnelSC;
import com.sc.ruin.MapGenVaultSC;
import com.sc.settle.gen.MapGenSettlementSC;
import com.sc.util.OreEntry;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The Substrate's chunk generator. */
public class ChunkProviderSubstrateSC implements IChunkProvider {

    /** Ore veins tried per chunk, and their height range. */
    public static final int VEINS = 6, VEIN_MIN_Y = 8, VEIN_MAX_Y = 56;
    /** Deep monocrystal lies below this height. */
    public static final int DEEP_Y = 6;

    private final World world;
    private final long seed;
    private final MapGenDeadNodeSC nodes = new MapGenDeadNodeSC();
    private final MapGenTunnelSC tunnels = new MapGenTunnelSC();
    private final MapGenStructure[] ruins = {nodes, new MapGenVaultSC(), new MapGenLithographSC(),
            new MapGenCampSC(), tunnels, new MapGenSettlementSC()};

    public ChunkProviderSubstrateSC(World world) {
        this.world = world;
        this.seed = world.func_72905_C();
    }

    /** The generator of a Substrate world, or null for any other world. */
    public static ChunkProviderSubstrateSC of(World w) {
        if (!SubstrateSC.is(w)) return null;
        IChunkProvider p = w.func_72863_F();
        if (p instanceof ChunkProviderServer) p = ((ChunkProviderServer) p).field_73246_d;
        return p instanceof ChunkProviderSubstrateSC ? (ChunkProviderSubstrateSC) p : null;
    }

    /** The dead nodes, whose ruins cover the plazas. */
    public MapGenDeadNodeSC nodes() {
        return nodes;
    }

    /** Lets the light of a lit block (light > 0) placed at (x, y, z) spread at once. */
    public static void glow(World w, int x, int y, int z, int light) {
        if (light > 0 && w.func_72899_e(x, y, z)) w.func_147451_t(x, y, z);
    }

    @Override
    public Chunk func_73154_d(int cx, int cz) {
        Block[] blocks = new Block[65536];
        byte[] metas = new byte[65536];
        Block rock = SubstrateBlocksSC.rock;
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++) {
                int x = cx * 16 + lx, z = cz * 16 + lz, i = lx << 12 | lz << 8;
                int top = SubstrateTerrainSC.surfaceY(seed, x, z);
                boolean canyon = SubstrateTerrainSC.canyonFloorY(seed, x, z) >= 0;
                int kind = SubstrateCellsSC.kind(seed, SubstrateCellsSC.cellOf(x), SubstrateCellsSC.cellOf(z));
                blocks[i] = Blocks.field_150357_h;
                for (int y = 1; y <= top; y++) {
                    blocks[i | y] = rock;
                    metas[i | y] = (byte) layer(kind, canyon, x, y, z, top);
                }
            }
        veins(blocks, metas, cx, cz);
        for (MapGenStructure r : ruins) r.func_151539_a(this, world, cx, cz, blocks);
        Chunk chunk = new Chunk(world, blocks, metas, cx, cz);
        chunk.func_76603_b();
        return chunk;
    }

    /** The rock's kind at a height of a column whose top is `top`. */
    private int layer(int kind, boolean canyon, int x, int y, int z, int top) {
        if (y < DEEP_Y && SubstrateTerrainSC.noise(seed, x, z + 64 * y, 8) > 0.3) return SubstrateBlocksSC.MONOCRYSTAL;
        if (canyon) {
            if (y != top) return SubstrateBlocksSC.CRYSTALLITE;
            int dx = Math.floorMod(x, SubstrateCellsSC.CELL), dz = Math.floorMod(z, SubstrateCellsSC.CELL);
            if (dx != 0 && dz != 0) return SubstrateBlocksSC.CRYSTALLITE;
            return (dx == 0 ? z : x) % 16 == 0 ? SubstrateBlocksSC.TRACE_LIT : SubstrateBlocksSC.TRACE;
        }
        if (y <= top - 4) return SubstrateBlocksSC.CRYSTALLITE;
        switch (kind) {
            case SubstrateCellsSC.RIDGES: return SubstrateBlocksSC.QUARTZITE;
            case SubstrateCellsSC.OXIDE:
                return SubstrateTerrainSC.noise(seed, x, z, 6) > 0 ? SubstrateBlocksSC.OXIDE : SubstrateBlocksSC.SCALE;
            case SubstrateCellsSC.RIFT: return SubstrateBlocksSC.CINDER;
            default: return SubstrateBlocksSC.CRYSTALLITE;
        }
    }

    /** Ore veins: each of VEINS picks an ore and walks its vein size through the chunk's rock. */
    private void veins(Block[] blocks, byte[] metas, int cx, int cz) {
        Block ore = SubstrateBlocksSC.ore;
        if (ore == null) return;
        Random rand = new Random(SubstrateCellsSC.hash(seed, cx, cz, 0x0EE));
        OreEntry[] ores = OreEntry.values();
        for (int v = 0; v < VEINS; v++) {
            OreEntry e = ores[rand.nextInt(ores.length)];
            int x = rand.nextInt(16), y = VEIN_MIN_Y + rand.nextInt(VEIN_MAX_Y - VEIN_MIN_Y), z = rand.nextInt(16);
            for (int n = 0; n < e.defaultVeinSize; n++) {
                int i = x << 12 | z << 8 | y;
                if (blocks[i] == SubstrateBlocksSC.rock && metas[i] < SubstrateBlocksSC.TRACE) {
                    blocks[i] = ore;
                    metas[i] = (byte) e.meta();
                }
                switch (rand.nextInt(3)) {
                    case 0: x = Math.max(0, Math.min(15, x + rand.nextInt(3) - 1)); break;
                    case 1: y = Math.max(1, y + rand.nextInt(3) - 1); break;
                    default: z = Math.max(0, Math.min(15, z + rand.nextInt(3) - 1));
                }
            }
        }
    }

    @Override
    public void func_73153_a(IChunkProvider provider, int cx, int cz) {
        Random rand = new Random(SubstrateCellsSC.hash(seed, cx, cz, 0xDEC0));
        for (MapGenStructure r : ruins) r.func_75051_a(world, rand, cx, cz);
        int x0 = cx * 16 + 8, z0 = cz * 16 + 8;
        List<StructureBoundingBox> mouths = tunnels.boxesNear(cx, cz, 8);
        for (int n = 0; n < 6; n++) flora(x0 + rand.nextInt(16), z0 + rand.nextInt(16), rand);
        for (int n = 0; n < 2; n++) {
            int x = x0 + rand.nextInt(16), z = z0 + rand.nextInt(16);
            if (!MapGenTunnelSC.hits(mouths, x, z, 2)) druse(x, z, rand);
        }
        vent(x0 + rand.nextInt(16), z0 + rand.nextInt(16), rand);
        if (rand.nextInt(3) == 0) spire(x0 + rand.nextInt(16), z0 + rand.nextInt(16), rand);
    }

    /** The height of the first free block above the column's rock, or -1 when the top is not plain rock. */
    private int onRock(int x, int z) {
        int y = world.func_72976_f(x, z);
        return y > 0 && y < 255 && world.func_147439_a(x, y - 1, z) == SubstrateBlocksSC.rock ? y : -1;
    }

    /** Brush and spores on the cells' rock; the glowing moss in the canyons and the Rift. */
    private void flora(int x, int z, Random rand) {
        int y = onRock(x, z);
        if (y < 0 || SubstrateWildBlocksSC.flora == null) return;
        int kind = SubstrateCellsSC.kind(seed, SubstrateCellsSC.cellOf(x), SubstrateCellsSC.cellOf(z));
        if (kind == SubstrateCellsSC.OXIDE) return;
        boolean low = SubstrateTerrainSC.canyonFloorY(seed, x, z) >= 0 || SubstrateTerrainSC.inRift(seed, x, z);
        world.func_147465_d(x, y, z, SubstrateWildBlocksSC.flora, low ? 1 : rand.nextInt(2) * 2, 2);
    }

    /** A column of one to three druses on a canyon's or the Rift's floor. */
    private void druse(int x, int z, Random rand) {
        int y = onRock(x, z);
        if (y < 0 || SubstrateBlocksSC.druse == null) return;
        if (SubstrateTerrainSC.canyonFloorY(seed, x, z) < 0 && !SubstrateTerrainSC.inRift(seed, x, z)) return;
        int h = 1 + rand.nextInt(3);
        for (int k = 0; k < h; k++) world.func_147465_d(x, y + k, z, SubstrateBlocksSC.druse, k == h - 1 ? 1 : 0, 2);
    }

    /** A vent in the oxide fields, one in three of them venting. */
    private void vent(int x, int z, Random rand) {
        int y = onRock(x, z);
        if (y < 0 || SubstrateWildBlocksSC.vent == null || SubstrateCellsSC.kind(seed,
                SubstrateCellsSC.cellOf(x), SubstrateCellsSC.cellOf(z)) != SubstrateCellsSC.OXIDE) return;
        world.func_147465_d(x, y - 1, z, SubstrateWildBlocksSC.vent, rand.nextInt(3) == 0 ? 1 : 0, 2);
    }

    /** A spire of singular glass, 4 to 7 high, on the Rift's floor, its core a third of the way up. */
    private void spire(int x, int z, Random rand) {
        int y = onRock(x, z);
        if (y < 0 || SubstrateWildBlocksSC.glass == null || !SubstrateTerrainSC.inRift(seed, x, z)) return;
        int h = 4 + rand.nextInt(4);
        for (int k = 0; k < h; k++) world.func_147465_d(x, y + k, z, SubstrateWildBlocksSC.glass, k == h / 3 ? 1 : 0, 2);
    }

    @Override
    public boolean func_73149_a(int x, int z) {
        return true;
    }

    @Override
    public Chunk func_73158_c(int x, int z) {
        return func_73154_d(x, z);
    }

    @Override
    public boolean func_73156_b() {
        return false;
    }

    /** The creatures that may spawn at the place: its biome's. */
    @Override
    public List func_73155_a(EnumCreatureType type, int x, int y, int z) {
        return world.func_72807_a(x, z).func_76747_a(type);
    }

    @Override
    public void func_82695_e(int x, int z) {
        for (MapGenStructure r : ruins) r.func_151539_a(this, world, x, z, null);
    }

    @Override
    public boolean func_73151_a(boolean all, IProgressUpdate progress) {
        return true;
    }

    @Override
    public boolean func_73157_c() {
        return true;
    }

    @Override
    public String func_73148_d() {
        return "SubstrateLevelSource";
    }

    @Override
    public ChunkPosition func_147416_a(World w, String name, int x, int y, int z) {
        return null;
    }

    @Override
    public int func_73152_e() {
        return 0;
    }

    @Override
    public void func_104112_b() {
    }
}
