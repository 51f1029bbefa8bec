/*
 * Carries settlement GUI traffic over one FML channel that register stores. ToClient and ToServer
 * share the Payload wire format: the kind as one unsigned byte, then an NBT tag. Client messages
 * go to SCMod.proxy.settleMessage. Server messages are deferred through BladeSingularSC.queueTask
 * and then routed by kind to the flight, embassy air or trade server. Until register runs, both
 * send methods do nothing.
 */
package com.sc.settle;

import com.sc.SCMod;
import com.sc.embassy.EmbassyAirServerSC;
import com.sc.embassy.FlightServerSC;
import com.sc.item.BladeSingularSC;
import com.sc.settle.trade.TradeServerSC;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.FakePlayer;

public final class SettleNetSC {

    private SettleNetSC() {}

    public static final int DISC_TO_CLIENT = 1;
    public static final int DISC_TO_SERVER = 2;

    /**
     * Kinds sent to the client; the client-to-server kinds below reuse the same numbers, and the
     * direction keeps them apart.
     */
    public static final int TRADE_STATE = 1;
    public static final int TRADE_RESULT = 2;
    public static final int FLIGHT_STATE = 3;
    public static final int FLIGHT_RESULT = 4;
    public static final int AIR_STATE = 5;
    public static final int AIR_RESULT = 6;

    public static final int TRADE_DO = 1;
    public static final int CONTRACT_TAKE = 2;
    public static final int CONTRACT_TURN_IN = 3;
    public static final int CONTRACT_DROP = 4;
    public static final int TRADE_REFRESH = 5;
    public static final int FLIGHT_DO = 6;
    public static final int FLIGHT_REFRESH = 7;
    public static final int AIR_DO = 8;
    public static final int AIR_REFRESH = 9;

    private static SimpleNetworkWrapper channel;

    /**
     * Discriminators 1 and 2 must be the same on both sides. channel is set first so that send
     * works once registration returns.
     */
    public static void register(SimpleNetworkWrapper channelIn) {
        channel = channelIn;
        channelIn.registerMessage(ToClientHandler.class, ToClient.class, DISC_TO_CLIENT,
                Side.CLIENT);
        channelIn.registerMessage(ToServerHandler.class, ToServer.class, DISC_TO_SERVER,
                Side.SERVER);
    }

    /**
     * Quietly drops the message for a null or FakePlayer target and when player.field_71135_a is
     * null.
     */
    public static void send(EntityPlayerMP player, int kind, NBTTagCompound data) {
        if (channel == null || player == null || player instanceof FakePlayer) return;
        if (player.field_71135_a == null) return;
        channel.sendTo(new ToClient(kind, data), player);
    }

    public static void sendToServer(int kind, NBTTagCompound data) {
        if (channel != null) channel.sendToServer(new ToServer(kind, data));
    }

    public static abstract class Payload implements IMessage {
        public int kind;
        public NBTTagCompound data;

        public Payload() {}

        /**
         * A null tag becomes an empty one, so toBytes always has a tag to write.
         */
        public Payload(int kind, NBTTagCompound data) {
            this.kind = kind;
            this.data = data == null ? new NBTTagCompound() : data;
        }

        @Override public void fromBytes(ByteBuf buf) {
            // Read order must mirror toBytes: the byte first, then the tag. Only the low byte of
            // kind is written, so the value read back lies in 0 to 255.
            kind = buf.readUnsignedByte();
            data = ByteBufUtils.readTag(buf);
            if (data == null) data = new NBTTagCompound();
        }

        @Override public void toBytes(ByteBuf buf) {
            buf.writeByte(kind);
            ByteBufUtils.writeTag(buf, data);
        }
    }

    public static class ToClient extends Payload {
        /**
         * FML builds the message with this no-arg constructor and then fills it through fromBytes.
         */
        public ToClient() {}
        public ToClient(int kind, NBTTagCompound data) { super(kind, data); }
    }

    public static class ToServer extends Payload {
        public ToServer() {}
        public ToServer(int kind, NBTTagCompound data) { super(kind, data); }
    }

    public static class ToClientHandler implements IMessageHandler<ToClient, IMessage> {
        @Override public IMessage onMessage(ToClient message, MessageContext ctx) {
            SCMod.proxy.settleMessage(message.kind, message.data);
            return null;
        }
    }

    public static class ToServerHandler implements IMessageHandler<ToServer, IMessage> {
        @Override public IMessage onMessage(ToServer message, MessageContext ctx) {
            // kind and data are copied into finals so the deferred Runnable can use them. Any kind
            // that isn't a flight or air code, unknown values included, goes to TradeServerSC.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            if (player == null) return null;
            final int kind = message.kind;
            final NBTTagCompound data = message.data;
            BladeSingularSC.queueTask(player, new Runnable() {
                @Override public void run() {
                    if (kind == FLIGHT_DO || kind == FLIGHT_REFRESH)
                        FlightServerSC.onMessage(player, kind, data);
                    else if (kind == AIR_DO || kind == AIR_REFRESH)
                        EmbassyAirServerSC.onMessage(player, kind, data);
                    else
                        TradeServerSC.onMessage(player, kind, data);
                }
            });
            return null;
        }
    }
}
