/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.potion;

/** An effect on a living entity: its potion's id, the ticks it lasts and its amplifier (level - 1). */
public class PotionEffect {
	private final int field_76462_a;
	private int field_76460_b;
	private final int field_76461_c;

	public PotionEffect(int id, int duration, int amplifier) {
		field_76462_a = id;
		field_76460_b = duration;
		field_76461_c = amplifier;
	}

	/** getPotionID */
	public int func_76456_a() {
		return field_76462_a;
	}

	/** getDuration */
	public int func_76459_b() {
		return field_76460_b;
	}

	/** getAmplifier */
	public int func_76458_c() {
		return field_76461_c;
	}

	/** onUpdate: a tick of it passes; false once it has run out. */
	public boolean func_76455_a() {
		return --field_76460_b > 0;
	}
}
