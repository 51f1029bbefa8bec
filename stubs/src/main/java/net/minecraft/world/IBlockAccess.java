/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/** Read access to blocks, as blocks see the world. */
public interface IBlockAccess {

	/** getBlock */
	Block func_147439_a(int x, int y, int z);

	/** getTileEntity */
	TileEntity func_147438_o(int x, int y, int z);

	/** getBlockMetadata */
	int func_72805_g(int x, int y, int z);

	/** isBlockProvidingPowerTo: the strong power the block gives on the side. */
	int func_72879_k(int x, int y, int z, int side);

	/** isAirBlock */
	boolean func_147437_c(int x, int y, int z);

	/** getHeight */
	int func_72800_K();

	/** Forge: whether the block's side is solid. */
	boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default);
}
