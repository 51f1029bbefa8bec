/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import net.minecraft.block.Block;

/** A bucket, empty or holding a liquid block. */
public class ItemBucket extends Item {
	private final Block contents;

	public ItemBucket(Block contents) {
		this.contents = contents;
		field_77777_bU = 1;
	}
}
