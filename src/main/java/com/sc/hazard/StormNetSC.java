/*
 * The storm's message on the mod's channel: at login the server sends the player's client the
 * world seed, which the game does not send with the world, so that StormStateSC reckons the
 * client's storms from the server's seed.
 */
package com.sc.hazard;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Sends the world seed to a client that logs in. */
public final class StormNetSC {

    public static final StormNetSC INSTANCE = new StormNetSC();

    /** The channel's discriminator of the seed message. */
    public static final int DISC = 9;

    private static SimpleNetworkWrapper channel;

    private StormNetSC() {}

    public static void register(SimpleNetworkWrapper channelIn) {
        channel = channelIn;
        channelIn.registerMessage(Handler.class, Seed.class, DISC, Side.CLIENT);
    }

    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        if (channel != null && HazardNetSC.reachable(e.player))
            channel.sendTo(new Seed(e.player.field_70170_p.func_72905_C()), (EntityPlayerMP) e.player);
    }

    /** The seed. */
    public static class Seed implements IMessage {
        public long seed;

        public Seed() {}

        public Seed(long seed) {
            this.seed = seed;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            seed = buf.readLong();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeLong(seed);
        }
    }

    /** The client keeps the seed for StormStateSC. */
    public static class Handler implements IMessageHandler<Seed, IMessage> {
        @Override
        public IMessage onMessage(Seed m, MessageContext ctx) {
            StormStateSC.clientSeed = m.seed;
            return null;
        }
    }
}
