/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package org.lwjgl.input;

/**
 * The mouse with no device: the current event is state that the host sets with {@link #event}
 * (window pixels, y from the bottom), and the GUI reads it as from the real mouse.
 */
public class Mouse {
	private static int eventX, eventY, eventButton = -1, eventDWheel;
	private static boolean eventButtonState;

	/** Makes the next event: a press (state true) or release of a button (-1 for none) and a wheel turn. */
	public static void event(int x, int y, int button, boolean state, int dwheel) {
		eventX = x;
		eventY = y;
		eventButton = button;
		eventButtonState = state;
		eventDWheel = dwheel;
	}

	public static int getEventX() { return eventX; }

	public static int getEventY() { return eventY; }

	public static int getEventButton() { return eventButton; }

	public static boolean getEventButtonState() { return eventButtonState; }

	public static int getEventDWheel() { return eventDWheel; }
}
