/*
 * The player that the world tests serve at the stations, counters and boards of settlements and
 * embassies: a server player of its own (no FakePlayer, which those refuse), standing in a world
 * without being spawned in it, with no connection of its own, whose chat is kept in said, in the
 * text that it would read.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

/** The world tests' served player. */
public final class WorldTestArmourerSC {

    private WorldTestArmourerSC() {}

    /** A server player the tests stand at a station; every chat line sent to it is kept in said. */
    public static class StationPlayer extends EntityPlayerMP {

        /** The text of every chat line sent to the player, in order. */
        public final List<String> said = new ArrayList<String>();

        public StationPlayer(WorldServer w, GameProfile profile) {
            super(MinecraftServer.func_71276_C(), w, profile, new ItemInWorldManager(w));
        }

        @Override
        public void func_145747_a(IChatComponent message) {
            said.add(message.func_150260_c());
        }
    }
}
