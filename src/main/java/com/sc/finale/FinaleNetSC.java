/*
 * The finale's messages on the mod's channel: the server sends a kind (one unsigned byte) and an NBT tag to the
 * clients of the players near a point; a client hands them to SCMod.proxy.finaleMessage. Kind
 * BOSS_FX carries a boss effect ({k, x, y, z}) for BossClientSC.onFx. Until register runs,
 * sending does nothing.
 */
package com.sc.finale;

import com.sc.SCMod;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

/** The finale's network channel. */
public final class FinaleNetSC {

    /** The message kind of a boss effect. */
    public static final int BOSS_FX = 2;
    /** The discriminator of its message on the mod's channel. */
    public static final int DISC = 5;

    private static SimpleNetworkWrapper channel;

    private FinaleNetSC() {}

    public static void register(SimpleNetworkWrapper channelIn) {
        channel = channelIn;
        channelIn.registerMessage(ToClientHandler.class, ToClient.class, DISC, Side.CLIENT);
    }

    /** Sends the kind and data to the real players of the world within range of (x, y, z). */
    public static void sendAround(WorldServer w, double x, double y, double z, double range, int kind, NBTTagCompound data) {
        if (channel == null || w == null) return;
        for (Object o : w.field_73010_i) {
            EntityPlayerMP p = o instanceof EntityPlayerMP ? (EntityPlayerMP) o : null;
            if (PlayerMsgSC.isReal(p) && p.func_70092_e(x, y, z) <= range * range) channel.sendTo(new ToClient(kind, data), p);
        }
    }

    public static class ToClient implements IMessage {
        public int kind;
        public NBTTagCompound data;

        public ToClient() {}

        public ToClient(int kind, NBTTagCompound data) {
            this.kind = kind;
            this.data = data == null ? new NBTTagCompound() : data;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            kind = buf.readUnsignedByte();
            data = ByteBufUtils.readTag(buf);
            if (data == null) data = new NBTTagCompound();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(kind);
            ByteBufUtils.writeTag(buf, data);
        }
    }

    public static class ToClientHandler implements IMessageHandler<ToClient, IMessage> {
        @Override
        public IMessage onMessage(ToClient m, MessageContext ctx) {
            SCMod.proxy.finaleMessage(m.kind, m.data);
            return null;
        }
    }
}
