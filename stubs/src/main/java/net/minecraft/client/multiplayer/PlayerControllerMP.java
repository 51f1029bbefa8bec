/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

/**
 * The client's actions on the server. Client and server share one process, so each action runs
 * on the player's open container at once, as the server would on the packet.
 */
public class PlayerControllerMP {
	private final Minecraft mc;

	public PlayerControllerMP(Minecraft mc) {
		this.mc = mc;
	}

	/** A button of the open container's window (the enchant packet). */
	public void func_78756_a(int windowId, int button) {
	}
}
