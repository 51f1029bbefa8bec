/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common;

import net.minecraft.block.Block;
import net.minecraft.world.IBlockAccess;

/** A plant that soil blocks are asked to sustain. */
public interface IPlantable {
	Block getPlant(IBlockAccess world, int x, int y, int z);
}
