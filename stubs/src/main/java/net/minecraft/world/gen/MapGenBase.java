/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

/** A generator that looks at every chunk within its range of the chunk being made. */
public class MapGenBase {
	/** range, in chunks */
	protected int field_75040_a = 8;
	/** rand */
	protected Random field_75038_b = new Random();
	/** worldObj */
	protected World field_75039_c;

	/** generate: each chunk in range of (cx, cz) is asked, with a random seeded by the world and the chunk. */
	public void func_151539_a(IChunkProvider provider, World world, int cx, int cz, Block[] blocks) {
		int r = field_75040_a;
		field_75039_c = world;
		field_75038_b.setSeed(world.func_72905_C());
		long a = field_75038_b.nextLong(), b = field_75038_b.nextLong();
		for (int x = cx - r; x <= cx + r; x++)
			for (int z = cz - r; z <= cz + r; z++) {
				field_75038_b.setSeed(x * a ^ z * b ^ world.func_72905_C());
				func_151538_a(world, x, z, cx, cz, blocks);
			}
	}

	/** recursiveGenerate */
	protected void func_151538_a(World world, int x, int z, int cx, int cz, Block[] blocks) {
	}
}
