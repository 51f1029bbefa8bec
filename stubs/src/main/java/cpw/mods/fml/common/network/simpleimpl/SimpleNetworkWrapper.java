/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * One channel of messages between the two sides of the one process: a message is written to a
 * buffer behind its discriminator, read back into a new instance and handed to the handler that
 * the receiving side registered for it; a reply goes back the same way.
 */
public class SimpleNetworkWrapper {
	private final String channelName;
	private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
	private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
	private final Map<Side, Map<Integer, IMessageHandler<IMessage, IMessage>>> handlers =
			new EnumMap<Side, Map<Integer, IMessageHandler<IMessage, IMessage>>>(Side.class);

	public SimpleNetworkWrapper(String channelName) {
		this.channelName = channelName;
		for (Side s : Side.values()) handlers.put(s, new HashMap<Integer, IMessageHandler<IMessage, IMessage>>());
	}

	/** The handler (built from its class) receives messages of this type on the given side. */
	@SuppressWarnings("unchecked")
	public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> messageHandler,
			Class<REQ> requestMessageType, int discriminator, Side side) {
		discriminators.put(requestMessageType, discriminator);
		types.put(discriminator, requestMessageType);
		handlers.get(side).put(discriminator, (IMessageHandler<IMessage, IMessage>) (IMessageHandler<?, ?>) build(messageHandler));
	}

	/** To the client of this player (every player of the host is on its one client). */
	public void sendTo(IMessage message, EntityPlayerMP player) {
		deliver(message, new MessageContext(null, Side.CLIENT), player);
	}

	/** From the client to the server, as the client's player (the server's player of the one process). */
	public void sendToServer(IMessage message) {
		EntityPlayerMP player = (EntityPlayerMP) Minecraft.func_71410_x().field_71439_g;
		if (player != null) deliver(message, new MessageContext(player.field_71135_a, Side.SERVER), player);
	}

	/** Reads the message back on the receiving side, runs its handler and sends the reply back. */
	private void deliver(IMessage message, MessageContext ctx, EntityPlayerMP player) {
		Integer disc = discriminators.get(message.getClass());
		if (disc == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + channelName);
		ByteBuf buf = Unpooled.buffer();
		buf.writeByte(disc);
		message.toBytes(buf);
		int read = buf.readUnsignedByte();
		IMessage copy = build(types.get(read));
		copy.fromBytes(buf);
		IMessageHandler<IMessage, IMessage> handler = handlers.get(ctx.side).get(read);
		if (handler == null) return;
		Side was = FMLCommonHandler.instance().getEffectiveSide();
		FMLCommonHandler.instance().setEffectiveSide(ctx.side);
		IMessage reply;
		try {
			reply = handler.onMessage(copy, ctx);
		} finally {
			FMLCommonHandler.instance().setEffectiveSide(was);
		}
		if (reply == null) return;
		if (ctx.side == Side.SERVER) sendTo(reply, player);
		else deliver(reply, new MessageContext(player.field_71135_a, Side.SERVER), player);
	}

	private static <T> T build(Class<T> c) {
		try {
			java.lang.reflect.Constructor<T> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Can't build " + c.getName(), e);
		}
	}
}
