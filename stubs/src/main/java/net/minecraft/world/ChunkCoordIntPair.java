/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

/** A chunk's coordinates. */
public class ChunkCoordIntPair {
	public final int field_77276_a;
	public final int field_77275_b;

	public ChunkCoordIntPair(int x, int z) {
		field_77276_a = x;
		field_77275_b = z;
	}

	/** chunkXZ2Int: one long key for a chunk. */
	public static long func_77272_a(int x, int z) {
		return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
	}

	public boolean equals(Object o) {
		return o instanceof ChunkCoordIntPair && ((ChunkCoordIntPair) o).field_77276_a == field_77276_a
			&& ((ChunkCoordIntPair) o).field_77275_b == field_77275_b;
	}

	public int hashCode() {
		return Long.hashCode(func_77272_a(field_77276_a, field_77275_b));
	}

	public String toString() {
		return "[" + field_77276_a + ", " + field_77275_b + "]";
	}
}
