/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.chunk;

import java.util.List;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;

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

	/** saveChunks; the stand-in host calls it only on its own provider, a generator has nothing to save. */
	default boolean func_73151_a(boolean all, IProgressUpdate progress) {
		return true;
	}

	/** canSave */
	default boolean func_73157_c() {
		return true;
	}

	/** makeString: the provider's name in the debug screen. */
	default String func_73148_d() {
		return getClass().getSimpleName();
	}

	/** findClosestStructure: where the named structure nearest the place is, or null. */
	default ChunkPosition func_147416_a(World w, String name, int x, int y, int z) {
		return null;
	}

	/** getLoadedChunkCount */
	default int func_73152_e() {
		return 0;
	}

	/** saveExtraData */
	default void func_104112_b() {
	}
}
