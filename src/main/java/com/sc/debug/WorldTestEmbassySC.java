/*
 * The embassy's world tests' shared state: finished tells the airfield test that the embassy's
 * own checks are done (none run in this build, so it starts set), and Watch, on the Forge bus
 * while an embassy is generated, notes every chunk loaded in its world and which of those past the
 * asked box this mod's code loaded (a cascade) and which other code did.
 */
package com.sc.debug;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.ChunkEvent;

/** The embassy world tests' finish flag and chunk-load watch. */
public final class WorldTestEmbassySC {

    /** Set once the embassy's world checks are done. */
    static volatile boolean finished = true;

    private WorldTestEmbassySC() {}

    /** Counts the chunks loaded in one world, inside and past a box of chunks (one chunk of margin is inside). */
    public static final class Watch {
        private final WorldServer w;
        /** {minX, minZ, maxX, maxZ} in chunks. */
        private final int[] box;
        /** Every chunk loaded while watched. */
        public final Collection<ChunkCoordIntPair> loaded = new ArrayList<ChunkCoordIntPair>();
        /** Chunks loaded past the box by this mod's code, and by other code. */
        public int ours, foreign;
        /** The chunks loaded past the box, with whose code loaded them. */
        public final StringBuilder past = new StringBuilder();

        public Watch(WorldServer w, int[] box) {
            this.w = w;
            this.box = box;
        }

        @SubscribeEvent
        public void onLoad(ChunkEvent.Load e) {
            if (e.world != w) return;
            int x = e.getChunk().field_76635_g, z = e.getChunk().field_76647_h;
            loaded.add(new ChunkCoordIntPair(x, z));
            if (x >= box[0] - 1 && x <= box[2] + 1 && z >= box[1] - 1 && z <= box[3] + 1) return;
            // This mod's code loaded it when one of its classes, other than the tests', asked.
            String by = null;
            for (StackTraceElement f : new Throwable().getStackTrace()) {
                if (f.getClassName().startsWith("com.sc.") && !f.getClassName().startsWith("com.sc.debug.")) {
                    by = f.getClassName() + "." + f.getMethodName();
                    break;
                }
            }
            if (by != null) ours++;
            else foreign++;
            past.append(' ').append(x).append(',').append(z).append(by == null ? "" : " (" + by + ")");
        }
    }
}
