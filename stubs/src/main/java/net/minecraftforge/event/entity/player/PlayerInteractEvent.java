/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * A player clicks a block or the air. Canceled, nothing happens; useBlock and useItem DENY stop only
 * the block's or the item's use.
 */
public class PlayerInteractEvent extends PlayerEvent {
	public enum Action {
		RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK
	}

	public final Action action;
	public final int x;
	public final int y;
	public final int z;
	public final int face;
	public final World world;
	public Result useBlock = Result.DEFAULT;
	public Result useItem = Result.DEFAULT;

	public PlayerInteractEvent(EntityPlayer player, Action action, int x, int y, int z, int face, World world) {
		super(player);
		this.action = action;
		this.x = x;
		this.y = y;
		this.z = z;
		this.face = face;
		this.world = world;
	}

	@Override public boolean isCancelable() {
		return true;
	}

	@Override public void setCanceled(boolean cancel) {
		super.setCanceled(cancel);
		useBlock = cancel ? Result.DENY : useBlock == Result.DENY ? Result.DEFAULT : useBlock;
		useItem = cancel ? Result.DENY : useItem == Result.DENY ? Result.DEFAULT : useItem;
	}
}
