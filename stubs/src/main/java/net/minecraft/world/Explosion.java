/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

public class Explosion {
	/** affectedBlockPositions: the blocks the blast will destroy. */
	public java.util.List<ChunkPosition> field_77281_g = new java.util.ArrayList<ChunkPosition>();
}
