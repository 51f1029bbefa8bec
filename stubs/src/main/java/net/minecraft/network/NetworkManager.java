/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.network;

/** A connection; the one-process host has no wire, so it carries nothing. */
public class NetworkManager {
	/** A connection of the client's side (true) or the server's. */
	public NetworkManager(boolean clientSide) {
	}
}
