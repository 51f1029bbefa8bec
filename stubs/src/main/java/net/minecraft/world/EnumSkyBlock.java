/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

/** The two kinds of light: from the sky and from blocks. */
public enum EnumSkyBlock {
	Sky(15), Block(0);

	/** defaultLightValue */
	public final int field_77198_c;

	EnumSkyBlock(int v) {
		field_77198_c = v;
	}
}
