/*
 * Holds the one server-wide caravan run and drives it from world ticks. Every 200 total ticks,
 * check() may start a scheduled run at a settlement with a player nearby. Every RUN_TICKS ticks,
 * step() advances the live run until CaravanRunSC.step reports a nonzero end code, which is kept
 * in lastEnd. The static run, lastEnd and lastRewarded fields are shared by the tick, join, death
 * and unload handlers and by the direct startNow, ambushNow, stepNow and stopNow calls. Per-player
 * deal state is kept apart, in the settlement registry's player record under a "V" compound.
 */
package com.sc.settle.caravan;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.WorldEvent;

public final class CaravanSC {

	/**
	 * The handlers below are instance methods while all state is static, so any instance serves;
	 * the private constructor leaves this as the only one.
	 */
	public static final CaravanSC INSTANCE = new CaravanSC();

	/** Ticks between two steps of the running caravan. */
	public static final int RUN_TICKS = 20;

	/** Set by the sc.worldtest system property; scheduled caravans never start then. */
	private static final boolean WORLD_TEST = Boolean.getBoolean("sc.worldtest");

	/** The single active run, or null. */
	private static CaravanRunSC run;

	/** End code of the last finished run, 0 while none has ended since the last start. */
	private static int lastEnd = 0;
	/** Reward count reported by the last stepped run. */
	private static int lastRewarded;

	private CaravanSC() {
	}

	/** Resets all static state. Does NOT touch the master entity. */
	public static void clearAll() {
		run = null;
		lastEnd = 0;
		lastRewarded = 0;
	}

	// ------------------------------------------------------------------
	// binding
	// ------------------------------------------------------------------

	/** Binds a mob to the running caravan when the run id and the dimension match. */
	public static boolean claim(EntityLiving e, long id) {
		// Reads the field once so every check applies to the same run. An id of 0 never matches,
		// and newId never hands out 0. The run's own claim is asked last, only after id and
		// dimension agree.
		CaravanRunSC r = run;
		return r != null && id != 0L && r.id == id
				&& e.field_70170_p != null
				&& e.field_70170_p.field_73011_w.field_76574_g == r.dim && r.claim(e);
	}

	/** The live run that owns this server-side entity, or null. */
	public static CaravanRunSC runOf(Entity e) {
		CaravanRunSC r = run;
		// Client-side entities never resolve to a run, because the run lives only on the server.
		return r != null && e != null && !e.field_70170_p.field_72995_K && r.member(e) ? r : null;
	}

	public static CaravanRunSC current() {
		return run;
	}

	// ------------------------------------------------------------------
	// deal state (registry player record, "V" sub-compound)
	// ------------------------------------------------------------------

	/** Whether the player holds a deal that is still open today. */
	public static boolean dealOpen(EntityPlayer p) {
		// Reading goes through deal(p, false), so a check never creates a player record or a "V"
		// compound; no record means no open deal.
		NBTTagCompound c = deal(p, false);
		return c != null && c.func_74764_b("deal")
				&& CaravanRulesSC.dealOpen(c.func_74763_f("deal"), c.func_74767_n("used"),
						SettlementSC.day(p.field_70170_p));
	}

	/** Grants a fresh, unused deal that lasts until three days from today. */
	public static void grantDeal(EntityPlayer p) {
		NBTTagCompound c = deal(p, true);
		if (c != null) {
			// The expiry is stored as an absolute day number: a deal granted on day 10 stores 13,
			// and CaravanRulesSC.dealOpen compares it with the current day and the used flag.
			c.func_74772_a("deal", SettlementSC.day(p.field_70170_p) + 3L);
			c.func_74757_a("used", false);
			// The registry is flagged as changed so the edited record is kept.
			dirty(p);
		}
	}

	/**
	 * Only sets the used flag and leaves the expiry day as it is; a player without a record or "V"
	 * compound gets nothing created.
	 */
	public static void useDeal(EntityPlayer p) {
		NBTTagCompound c = deal(p, false);
		if (c != null) {
			c.func_74757_a("used", true);
			dirty(p);
		}
	}

	/**
	 * Returns null for a null, client-side or fake player. With make false it only looks up, so a
	 * missing record or "V" compound gives null; with make true it creates both. The returned
	 * compound is the one held in the record, so writes into it change the record directly.
	 */
	private static NBTTagCompound deal(EntityPlayer p, boolean make) {
		if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
				|| p instanceof FakePlayer) {
			return null;
		}
		SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
		SettlementRegistrySC.PlayerRec rec = r == null ? null
				: make ? r.player(p.func_110124_au()) : r.playerIfAny(p.func_110124_au());
		if (rec == null) {
			return null;
		}
		if (!rec.extra.func_74764_b("V")) {
			if (!make) {
				return null;
			}
			rec.extra.func_74782_a("V", new NBTTagCompound());
		}
		return rec.extra.func_74775_l("V");
	}

	private static void dirty(EntityPlayer p) {
		SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
		if (r != null) {
			r.func_76185_a();
		}
	}

	// ------------------------------------------------------------------
	// driver
	// ------------------------------------------------------------------

	@SubscribeEvent
	public void onWorldTick(TickEvent.WorldTickEvent e) {
		// Only the END phase of server worlds that SubstrateSC accepts is handled; total is the
		// world's total time, which drives both schedules.
		if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER
				|| !(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)) {
			return;
		}
		WorldServer w = (WorldServer) e.world;
		long total = w.func_82737_E();

		// The run steps only in the world of its own dimension, on multiples of RUN_TICKS: at
		// total 1000, 1020, 1040 and so on.
		if (run != null && run.dim == w.field_73011_w.field_76574_g && total % RUN_TICKS == 0L) {
			step(w);
		}
		/* Scheduled starts are checked once per 200 total ticks. */
		if (total % 200L == 0L) {
			check(w);
		}
	}

	/** Starts at most one scheduled caravan per day, at the first eligible settlement of
	 * this dimension that has a player nearby. */
	private static void check(WorldServer w) {
		// Nothing starts while caravans are switched off in the config, a run is already live, the
		// world-test flag is set, or the world has no players.
		if (!SubstrateConfigSC.caravans || run != null || WORLD_TEST || w.field_73010_i.isEmpty()) {
			return;
		}
		long today = SettlementSC.day(w);
		if (!CaravanRulesSC.caravanDay(today) || !CaravanRulesSC.inWindow(w.func_72820_D())) {
			return;
		}
		SettlementRegistrySC r = SettlementRegistrySC.get(w);
		if (r == null) {
			return;
		}
		/* The day of the last scheduled start is kept in the registry's "V" compound. */
		NBTTagCompound x = r.extra.func_74775_l("V");
		// Once a start has been recorded for today, every later check that day returns here, even
		// after that run has ended.
		if (x.func_74764_b("day") && x.func_74763_f("day") == today) {
			return;
		}
		int dim = w.field_73011_w.field_76574_g;

		// Iterates a copy of r.all(), so the loop is unaffected if begin changes the registry.
		List<SettlementRegistrySC.Settlement> ring = new ArrayList<SettlementRegistrySC.Settlement>(r.all());
		for (SettlementRegistrySC.Settlement s : ring) {
			// Relay settlements are skipped, and so are settlements whose block position is not
			// loaded.
			if (s.dim == dim && !SettlementSC.isRelay(s) && w.func_72899_e(s.x, s.y, s.z)
					&& playerNear(w, s)) {
				CaravanRunSC c = CaravanRunSC.begin(w, r, s, null,
						CaravanRulesSC.ambushRoll(w.func_72905_C(), today), newId(w));
				if (c != null) {
					run = c;
					lastEnd = 0;
					// func_74775_l hands back a new, detached compound when "V" is missing, so it
					// is put back explicitly before the registry is flagged as changed.
					x.func_74772_a("day", today);
					r.extra.func_74782_a("V", x);
					r.func_76185_a();
					return;
				}
				/* A failed start does not consume the day; later settlements in the list
				 * and later checks may still start one. */
			}
		}
	}

	/** True when a real, living, non-creative player stands within 96 blocks
	 * (horizontally) of the settlement. */
	private static boolean playerNear(WorldServer w, SettlementRegistrySC.Settlement s) {
		// Distances are compared squared: 96 * 96 = 9216, so a player 60 blocks east and 70 south
		// (3600 + 4900 = 8500) counts. Only x and z are passed, so height is ignored.
		double r = 96.0D;
		for (Object o : w.field_73010_i) {
			EntityPlayer p = (EntityPlayer) o;
			// Creative-mode players (field_75098_d) never count.
			if (CaravanRunSC.real(p) && p.func_70089_S() && !p.field_71075_bZ.field_75098_d
					&& s.distSq(p.field_70165_t, p.field_70161_v) <= r * r) {
				return true;
			}
		}
		return false;
	}

	/** Run ids come from the world's total time and are never 0. */
	private static long newId(WorldServer w) {
		// Total time 0 would give id 0, which claim treats as no id, so the id is raised to at
		// least 1.
		return Math.max(1L, w.func_82737_E());
	}

	/**
	 * A nonzero end code from CaravanRunSC.step finishes the run. run is cleared only when it is
	 * still the run that was stepped, so a run set while c stepped is left in place.
	 */
	private static void step(WorldServer w) {
		CaravanRunSC c = run;
		int end = c.step(w);
		if (end != 0) {
			lastEnd = end;
			lastRewarded = c.rewarded();
			if (run == c) {
				run = null;
			}
		} else {
			// The reward count is taken after every step, so lastRewarded follows a live run.
			lastRewarded = c.rewarded();
		}
	}

	/** A dead caravan master of the running caravan steps the run at once. */
	@SubscribeEvent(priority = EventPriority.LOW)
	public void onDeath(LivingDeathEvent e) {
		// Acts only on a caravan master that belongs to the live run, is in the run's dimension,
		// and has health at or below 0.
		if (run == null || e.entityLiving == null
				|| e.entityLiving.field_70170_p == null || e.entityLiving.field_70170_p.field_72995_K
				|| !(e.entityLiving instanceof EntityCaravanMasterSC)
				|| !(e.entityLiving.field_70170_p instanceof WorldServer)
				|| e.entityLiving.field_70170_p.field_73011_w.field_76574_g != run.dim
				|| !run.member(e.entityLiving) || e.entityLiving.func_110143_aJ() > 0.0F) {
			return;
		}
		// Stepping here makes the run react to the master's death without waiting for the next
		// RUN_TICKS step.
		step((WorldServer) e.entityLiving.field_70170_p);
	}

	// ------------------------------------------------------------------
	// adoption
	// ------------------------------------------------------------------

	@SubscribeEvent
	public void onJoin(EntityJoinWorldEvent e) {
		// Only server-side living entities that implement ISubstrateNativeSC are considered.
		if (e.world.field_72995_K || !(e.entity instanceof EntityLiving)
				|| !(e.entity instanceof ISubstrateNativeSC)) {
			return;
		}
		/* A tagged ambusher that joins again is adopted by the run with its id in the same
		 * dimension; any other tagged one is released. */
		NBTTagCompound d = e.entity.getEntityData();
		if (!d.func_74764_b("scCaravanAmbush")) {
			return;
		}
		CaravanRunSC c = run;
		// The tagged id is compared with the live run. With no run, another run's id or another
		// dimension, the entity is released, so an ambusher that loads back in after its run is
		// not left bound.
		if (c != null && c.id == d.func_74763_f("scCaravanAmbush")
				&& e.world.field_73011_w.field_76574_g == c.dim) {
			c.adopt((EntityLiving) e.entity);
		} else {
			CaravanRunSC.release((EntityLiving) e.entity);
		}
	}

	// ------------------------------------------------------------------
	// lifecycle
	// ------------------------------------------------------------------

	/** Unloading the run's dimension on the server while it still runs releases the whole
	 * run and records end code 3. Client worlds are ignored. */
	@SubscribeEvent
	public void onUnload(WorldEvent.Unload e) {
		CaravanRunSC c = run;
		if (c == null || e.world == null || e.world.field_72995_K
				|| e.world.field_73011_w.field_76574_g != c.dim) {
			return;
		}
		MinecraftServer srv = MinecraftServer.func_71276_C();
		// The release happens only while func_71278_l is true; otherwise run and lastEnd stay as
		// they are.
		if (srv != null && srv.func_71278_l()) {
			c.releaseAll();
			run = null;
			lastEnd = 3;
		}
	}

	/** Starts a run at the given settlement right away. Returns whether a run began. */
	public static boolean startNow(WorldServer w, SettlementRegistrySC.Settlement s,
			EntityPlayer by, boolean ambush) {
		// Unlike check(), no config switch, schedule, day record, nearby player or relay test
		// applies here. It still needs a registry from a world that SubstrateSC accepts, a
		// matching dimension, no live run and a loaded settlement block.
		SettlementRegistrySC r = w == null || !SubstrateSC.is(w) ? null
				: SettlementRegistrySC.get(w);
		if (r == null || s == null || s.dim != w.field_73011_w.field_76574_g
				|| run != null || !w.func_72899_e(s.x, s.y, s.z)) {
			return false;
		}
		CaravanRunSC c = CaravanRunSC.begin(w, r, s, by, ambush, newId(w));
		if (c == null) {
			return false;
		}
		run = c;
		lastEnd = 0;
		// Unlike a scheduled start, a direct start also zeroes lastRewarded.
		lastRewarded = 0;
		return true;
	}

	/** Spawns the ambush of the current run now; returns 0 when nothing could spawn. */
	public static int ambushNow(WorldServer w) {
		CaravanRunSC c = run;
		SettlementRegistrySC r = w == null ? null : SettlementRegistrySC.get(w);
		// The settlement is found by the id the run stored. With no run, registry, settlement or
		// master, or while holds() is true, nothing spawns and 0 is returned.
		SettlementRegistrySC.Settlement s = c == null || r == null ? null : r.byId(c.settlementId);
		EntityCaravanMasterSC m = c == null ? null : c.master();
		if (s == null || m == null || c.holds()) {
			return 0;
		}
		return c.spawnAmbush(w, r, s, m, -1);
	}

	/** Steps the run once right now. Returns true if no run remains afterwards. */
	public static boolean stepNow(WorldServer w) {
		// Nothing steps when there is no run or w is not the run's dimension.
		if (run == null || w == null || w.field_73011_w.field_76574_g != run.dim) {
			return true;
		}
		step(w);
		return run == null;
	}

	/** Ends the current run at once and records end code 3. */
	public static void stopNow(WorldServer w) {
		CaravanRunSC c = run;
		if (c != null) {
			// The run is ended through end(w) rather than releaseAll(). lastRewarded keeps the
			// value from the last step.
			c.end(w);
			run = null;
			lastEnd = 3;
		}
	}

	// ------------------------------------------------------------------
	// reads
	// ------------------------------------------------------------------

	public static boolean running() {
		return run != null;
	}

	public static EntityCaravanMasterSC master() {
		return run == null ? null : run.master();
	}

	public static List<EntityCaravanGuardSC> guards() {
		// Without a run, these reads return a new empty list, never null.
		return run == null ? new ArrayList<EntityCaravanGuardSC>() : run.guards();
	}

	public static List<EntityLiving> ambushers() {
		return run == null ? new ArrayList<EntityLiving>() : run.ambushers();
	}

	public static int lastEnd() {
		return lastEnd;
	}

	public static int lastRewarded() {
		return lastRewarded;
	}
}
