/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.settings;

/** The client's options, at their defaults. */
public class GameSettings {
	/** Particles: 0 all, 1 decreased, 2 minimal. */
	public int field_74362_aa;
	/** Render distance in chunks. */
	public int field_151451_c = 12;
	/** Pause when the window loses focus. */
	public boolean field_82881_y = true;
	/** The GUI is hidden (F1). */
	public boolean field_74319_N;
}
