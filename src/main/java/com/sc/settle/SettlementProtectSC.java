/*
 * Forge event handlers that deny block breaking, placing, right-clicks, bucket use, explosion
 * damage and monster spawns in settlement, dock and airfield zones, and that shield settlement
 * members from player damage. Denials inside a settlement, and hits on or kills of its NPCs and
 * guards, all go to violation. violation drops repeats using per-player time windows kept in
 * OFFENDERS, lowers reputation, provokes or alerts guards through GuardAlertSC and may mark the
 * player an enemy. Warnings pass through the say methods, which share each Offender's said time,
 * so at most one unforced line goes out per 20 ticks. The server tick drives GuardAlertSC every 10
 * ticks and prunes idle offenders every PRUNE_TICKS, and logout drops a player's alert and
 * air-service state.
 */
package com.sc.settle;

import com.sc.ShieldEventHandler;
import com.sc.dim.SubstrateConfigSC;
import com.sc.embassy.EmbassyAirServiceSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemFireball;
import net.minecraft.item.ItemFlintAndSteel;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * Protects settlements, docks and airfields against players, and records the
 * violations players commit inside them.
 */
public final class SettlementProtectSC {

  /**
   * The private constructor leaves INSTANCE as the only object that can carry the non-static
   * handler methods below.
   */
  public static final SettlementProtectSC INSTANCE = new SettlementProtectSC();

  private SettlementProtectSC() {}

  /**
   * A player's recent violations per settlement and the time a warning was last
   * said to them.
   */
  private static final class Offender {

    /**
     * Game time of the last line said to this player, or 0 when none; maySay and prune both read
     * it.
     */
    long said;
    /** Settlement id -&gt; {@code [lastBlock, previousBlock, lastTuner]} game times. */
    final Map<Integer, long[]> windows = new HashMap<Integer, long[]>();

    /**
     * Creates a zeroed window on first use and returns the stored array itself, so callers' writes
     * into it persist.
     */
    long[] window(int id) {
      long[] w = this.windows.get(id);
      if (w == null) {
        w = new long[] {0L, 0L, 0L};
        this.windows.put(id, w);
      }
      return w;
    }
  }

  /**
   * Records a violation of the given kind by a player in a settlement: adjusts
   * reputation, may provoke or alert guards, may mark the player an enemy of the
   * settlement and warns the player in a guard's name.
   */
  public static void violation(EntityPlayer player,
      SettlementRegistrySC.Settlement s, int kind) {
    // Ignores null settlements, players that fail real, players in a dimension other than the
    // settlement's, and kinds outside ViolationRulesSC.KEYS, which also indexes the violation
    // message key further down.
    if (s == null || !real(player) || player.field_70170_p.field_73011_w.field_76574_g != s.dim
        || kind < 0 || kind >= ViolationRulesSC.KEYS.length) return;
    World w = player.field_70170_p;
    SettlementRegistrySC r = SettlementRegistrySC.get(w);
    if (r == null) return;
    long now = w.func_82737_E();
    UUID id = player.func_110124_au();
    Offender o = offender(id);
    // Fetching the window here creates the offender and window entries even when the player is
    // then only warned as creative.
    long[] win = o.window(s.id);

    // Players with field_75098_d set get only the gray creative warning, still rate-limited, with
    // no penalty and no window update.
    if (player.field_71075_bZ.field_75098_d) {
      if (maySay(o, now)) {
        say(player, o, now, colour(new ChatComponentTranslation(
            "sc.settle.warn.creative", speaker(w, s, player.field_70165_t, player.field_70163_u,
                player.field_70161_v)), EnumChatFormatting.GRAY), false);
      }
      return;
    }

    int stage = 0;

    // The handlers here pass kinds 0 to 3 for block actions. A block kind that repeats the last
    // one is dropped entirely. Otherwise the stage comes from the last two times and the window
    // shifts, with previous taking last. Math.max(1, now) keeps a stored time nonzero, so 0 still
    // means unset.
    if (ViolationRulesSC.blockKind(kind)) {
      if (ViolationRulesSC.repeats(now, win[0])) return;
      stage = ViolationRulesSC.stageAt(now, win[0], win[1]);
      win[1] = win[0];
      win[0] = Math.max(1L, now);
    } else if (kind == 4) {
      if (ViolationRulesSC.repeats(now, win[2])) return;
      win[2] = Math.max(1L, now);
    }

    // stage stays 0 for every kind other than the block kinds; a negative pen is a loss.
    int pen = ViolationRulesSC.penalty(kind, stage);

    boolean charged = true;

    // Kinds 5 and 6 are charged only when chargesAgain accepts the last charge time GuardAlertSC
    // holds; an uncharged one has pen forced to 0 and later gets no message key.
    if (kind == 5
        || kind == 6) {
      charged = ViolationRulesSC.chargesAgain(GuardAlertSC.chargedAt(s.id, player), now);
      if (charged) GuardAlertSC.noteCharged(s.id, player, now);
      else pen = 0;
    }

    SettlementRegistrySC.PlayerRec pr = r.player(id);

    int applied = 0;

    // Kind 7, sent when a player kills a guard of this settlement, sets reputation through
    // afterWardenKill instead of applying pen; applied is the signed change either way and stays 0
    // when nothing was given.
    if (kind == 7) {
      int before = pr.reputation;
      pr.reputation = ReputationSC.afterWardenKill(before);
      applied = pr.reputation - before;
    } else if (pen < 0) {
      applied = ReputationSC.give(pr, pen, 8, SettlementSC.day(w));
    }
    // The registry gets func_76185_a after every counted violation, whether or not reputation
    // changed.
    r.func_76185_a();

    boolean aggroRule = SubstrateConfigSC.guardsAggroOnViolations;

    // Provoking depends on kind, stage and the guardsAggroOnViolations setting; independently,
    // stage 2 or more puts the player under watch.
    if (ViolationRulesSC.provokes(kind, stage, aggroRule)) {
      GuardAlertSC.provoke(s.id, player, ViolationRulesSC.aggroTicks(kind), now);
    }

    if (stage >= 2) GuardAlertSC.watch(s.id, player, now);

    // Enemy status is read before this violation can change it, so the trust line below goes out
    // only on the move into enemy.
    SettlementRegistrySC.LocalRec was = s.localIfAny(id);
    boolean wasEnemy = was != null && was.enemy(now);
    // Enemy on a guard kill, or when this violation really lowered reputation and it now sits
    // below -50: reputation -45 with applied -10 gives -55 and enemy, while applied 0 never does.
    boolean enemy = kind == 7
        || applied < 0 && pr.reputation < -50;

    if (enemy) {
      SettlementRegistrySC.LocalRec l = s.local(id);
      // enemyUntil only grows, to at least 72000 ticks past now, so a new offence can extend the
      // period but never shorten it.
      l.enemyUntil = Math.max(l.enemyUntil, now + 72000L);
      r.func_76185_a();
    }

    String delta = ReputationSC.signed(applied);
    String key = null;
    EnumChatFormatting c = EnumChatFormatting.RED;

    // Kind 7 and unknown kinds pick no key here; kind 7 is answered by the forced line further
    // down.
    switch (kind) {
      case 5 :
        key = charged ? "sc.settle.warn.hitWarden" : null;
        break;

      case 6 :
        key = charged ? "sc.settle.warn.pointWarden" : null;
        break;

      case 4 :
        key = "sc.settle.warn.hitTuner";
        break;
      case 0 :
      case 1 :
      case 2 :
      case 3 :
        // Block kinds escalate by stage: the first warning at stage 0 or 1, watch at 2, and at 3
        // or more a last warning whose key follows the aggro setting.
        if (stage <= 1) {
          key = "sc.settle.warn.first";
          c = EnumChatFormatting.GOLD;
        } else if (stage == 2) {
          key = "sc.settle.warn.watch";
          c = EnumChatFormatting.GOLD;
        } else {
          key = aggroRule ? "sc.settle.warn.lastAggro" : "sc.settle.warn.last";
        }
        break;
      default :
        break;
    }

    // Message arguments differ by stage: stage 2 or more passes speaker, delta and violation name,
    // stage 1 only the speaker, stage 0 speaker and delta.
    if (key != null && maySay(o, now)) {
      IChatComponent who = speaker(w, s, player.field_70165_t, player.field_70163_u, player.field_70161_v);
      IChatComponent what = new ChatComponentTranslation("sc.settle.violation."
          + ViolationRulesSC.KEYS[kind]);
      say(player, o, now, colour(stage >= 2 ? new ChatComponentTranslation(key, who,
          delta, what) : stage == 1 ? new ChatComponentTranslation(key, who)
              : new ChatComponentTranslation(key, who, delta), c), false);
    }

    // Enemy lines are forced, so they arrive even right after a warning; they still move said
    // forward.
    if (kind == 7) {
      say(player, o, now, colour(new ChatComponentTranslation("sc.settle.enemy.kill",
          SettlementSC.displayName(s), delta), EnumChatFormatting.DARK_RED), true);
    } else if (enemy && !wasEnemy) {
      say(player, o, now, colour(new ChatComponentTranslation("sc.settle.enemy.trust",
          SettlementSC.displayName(s)), EnumChatFormatting.DARK_RED), true);
    }
  }

  /** Forgets every recorded offender. */
  public static void clearAll() {
    // Only offender records go; state held by GuardAlertSC is untouched.
    OFFENDERS.clear();
  }

  // === Protection ===

  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onBreak(BlockEvent.BreakEvent e) {
    if (e.world.field_72995_K) return;

    // Unbreakable settlement blocks are denied anywhere unless takenAway lets this player through,
    // and never count as a violation.
    if (SettlementBlocksSC.unbreakable(e.block)) {
      if (!takenAway(e.getPlayer(), e.world, e.x, e.y, e.z, e.block)) e.setCanceled(true);
      return;
    }

    SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, e.x + 0.5D,
        e.y + 0.5D, e.z + 0.5D);

    // Inside a settlement a break is denied and counted as kind 0.
    if (s != null) {
      e.setCanceled(true);
      violation(e.getPlayer(), s, 0);
      return;
    }

    // Dock and airfield zones are protected without counting a violation.
    if (silentZone(e.world, e.x + 0.5D, e.y + 0.5D, e.z + 0.5D)) {
      e.setCanceled(true);
    }
  }

  /**
   * Whether a creative player may break a settlement block: only outside every
   * protected, dock and airfield zone, and the core only while it is unclaimed.
   */
  public static boolean takenAway(EntityPlayer p, World w, int x, int y, int z,
      Block b) {
    // Null players, fake players, players without field_75098_d, and null or field_72995_K worlds
    // never pass.
    if (p == null || p instanceof FakePlayer || !p.field_71075_bZ.field_75098_d
        || w == null || w.field_72995_K) return false;
    if (SettlementSC.protecting(w, x + 0.5D, y + 0.5D, z + 0.5D) != null
        || SettlementSC.dockZoneAt(w, x + 0.5D, y + 0.5D, z + 0.5D) != null
        || SettlementSC.airfieldProtecting(w, x + 0.5D, y + 0.5D, z + 0.5D) != null)
      return false;
    // A core passes only when its tile entity is missing, of another type, or reports a negative
    // settlement id.
    if (b == SettlementBlocksSC.core) {
      TileEntity te = w.func_147438_o(x, y, z);
      return !(te instanceof TileEntitySettlementCoreSC)
          || ((TileEntitySettlementCoreSC) te).settlementId() < 0;
    }
    return true;
  }

  /** Denies placing blocks inside protected settlements, docks and airfields. */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onPlace(BlockEvent.PlaceEvent e) {
    if (e.world.field_72995_K) return;
    SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, e.x + 0.5D,
        e.y + 0.5D, e.z + 0.5D);

    // Dock and airfield zones are only checked when no settlement protects the position, since a
    // settlement hit already decides the outcome.
    boolean dock = s == null && silentZone(e.world, e.x + 0.5D, e.y + 0.5D, e.z + 0.5D);

    // Multi-block placements are checked block by block.
    if (s == null && e instanceof BlockEvent.MultiPlaceEvent) {
      // The first snapshot inside a settlement ends the loop; the dock flag collects over the
      // snapshots checked before it.
      for (BlockSnapshot b : ((BlockEvent.MultiPlaceEvent) e).getReplacedBlockSnapshots()) {
        s = SettlementSC.protecting(e.world, b.x + 0.5D, b.y + 0.5D, b.z + 0.5D);
        if (s != null) break;
        dock = dock || silentZone(e.world, b.x + 0.5D, b.y + 0.5D, b.z + 0.5D);
      }
    }

    // Placement in a settlement counts as kind 1; in a dock or airfield it is denied without a
    // count.
    if (s != null) {
      e.setCanceled(true);
      violation(e.player, s, 1);
    } else if (dock) {
      e.setCanceled(true);
    }
  }

  /**
   * Guards right-clicks on blocks: the embassy service column, machines and tile
   * entities inside protected zones, and fire or buckets used against them.
   */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onInteract(PlayerInteractEvent e) {
    if (e.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK || e.world.field_72995_K
        || e.entityPlayer == null) return;

    World w = e.world;

    // A click with a held item on the showcase2 block under the conditions below goes to
    // EmbassyAirServiceSC.useColumn and skips every other check here.
    if (e.entityPlayer.func_70093_af() && e.entityPlayer.func_71045_bC() != null
        && SettlementBlocksSC.showcase2 != null
        && w.func_147439_a(e.x, e.y, e.z) == SettlementBlocksSC.showcase2
        && w.func_72805_g(e.x, e.y, e.z) == 11) {
      e.setCanceled(true);
      EmbassyAirServiceSC.useColumn(w, e.x, e.y, e.z, e.entityPlayer);
      return;
    }

    SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, e.x + 0.5D,
        e.y + 0.5D, e.z + 0.5D);

    if (s != null) {
      Block b = e.world.func_147439_a(e.x, e.y, e.z);

      // Showcase and dock blocks in a settlement are blocked without a violation.
      if (b == SettlementBlocksSC.showcase || b == SettlementBlocksSC.dock) {
        e.setCanceled(true);
        return;
      }

      // Other blocks with a tile entity, or counted as mechanisms by ShieldEventHandler, are
      // denied as kind 2; unbreakable settlement blocks fall through to the item check.
      if (!SettlementBlocksSC.unbreakable(b)
          && (e.world.func_147438_o(e.x, e.y, e.z) != null
              || ShieldEventHandler.isMechanism(b))) {
        e.setCanceled(true);
        violation(e.entityPlayer, s, 2);
        return;
      }
    } else if (SettlementSC.airfieldProtecting(e.world, e.x + 0.5D, e.y + 0.5D,
        e.z + 0.5D) != null) {

      // Doors and fence gates stay usable on an airfield.
      Block b = e.world.func_147439_a(e.x, e.y, e.z);
      // Airfield denials never count as violations.
      if (!SettlementBlocksSC.unbreakable(b) && !SettlementProtectSC.passage(b)
          && (e.world.func_147438_o(e.x, e.y, e.z) != null
              || ShieldEventHandler.isMechanism(b))) {
        e.setCanceled(true);
        return;
      }
    }

    // Fire and buckets are checked at the block next to the clicked face.
    ItemStack held = e.entityPlayer.func_71045_bC();
    // Only flint and steel, fireballs and buckets go on; an empty hand or any other item ends the
    // check here.
    if (held == null || !(held.func_77973_b() instanceof ItemFlintAndSteel
        || held.func_77973_b() instanceof ItemFireball || held.func_77973_b() instanceof ItemBucket))
      return;

    // The checked point is the centre of the neighbour on the clicked face: clicking the UP face
    // of 10,64,10 checks 10.5,65.5,10.5.
    ForgeDirection d = ForgeDirection.getOrientation(e.face);
    double ax = e.x + d.offsetX + 0.5D;
    double ay = e.y + d.offsetY + 0.5D;
    double az = e.z + d.offsetZ + 0.5D;

    s = SettlementSC.protecting(e.world, ax, ay, az);

    if (s != null) {
      e.setCanceled(true);
      violation(e.entityPlayer, s, 3);
    } else if (silentZone(e.world, ax, ay, az)) {
      e.setCanceled(true);
    }
  }

  /**
   * Denies filling or emptying buckets at or next to a protected block; inside a
   * settlement this counts as a violation.
   */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onBucket(FillBucketEvent e) {
    // Only block hits are checked; misses and entity targets pass.
    if (e.world.field_72995_K || e.target == null
        || e.target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) return;
    ForgeDirection d = ForgeDirection.getOrientation(e.target.field_72310_e);
    double x = e.target.field_72311_b + 0.5D;
    double y = e.target.field_72312_c + 0.5D;
    double z = e.target.field_72309_d + 0.5D;

    double ax = x + d.offsetX;
    double ay = y + d.offsetY;
    double az = z + d.offsetZ;

    // Both the hit block and its neighbour on the hit side are checked, since either may be the
    // block a bucket changes.
    SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, x, y, z);
    if (s == null) s = SettlementSC.protecting(e.world, ax, ay, az);

    if (s != null) {
      e.setCanceled(true);
      violation(e.entityPlayer, s, 3);
    } else if (silentZone(e.world, x, y, z) || silentZone(e.world, ax, ay, az)) {
      e.setCanceled(true);
    }
  }

  /** Removes protected and unbreakable blocks from explosions near settlements. */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onDetonate(ExplosionEvent.Detonate e) {
    World w = e.world;
    // Worlds that settlements do not govern are left alone.
    if (w.field_72995_K || !SettlementSC.governs(w)) return;

    SettlementRegistrySC r = SettlementRegistrySC.get(w);
    int dim = w.field_73011_w.field_76574_g;
    double ex = e.explosion.field_77284_b;
    double ez = e.explosion.field_77282_d;
    // Search radius is twice field_77280_f, with negatives taken as 0, rounded up, plus 16: 4.0
    // gives 24, and a negative value gives 16.
    int reach = (int) Math.ceil(Math.max(0.0F, e.explosion.field_77280_f) * 2.0F) + 16;

    List<SettlementRegistrySC.Settlement> near = r == null ? null
        : r.near(dim, (int) Math.floor(ex), (int) Math.floor(ez), reach);

    if (near == null || near.isEmpty()) return;
    // Per-block airfield checks run only when a nearby settlement is an embassy that has an
    // airfield.
    boolean air = false;
    for (SettlementRegistrySC.Settlement s : near)
      air = air || SettlementSC.isEmbassy(s) && EmbassyAirfieldSC.fieldOf(s) != null;

    boolean kept = false;
    Iterator<ChunkPosition> it = e.getAffectedBlocks().iterator();
    while (it.hasNext()) {
      ChunkPosition c = it.next();
      double x = c.field_151329_a + 0.5D;
      double y = c.field_151327_b + 0.5D;
      double z = c.field_151328_c + 0.5D;
      // Positions in settlement or dock zones, on such an airfield, or holding an unbreakable
      // block are removed from the affected list, so the explosion leaves them; r is non-null here
      // because near was found.
      if (r.protecting(dim, x, y, z) != null
          || r.dockZoneAt(dim, x, y, z) != null
          || (air && SettlementSC.airfieldProtecting(w, x, y, z) != null)
          || SettlementBlocksSC.unbreakable(
              w.func_147439_a(c.field_151329_a, c.field_151327_b, c.field_151328_c))) {
        // kept turns true once a removed position fails func_147437_c, and only then does the fizz
        // sound play at the explosion centre.
        kept = kept || !w.func_147437_c(c.field_151329_a, c.field_151327_b, c.field_151328_c);
        it.remove();
      }
    }

    if (kept) {
      w.func_72908_a(ex, e.explosion.field_77285_c, ez, "random.fizz", 1.0F, 0.8F);
    }
  }

  /** Denies monster spawns in protected zones, docks and embassy ground. */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onCheckSpawn(LivingSpawnEvent.CheckSpawn e) {
    // Only entities implementing IMob are checked; embassy ground is tested by x and z alone.
    if (e.world.field_72995_K || !(e.entityLiving instanceof IMob)) return;
    if (SettlementSC.protecting(e.world, e.x, e.y, e.z) != null
        || SettlementSC.dockZoneAt(e.world, e.x, e.y, e.z) != null
        || SettlementSC.embassyGroundAt(e.world, e.x, e.z) != null) {
      e.setResult(Event.Result.DENY);
    }
  }

  // === Human-Duty Enforcement ====

  /**
   * Melee attacks on settlement members inside the belt: fake players are
   * cancelled silently, attacks on NPCs are cancelled and counted.
   */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onAttackEntity(AttackEntityEvent e) {
    EntityPlayer p = e.entityPlayer;
    Entity t = e.target;

    // Only settlement members are handled, and beltAt tests the target's x and z.
    if (p == null || t == null || t.field_70170_p == null || t.field_70170_p.field_72995_K
        || !(t instanceof ISettlementMemberSC)) return;

    SettlementRegistrySC.Settlement s = SettlementSC.beltAt(t.field_70170_p, t.field_70165_t,
        t.field_70161_v);

    if (s == null) return;

    // Hits by fake players in the belt are cancelled with no violation; violation would reject
    // them through real anyway.
    if (p instanceof FakePlayer) {
      e.setCanceled(true);
      return;
    }

    // NPC hits are cancelled and count as kind 4; other members are left to onLivingAttack.
    if (t instanceof ISettlementNpcSC) {
      e.setCanceled(true);
      violation(p, s, 4);
    }
  }

  /**
   * Damage dealt by a player, directly or by projectile, to settlement members:
   * NPCs in the belt are shielded, hits on a guard inside its own settlement's
   * belt are counted.
   */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public void onLivingAttack(LivingAttackEvent e) {
    EntityLivingBase t = e.entityLiving;

    if (t == null || t.field_70170_p == null || t.field_70170_p.field_72995_K
        || !(t instanceof ISettlementMemberSC)) return;

    // Arrows and thrown entities resolve to their thrower, so ranged hits count like melee.
    EntityPlayer p = playerOf(e.source);

    if (p == null) return;

    if (p instanceof FakePlayer) {
      if (SettlementSC.beltAt(t.field_70170_p, t.field_70165_t, t.field_70161_v) != null) e.setCanceled(true);
      return;
    }

    // NPCs in the belt are shielded and counted as kind 4, the same as in onAttackEntity.
    if (t instanceof ISettlementNpcSC) {
      SettlementRegistrySC.Settlement s =
          SettlementSC.beltAt(t.field_70170_p, t.field_70165_t, t.field_70161_v);
      if (s != null) {
        e.setCanceled(true);
        violation(p, s, 4);
      }
      return;
    }

    // Guards are not shielded, so the damage goes through; it counts as kind 5 only while the
    // guard stands in its own settlement's belt.
    if (t instanceof ISettlementGuardSC) {
      SettlementRegistrySC.Settlement own = ownSettlement(t);
      if (own != null && own.inBelt(t.field_70165_t, t.field_70161_v))
        violation(p, own, 5);
    }
  }

  /**
   * A dead player's guard alerts are forgotten; a guard killed by a player counts
   * as a violation against its own settlement.
   */
  @SubscribeEvent(priority = EventPriority.LOW)
  public void onDeath(LivingDeathEvent e) {
    EntityLivingBase t = e.entityLiving;
    if (t == null || t.field_70170_p == null || t.field_70170_p.field_72995_K) return;

    // A dying player's guard alerts are dropped and nothing else is done.
    if (t instanceof EntityPlayer) {
      GuardAlertSC.forgetAll(t.func_110124_au());
      return;
    }

    if (!(t instanceof ISettlementGuardSC)) return;

    EntityPlayer p = playerOf(e.source);

    // When the source names no player, the player returned by func_94060_bK is blamed.
    if (p == null && t.func_94060_bK() instanceof EntityPlayer)
      p = (EntityPlayer) t.func_94060_bK();

    // Fake players and unattributed deaths count nothing; otherwise the guard's own settlement
    // records kind 7.
    SettlementRegistrySC.Settlement own = p == null || p instanceof FakePlayer ? null
        : ownSettlement(t);

    if (own != null) violation(p, own, 7);
  }

  // === Maintenance ====

  private static final Map<UUID, Offender> OFFENDERS =
      new HashMap<UUID, Offender>();

  /**
   * Dimension 0's game time is the clock for every dimension, and nothing runs while that world is
   * absent.
   */
  @SubscribeEvent
  public void onServerTick(TickEvent.ServerTickEvent e) {
    if (e.phase != TickEvent.Phase.END) return;
    World w0 = DimensionManager.getWorld(0);
    if (w0 == null) return;
    long now = w0.func_82737_E();

    // GuardAlertSC.tick runs every 10 ticks, and pruning every PRUNE_TICKS, 1200.
    if (now % 10L == 0L) GuardAlertSC.tick(now);
    if (now % PRUNE_TICKS == 0L) prune(now);
  }

  @SubscribeEvent
  public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
    if (e.player == null) return;
    // Per-player state in GuardAlertSC and EmbassyAirServiceSC is freed, but the Offender record
    // stays until pruned.
    GuardAlertSC.forgetAll(e.player.func_110124_au());
    EmbassyAirServiceSC.forget(e.player.func_110124_au());
  }

  /** How often offenders are pruned, and how long one may stay idle before removal. */
  public static final int PRUNE_TICKS = 1200;

  /**
   * Last activity is the latest of said and each window's last block time and NPC hit time;
   * previousBlock is ignored. An offender idle for PRUNE_TICKS or more is removed: last 1000 and
   * now 2200 removes. A last time ahead of now can't be compared, so the record is zeroed and
   * kept.
   */
  private static void prune(long now) {
    Iterator<Offender> it = OFFENDERS.values().iterator();
    while (it.hasNext()) {
      Offender o = it.next();
      long last = o.said;
      for (long[] w : o.windows.values())
        last = Math.max(last, Math.max(w[0], w[2]));
      if (now < last || now - last >= PRUNE_TICKS) {
        if (now < last) {
          o.windows.clear();
          o.said = 0L;
        } else it.remove();
      }
    }
  }

  /**
   * The name of the guard speaking to the player: the nearest guard of the
   * settlement, else the nearest filled guard slot, else a generic voice.
   */
  public static IChatComponent speaker(World w, SettlementRegistrySC.Settlement s,
      double x, double y, double z) {
    // A guard found near the position is preferred; one reporting name code 0 falls back to the
    // slot search.
    EntityLivingBase g = GuardAlertSC.nearestGuard(w, s.id, x, y, z);
    int code = g instanceof ISettlementMemberSC
        ? ((ISettlementMemberSC) g).nameCode() : 0;

    if (code == 0) {
      double best = Double.MAX_VALUE;
      for (SettlementRegistrySC.Slot sl : s.slots) {
        // Only slots in state 1, of a guard kind and with a name code count. The closest post by
        // squared distance wins, measured to the post's block centre in x and z and to its raw y.
        if (sl.state != 1
            || !sl.kindOf().guard || sl.nameCode() == 0) continue;
        double dx = sl.postX + 0.5D - x;
        double dy = sl.postY - y;
        double dz = sl.postZ + 0.5D - z;
        double d = dx * dx + dy * dy + dz * dz;
        if (d < best) {
          best = d;
          code = sl.nameCode();
        }
      }
    }

    // Code 0 means no name was found, so the generic voice is used.
    return code == 0
        ? new ChatComponentTranslation("sc.settle.warn.voice")
        : new ChatComponentTranslation("sc.settle.warn.speaker",
            NpcNamesSC.name(code));
  }

  // === Speech, rate-limited ===

  public static boolean say(EntityPlayer p, IChatComponent line, boolean force) {
    // Looks up or creates the player's Offender, so speaking alone creates a record, and uses the
    // player's own world time.
    if (!real(p) || line == null) return false;
    return say(p, offender(p.func_110124_au()),
        p.field_70170_p.func_82737_E(), line, force);
  }

  /**
   * A said of 0 means never; a now earlier than said also allows speech; otherwise 20 ticks must
   * pass, so said 100 allows again at 120.
   */
  private static boolean maySay(Offender o, long now) {
    return o.said <= 0L || now < o.said
        || now - o.said >= 20L;
  }

  private static boolean say(EntityPlayer p, Offender o, long now,
      IChatComponent line, boolean force) {
    // force skips the limit but still updates said, which delays the next unforced line.
    if (!force && !maySay(o, now)) return false;
    o.said = Math.max(1L, now);
    p.func_146105_b(line);
    return true;
  }

  public static IChatComponent colour(IChatComponent c, EnumChatFormatting f) {
    // Replaces the component's style with one that holds only the colour, and returns the same
    // component so calls can nest.
    c.func_150255_a(new ChatStyle().func_150238_a(f));
    return c;
  }

  // === Internals ===

  /** Dock and airfield zones, where changes are denied without counting a violation. */
  static boolean silentZone(World w, double x, double y, double z) {
    return SettlementSC.dockZoneAt(w, x, y, z) != null
        || SettlementSC.airfieldProtecting(w, x, y, z) != null;
  }

  /**
   * Blocks that stay usable on airfields.
   */
  static boolean passage(Block b) {
    return b instanceof BlockFenceGate || b instanceof BlockDoor;
  }

  /** A server-side player that is not a fake player. */
  static boolean real(EntityPlayer p) {
    return p instanceof EntityPlayerMP && !(p instanceof FakePlayer)
        && p.field_70170_p != null && !p.field_70170_p.field_72995_K;
  }

  /**
   * The player behind a damage source, also when the damage came from an arrow or
   * a thrown entity.
   */
  static EntityPlayer playerOf(DamageSource src) {
    if (src == null) return null;
    Entity e = src.func_76346_g();
    Entity direct = src.func_76364_f();
    // The arrow's field_70250_c, or else the throwable's func_85052_h, is used only when the
    // source names no entity.
    if (e == null && direct instanceof EntityArrow) e = ((EntityArrow) direct).field_70250_c;
    if (e == null && direct instanceof EntityThrowable) e = ((EntityThrowable) direct).func_85052_h();
    return e instanceof EntityPlayer ? (EntityPlayer) e : null;
  }

  /**
   * The settlement an entity belongs to, or null if it has none or that
   * settlement is in another dimension.
   */
  static SettlementRegistrySC.Settlement ownSettlement(Entity t) {
    // A negative id means the entity has no settlement.
    int id = SettlementSC.settlementOf(t);
    SettlementRegistrySC r =
        id < 0 ? null : SettlementRegistrySC.get(t.field_70170_p);
    SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
    return s != null
        && s.dim == t.field_70170_p.field_73011_w.field_76574_g ? s : null;
  }

  /**
   * Creates the record on first lookup; entries leave only through prune or clearAll.
   */
  private static Offender offender(UUID id) {
    Offender o = OFFENDERS.get(id);
    if (o == null) {
      o = new Offender();
      OFFENDERS.put(id, o);
    }
    return o;
  }
}
