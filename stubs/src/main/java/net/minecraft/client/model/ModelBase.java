/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.model;

/** A model: its texture's size. */
public abstract class ModelBase {
	public int field_78090_t = 64;
	public int field_78089_u = 32;
}
