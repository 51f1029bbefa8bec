/*
 * Carries the saw's controls from the client to the server over the mod's channel: one message
 * of an operation and its argument (ACTION: the feature's ordinal, CYCLE: the wheel's step,
 * TOGGLE: the feature's ordinal). The server defers it through BladeSingularSC.queueTask and then
 * hands it to SawLogicSC for the saw the player holds. Until register runs, send does nothing.
 */
package com.sc.handler;

import com.sc.item.BladeSingularSC;
import com.sc.item.ItemSawSC;
import com.sc.item.SawLogicSC;
import com.sc.util.SawFeature;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

/** the saw's controls on the mod's channel. */
public final class SawNetSC {

	private SawNetSC() {}

	/** The channel's discriminator of the saw message (SettleNetSC has 1 and 2). */
	public static final int DISC = 3;

	/** Operations: fire an action feature, step the vortex size, switch a feature. */
	public static final int ACTION = 0, CYCLE = 1, TOGGLE = 2;

	private static SimpleNetworkWrapper channel;

	public static void register(SimpleNetworkWrapper channelIn) {
		channel = channelIn;
		channelIn.registerMessage(Handler.class, Msg.class, DISC, Side.SERVER);
	}

	/** From the client: the operation for the saw the player holds. */
	public static void send(int op, int arg) {
		if (channel != null) channel.sendToServer(new Msg(op, arg));
	}

	/** Runs one operation on the server. */
	public static void apply(EntityPlayerMP p, int op, int arg) {
		if (op == ACTION) {
			SawLogicSC.action(p, SawFeature.of(arg));
		} else if (op == CYCLE) {
			SawLogicSC.cycleMode(p, arg);
		} else if (op == TOGGLE) {
			ItemStack saw = SawLogicSC.held(p);
			SawFeature f = SawFeature.of(arg);
			if (saw != null && f != null) SawLogicSC.toggle(p, saw, f, !ItemSawSC.isEnabled(saw, f));
		}
	}

	public static class Msg implements IMessage {
		public int op;
		public int arg;

		/** FML builds the message with this constructor and then fills it through fromBytes. */
		public Msg() {}

		public Msg(int op, int arg) {
			this.op = op;
			this.arg = arg;
		}

		@Override public void fromBytes(ByteBuf buf) {
			op = buf.readUnsignedByte();
			arg = buf.readInt();
		}

		@Override public void toBytes(ByteBuf buf) {
			buf.writeByte(op);
			buf.writeInt(arg);
		}
	}

	public static class Handler implements IMessageHandler<Msg, IMessage> {
		@Override public IMessage onMessage(Msg message, MessageContext ctx) {
			final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
			if (player == null) return null;
			final int op = message.op, arg = message.arg;
			BladeSingularSC.queueTask(player, new Runnable() {
				@Override public void run() {
					apply(player, op, arg);
				}
			});
			return null;
		}
	}
}
