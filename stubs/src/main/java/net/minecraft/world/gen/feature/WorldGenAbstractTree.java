/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.feature;

import net.minecraft.block.Block;
import net.minecraft.world.World;

/** A tree generator: trunks and leaves go where air, leaves, wood or plants are. */
public abstract class WorldGenAbstractTree extends WorldGenerator {

	public WorldGenAbstractTree(boolean notify) {
		super(notify);
	}

	/** func_150523_a: a block a tree may grow into. */
	protected boolean func_150523_a(Block b) {
		return b.func_149688_o() == net.minecraft.block.material.Material.field_151579_a
			|| b.func_149688_o() == net.minecraft.block.material.Material.field_151584_j
			|| b == net.minecraft.init.Blocks.field_150349_c || b == net.minecraft.init.Blocks.field_150346_d
			|| b == net.minecraft.init.Blocks.field_150364_r || b == net.minecraft.init.Blocks.field_150363_s
			|| b == net.minecraft.init.Blocks.field_150345_g || b == net.minecraft.init.Blocks.field_150395_bd;
	}

	/** Forge: the place is free for the tree. */
	public boolean isReplaceable(World world, int x, int y, int z) {
		Block b = world.func_147439_a(x, y, z);
		return b.isAir(world, x, y, z) || b.isLeaves(world, x, y, z) || b.isWood(world, x, y, z) || func_150523_a(b);
	}
}
