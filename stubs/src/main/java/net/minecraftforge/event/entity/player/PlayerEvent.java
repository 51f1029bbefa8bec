/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event.entity.player;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingEvent;

/** An event about one player. */
public class PlayerEvent extends LivingEvent {
	public final EntityPlayer entityPlayer;

	public PlayerEvent(EntityPlayer player) {
		super(player);
		entityPlayer = player;
	}

	/** How fast the player breaks a block; handlers may change newSpeed, cancelling stops the breaking. */
	public static class BreakSpeed extends PlayerEvent {
		public final Block block;
		public final int metadata;
		public final float originalSpeed;
		public float newSpeed;
		public final int x;
		public final int y;
		public final int z;

		public BreakSpeed(EntityPlayer player, Block block, int metadata, float original, int x, int y, int z) {
			super(player);
			this.block = block;
			this.metadata = metadata;
			this.originalSpeed = original;
			this.newSpeed = original;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override public boolean isCancelable() {
			return true;
		}
	}
}
