/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

/** A block position (inside a chunk, or in the world for explosions). */
public class ChunkPosition {
	public final int field_151329_a;
	public final int field_151327_b;
	public final int field_151328_c;

	public ChunkPosition(int x, int y, int z) {
		field_151329_a = x;
		field_151327_b = y;
		field_151328_c = z;
	}

	public boolean equals(Object o) {
		return o instanceof ChunkPosition && ((ChunkPosition) o).field_151329_a == field_151329_a
			&& ((ChunkPosition) o).field_151327_b == field_151327_b && ((ChunkPosition) o).field_151328_c == field_151328_c;
	}

	public int hashCode() {
		return field_151329_a * 8976890 + field_151327_b * 981131 + field_151328_c;
	}
}
