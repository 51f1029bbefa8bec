/*
 * The embassy's flying test's shared state: registered tells the airfield test whether a flying
 * test runs and must be waited for (none does in this build), and Mute gives a test player a
 * connection that leads nowhere, so that the mod counts it as a connected player and tells it what
 * it tells players, while every packet sent to it is dropped.
 */
package com.sc.debug;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.server.MinecraftServer;

/** The flying test's registration flag and the test players' silent connection. */
public final class WorldTestEmbassyFlySC {

    /** Set when the flying test is registered. */
    static volatile boolean registered;

    private WorldTestEmbassyFlySC() {}

    /** A connection to nowhere; made for a player, it becomes the player's connection. */
    public static final class Mute extends NetHandlerPlayServer {

        public Mute(EntityPlayerMP player) {
            super(MinecraftServer.func_71276_C(), new NetworkManager(false), player);
        }

        /** sendPacket: dropped. */
        @Override
        public void func_147359_a(Packet packet) {
        }
    }
}
