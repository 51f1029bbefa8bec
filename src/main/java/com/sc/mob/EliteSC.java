/*
 * Runs the server-side behaviour of elite modifiers on armored mobs: apply and applySecond store a
 * modifier and seed its armor state, serverTick drives the commander's order-then-rally cycle and
 * the repairer's recharge pulses, and damageMul reads the rally deadline that rally writes. An
 * avenger death queues a Blast in the static PENDING list, which onWorldTick counts down per
 * dimension and detonates. While one blast goes off, the static detonating field lets onDetonate
 * recognise that explosion and spare dropped items and XP orbs. All state is static and touched
 * only on the server, so the event handlers run on the single INSTANCE.
 */
package com.sc.mob;

import com.sc.emp.EmpMobSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * Apply, effect, tick and lifecycle handling for {@link EliteModSC}, plus the avenger
 * delayed-death blast queue (see {@link Blast}).
 *
 * <p>A queued blast is a vanilla explosion with no exploder that neither sets fires nor
 * breaks blocks; the detonate hook keeps it from destroying dropped items and XP orbs.
 */
public final class EliteSC {

	/**
	 * Sole instance, since the constructor is private; the two event handlers are instance methods
	 * and so run through this object.
	 */
	public static final EliteSC INSTANCE = new EliteSC();
	private EliteSC() {}

	/**
	 * The order cry and the fuse beeps use the same sound and differ only in the volume and pitch
	 * passed at each call.
	 */
	private static final String SND_ORDER = "note.pling";
	private static final String SND_FUSE  = "game.tnt.primed";
	private static final String SND_BEEP  = "note.pling";

	/** Cap on simultaneously-pending blasts server-wide (spam / memory guard). */
	private static final int MAX_PENDING = 64;

	/** Player entity-data key holding the last time a commander order line was sent. */
	private static final String ORDER_CHAT_KEY = "scOrderChatAt";

	// ---------------------------------------------------------------------
	// Pending blasts (server global state)
	// ---------------------------------------------------------------------

	/** A scheduled blast: dimension, position and the world time it goes off. */
	private static final class Blast {
		/**
		 * Coordinates are the mob's horizontal position and vertical centre at death; at is in
		 * total world time, the same clock onWorldTick compares against.
		 */
		final int dim; final double x, y, z; final long at;
		Blast(int dim, double x, double y, double z, long at) {
			this.dim = dim; this.x = x; this.y = y; this.z = z; this.at = at;
		}
	}

	/**
	 * One list for every dimension; each world's tick handles only the entries whose dim matches
	 * it.
	 */
	private static final List<Blast> PENDING = new ArrayList<Blast>();
	/** Non-null only while the world tick is detonating that blast. */
	private static Blast detonating;

	// ---------------------------------------------------------------------
	// Apply / lifecycle
	// ---------------------------------------------------------------------

	/** Apply an elite modifier as the mob's first modifier (execute-immune mobs are skipped). */
	public static void apply(EntityArmoredMobSC mob, EliteModSC mod) {
		// Does nothing on a client world (field_72995_K) or for execute-immune mobs, so no
		// modifier or elite flag is ever stored for them.
		if (mob == null || mod == null || mob.field_70170_p == null
				|| mob.field_70170_p.field_72995_K || mob.executeImmune())
			return;
		MobArmorSC a = mob.mobArmor();
		a.elite = true;
		mob.setEliteMod(mod);
		// The effect is seeded before sync so the synced armor state already includes it.
		effect(a, mod);
		a.sync();
	}

	/** Apply a SECOND modifier to a mob that already has one, if the pair is allowed. */
	public static void applySecond(EntityWantedSC mob, EliteModSC mod) {
		// A second modifier needs a first one already in place and a pair that WantedRulesSC
		// accepts; otherwise the call is ignored.
		if (mob == null || mod == null || mob.field_70170_p == null
				|| mob.field_70170_p.field_72995_K || mob.eliteMod() == null
				|| !WantedRulesSC.allowedPair(mob.eliteMod(), mod))
			return;
		// Unlike apply, this does not set the elite flag and relies on the first modifier having
		// set it.
		mob.setMod2(mod);
		MobArmorSC a = mob.mobArmor();
		effect(a, mod);
		a.sync();
	}

	/** Mod-slot-agnostic check: either of a wanted mob's two mod slots, or an elite's one. */
	public static boolean has(EntityArmoredMobSC mob, EliteModSC m) {
		if (mob == null || m == null) return false;
		// Enum constants are singletons, so identity comparison is enough.
		if (mob.eliteMod() == m) return true;
		if (mob instanceof EntityWantedSC) return ((EntityWantedSC) mob).mod2() == m;
		return false;
	}

	/** Seed the MobArmorSC effect a modifier grants. */
	private static void effect(MobArmorSC a, EliteModSC mod) {
		// Only these three modifiers change armor state; the others act through the tick and death
		// hooks.
		switch (mod) {
			case VETERAN:
				a.helium = true;
				a.emergency = false;
				break;
			case SHIELDED:
				a.screen = true;
				a.screenDownUntil = 0L;
				break;
			case CHARGED:
				// Example: a reserveMax of 100 becomes 150 and the reserve is filled to 150.
				a.reserveMax *= 1.5F;
				a.reserve = a.reserveMax;              // start with the enlarged pool full
				break;
			default:
				break;
		}
	}

	/**
	 * Server-side update for an elite mob: run the commander order cycle and/or the
	 * repairer pulses. Rejects mobs without a modifier first.
	 */
	public static void serverTick(EntityArmoredMobSC mob) {
		final EliteModSC m = mob.eliteMod();
		if (m == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K) return;
		final long now = mob.field_70170_p.func_82737_E();
		final boolean live = mob.func_70089_S();
		// Example: with entity id 7 the commander check passes at world times 93, 193, 293, and so
		// on, so mobs with different ids seldom act on the same tick.
		final long h = now + mob.func_145782_y();          // per-mob phase: no synchronized bursts

		if (has(mob, EliteModSC.COMMANDER)) {
			final MobArmorSC a = mob.mobArmor();
			// orderAt is stamped by order(); with orderAt 1000 the rally fires at tick 1020 or on
			// the first tick after it.
			if (a.orderAt > 0 && now - a.orderAt >= 20) {  // 1s wind-up expired: fire the rally
				a.orderAt = 0;
				// Resets only the wind-up action 9, so any action begun during the wind-up is
				// kept.
				if (mob.mobAction() == 9) mob.setMobAction(0); // clear the wind-up pose only
				// A commander that died during the wind-up has its pending order cleared with no
				// rally.
				if (live) rally(mob, now);
			} else if (a.orderAt == 0 && live && h % 100 == 0 && mob.func_70638_az() != null) {
				order(mob, now);                           // roll the cry every ~5s while fighting
			}
		}
		// Pulses every 20 ticks on the same per-mob phase, skipped while the mob is dead.
		if (has(mob, EliteModSC.REPAIRER) && live && h % 20 == 0) repair(mob);
	}

	// ---------------------------------------------------------------------
	// Death
	// ---------------------------------------------------------------------

	/** Avenger death: schedule a delayed blast at the mob's centre. */
	public static void onDeath(EntityArmoredMobSC mob) {
		if (mob == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K
				|| !has(mob, EliteModSC.AVENGER) || PENDING.size() >= MAX_PENDING) return;
		final World w = mob.field_70170_p;
		// Vertical centre, e.g. a mob at y 64 with height 1.8 explodes at 64.9.
		final double cy = mob.field_70163_u + mob.field_70131_O * 0.5;
		// Once 64 blasts are queued, further avenger deaths are dropped without a blast or a fuse
		// sound.
		PENDING.add(new Blast(w.field_73011_w.field_76574_g, mob.field_70165_t, cy, mob.field_70161_v,
				w.func_82737_E() + 30));               // 1.5s fuse
		w.func_72908_a(mob.field_70165_t, cy, mob.field_70161_v, SND_FUSE, 1.0F, 1.2F);
	}

	// ---------------------------------------------------------------------
	// Damage
	// ---------------------------------------------------------------------

	/** Outgoing damage multiplier: +20% while a commander's rally is active on this mob. */
	public static float damageMul(EntityArmoredMobSC mob) {
		if (mob == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K) return 1F;
		// commandUntil is written by rally; the comparison is strict, so at exactly commandUntil
		// the bonus has already ended.
		return mob.field_70170_p.func_82737_E() < mob.mobArmor().commandUntil ? 1.2F : 1F;
	}

	// ---------------------------------------------------------------------
	// Blast scheduler
	// ---------------------------------------------------------------------

	@SubscribeEvent
	public void onWorldTick(TickEvent.WorldTickEvent e) {
		// Runs once per world tick on the server, and only when something is queued.
		if (e.phase != TickEvent.Phase.END || e.world == null || e.world.field_72995_K
				|| PENDING.isEmpty()) return;
		final World w = e.world;
		final int dim = w.field_73011_w.field_76574_g;
		final long now = w.func_82737_E();
		List<Blast> due = null;
		for (Iterator<Blast> it = PENDING.iterator(); it.hasNext();) {
			final Blast b = it.next();
			if (b.dim != dim) continue;
			// A blast whose block position is not loaded is removed for good rather than kept
			// waiting.
			if (!w.func_72899_e((int) Math.floor(b.x), (int) Math.floor(b.y), (int) Math.floor(b.z))) {
				it.remove();                           // chunk not loaded: drop the blast
				continue;
			}
			// Due blasts are collected and detonated after the loop, so PENDING is no longer being
			// iterated when the explosions run.
			if (now >= b.at) {
				it.remove();
				(due == null ? (due = new ArrayList<Blast>()) : due).add(b);
			} else if ((b.at - now) % 5 == 0) {        // fuse beep every 5 ticks, rising in pitch
				// Example: with 25 ticks left the pitch is 2.0 - 25/30, about 1.17; with 5 left it
				// is about 1.83.
				final float speed = (b.at - now) / 30.0F; // 1 → 0 as it nears
				w.func_72908_a(b.x, b.y, b.z, SND_BEEP, 1.0F, 2.0F - speed);
			}
		}
		if (due == null) return;
		for (Blast b : due) {
			// Set before the explosion so onDetonate, which fires during it, can match this blast;
			// finally clears it even if the explosion throws.
			detonating = b;
			try {
				// No exploder, not flaming, not smoking: no fire and no block damage.
				w.func_72885_a(null, b.x, b.y, b.z, 3.0F, false, false);
			} finally {
				detonating = null;
			}
		}
	}

	/** Keep a queued blast from destroying dropped items and XP orbs. */
	@SubscribeEvent
	public void onDetonate(ExplosionEvent.Detonate e) {
		final Blast b = detonating;
		final Explosion x = e.explosion;
		// Any explosion that is not the current blast (another dimension, an exploder, or
		// different coordinates) passes through untouched.
		if (b == null || e.world.field_72995_K || e.world.field_73011_w.field_76574_g != b.dim
				|| x.field_77283_e != null                 // safety check on top of the identity check
				|| x.field_77284_b != b.x || x.field_77285_c != b.y || x.field_77282_d != b.z)
			return;
		// Items and orbs taken out of the affected list are left unharmed by the blast.
		for (Iterator<Entity> it = e.getAffectedEntities().iterator(); it.hasNext();) {
			final Entity ent = it.next();
			if (ent instanceof EntityItem || ent instanceof EntityXPOrb) it.remove();
		}
	}

	/** Forget all pending blasts. */
	public static void clearAll() {
		// Only empties the queue; a blast being detonated at that moment still completes.
		PENDING.clear();
	}

	// ---------------------------------------------------------------------
	// Commander: order and rally
	// ---------------------------------------------------------------------

	/** Is it time to send this player another order line, given the last stamp and now? */
	public static boolean orderChatDue(long lastNoticed, long now) {
		// Example: last stamp 1000, now 1500 is not due, now 1600 is due, and now 900 is due
		// because time went backwards.
		return now < lastNoticed || now - lastNoticed >= 600L; // 30s per player; a clock going backwards also counts as due
	}

	private static void order(EntityArmoredMobSC mob, long now) {
		final MobArmorSC a = mob.mobArmor();
		// This stamp begins the 20-tick wind-up that serverTick counts down before rallying.
		a.orderAt = now;
		// Takes the wind-up pose only when the mob is idle, so another action is not overwritten.
		if (mob.mobAction() == 0) mob.setMobAction(9); // wind-up pose
		final World w = mob.field_70170_p;
		w.func_72908_a(mob.field_70165_t, mob.field_70163_u + mob.func_70047_e(),
				mob.field_70161_v, SND_ORDER, 1.5F, 0.6F);
		// Chat line with the elite's name in gold.
		final IChatComponent who = eliteName(mob);
		who.func_150256_b().func_150238_a(EnumChatFormatting.GOLD);
		// One message is built per order and sent to every eligible player; the random suffix
		// picks one of four lines, 0 to 3.
		final ChatComponentTranslation line = new ChatComponentTranslation("chat.type.text",
				new Object[]{who, new ChatComponentTranslation(
						"sc.elite.order." + mob.func_70681_au().nextInt(4))});
		// Nearby real players only, throttled per player by a stamp in the player's entity data.
		final double r2 = 256.0;
		for (Object o : w.field_73010_i) {
			if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer
					|| ((EntityPlayer) o).func_70068_e(mob) > r2) continue;
			final EntityPlayer pl = (EntityPlayer) o;
			final NBTTagCompound pd = pl.getEntityData();
			// A player with no stamp yet always receives the line; the stamp is written before
			// sending, which starts the 600-tick wait.
			if (pd.func_74764_b(ORDER_CHAT_KEY) && !orderChatDue(pd.func_74763_f(ORDER_CHAT_KEY), now)) continue;
			pd.func_74772_a(ORDER_CHAT_KEY, now);
			pl.func_146105_b(line);
		}
	}

	/** Rally armored mobs within 16 blocks (the commander included): timed damage buff plus a command boost. */
	private static void rally(EntityArmoredMobSC mob, long now) {
		for (EntityArmoredMobSC ally : near(mob, 16.0)) {
			final MobArmorSC a = ally.mobArmor();
			// Max keeps a longer buff already running: a buff until 1300 stays at 1300 when a
			// rally at 1000 would set 1200.
			a.commandUntil = Math.max(a.commandUntil, now + 200L); // 10s; read by damageMul
			// Applied on every rally, including to mobs that already have an active buff.
			a.commandBoost(0.2F);
		}
	}

	// ---------------------------------------------------------------------
	// Repairer: recharge nearby allies' reserve
	// ---------------------------------------------------------------------

	private static void repair(EntityArmoredMobSC mob) {
		for (EntityArmoredMobSC ally : near(mob, 8.0)) {
			final MobArmorSC a = ally.mobArmor();
			// Skips the repairer itself, allies without a suit, and allies whose reserve is
			// already full.
			if (ally == mob || a.suit() == null || a.reserve >= a.reserveMax) continue;
			final float was = a.reserve;
			a.recharge(1.0F);
			// Particles appear only when recharge actually raised the reserve, as seen on the
			// server world.
			if (a.reserve > was && mob.field_70170_p instanceof WorldServer)
				((WorldServer) mob.field_70170_p).func_147487_a("happyVillager",
						ally.field_70165_t, ally.field_70163_u + ally.field_70131_O * 0.6,
						ally.field_70161_v, 2, 0.3, 0.4, 0.3, 0.0);
		}
	}

	private static List<EntityArmoredMobSC> near(EntityArmoredMobSC mob, double r) {
		final List<EntityArmoredMobSC> out = new ArrayList<EntityArmoredMobSC>();
		// The box is a cube around the mob; the squared-distance test then trims it to a sphere,
		// and the mob itself is included because its distance is zero.
		final AxisAlignedBB box = mob.field_70121_D.func_72314_b(r, r, r);
		final double r2 = r * r;
		for (Object o : mob.field_70170_p.func_72872_a(EntityArmoredMobSC.class, box)) {
			final EntityArmoredMobSC e = (EntityArmoredMobSC) o;
			if (e.func_70089_S() && e.func_70068_e(mob) <= r2) out.add(e);
		}
		return out;
	}

	// ---------------------------------------------------------------------
	// Display / messaging
	// ---------------------------------------------------------------------

	/** The mob's name with its modifier's prefix, or the plain name when it has none. */
	public static IChatComponent eliteName(EntityArmoredMobSC mob) {
		final EliteModSC m = mob.eliteMod();
		// Without a modifier the plain name is returned without the elite prefix.
		if (m == null) return EmpMobSC.name(mob);
		return new ChatComponentTranslation("sc.elite.name",
				new Object[]{new ChatComponentTranslation(m.langKey()), EmpMobSC.name(mob)});
	}
}
