/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.potion;

/** A kind of potion effect, by its id: here only slowness, which takes 15% of the movement speed a level. */
public class Potion {
	/** moveSlowdown */
	public static final Potion field_76421_d = new Potion(2);

	public final int field_76415_H;

	protected Potion(int id) {
		field_76415_H = id;
	}
}
