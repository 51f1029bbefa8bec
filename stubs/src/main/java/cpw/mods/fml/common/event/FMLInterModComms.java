/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.LoaderState;
import cpw.mods.fml.common.ModContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

/** Messages between mods, sent during start-up and kept for the mod they name. */
public class FMLInterModComms {
	private static final Map<String, List<IMCMessage>> QUEUE = new HashMap<String, List<IMCMessage>>();

	/** One message: a key and a value, from the mod that sent it. */
	public static final class IMCMessage {
		public final String key;
		private final String sender;
		private final Object value;

		IMCMessage(String key, String sender, Object value) {
			this.key = key;
			this.sender = sender;
			this.value = value;
		}

		public String getSender() {
			return sender;
		}

		public String getStringValue() {
			return (String) value;
		}
	}

	/** Queued only from a mod's lifecycle handler; true when the target is loaded and still starting. */
	public static boolean sendMessage(String modId, String key, ItemStack value) {
		return send(modId, key, value);
	}

	public static boolean sendMessage(String modId, String key, String value) {
		return send(modId, key, value);
	}

	private static boolean send(String modId, String key, Object value) {
		ModContainer from = Loader.instance().activeModContainer();
		if (from == null) return false;
		List<IMCMessage> l = QUEUE.get(modId);
		if (l == null) QUEUE.put(modId, l = new ArrayList<IMCMessage>());
		l.add(new IMCMessage(key, from.getModId(), value));
		return Loader.isModLoaded(modId) && !Loader.instance().hasReachedState(LoaderState.POSTINITIALIZATION);
	}

	/** The messages sent to this mod (its instance) since the last call. */
	public static List<IMCMessage> fetchRuntimeMessages(Object forMod) {
		for (ModContainer c : Loader.instance().getModList()) {
			if (c.getMod() != forMod) continue;
			List<IMCMessage> l = QUEUE.remove(c.getModId());
			return l == null ? new ArrayList<IMCMessage>() : l;
		}
		return new ArrayList<IMCMessage>();
	}
}
