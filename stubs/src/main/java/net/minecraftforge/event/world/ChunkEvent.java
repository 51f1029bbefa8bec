/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

/** An event about one chunk of a world: it was loaded. */
public class ChunkEvent extends WorldEvent {
	private final Chunk chunk;

	public ChunkEvent(Chunk chunk) {
		super(chunk.field_76637_e);
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}

	/** Posted on the Forge bus when a chunk has been loaded (read back or generated). */
	public static class Load extends ChunkEvent {
		public Load(Chunk chunk) {
			super(chunk);
		}
	}
}
