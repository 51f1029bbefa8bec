/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event.world;

import cpw.mods.fml.common.eventhandler.Event;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.BlockSnapshot;

/** An event about one block in a world. */
public class BlockEvent extends Event {
	public final int x;
	public final int y;
	public final int z;
	public final World world;
	public final Block block;
	public final int blockMetadata;

	public BlockEvent(int x, int y, int z, World world, Block block, int blockMetadata) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.world = world;
		this.block = block;
		this.blockMetadata = blockMetadata;
	}

	/** A player is about to break the block; canceled, it stays. */
	public static class BreakEvent extends BlockEvent {
		private final EntityPlayer player;

		public BreakEvent(int x, int y, int z, World world, Block block, int blockMetadata, EntityPlayer player) {
			super(x, y, z, world, block, blockMetadata);
			this.player = player;
		}

		public EntityPlayer getPlayer() {
			return player;
		}

		@Override public boolean isCancelable() {
			return true;
		}
	}

	/** A player placed a block (the snapshot holds what was there); canceled, it is put back. */
	public static class PlaceEvent extends BlockEvent {
		public final EntityPlayer player;
		public final ItemStack itemInHand;
		public final BlockSnapshot blockSnapshot;
		public final Block placedBlock;
		public final Block placedAgainst;

		public PlaceEvent(BlockSnapshot blockSnapshot, Block placedAgainst, EntityPlayer player) {
			super(blockSnapshot.x, blockSnapshot.y, blockSnapshot.z, blockSnapshot.getWorld(), blockSnapshot.getCurrentBlock(), blockSnapshot.meta);
			this.player = player;
			this.itemInHand = player.field_71071_by.func_70448_g();
			this.blockSnapshot = blockSnapshot;
			this.placedBlock = blockSnapshot.getCurrentBlock();
			this.placedAgainst = placedAgainst;
		}

		@Override public boolean isCancelable() {
			return true;
		}
	}

	/** One placing that set several blocks (a bed, a door); the snapshots hold what each replaced. */
	public static class MultiPlaceEvent extends PlaceEvent {
		private final List<BlockSnapshot> blockSnapshots;

		public MultiPlaceEvent(List<BlockSnapshot> blockSnapshots, Block placedAgainst, EntityPlayer player) {
			super(blockSnapshots.get(0), placedAgainst, player);
			this.blockSnapshots = blockSnapshots;
		}

		public List<BlockSnapshot> getReplacedBlockSnapshots() {
			return blockSnapshots;
		}
	}
}
