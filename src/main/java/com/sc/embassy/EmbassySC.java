/*
 * Keeps one embassy structure map per Overworld, made on first ask and dropped when the world
 * unloads. Only a server's dimension 0 has one; every other world gets null, which callers take
 * as "no embassies here".
 */
package com.sc.embassy;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.World;

/** The embassies' per-world structure maps. */
public final class EmbassySC {

    private EmbassySC() {}

    private static final Map<World, MapGenEmbassySC> MAPS = new WeakHashMap<World, MapGenEmbassySC>();

    /** The world's embassy map; null for a client world or any dimension but the Overworld. */
    public static synchronized MapGenEmbassySC mapGen(World w) {
        if (w == null || w.field_72995_K || w.field_73011_w == null || w.field_73011_w.field_76574_g != 0)
            return null;
        MapGenEmbassySC m = MAPS.get(w);
        if (m == null) {
            m = new MapGenEmbassySC();
            MAPS.put(w, m);
        }
        return m;
    }

    /** Drops the world's map. */
    public static synchronized void forget(World w) {
        MAPS.remove(w);
    }
}
