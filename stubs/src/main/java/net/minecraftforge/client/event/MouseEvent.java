/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import org.lwjgl.input.Mouse;

/** The mouse's current event, before the game takes it; cancelling keeps it from the game. */
public class MouseEvent extends Event {
	public final int x;
	public final int y;
	public final int button;
	public final boolean buttonstate;
	public final int dwheel;

	/** Made of the mouse's current event. */
	public MouseEvent() {
		x = Mouse.getEventX();
		y = Mouse.getEventY();
		button = Mouse.getEventButton();
		buttonstate = Mouse.getEventButtonState();
		dwheel = Mouse.getEventDWheel();
	}

	@Override public boolean isCancelable() {
		return true;
	}
}
