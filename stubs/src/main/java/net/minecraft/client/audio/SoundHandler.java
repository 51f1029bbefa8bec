/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.audio;

/** Plays sounds; with no audio device it only keeps the last sound played. */
public class SoundHandler {
	/** The last sound played, or null. */
	public ISound last;

	public void func_147682_a(ISound sound) {
		last = sound;
	}
}
