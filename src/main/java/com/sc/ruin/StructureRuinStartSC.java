/*
 * The start of a ruin structure: the chunk it began in and its pieces, whose joint box is its
 * own. explored tells whether any chunk of an area is already made, as ruins are laid only in
 * land not explored yet.
 */
package com.sc.ruin;

import java.util.List;

import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** The start of a ruin. */
public class StructureRuinStartSC extends StructureStart {

    public StructureRuinStartSC() {
    }

    public StructureRuinStartSC(int chunkX, int chunkZ) {
        super(chunkX, chunkZ);
        func_75072_c();
    }

    public StructureRuinStartSC(int chunkX, int chunkZ, List<StructureComponent> pieces) {
        super(chunkX, chunkZ);
        field_75075_a.addAll(pieces);
        func_75072_c();
    }

    /** Whether any chunk touching the block area (minX, minZ)..(maxX, maxZ) is already made. */
    public static boolean explored(World world, int minX, int minZ, int maxX, int maxZ) {
        IChunkProvider p = world.func_72863_F();
        IChunkLoader saved = p instanceof ChunkProviderServer ? ((ChunkProviderServer) p).field_73247_e : null;
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++)
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++)
                if (p.func_73149_a(cx, cz) || saved instanceof AnvilChunkLoader
                        && ((AnvilChunkLoader) saved).chunkExists(world, cx, cz)) return true;
        return false;
    }
}
