/*
 * The tools' handler on the Forge bus: the saw sets the break speed of what it digs, and blocks
 * that players place are marked (PlacedChunksSC) until they are broken, so the tools can tell
 * what grew from what was built. The break event comes before the tool's own break, so the
 * handler keeps the last broken placed position per player for wasPlaced to answer from.
 */
package com.sc.item;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;

/** break speed and placed marks. */
public class DrillEventsSC {

	/** Entity data key of the last placed block the player broke. */
	private static final String BROKE_PLACED = "scBrokePlaced";

	@SubscribeEvent
	public void onBreakSpeed(PlayerEvent.BreakSpeed e) {
		e.newSpeed = SawLogicSC.breakSpeed(e.entityPlayer, e.block, e.metadata, e.newSpeed);
	}

	@SubscribeEvent
	public void onPlace(BlockEvent.PlaceEvent e) {
		if (!e.world.field_72995_K) PlacedChunksSC.mark(e.world, e.x, e.y, e.z);
	}

	/** Last, so a break that another handler refuses keeps its mark. A machine's fake player only
	 *  asks with it whether a claim lets it work there (NetViewNetSC), and keeps the mark too. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public void onBreak(BlockEvent.BreakEvent e) {
		if (e.world.field_72995_K || e.getPlayer() instanceof FakePlayer
				|| !PlacedChunksSC.placed(e.world, e.x, e.y, e.z)) return;
		if (e.getPlayer() != null) e.getPlayer().getEntityData().func_74772_a(BROKE_PLACED, DrillLogicSC.key(e.x, e.y, e.z));
		PlacedChunksSC.forget(e.world, e.x, e.y, e.z);
	}

	/** Whether a player placed the block there, also when its break has just begun. */
	public static boolean wasPlaced(EntityPlayer p, int x, int y, int z) {
		return PlacedChunksSC.placed(p.field_70170_p, x, y, z)
				|| p.getEntityData().func_74764_b(BROKE_PLACED)
				&& p.getEntityData().func_74763_f(BROKE_PLACED) == DrillLogicSC.key(x, y, z);
	}
}
