/*
 * What a machine may see of the land around it: the claims that other mods and the mod's own
 * protections lay on blocks. A machine asks as its owner's profile; each block is asked once, by
 * a break event from the owner's fake player that a claim cancels, and the answer is kept for the
 * rest of the machine's work cycle.
 */
package com.sc.handler;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.world.BlockEvent;

/** The land claims as machines see them. */
public final class NetViewNetSC {

    private NetViewNetSC() {}

    /** The claims of one world for one profile, each block asked once. */
    public static class Claims {

        private final World world;
        private final FakePlayer player;
        private final Map<Long, Boolean> asked = new HashMap<Long, Boolean>();

        public Claims(World world, GameProfile profile) {
            this.world = world;
            player = world instanceof WorldServer ? FakePlayerFactory.get((WorldServer) world, profile) : null;
        }

        /** Whether a claim keeps the profile from working this block. */
        public boolean refused(int x, int y, int z) {
            if (player == null) return false;
            long key = ((long) x & 0x3ffffff) << 38 | ((long) z & 0x3ffffff) << 12 | y & 0xfff;
            Boolean r = asked.get(key);
            if (r == null) {
                BlockEvent.BreakEvent e = new BlockEvent.BreakEvent(x, y, z, world,
                        world.func_147439_a(x, y, z), world.func_72805_g(x, y, z), player);
                asked.put(key, r = MinecraftForge.EVENT_BUS.post(e));
            }
            return r;
        }
    }
}
