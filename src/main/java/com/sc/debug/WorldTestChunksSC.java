/*
 * Forces chunks to stay loaded through Forge tickets. hold walks a block rectangle in chunk
 * coordinates and fills one ticket up to its chunk list depth before requesting another. Every
 * ticket taken is remembered so that releaseAll can drop them all at once.
 */
package com.sc.debug;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.World;
import net.minecraftforge.common.ForgeChunkManager;

/**
 * Keeps the chunks of a world test loaded with forced-loading tickets, asking
 * for a new ticket whenever the last one is full.
 */
public final class WorldTestChunksSC {

    private final List<ForgeChunkManager.Ticket> tickets = new ArrayList<ForgeChunkManager.Ticket>();

    /** Hold the chunks of the x0, z0 - x1, z1 rectangle loaded. */
    public void hold(World w, int x0, int z0, int x1, int z1) {
        ForgeChunkManager.Ticket t = null;
        // Shifting right by 4 is floor division by 16, so negatives round down: z -16 and z -1
        // both give chunk -1, and z 16 gives chunk 1.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                // A new ticket is requested at the start and whenever the current one holds as
                // many chunks as its depth allows.
                if (t == null || t.getChunkList().size() >= t.getChunkListDepth()) {
                    t = ForgeChunkManager.requestTicket(com.sc.SCMod.instance, w,
                            ForgeChunkManager.Type.NORMAL);
                    if (t == null) {
                        // Chunks not yet reached stay unforced, while the tickets already taken
                        // keep their chunks.
                        return; // no more tickets to be had
                    }
                    // Every ticket carries Kind = worldtest in its mod data.
                    t.getModData().func_74778_a("Kind", "worldtest");
                    tickets.add(t);
                }
                ForgeChunkManager.forceChunk(t, new net.minecraft.world.ChunkCoordIntPair(cx, cz));
            }
        }
    }

    public void releaseAll() {
        for (ForgeChunkManager.Ticket t : tickets) {
            ForgeChunkManager.releaseTicket(t);
        }
        // Cleared after the release, so a later call does not release the same tickets again.
        tickets.clear();
    }
}
