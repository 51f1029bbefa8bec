/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.Random;

import net.minecraft.world.World;

/** A block that bone meal makes grow. */
public interface IGrowable {
	/** Whether the block can still grow. */
	boolean func_149851_a(World world, int x, int y, int z, boolean isClient);

	/** Whether this application of bone meal takes effect. */
	boolean func_149852_a(World world, Random rand, int x, int y, int z);

	/** Grows the block one step. */
	void func_149853_b(World world, Random rand, int x, int y, int z);
}
