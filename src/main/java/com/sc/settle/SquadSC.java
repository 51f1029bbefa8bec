/*
 * Keeps small player squads whose members share kill credit and count as mates. A credit chip used
 * on another player stores a pending invitation in memory; accepting it writes the squad id into
 * the registry records of both players. Membership lives only in each record's extra NBT, and a
 * static map from squad id to members is rebuilt lazily from the registry after any write calls
 * dropIndex. The invitation map is also the lock for that cache, so reads and writes of either go
 * through it. Credit and mate checks combine this membership with scoreboard teams, and give
 * nothing beyond the killer when the squads switch is off.
 */
package com.sc.settle;

import com.sc.dim.SubstrateConfigSC;
import com.sc.mob.MobDropsSC;
import com.sc.mob.MobEventsSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.event.ClickEvent;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

/**
 * Squads — up to {@link #MAX} players sharing kill credit, behind the
 * {@link SubstrateConfigSC#squads} switch.
 *
 * == the membership record ==
 * Lives in the {@link SettlementRegistrySC.PlayerRec} {@code extra} NBT —
 * {@code extra.Q}: {@code s} the squad id (0 = none), {@code t} the join
 * time, {@code n} the last known player name (offline display). An absent
 * key means "no squad".
 *
 * == the invitation ==
 * Using a credit chip on a player sends an invitation; it stays open for
 * {@link #INVITE_TICKS}. Expiry is checked at accept time against the world
 * time. A new squad's id is the join time XOR a random long (never 0).
 *
 * A full squad refuses new invites. When a leave would leave a single member,
 * that member is cleared as well.
 */
public final class SquadSC {

    /**
     * Carries the event handlers; all state is static, so this instance holds none of its own.
     */
    public static final SquadSC INSTANCE = new SquadSC();

    /** The {@code extra} NBT compound key. */
    public static final String EXTRA = "Q";
    /**
     * Keys inside the EXTRA compound: ID and JOINED hold longs, and NAME holds a string, as
     * written by write().
     */
    public static final String ID = "s";
    public static final String JOINED = "t";
    public static final String NAME = "n";

    /** Minimum damage share for a squadmate to be credited with a kill. */
    public static final float SHARE = 0.10F;

    /** Largest squad size. */
    public static final int MAX = 4;

    /** The invitation window — 60 s at 20 tps. */
    public static final int INVITE_TICKS = 20 * 60;

    /**
     * One pending invitation. Despite its name, until holds the world time at which the invitation
     * was made; inviteOpen measures the window from that time.
     */
    private static final class Invite {
        final UUID from;
        final String fromName;
        final long until;
        Invite(UUID from, String fromName, long until) {
            this.from = from;
            this.fromName = fromName;
            this.until = until;
        }
    }

    /** Outstanding invitations: invitee -> newest invite. */
    private static final Map<UUID, Invite> INVITES = new HashMap<>();
    /**
     * Used only to scramble new squad ids in join.
     */
    private static final Random RAND = new Random();

    /** Squad id -> members cache over one registry; rebuilt on the first read
     *  after a membership write or a registry change. */
    private static Map<Long, List<UUID>> index;
    /**
     * The registry the index was built from. A different registry instance forces a rebuild even
     * if no write dropped the cache.
     */
    private static SettlementRegistrySC indexReg;

    private SquadSC() {}

    /**
     * The credited set: the killer first, then every squadmate in
     * {@code mates} whose damage share reached {@code threshold}.
     */
    public static List<UUID> credited(Map<UUID, Float> shares, UUID killer,
                                      Set<UUID> mates, float threshold) {
        // With no killer nobody is credited, not even squadmates.
        if (killer == null) {
            return Collections.emptyList();
        }
        List<UUID> out = new ArrayList<>();
        out.add(killer);
        if (shares == null || mates == null) {
            // Missing shares or mates still credit the killer alone.
            return out;
        }
        for (Map.Entry<UUID, Float> e : shares.entrySet()) {
            UUID u = e.getKey();
            // The killer is skipped here so it appears once, at the front. The 0.0001 slack lets a
            // float share that should be exactly 0.10 but rounds to 0.09999 still pass. Entries
            // after the killer follow the map's iteration order.
            if (u != null && !u.equals(killer) && mates.contains(u)
                    && e.getValue() != null
                    && e.getValue().floatValue() + 0.0001f >= threshold) {
                out.add(u);
            }
        }
        return out;
    }

    /** Whether an invite made at {@code madeTick} is still open at {@code now}. */
    public static boolean inviteOpen(long madeTick, long now) {
        // A time earlier than the making tick counts as closed. The window is inclusive: made at
        // tick 1000, the invitation is open through 2200 and closed at 2201.
        return now >= madeTick && now - madeTick <= INVITE_TICKS;
    }

    /** A squad of {@link #MAX} refuses the next join. */
    public static boolean room(int members) {
        // room(3) is true and room(4) is false, so a squad can grow to at most MAX.
        return members < MAX;
    }

    /**
     * Players credited for killing {@code mob}: the killer, plus online
     * squadmates who took part, qualify for the mob and reached {@link #SHARE}.
     */
    public static List<EntityPlayerMP> contractCredits(EntityLivingBase mob, EntityPlayerMP killer) {
        if (killer == null) {
            return Collections.emptyList();
        }
        List<EntityPlayerMP> out = new ArrayList<>(1);
        out.add(killer);
        if (!SubstrateConfigSC.squads || mob == null) {
            return out;
        }
        Map<UUID, EntityPlayerMP> byId = new HashMap<>();
        Set<UUID> mates = new HashSet<>();
        // Candidates must be participants at the SHARE level, mates of the killer, and qualified
        // for the mob's drops. The map keeps the entity for each id so the UUID result of credited
        // can be turned back into players.
        for (EntityPlayerMP p : MobEventsSC.participants(mob, SHARE)) {
            if (p != killer && mates(killer, p) && MobDropsSC.qualifies(mob, p)) {
                mates.add(p.func_110124_au());
                byId.put(p.func_110124_au(), p);
            }
        }
        if (mates.isEmpty()) {
            return out;
        }
        // credited rechecks every share against the same threshold and keeps only ids in mates.
        // The p != killer test guards against the killer's id appearing in the result a second
        // time.
        for (UUID u : credited(MobEventsSC.damageShares(mob), killer.func_110124_au(), mates, SHARE)) {
            EntityPlayerMP p = byId.get(u);
            if (p != null && p != killer) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * {@code a} and {@code b} are mates — on the same scoreboard team or in
     * the same squad. Always false with squads off, a null or fake player, or
     * the same player twice.
     */
    public static boolean mates(EntityPlayer a, EntityPlayer b) {
        // The UUID comparison catches two distinct entity objects for the same player, which the
        // reference check a == b misses.
        if (!SubstrateConfigSC.squads || a == null || b == null || a == b
                || a instanceof net.minecraftforge.common.util.FakePlayer
                || b instanceof net.minecraftforge.common.util.FakePlayer
                || a.func_110124_au().equals(b.func_110124_au())) {
            return false;
        }
        // A shared scoreboard team makes players mates without touching the registry, and this
        // holds even when the registry is unavailable.
        if (a.func_96124_cp() != null && a.func_142014_c(b)) {
            return true;
        }
        // A missing world or a client-side world gives no registry, so only the team test above
        // can succeed there.
        SettlementRegistrySC reg = a.field_70170_p == null || a.field_70170_p.field_72995_K
                ? null : SettlementRegistrySC.get(a.field_70170_p);
        if (reg == null) {
            return false;
        }
        long s = squadOf(reg.playerIfAny(a.func_110124_au()));
        // The s != 0 test stops two squadless players, who both read 0, from counting as mates.
        return s != 0 && s == squadOf(reg.playerIfAny(b.func_110124_au()));
    }

    /** Everyone {@code player} is mates with: squad members ({@link #matesOf}),
     *  plus online scoreboard teammates. Empty with squads off or a fake player. */
    public static List<UUID> allMates(EntityPlayer player) {
        List<UUID> out = new ArrayList<>();
        if (!SubstrateConfigSC.squads || player == null
                || player instanceof net.minecraftforge.common.util.FakePlayer) {
            return out;
        }
        // Squad members come from the registry and may be offline; team mates are added only from
        // online players, and the contains test avoids listing anyone twice. Each online player
        // costs a linear contains check plus a mates() call.
        out.addAll(matesOf(player.func_110124_au()));
        if (player.func_96124_cp() != null) {
            for (EntityPlayerMP o : online()) {
                if (o != player && !out.contains(o.func_110124_au())
                        && mates(player, o)) {
                    out.add(o.func_110124_au());
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------- reads

    /** A player's name — online first, else the record's last known, else "?". */
    public static String nameOf(UUID player) {
        EntityPlayerMP p = PlayerMsgSC.online(player);
        if (p != null) {
            return p.func_70005_c_();
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get();
        SettlementRegistrySC.PlayerRec r = reg == null ? null : reg.playerIfAny(player);
        // Absent NBT compounds and keys read back as empty, so a record without squad data falls
        // through to "?".
        String n = r == null ? "" : r.extra.func_74775_l(EXTRA).func_74779_i(NAME);
        return n.isEmpty() ? "?" : n;
    }

    /** The squad a record carries ({@code 0} = none). */
    public static long squadOf(SettlementRegistrySC.PlayerRec r) {
        // An absent EXTRA compound or ID key reads as 0, which means no squad.
        return r == null ? 0 : r.extra.func_74775_l(EXTRA).func_74763_f(ID);
    }

    /**
     * The other members of {@code player}'s squad, by UUID. Empty with no
     * registry, squads off, or no squad.
     */
    public static List<UUID> matesOf(UUID player) {
        SettlementRegistrySC reg = SettlementRegistrySC.get();
        // The player itself is excluded from the result. A squadless player gets an empty list,
        // because membersOf returns early for id 0.
        return SubstrateConfigSC.squads && reg != null && player != null
                ? membersOf(reg, squadOf(reg.playerIfAny(player)), player)
                : Collections.<UUID>emptyList();
    }

    /** Members of squad {@code s} other than {@code except}, from the cached
     *  index over the registry's players. */
    private static List<UUID> membersOf(SettlementRegistrySC reg, long s, UUID except) {
        // Returns a fresh list each call, so callers may keep or change it without touching the
        // cache.
        List<UUID> out = new ArrayList<>();
        if (s == 0) {
            return out;
        }
        synchronized (INVITES) {
            // The rebuild is one pass over every registry player, grouping non-zero squad ids. It
            // runs only on the first read after dropIndex or after a registry switch, so member
            // order follows the registry map's iteration.
            if (index == null || indexReg != reg) {
                index = new HashMap<>();
                indexReg = reg;
                for (Map.Entry<UUID, SettlementRegistrySC.PlayerRec> e
                        : reg.players().entrySet()) {
                    long q = squadOf(e.getValue());
                    if (q != 0) {
                        List<UUID> l = index.get(q);
                        if (l == null) {
                            index.put(q, l = new ArrayList<>());
                        }
                        l.add(e.getKey());
                    }
                }
            }
            List<UUID> all = index.get(s);
            if (all != null) {
                for (UUID u : all) {
                    if (!u.equals(except)) {
                        out.add(u);
                    }
                }
            }
        }
        return out;
    }

    /** The membership changed — the cache rebuilds on the next read. */
    private static void dropIndex() {
        synchronized (INVITES) {
            // Clearing indexReg as well makes the next read rebuild even if the same registry is
            // passed.
            index = null;
            indexReg = null;
        }
    }

    // ----------------------------------------------------------------- events

    /**
     * Using a credit chip on another player sends a squad invitation
     * (server side only; the interaction is cancelled either way).
     */
    @SubscribeEvent
    public void onInteract(EntityInteractEvent e) {
        EntityPlayer p = e.entityPlayer;
        if (p == null || !(e.target instanceof EntityPlayer) || e.target == p
                || SettlementItemsSC.creditChip == null) {
            return;
        }
        ItemStack held = p.func_71045_bC();
        if (held == null || held.func_77973_b() != SettlementItemsSC.creditChip
                || !SubstrateConfigSC.squads) {
            return;
        }
        // The cancel happens on both client and server once a chip is held with squads on; the
        // invitation itself is sent only on the server below.
        e.setCanceled(true);                    // no GUI, no secondary use
        if (p.field_70170_p.field_72995_K || !(p instanceof EntityPlayerMP)
                || p instanceof net.minecraftforge.common.util.FakePlayer
                || !(e.target instanceof EntityPlayerMP)
                || e.target instanceof net.minecraftforge.common.util.FakePlayer) {
            return;
        }
        invite((EntityPlayerMP) p, (EntityPlayerMP) e.target);
    }

    /**
     * Send an invitation. Returns whether one went out. Inviting someone
     * already in the same squad is refused silently; squads off and a full
     * squad are reported to the inviter.
     */
    public static boolean invite(EntityPlayerMP from, EntityPlayerMP to) {
        // A missing registry is reported as "off", the same message as the switch being off.
        SettlementRegistrySC reg = SettlementRegistrySC.get(from.field_70170_p);
        if (reg == null || !SubstrateConfigSC.squads) {
            PlayerMsgSC.tell(from, EnumChatFormatting.GRAY, "sc.squad.off");
            return false;
        }
        long s = squadOf(reg.playerIfAny(from.func_110124_au()));
        // Only a real shared squad (s != 0) is refused; two squadless players can still invite
        // each other.
        if (s != 0 && s == squadOf(reg.playerIfAny(to.func_110124_au()))) {
            return false;                       // already in the same squad
        }
        // A squadless inviter skips the room check, since join will create a new squad of two.
        if (s != 0 && !room(membersOf(reg, s, null).size())) {
            PlayerMsgSC.tell(from, EnumChatFormatting.RED, "sc.squad.full",
                    String.valueOf(MAX));
            return false;
        }
        long now = from.field_70170_p.func_82737_E();
        // Keyed by invitee, so a newer invitation from anyone replaces the older one, and each
        // player holds at most one pending invite.
        synchronized (INVITES) {
            INVITES.put(to.func_110124_au(),
                    new Invite(from.func_110124_au(), from.func_70005_c_(), now));
        }
        String name = from.func_70005_c_();
        // The buttons carry the inviter's current name, which take() later matches
        // case-insensitively.
        IChatComponent yes = button("sc.squad.accept",
                "/scsquad accept " + name, EnumChatFormatting.GREEN);
        IChatComponent no = button("sc.squad.decline",
                "/scsquad decline " + name, EnumChatFormatting.RED);
        to.func_146105_b(new ChatComponentTranslation("sc.squad.invite.got", name, yes, no)
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
        PlayerMsgSC.tell(from, EnumChatFormatting.DARK_AQUA, "sc.squad.invite.sent",
                to.func_70005_c_());
        return true;
    }

    private static IChatComponent button(String key, String command,
                                         EnumChatFormatting colour) {
        // The click runs the given command text as the player who clicks it.
        ChatComponentTranslation b = new ChatComponentTranslation(key);
        b.func_150255_a(new ChatStyle().func_150238_a(colour)
                .func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command)));
        return b;
    }

    /** Accept the invitation from {@code fromName} (any pending one when blank).
     *  A missing or lapsed invite gets the same "expired" message. */
    public static void accept(EntityPlayerMP p, String fromName) {
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        if (reg == null || !SubstrateConfigSC.squads) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.squad.off");
            return;
        }
        // take removes the invitation before the expiry test, so a lapsed invite is used up and
        // cannot be retried.
        Invite inv = take(p.func_110124_au(), fromName);
        long now = p.field_70170_p.func_82737_E();
        // Passes the creation time stored in until; an invite made at tick 5000 and accepted at
        // 6300 is 1300 ticks old, past INVITE_TICKS, so it is reported as expired.
        if (inv == null || !inviteOpen(inv.until, now)) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.squad.expired");
            return;
        }
        join(reg, inv.from, inv.fromName, p.func_110124_au(), p.func_70005_c_(), now);
    }

    /** Put {@code who} into {@code host}'s squad, creating one when the host
     *  has none. {@code who} leaves any previous squad first. */
    public static boolean join(SettlementRegistrySC reg, UUID host, String hostName,
                               UUID who, String whoName, long now) {
        SettlementRegistrySC.PlayerRec h = reg.player(host);
        SettlementRegistrySC.PlayerRec w = reg.player(who);
        long s = squadOf(h);
        // Already sharing the host's squad counts as success, with no writes and no messages.
        if (s != 0 && s == squadOf(w)) {
            return true;                        // already here, nothing to do
        }
        // The count includes the host, so a host squad of 4 refuses. The full message goes to the
        // joining player, not to the host.
        if (s != 0 && !room(membersOf(reg, s, null).size())) {
            EntityPlayerMP hp = PlayerMsgSC.online(who);
            if (hp != null) {
                PlayerMsgSC.tell(hp, EnumChatFormatting.RED, "sc.squad.full",
                        String.valueOf(MAX));
            }
            return false;
        }
        if (squadOf(w) != 0) {
            // Leaving first may dissolve the joiner's old squad if only one member would remain
            // there.
            leave(reg, who, whoName);           // move out of the old one
        }
        if (s == 0) {
            // Zero means "no squad", so a zero result is drawn again. The host gets a record only
            // when a new squad is created.
            do {
                s = now ^ RAND.nextLong();
            } while (s == 0);
            write(h, s, now, hostName);
        }
        write(w, s, now, whoName);
        // The registry is marked for saving once, after both records are written.
        reg.func_76185_a();
        // Runs after the writes, so the joiner is among the online members who get the message.
        for (EntityPlayerMP m : onlineOf(reg, s)) {
            PlayerMsgSC.tell(m, EnumChatFormatting.AQUA, "sc.squad.joined", whoName);
        }
        return true;
    }

    /**
     * Replaces the whole compound, which resets the join time and name; it also drops the member
     * cache so the change is seen on the next read.
     */
    private static void write(SettlementRegistrySC.PlayerRec r, long s, long now, String name) {
        NBTTagCompound q = new NBTTagCompound();
        q.func_74772_a(ID, s);
        q.func_74772_a(JOINED, now);
        q.func_74778_a(NAME, name == null ? "" : name);
        r.extra.func_74782_a(EXTRA, q);
        dropIndex();
    }

    /** Decline. A missing invite gets the "expired" message. */
    public static void decline(EntityPlayerMP p, String fromName) {
        // Only the presence of an invite is checked, not its age, so a lapsed invite can still be
        // declined and the inviter told.
        Invite inv = take(p.func_110124_au(), fromName);
        if (inv == null) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.squad.expired");
            return;
        }
        EntityPlayerMP from = PlayerMsgSC.online(inv.from);
        if (from != null) {
            PlayerMsgSC.tell(from, EnumChatFormatting.GRAY, "sc.squad.declined",
                    p.func_70005_c_());
        }
    }

    /**
     * A blank or null name takes whatever invite is pending. A name that does not match leaves the
     * invite in place and returns null.
     */
    private static Invite take(UUID to, String fromName) {
        synchronized (INVITES) {
            Invite i = INVITES.get(to);
            if (i == null || (fromName != null && !fromName.isEmpty()
                    && !i.fromName.equalsIgnoreCase(fromName))) {
                return null;
            }
            INVITES.remove(to);
            return i;
        }
    }

    /** Leave. A squad left with a single member is dissolved: that member's
     *  record is cleared too. */
    public static boolean leave(SettlementRegistrySC reg, UUID who, String whoName) {
        SettlementRegistrySC.PlayerRec r = reg.playerIfAny(who);
        long s = squadOf(r);
        if (s == 0) {
            return false;
        }
        // Online members are gathered before the record is cleared, so the leaver, if online, also
        // gets the message.
        List<EntityPlayerMP> told = onlineOf(reg, s);
        r.extra.func_82580_o(EXTRA);
        // The cache must be dropped before membersOf, or the leaver would still be counted among
        // the rest.
        dropIndex();
        List<UUID> rest = membersOf(reg, s, null);
        // With squad {A, B}, when A leaves the rest is [B] and B is cleared too, ending the squad.
        // With three members the remaining two keep it.
        if (rest.size() == 1) {
            SettlementRegistrySC.PlayerRec last = reg.playerIfAny(rest.get(0));
            if (last != null) {
                last.extra.func_82580_o(EXTRA);
                dropIndex();
            }
        }
        reg.func_76185_a();
        for (EntityPlayerMP m : told) {
            PlayerMsgSC.tell(m, EnumChatFormatting.GRAY, "sc.squad.left", whoName);
        }
        return true;
    }

    /** {@code /scsquad list} — members with distance when in the same world,
     *  "?" in another world, else "offline". */
    public static void list(EntityPlayerMP p) {
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        // A missing registry is treated like having no squad.
        long s = reg == null ? 0 : squadOf(reg.playerIfAny(p.func_110124_au()));
        if (s == 0) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, SubstrateConfigSC.squads
                    ? "sc.squad.none" : "sc.squad.off");
            return;
        }
        // Includes the asking player, so the header count is the full squad size.
        List<UUID> all = membersOf(reg, s, null);
        PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.squad.list.head",
                String.valueOf(all.size()));
        for (UUID u : all) {
            EntityPlayerMP m = PlayerMsgSC.online(u);
            IChatComponent status;
            if (m == null) {
                status = new ChatComponentTranslation("sc.squad.list.offline");
            } else if (m.field_70170_p == p.field_70170_p) {
                status = new ChatComponentTranslation("sc.squad.list.far",
                        String.valueOf(Math.round(m.func_70032_d(p))));
            } else {
                status = new ChatComponentTranslation("sc.squad.list.far", "?");
            }
            p.func_146105_b(new ChatComponentTranslation(
                    "sc.squad.list.line", nameOf(u), status)
                    .func_150255_a(new ChatStyle().func_150238_a(m == null
                            ? EnumChatFormatting.DARK_GRAY : EnumChatFormatting.GRAY)));
        }
    }

    /** Logins keep the record's last-known name fresh for offline display. */
    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.player instanceof EntityPlayerMP) || e.player instanceof
                net.minecraftforge.common.util.FakePlayer || e.player.field_70170_p.field_72995_K) {
            return;
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get(e.player.field_70170_p);
        SettlementRegistrySC.PlayerRec r = reg == null ? null
                : reg.playerIfAny(e.player.func_110124_au());
        // Only squad members are updated, and the registry is marked for saving only when the name
        // actually changed.
        if (r != null && squadOf(r) != 0) {
            NBTTagCompound q = r.extra.func_74775_l(EXTRA);
            if (!e.player.func_70005_c_().equals(q.func_74779_i(NAME))) {
                q.func_74778_a(NAME, e.player.func_70005_c_());
                reg.func_76185_a();
            }
        }
    }

    /** A logged-out player's invites, received and sent, are dropped. */
    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.player == null) {
            return;
        }
        UUID id = e.player.func_110124_au();
        synchronized (INVITES) {
            // Removes the invite addressed to this player, then any invites this player sent to
            // others.
            INVITES.remove(id);
            java.util.Iterator<Invite> it = INVITES.values().iterator();
            while (it.hasNext()) {
                if (it.next().from.equals(id)) {
                    it.remove();
                }
            }
        }
    }

    /** Drop all invitations and the member cache. */
    public static void clearAll() {
        // Drops pending invitations first, then the member cache, taking the same lock separately
        // for each step.
        synchronized (INVITES) {
            INVITES.clear();
        }
        dropIndex();
    }

    private static Collection<EntityPlayerMP> online() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        List<EntityPlayerMP> out = new ArrayList<>();
        if (srv == null || srv.func_71203_ab() == null) {
            return out;
        }
        // Reads the server's player list, skipping fake players. With no server or no player list
        // the result is empty.
        for (Object o : srv.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP
                    && !(o instanceof net.minecraftforge.common.util.FakePlayer)) {
                out.add((EntityPlayerMP) o);
            }
        }
        return out;
    }

    private static List<EntityPlayerMP> onlineOf(SettlementRegistrySC reg, long s) {
        List<EntityPlayerMP> out = new ArrayList<>();
        // Members who are offline are skipped; the list includes every online member, with none
        // excluded.
        for (UUID u : membersOf(reg, s, null)) {
            EntityPlayerMP p = PlayerMsgSC.online(u);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }
}
