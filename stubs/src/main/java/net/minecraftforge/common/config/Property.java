/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common.config;

/** One key of a {@link Configuration}: its type letter, its value as text and its comment. */
public class Property {
	/** The type letter written before the key: S (text), I (int), B (boolean) or D (double). */
	final char type;
	String value;
	String comment;

	Property(char type, String value) {
		this.type = type;
		this.value = value;
	}

	/** Replaces the value. */
	public void set(int v) {
		value = Integer.toString(v);
	}
}
