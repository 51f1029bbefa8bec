/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common.util;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** A block as it was at a place: block, metadata and its tile's data, to judge or restore a change. */
public class BlockSnapshot {
	public final int x;
	public final int y;
	public final int z;
	public final int dimId;
	public final Block replacedBlock;
	public final int meta;
	private final NBTTagCompound nbt;
	private final World world;

	public BlockSnapshot(World world, int x, int y, int z, Block block, int meta) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		dimId = world.field_73011_w.field_76574_g;
		replacedBlock = block;
		this.meta = meta;
		TileEntity te = world.func_147438_o(x, y, z);
		if (te != null) {
			nbt = new NBTTagCompound();
			te.func_145841_b(nbt);
		} else {
			nbt = null;
		}
	}

	/** The block at the place now. */
	public static BlockSnapshot getBlockSnapshot(World world, int x, int y, int z) {
		return new BlockSnapshot(world, x, y, z, world.func_147439_a(x, y, z), world.func_72805_g(x, y, z));
	}

	public World getWorld() {
		return world;
	}

	public Block getCurrentBlock() {
		return world.func_147439_a(x, y, z);
	}

	/** Puts the block, metadata and tile data back. */
	public boolean restore() {
		world.func_147465_d(x, y, z, replacedBlock, meta, 3);
		if (nbt != null) {
			TileEntity te = world.func_147438_o(x, y, z);
			if (te != null) te.func_145839_a(nbt);
		}
		return true;
	}
}
