/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

/** Connection events of the network (on FML's bus). */
public class FMLNetworkEvent extends Event {
	/** The client left the server. */
	public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
	}
}
