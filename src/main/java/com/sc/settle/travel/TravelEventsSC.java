/*
 * The pace of reading a settlement map: a player reads one at most once in MAP_COOLDOWN ticks, so
 * holding the use key does not flood the chat. The last reading time is kept per player, in memory.
 */
package com.sc.settle.travel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

/** When a player may read a settlement map. */
public final class TravelEventsSC {

    private static final Map<UUID, Long> READ = new HashMap<UUID, Long>();

    private TravelEventsSC() {}

    /** Whether the player may read a map now; a yes counts as a reading. */
    public static boolean mayReadMap(EntityPlayer p) {
        long now = p.field_70170_p.func_82737_E();
        Long last = READ.get(p.func_110124_au());
        if (last != null && now >= last && now - last < TravelRulesSC.MAP_COOLDOWN) return false;
        READ.put(p.func_110124_au(), now);
        return true;
    }
}
