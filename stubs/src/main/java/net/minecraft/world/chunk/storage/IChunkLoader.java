/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.chunk.storage;

/** Reads and writes a world's chunks on disk. */
public interface IChunkLoader {
}
