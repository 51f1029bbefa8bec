/*
 * Runs settlement raids on server worlds of the substrate dimension, keeping each active run in a
 * static map keyed by settlement id. The world tick steps the runs every 20 ticks and, every 100
 * ticks, first keeps pending defense calls alive and then checks settlements for raids. A check
 * either starts a called raid for an asker in reach or makes at most one natural roll per
 * settlement per day. Entity join, death and world unload events tie raiders to their run, credit
 * kills and drop runs, while the settlement's extra tag holds the roll day, the last raid day and
 * the trade-closed time.
 */
package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.MobEventsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Runs settlement raids: rolls for natural raids at night, starts called
 * defense raids and steps the active runs on the server world tick.
 */
public final class RaidSC {
  /**
   * true while the settlement's trade is closed at this world time.
   */
  public static boolean tradeClosed(final SettlementRegistrySC.Settlement s, final long worldTime) {
    // A missing raid compound or key reads as zero in vanilla NBT, so trade only counts as closed
    // once a closing time has been stored and the world time is still below it.
    return s != null && worldTime < s.extra.func_74775_l(EXTRA).func_74763_f(CLOSED);
  }
  public static boolean tradeClosed(final World w, final SettlementRegistrySC.Settlement s) {
    // Uses the world's day time, not the total world time.
    return w != null && tradeClosed(s, w.func_72820_D());
  }

  /** key of the raid data compound in the settlement's extra tag */
  public static final String EXTRA = "R",
    /** day of the last roll */ ROLLED = "rolled",
    /** last raid day (cooldown) */ LAST = "last",
    /** trade closed until this world time */ CLOSED = "closed",
    /** tag on each spawned raider */ RAIDER_NBT = "scRaid";
  /** check every 100 ticks; step every 20 */
  public static final int CHECK_TICKS = 100, RUN_TICKS = 20;

  /**
   * The only instance, which the event bus can call for the handlers below; all raid state is
   * static.
   */
  public static final RaidSC INSTANCE = new RaidSC();

  private RaidSC() {
  }

  /**
   * active raids: settlement id -> run.
   */
  private static final Map<Integer, RaidRunSC> RUNS = new HashMap<>();

  /** whether the raid is running now */
  public static boolean running(final int id) {
    return RUNS.containsKey(id);
  }


  /**starts a natural raid now; false if outside this dimension, already running,
   * not loaded or on peaceful difficulty.*/
  public static boolean startNow(final WorldServer w, final SettlementRegistrySC.Settlement s,
                                 final EntityPlayer by) {
    // A natural start passes kind 0 and called false, so begin records today as the last raid day
    // and the cooldown applies.
    SettlementRegistrySC r = w == null || !SubstrateSC.is(w)
      ? null : SettlementRegistrySC.get(w);
    return r != null && s != null && s.dim == w.field_73011_w.field_76574_g
      && !running(s.id) && w.func_72899_e(s.x, s.y, s.z) && !peaceful(w)
      && begin(w, r, s, by, 0, false) != null;
  }

  /**starts a raid of the given kind now; a non-zero kind counts as called.*/
  public static boolean startNow(final WorldServer w, final SettlementRegistrySC.Settlement s,
                                 final EntityPlayer by, final int kind) {
    // Kind 0 behaves exactly like the other overload; any other kind skips the cooldown record.
    SettlementRegistrySC r = w == null || !SubstrateSC.is(w)
      ? null : SettlementRegistrySC.get(w);
    return r != null && s != null && s.dim == w.field_73011_w.field_76574_g
      && !running(s.id) && w.func_72899_e(s.x, s.y, s.z) && !peaceful(w)
      && begin(w, r, s, by, kind, kind != 0) != null;
  }

  /**remaining raiders; -1 when not running.*/
  public static int raidersLeft(final int id) {
    RaidRunSC run = RUNS.get(id);
    // The count comes from the run itself.
    return run == null ? -1 : run.left();
  }

  /**current wave; -1 when not running.*/
  public static int wave(final int id) {
    RaidRunSC run = RUNS.get(id);
    return run == null ? -1 : run.wave();
  }

  /**advances one run; true when it is finished or not running.*/
  public static boolean stepNow(final WorldServer w, final int id) {
    RaidRunSC run = RUNS.get(id);
    // A null world also reports true, so the caller treats the run as over.
    if (run == null || w == null) return true;
    if (run.step(w)) {
      // Removing the finished run lets running() go false, so the settlement can raid again.
      RUNS.remove(id);
      return true;
    }
    return false;
  }


  /**drop every active run.*/
  public static void clearAll() {
    RUNS.clear();
  }


  /**steps this dimension's runs every RUN_TICKS and checks for raids every
   * CHECK_TICKS; the EMP storm's pulse rides on the same tick.*/
  @SubscribeEvent
  public void onWorldTick(final TickEvent.WorldTickEvent e) {
    // Only the end phase of a server tick in a substrate world counts, so each tick is handled
    // once.
    if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER
        || !(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)) return;
    WorldServer w = (WorldServer) e.world;
    EmpStormSC.pulse(w);
    // With steps at 20 and checks at 100, every check tick is also a step tick, and finished runs
    // are removed before the check looks at running().
    long total = w.func_82737_E();
    if (!RUNS.isEmpty() && total % RUN_TICKS == 0L) {
      int dim = w.field_73011_w.field_76574_g;
      // Iterates a copy because finished runs are removed from RUNS inside the loop; runs of other
      // dimensions wait for their own world's tick.
      for (RaidRunSC run : new ArrayList<>(RUNS.values())) {
        if (run.dim == dim && run.step(w)) RUNS.remove(run.id);
      }
    }
    if (total % CHECK_TICKS == 0L) {
      // Calls are maintained before the checks, which may then turn a pending call into a running
      // raid.
      maintainCalls(w);
      checks(w);
    }
  }

  /**keep pending defense calls alive.*/
  private static void maintainCalls(final WorldServer w) {
    SettlementRegistrySC r = SettlementRegistrySC.get(w);
    if (r == null) return;
    int dim = w.field_73011_w.field_76574_g;
    // One day value is used for every settlement in this pass.
    long today = SettlementSC.day(w);
    for (SettlementRegistrySC.Settlement s : new ArrayList<>(r.all())) {
      // Only settlements in this dimension with a pending asker are maintained.
      if (s.dim != dim || RaidAlarmSC.pendingBy(s) == null) continue;
      RaidAlarmSC.maintain(r, s, today);
    }
  }

  /**raid candidates here (see the ruleset in {@link RaidRulesSC#night}/{@link RaidRulesSC#mayRoll}).
   * At most one roll per settlement per day.*/
  private static void checks(final WorldServer w) {
    // With raids off or no players in this world, no roll or call is made.
    if (!SubstrateConfigSC.raids || w.field_73010_i.isEmpty()) return;
    if (!RaidRulesSC.night(w.func_72820_D()) || peaceful(w)) return;
    SettlementRegistrySC r = SettlementRegistrySC.get(w);
    if (r == null) return;
    int dim = w.field_73011_w.field_76574_g;
    long today = SettlementSC.day(w);
    for (SettlementRegistrySC.Settlement s : new ArrayList<>(r.all())) {
      // A called raid that starts inside called() also takes the place of the natural roll.
      if (s.dim != dim || running(s.id) || !w.func_72899_e(s.x, s.y, s.z)
          || called(w, r, s)) continue;
      NBTTagCompound x = s.extra.func_74775_l(EXTRA);
      // A missing key reads as -1 rather than 0, so on day 0 a settlement that never rolled is not
      // mistaken for one that already rolled today.
      long rolled = x.func_74764_b(ROLLED) ? x.func_74763_f(ROLLED) : -1L;
      long last = x.func_74764_b(LAST) ? x.func_74763_f(LAST) : -1L;
      if (rolled == today) continue;
      // The first defender in reach both lets the rules allow a roll and becomes the raid's
      // starter.
      EntityPlayer def = firstDefender(w, r, s);
      if (!RaidRulesSC.mayRoll(SubstrateConfigSC.raids, true, today, rolled, last,
        def != null)) continue;
      // remember the day before rolling so a failed roll is not repeated the same day
      x.func_74772_a(ROLLED, today);
      s.extra.func_74782_a(EXTRA, x);
      // Marks the registry dirty so the roll day is saved.
      r.func_76185_a();
      // The roll's inputs are the world seed, settlement id and day; a hit starts a natural raid,
      // which also records the cooldown day.
      if (RaidRulesSC.rolls(w.func_72905_C(), s.id, today)) begin(w, r, s, def, 0, false);
    }
  }

  /**a called defense raid overrides cooldown/chance if the asker is online in the
   * defended settlement's reach.*/
  private static boolean called(final WorldServer w, final SettlementRegistrySC r,
                                final SettlementRegistrySC.Settlement s) {
    java.util.UUID by = RaidAlarmSC.pendingBy(s);
    // The asker must be online in this world and pass the same defender test as a natural raid.
    if (by == null || !SubstrateConfigSC.raidAlarms) return false;
    int reach = RaidRulesSC.reach(s.size);
    for (Object o : w.field_73010_i) {
      EntityPlayer p = (EntityPlayer) o;
      if (by.equals(p.func_110124_au()) && defends(w, r, s, p, reach)) {
        // A pending kind of 2 is kept and any other becomes 1, so a called raid never starts as
        // kind 0.
        int kind = RaidAlarmSC.pendingKind(s);
        RaidAlarmSC.markRunning(s);
        r.func_76185_a();
        EmpStormSC.tell(p, EnumChatFormatting.RED, "sc.alarm.begins",
          SettlementSC.displayName(s));
        // Called is true here, so no cooldown day is written.
        begin(w, r, s, p, kind == 2 ? 2 : 1, true);
        return true;
      }
    }
    return false;
  }

  /** starts a run. Cooldown only for a natural raid */
  private static RaidRunSC begin(final WorldServer w, final SettlementRegistrySC r,
                                 final SettlementRegistrySC.Settlement s, final EntityPlayer by,
                                 final int kind, final boolean called) {
    // Only natural raids write the last raid day that mayRoll compares against.
    if (!called) {
      NBTTagCompound x = s.extra.func_74775_l(EXTRA);
      x.func_74772_a(LAST, SettlementSC.day(w));
      s.extra.func_74782_a(EXTRA, x);
      r.func_76185_a();
    }
    RaidRunSC run = new RaidRunSC(w, s, by, kind);
    // The run is put in the map before run.begin, so a raider tagged with this id that joins the
    // world during begin finds its run in onJoin instead of being released.
    RUNS.put(s.id, run);
    run.begin(w, r, s);
    return run;
  }

  /**log every raider's kill by real player.*/
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public void onDeath(final LivingDeathEvent e) {
    // The lowest priority lets other handlers see the death first; deaths on the client side are
    // ignored.
    if (RUNS.isEmpty() || e.entityLiving == null || e.entityLiving.field_70170_p == null
        || e.entityLiving.field_70170_p.field_72995_K) return;
    NBTTagCompound d = e.entityLiving.getEntityData();
    if (!d.func_74764_b(RAIDER_NBT)) return;
    // The tag holds the settlement id written by enlist, which is the map key; a raider whose run
    // has ended earns no credit.
    RaidRunSC run = RUNS.get(d.func_74762_e(RAIDER_NBT));
    EntityPlayerMP k = run == null ? null : MobEventsSC.killerOf(e.entityLiving);
    // Fake players and unknown killers get no credit.
    if (k != null && real(k)) run.killed(k.func_110124_au(), k.func_70005_c_());
  }


  /**first player in reach who defends the settlement. */
  private static EntityPlayer firstDefender(final World w,
                                            final SettlementRegistrySC r,
                                            final SettlementRegistrySC.Settlement s) {
    int reach = RaidRulesSC.reach(s.size);
    for (Object o : w.field_73010_i) {
      // Players are tried in the world's list order, so the first match wins.
      if (defends(w, r, s, (EntityPlayer) o, reach)) return (EntityPlayer) o;
    }
    return null;
  }

  /**a real, living, non-creative player in reach with defender reputation who is
   * not the settlement's enemy.*/
  static boolean defends(final World w, final SettlementRegistrySC r,
                                 final SettlementRegistrySC.Settlement s, final EntityPlayer p,
                                 final int reach) {
    // Spectral, dead, creative or out-of-world players fail first; distance is compared squared,
    // so reach 48 allows 2304, and the double cast keeps reach * reach from int overflow.
    if (!real(p) || p.field_70170_p != w
        || !p.func_70089_S() || p.field_71075_bZ.field_75098_d
        || s.distSq(p.field_70165_t, p.field_70161_v) > (double) reach * reach) return false;
    UUID u = p.func_110124_au();
    // A player with no registry record never defends.
    SettlementRegistrySC.PlayerRec pr = r.playerIfAny(u);
    SettlementRegistrySC.LocalRec l = s.localIfAny(u);
    // No local record counts as not an enemy; enmity is judged at the total world time.
    return pr != null && RaidRulesSC.defender(pr.reputation)
      && (l == null || !l.enemy(w.func_82737_E()));
  }

  static boolean peaceful(final World w) {
    return w.field_73013_u == EnumDifficulty.PEACEFUL;
  }

  /**a connected player, not a fake one.*/
  static boolean real(final EntityPlayer p) {
    // Only a connected player who is not a FakePlayer counts.
    return p instanceof EntityPlayerMP && !(p instanceof FakePlayer);
  }

  /**abandons the runs of an unloading dimension while the server is running.*/
  @SubscribeEvent
  public void onUnload(final WorldEvent.Unload e) {
    // Client worlds and an empty map need no work.
    if (RUNS.isEmpty() || e.world == null || e.world.field_72995_K
        || !(e.world instanceof WorldServer)) return;
    MinecraftServer srv = MinecraftServer.func_71276_C();
    // While the server is shutting down, runs are not abandoned and stay in the map.
    if (srv == null || !srv.func_71278_l()) return;
    int dim = e.world.field_73011_w.field_76574_g;
    for (RaidRunSC run : new ArrayList<>(RUNS.values())) {
      if (run.dim != dim) continue;
      // Each run is removed before abandon is called, so it is never stepped again.
      RUNS.remove(run.id);
      run.abandon((WorldServer) e.world);
    }
  }

  /**settles what raid alarms owe this player.*/
  @SubscribeEvent
  public void onLoggedIn(final PlayerEvent.PlayerLoggedInEvent e) {
    // Login and respawn both settle what alarms owe, so a player who was away or dead is paid
    // later.
    RaidAlarmSC.payOwed(e.player);
  }

  /**settles what raid alarms owe this player.*/
  @SubscribeEvent
  public void onRespawn(final PlayerEvent.PlayerRespawnEvent e) {
    RaidAlarmSC.payOwed(e.player);
  }

  /**a raider joining the world is adopted by its run, otherwise released.*/
  @SubscribeEvent
  public void onJoin(final EntityJoinWorldEvent e) {
    // Only substrate natives that are EntityLiving can be raiders.
    if (e.world.field_72995_K || !(e.entity instanceof ISubstrateNativeSC)
        || !(e.entity instanceof EntityLiving)) return;
    NBTTagCompound d = e.entity.getEntityData();
    if (!d.func_74764_b(RAIDER_NBT)) return;
    RaidRunSC run = RUNS.get(d.func_74762_e(RAIDER_NBT));
    // Adopt can refuse a raider, which is then treated like one whose run is gone.
    if (run == null || !run.adopt((EntityLiving) e.entity)) {
      release((EntityLiving) e.entity); // foreign or run-less: never sticky
    }
  }

  /**tags the raider with its run and keeps it from despawning.*/
  static void enlist(final EntityLiving e, final int id) {
    // The stored value is the settlement id, which onJoin and onDeath use to find the run.
    e.getEntityData().func_74768_a(RAIDER_NBT, id);
    e.func_110163_bv(); // "enablePersistence"
  }

  /** removes the raider tag and lets vanilla despawn it again */
  static void release(final EntityLiving e) {
    e.getEntityData().func_82580_o(RAIDER_NBT);
    // ReflectionHelper tries each listed field name in turn; on a RuntimeException the tag is
    // still gone but the persistence flag keeps its value.
    try {
      ReflectionHelper.setPrivateValue(EntityLiving.class, e, false,
        new String[]{"persistenceRequired", "field_82179_bU"});
    } catch (RuntimeException ex) {
    }
  }

}
