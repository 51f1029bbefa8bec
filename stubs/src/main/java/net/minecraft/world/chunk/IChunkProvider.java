/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.chunk;

import java.util.List;

import net.minecraft.entity.EnumCreatureType;

/** Gives a world its chunks: a generator makes them, the server's provider loads and keeps them. */
public interface IChunkProvider {

	/** chunkExists */
	boolean func_73149_a(int x, int z);

	/** provideChunk */
	Chunk func_73154_d(int x, int z);

	/** loadChunk */
	Chunk func_73158_c(int x, int z);

	/** populate */
	void func_73153_a(IChunkProvider provider, int x, int z);

	/** unloadQueuedChunks */
	boolean func_73156_b();

	/** getPossibleCreatures: the SpawnListEntry list of the kind that may spawn at the place. */
	List func_73155_a(EnumCreatureType type, int x, int y, int z);

	/** recreateStructures: a chunk read from the save is known to the structure maps again. */
	void func_82695_e(int x, int z);
}
