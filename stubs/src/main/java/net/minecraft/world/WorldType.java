/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

/** World types: the default one and the flat one. */
public class WorldType {
	/** DEFAULT */
	public static final WorldType field_77137_b = new WorldType("default");
	/** FLAT */
	public static final WorldType field_77138_c = new WorldType("flat");

	private final String name;

	public WorldType(String name) {
		this.name = name;
	}

	/** getWorldTypeName */
	public String func_77127_a() {
		return name;
	}
}
