/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.chunk.storage;

import java.io.File;

import net.minecraft.world.World;

/** The chunks of a world saved in its folder; the stand-in host keeps a file for each chunk. */
public class AnvilChunkLoader implements IChunkLoader {
	private final File dir;

	public AnvilChunkLoader(File dir) {
		this.dir = dir;
	}

	/** Host side: the file of the chunk. */
	public File file(int x, int z) {
		return new File(dir, "chunks/c." + x + "." + z + ".dat");
	}

	/** Whether the chunk was saved. */
	public boolean chunkExists(World world, int x, int z) {
		return file(x, z).exists();
	}
}
