/*
 * Carries a click on the fluid filter screen's fluid list from the client to the server over the
 * mod's channel: one message with the fluid's registry name. On the server it toggles that fluid
 * in the filter the player's open ContainerFluidFilterSC edits; with any other screen open it does
 * nothing. Until register runs, toggleFluid does nothing.
 */
package com.sc.handler;

import com.sc.inventory.ContainerFluidFilterSC;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;

/** The fluid filter's list clicks on the mod's channel. */
public final class FilterNetSC {

	private FilterNetSC() {}

	/** The channel's discriminator of the filter message (SettleNetSC has 1 and 2, SawNetSC 3). */
	public static final int DISC = 4;

	private static SimpleNetworkWrapper channel;

	public static void register(SimpleNetworkWrapper channelIn) {
		channel = channelIn;
		channelIn.registerMessage(Handler.class, Msg.class, DISC, Side.SERVER);
	}

	/** From the client: toggle this fluid in the filter being edited. */
	public static void toggleFluid(String name) {
		if (channel != null && name != null) channel.sendToServer(new Msg(name));
	}

	public static class Msg implements IMessage {
		public String name;

		/** FML builds the message with this constructor and then fills it through fromBytes. */
		public Msg() {}

		public Msg(String name) {
			this.name = name;
		}

		@Override public void fromBytes(ByteBuf buf) {
			byte[] b = new byte[buf.readUnsignedShort()];
			buf.readBytes(b);
			name = new String(b, StandardCharsets.UTF_8);
		}

		@Override public void toBytes(ByteBuf buf) {
			byte[] b = name.getBytes(StandardCharsets.UTF_8);
			buf.writeShort(b.length);
			buf.writeBytes(b);
		}
	}

	public static class Handler implements IMessageHandler<Msg, IMessage> {
		@Override public IMessage onMessage(Msg message, MessageContext ctx) {
			EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
			if (player != null && player.field_71070_bA instanceof ContainerFluidFilterSC)
				((ContainerFluidFilterSC) player.field_71070_bA).toggle(message.name);
			return null;
		}
	}
}
