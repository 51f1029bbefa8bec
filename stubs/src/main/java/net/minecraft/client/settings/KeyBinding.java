/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.settings;

/**
 * A key the client binds to an action: its description (a lang key), key code and category. The
 * keyboard has no device here: the host presses a binding through {@link #press}.
 */
public class KeyBinding {
	private final String description;
	private final int keyCode;
	private final String category;
	/** Presses not yet taken by isPressed. */
	private int field_151474_i;
	/** The key is down. */
	private boolean field_74513_e;

	public KeyBinding(String description, int keyCode, String category) {
		this.description = description;
		this.keyCode = keyCode;
		this.category = category;
	}

	/** isPressed: takes one press, true while there was one. */
	public boolean func_151468_f() {
		if (field_151474_i == 0) return false;
		field_151474_i--;
		return true;
	}

	/** getIsKeyPressed: the key is down now. */
	public boolean func_151470_d() {
		return field_74513_e;
	}

	/** getKeyDescription */
	public String func_151464_g() {
		return description;
	}

	/** getKeyCode */
	public int func_151463_i() {
		return keyCode;
	}

	/** getKeyCategory */
	public String func_151466_e() {
		return category;
	}

	/** Host side: the key goes down (one press more) or comes up. */
	public void press(boolean down) {
		if (down) field_151474_i++;
		field_74513_e = down;
	}
}
