/*
 * Server-side pacing for the singular gear's controls: the mouse wheel steps a mode at most once
 * every WHEEL_TICKS per player, and work that arrives off the server tick (a network message) is
 * queued here and run for its player at the start of the next server tick.
 */
package com.sc.item;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** wheel pacing and queued server work. */
public class BladeSingularSC {

	/** Least ticks between two wheel steps. */
	public static final int WHEEL_TICKS = 4;
	private static final String WHEEL_AT = "scWheelAt";

	private static final List<Object[]> QUEUE = new ArrayList<Object[]>();

	/** Whether a wheel step may go now; a step that may is counted. */
	public static boolean wheelReady(EntityPlayer p) {
		long now = p.field_70170_p.func_82737_E();
		if (p.getEntityData().func_74764_b(WHEEL_AT) && now - p.getEntityData().func_74763_f(WHEEL_AT) < WHEEL_TICKS) return false;
		p.getEntityData().func_74772_a(WHEEL_AT, now);
		return true;
	}

	/** Runs the task for the player at the start of the next server tick. */
	public static void queueTask(EntityPlayerMP player, Runnable task) {
		synchronized (QUEUE) {
			QUEUE.add(new Object[] { player, task });
		}
	}

	/** Runs the queued tasks of players still in the game. */
	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent e) {
		if (e.phase != TickEvent.Phase.START) return;
		List<Object[]> run;
		synchronized (QUEUE) {
			run = new ArrayList<Object[]>(QUEUE);
			QUEUE.clear();
		}
		for (Object[] t : run) {
			if (!((EntityPlayerMP) t[0]).field_70128_L) ((Runnable) t[1]).run();
		}
	}
}
