/*
 * Drives each settlement's roster once per server tick. tick first applies the one-time record
 * changes (the version-2 slots and a substrate Dispatcher). Every fifth tick a census matches
 * loaded member creatures to their slots. Once a census has run, empty slots get new creatures and
 * dead slots get clones, sharing one per-tick spawn budget, and players in the belt are greeted. A
 * slot moves from free (0) to taken (1) through slotAlive, to dead (2) through slotDied, and back
 * to taken when cloned. The State object is kept by the caller and never saved, while the registry
 * holds slots and player records. restore rebuilds a lost record from its core, the world seed and
 * the site plans.
 */
package com.sc.settle;

import com.sc.dim.SubstrateSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.settle.SettlementRegistrySC.PlayerRec;
import com.sc.settle.SettlementRegistrySC.Settlement;
import com.sc.settle.SettlementRegistrySC.Slot;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.ai.NpcLinkSC;

import cpw.mods.fml.common.FMLLog;

import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * Keeps each settlement's roster: counts its members, spawns new and cloned ones into their slots,
 * greets visiting players, and makes lost records again from their plans.
 */
public final class RosterSC {

    /** Ticks between censuses. */
    public static final int CENSUS_EVERY = 5;
    /** Censuses in a row a taken slot may go unseen, with its reach loaded, before it counts as dead. */
    public static final int LOST_CENSUSES = 6;
    /** Most creatures spawned in one tick, new and cloned together. */
    public static final int SPAWNS_PER_TICK = 4;
    /** Key of the roster's compound in the settlement's extra data. */
    public static final String EXTRA = "C";
    /** Day a non-guard was last cloned. */
    public static final String CLONE_DAY = "CloneDay";
    /** Set on a record that was made again from its core. */
    public static final String RESTORED = "Restored";
    /** Key of the upgrade compound in the settlement's extra data. */
    public static final String EXTRA_S = "S";
    /** Record version a roster upgrade started from. */
    public static final String F3_FROM = "F3From";
    /** Set once a Dispatcher slot was added afterwards. */
    public static final String F6_DISPATCHER = "F6Disp";

    /** Per-settlement, not saved: tick counter, census count and consecutive misses per slot. */
    public static final class State {
        /**
         * ticks counts calls to tick and picks the census ticks. censuses holds back all spawning
         * until at least one census has run, so a slot is never refilled before its living
         * creature had a chance to be seen.
         */
        int ticks, censuses;
        /**
         * Consecutive misses per slot index. It starts empty, and census replaces it with a zeroed
         * array whenever the slot count differs, for example after an upgrade or a Dispatcher
         * appends slots.
         */
        int[] misses = new int[0];
    }

    /** One roster step for a settlement. */
    public static void tick(World w, SettlementRegistrySC r, Settlement s, State st, long now) {
        // records older than version 2 get the newer slots appended
        if (s.version < 2) {
            // from is read before upgrade sets the version to 2, so the log shows the old version.
            // added is the number of slots appended.
            int from = s.version, added = upgrade(s);
            r.func_76185_a();
            FMLLog.info("[Silicon Age] Si-14 settlements: settlement %d (record version %d) got the \u04243 roster"
                    + " - %d slots appended at the end", s.id, from, added);
        }
        // a substrate settlement with a dock but no Dispatcher gets one
        if (SubstrateSC.is(w) && dispatcherDue(s, SubstrateSC.dimId())) {
            // addDispatcher appends, so the new slot is the last index, which is why the log
            // reports size - 1.
            addDispatcher(s);
            r.func_76185_a();
            FMLLog.info("[Silicon Age] Si-14 settlements: settlement %d got a Dispatcher at its dock"
                    + " (slot %d)", s.id, s.slots.size() - 1);
        }
        // Because of the post-increment, the first call (ticks 0) runs a census, then ticks 5, 10
        // and so on. With LOST_CENSUSES at 6, a slot must be missed for six censuses in a row,
        // about 30 calls, before it dies.
        if (st.ticks++ % CENSUS_EVERY == 0) census(w, r, s, st, now);
        if (st.censuses > 0) {
            // New creatures take from the budget first and clones get what is left. With 4 new
            // spawns, cloneCapsule gets 0 and returns at once.
            int made = spawnNew(w, r, s, now, SPAWNS_PER_TICK);
            cloneCapsule(w, r, s, now, SPAWNS_PER_TICK - made);
        }
        // Greeting runs on every tick, independent of the census and the spawn budget.
        visitors(w, r, s);
    }

    // =============================================================== the census: who is where

    /** Matches living members to their slots and marks slots dead that stay unseen. */
    static void census(World w, SettlementRegistrySC r, Settlement s, State st, long now) {
        int n = s.slots.size();
        if (st.misses.length != n) st.misses = new int[n];
        boolean[] seen = new boolean[n];
        // Only living entities that implement ISettlementMemberSC are considered, and of those
        // only ones naming this settlement, a slot index in range and a matching core.
        for (Object o : w.field_72996_f) {
            if (!(o instanceof ISettlementMemberSC) || !(o instanceof EntityLivingBase)
                    || !((EntityLivingBase) o).func_70089_S()) continue;
            ISettlementMemberSC m = (ISettlementMemberSC) o;
            int i = m.slot();
            if (m.settlementId() != s.id || i < 0 || i >= n || !ofCore(m, s)) continue;
            Entity e = (Entity) o;
            Slot sl = s.slots.get(i);
            UUID u = e.func_110124_au();
            // On a taken slot only the creature whose UUID the slot stores is counted. A second
            // creature bound to the same slot is removed, which keeps one creature per slot.
            if (sl.state == 1) {
                // a taken slot keeps its own creature; any other one on it is removed
                if (u.equals(sl.uuid())) {
                    seen[i] = true;
                    sl.seenAt = now;
                }
                else e.func_70106_y();
            } else if (m.kind().ordinal() == sl.kind) {
                // a creature of the slot's kind on a free slot takes it, with its own name
                r.slotAlive(s.id, i, u, now);
                // A nonzero name code that differs from the slot's own replaces the slot's name.
                // The slot then follows the name the creature already carries instead of renaming
                // it.
                int code = m.nameCode();
                if (code != 0 && code != sl.nameCode()) {
                    sl.nameElement = NpcNamesSC.element(code);
                    sl.nameNumber = NpcNamesSC.number(code);
                }
                seen[i] = true;
            }
        }
        // a taken slot nobody filled counts a miss only while the area its creature could reach
        // is loaded; enough misses in a row mark it dead
        java.util.Map<Integer, Boolean> loaded = new java.util.HashMap<Integer, Boolean>();
        // The memo map lives for one census, so each distinct reach value has its chunks checked
        // once, however many slots share it.
        for (int i = 0; i < n; i++) {
            Slot sl = s.slots.get(i);
            if (sl.state != 1 || seen[i]
                    || !reachLoaded(w, s, reach(s, i), loaded)) {
                // Free, dead and seen slots, and slots whose reach isn't fully loaded, reset their
                // streak to 0. Misses therefore have to be consecutive loaded censuses, and an
                // unloaded area never kills a slot.
                st.misses[i] = 0;
                continue;
            }
            // The streak is cleared after slotDied, so a slot later taken again starts counting
            // from zero.
            if (++st.misses[i] >= LOST_CENSUSES) {
                r.slotDied(s.id, i, now);
                st.misses[i] = 0;
            }
        }
        st.censuses++;
    }

    /** Whether this member belongs to {@code s}: same settlement id and, where it names one, the
     *  same core position. */
    public static boolean ofCore(ISettlementMemberSC m, Settlement s) {
        int[] c = m.boundCore();
        // A missing or malformed bound core (null or not two entries) is accepted on the
        // settlement id alone. Otherwise both core x and z must equal the record's, so a member
        // with the same id but another core is rejected.
        return m.settlementId() == s.id && (c == null || c.length != 2 || c[0] == s.x && c[1] == s.z);
    }

    /** Whether the belt around the core is loaded. */
    static boolean beltLoaded(World w, Settlement s) {
        // The belt is the settlement radius plus 24 blocks, the same floor reach uses for every
        // slot.
        return loaded(w, s, s.radius + 24);
    }
    /** How far from the core a slot's creature may be: at least the belt, a guard's leash, or past
     *  a post outside the home area by eight. */
    public static int reach(Settlement s, int i) {
        // Worked example for radius 30: belt 54 and home 28. A post 40 blocks out gives max(54,
        // 48) = 54. A post 60 blocks out gives max(54, 68) = 68. A post inside home keeps 54.
        int belt = s.radius + 24;
        Slot sl = i >= 0 && i < s.slots.size() ? s.slots.get(i) : null;
        if (sl == null) return belt;
        // A guard's reach is its leash from NpcLinkSC when that exceeds the belt. Its post plays
        // no part here.
        if (sl.kindOf().guard) return Math.max(belt, NpcLinkSC.leash(s, i));
        int[] post = NpcLinkSC.post(sl);
        int home = Math.max(4, s.radius - 2);
        // A slot with no post counts as distance 0, which is inside home and yields the belt.
        double d = post == null ? 0 : Math.sqrt(s.distSq(post[0] + 0.5, post[2] + 0.5));
        return d > home ? Math.max(belt, (int) Math.ceil(d) + 8) : belt;
    }

    private static boolean reachLoaded(World w, Settlement s, int reach,
                                       java.util.Map<Integer, Boolean> memo) {
        // Boxed Boolean from the memo: null means this reach hasn't been checked in this census
        // yet.
        Boolean b = memo.get(reach);
        if (b == null) {
            b = loaded(w, s, reach);
            memo.put(reach, b);
        }
        return b;
    }
    /** True if every chunk that reaches within this many blocks of the core is loaded. */
    public static boolean loaded(World w, Settlement s, int reach) {
        IChunkProvider cp = w.func_72863_F();
        double r2 = (double) reach * reach;
        // Shifting right by 4 turns block coordinates into chunk coordinates, rounding toward
        // negative infinity, so negative coordinates map correctly too.
        for (int cx = (s.x - reach) >> 4; cx <= (s.x + reach) >> 4; cx++) {
            for (int cz = (s.z - reach) >> 4; cz <= (s.z + reach) >> 4; cz++) {
                // nearest point of the chunk to the core: if even that is outside the reach,
                // the chunk doesn't matter.
                double nx = Math.max(cx << 4, Math.min((cx << 4) + 15, s.x)) - s.x;
                // Clamping the core coordinate into the chunk's 16-block span gives the chunk's
                // nearest point. For example, with core x 100, chunk 5 spans 80 to 95, so the
                // nearest x is 95 and the offset is -5. Corner chunks outside the circle are
                // ignored even if unloaded.
                double nz = Math.max(cz << 4, Math.min((cz << 4) + 15, s.z)) - s.z;
                // Returns at the first needed chunk the chunk provider doesn't have, so one
                // missing chunk makes the whole reach count as unloaded.
                if (nx * nx + nz * nz <= r2 && !cp.func_73149_a(cx, cz)) return false;
            }
        }
        return true;
    }

    // ============================================================= the dispatch: new and returned

    /** Spawns up to {@code max} creatures into empty slots whose post is built. */
    static int spawnNew(World w, SettlementRegistrySC r, Settlement s, long now, int max) {
        int made = 0;
        for (int i = 0; i < s.slots.size() && made < max; i++) {
            Slot sl = s.slots.get(i);
            // Only free slots (state 0) are filled, and only once their post area is loaded and
            // populated. Dead slots (state 2) are left to cloneCapsule.
            if (sl.state != 0 || !built(w, sl.postX, sl.postY, sl.postZ)) continue;
            // A failed spawn doesn't use up budget, so the loop moves on to the next free slot.
            if (spawn(w, r, s, i, sl.postX, sl.postY, sl.postZ, now)) made++;
        }
        return made;
    }

    // ============================================================================ clones

    /** Brings dead slots back once their respawn time has passed, only while no player is near;
     *  guards every time, other kinds at most one a day. */
    static int cloneCapsule(World w, SettlementRegistrySC r, Settlement s, long now, int max) {
        // A zero or negative budget skips all work. Clones also never appear while a player is
        // within 48 blocks of the core.
        if (max <= 0 || playerNear(w, s)) return 0;
        long today = SettlementSC.day(w);
        NBTTagCompound c = s.extra.func_74775_l(EXTRA);
        // True when the one non-guard clone allowed per day was already used today. The day is
        // read from CloneDay in the roster compound under C.
        boolean tunerToday = c.func_74764_b(CLONE_DAY) && c.func_74763_f(CLONE_DAY) == today;
        // The settlement's clone point, if it has one, is shared by every slot cloned in this
        // call.
        int[] at = s.point("clone");
        int made = 0;
        for (int i = 0; i < s.slots.size() && made < max; i++) {
            Slot sl = s.slots.get(i);
            if (sl.state != 2) continue;
            NpcKindSC k = sl.kindOf();
            // A slot waits until its kind's respawn ticks have passed since diedAt. A non-guard is
            // also skipped once today's non-guard clone is spent.
            if (now - sl.diedAt < k.respawnTicks() || !k.guard && tunerToday) continue;
            // at the settlement's clone point, or at the slot's own post if it has none
            int x = at != null ? at[0] : sl.postX, y = at != null ? at[1] : sl.postY,
                z = at != null ? at[2] : sl.postZ;
            // A spot that isn't built yet, or a spawn the world refuses, leaves the slot dead for
            // a later tick without using budget.
            if (!built(w, x, y, z) || !spawn(w, r, s, i, x, y, z, now)) continue;
            made++;
            w.func_72908_a(x + 0.5, y + 1, z + 0.5, "mob.endermen.portal", 0.6F, 1.4F);
            if (!k.guard) {
                // The flag is set at once so that a second non-guard later in this same loop is
                // skipped. The day is then stored under C and the registry is flagged through
                // func_76185_a.
                tunerToday = true;
                c.func_74772_a(CLONE_DAY, today);
                s.extra.func_74782_a(EXTRA, c);
                r.func_76185_a();
            }
        }
        return made;
    }

    /** True if any player is within 48 blocks of the core. */
    static boolean playerNear(World w, Settlement s) {
        // distSq is called with the player's x and z only, so height doesn't count. 48 squared is
        // 2304.
        final double r = 48;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (s.distSq(p.field_70165_t, p.field_70161_v) <= r * r) return true;
        }
        return false;
    }

    /** Whether the post's block and chunk, and the neighbouring chunk toward the north-west, are
     *  loaded and populated. */
    static boolean built(World w, int x, int y, int z) {
        // The post block itself must be loaded and its own chunk populated.
        if (!w.func_72899_e(x, y, z) || !w.func_72938_d(x, z).field_76646_k) return false;
        // (x - 8) >> 4 is the chunk holding the point eight blocks toward negative x and z. For x
        // 3 it gives -5 >> 4 = -1, the neighbour chunk. For x 10 it gives 2 >> 4 = 0, the post's
        // own chunk.
        int px = (x - 8) >> 4, pz = (z - 8) >> 4;
        return w.func_72863_F().func_73149_a(px, pz) && w.func_72964_e(px, pz).field_76646_k;
    }

    /** Spawns a creature for slot {@code i} at a free spot near the given post and marks the slot
     *  taken. */
    static boolean spawn(World w, SettlementRegistrySC r, Settlement s, int i,
                         int x, int y, int z, long now) {
        Slot sl = s.slots.get(i);
        // The creature's type comes from the slot's kind, and it is bound to this settlement and
        // slot index before it enters the world.
        EntityCreature e = SettlementSC.newMember(w, sl.kindOf());
        ((ISettlementMemberSC) e).bindTo(s, i);
        // The stand spot can differ from the post: it may be higher or on a neighbouring block, as
        // standAt searches.
        int[] at = standAt(w, x, y, z);
        // Centred on the block with a random yaw and zero pitch.
        e.func_70012_b(at[0] + 0.5, at[1], at[2] + 0.5, w.field_73012_v.nextFloat() * 360, 0);
        // When the world refuses the entity, the slot is left untouched and false tells callers
        // not to count it.
        if (!w.func_72838_d(e)) return false;
        // slotAlive records the new UUID and time, so the next census recognises this creature as
        // the slot's own.
        r.slotAlive(s.id, i, e.func_110124_au(), now);
        return true;
    }

    /** Blocks above the post tried before the ring around it. */
    private static final int FREE_UP = 3;

    /** A spot with two free blocks: the post or up to {@link #FREE_UP} blocks above it, then the
     *  eight neighbours at the post's height or one above; otherwise the post itself. */
    static int[] standAt(World w, int x, int y, int z) {
        // Example: a post at y 64 that is blocked at 64 but free at 65 and 66 gives y 65. Heights
        // 64 to 67 are tried in order.
        for (int up = 0; up <= FREE_UP; up++) if (free(w, x, y + up, z)) return new int[] {x, y + up, z};
        // The four straight neighbours are tried before the four diagonals, all at post height
        // first and then one block up.
        int[][] side = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        // A neighbour is tried only if its block is loaded.
        for (int up = 0; up <= 1; up++) for (int[] d : side)
            if (w.func_72899_e(x + d[0], y + up, z + d[1]) && free(w, x + d[0], y + up, z + d[1]))
                return new int[] {x + d[0], y + up, z + d[1]};
        // If nothing is free, the post itself is returned even though it is blocked.
        return new int[] {x, y, z};
    }
    private static boolean free(World w, int x, int y, int z) {
        // Both the block and the one above it must lie in world height and have a material that
        // doesn't block movement. A y below 0 is never free.
        return y >= 0 && y + 1 < w.func_72800_K()
                && !w.func_147439_a(x, y, z).func_149688_o().func_76230_c()
                && !w.func_147439_a(x, y + 1, z).func_149688_o().func_76230_c();
    }

    // ============================================================================ passes

    /** Greets players in the belt: the first pass, a dock not yet known, an Embassy not yet seen. */
    static void visitors(World w, SettlementRegistrySC r, Settlement s) {
        // Boxed once, so knownDocks.contains and add both use the same Integer.
        Integer id = s.id;
        // A dock settlement that isn't an Embassy has a dock to learn. newEmbassy requires !known,
        // so the dock greeting and the Embassy greeting never both apply to one settlement.
        boolean known = s.hasDock && !SettlementSC.isEmbassy(s);
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Only players accepted by SettlementProtectSC.real who are alive and inside the belt
            // are greeted.
            if (!SettlementProtectSC.real(p) || !p.func_70089_S() || !s.inBelt(p.field_70165_t, p.field_70161_v))
                continue;
            UUID u = p.func_110124_au();
            SettlementRegistrySC.PlayerRec pr = r.playerIfAny(u);
            // With no player record yet, every dock counts as new.
            boolean newDock = known && (pr == null || !pr.knownDocks.contains(id));
            boolean newEmbassy = !known && SettlementSC.isEmbassy(s)
                    && (pr == null || !com.sc.embassy.EmbassyTicketSC.hasSeen(pr, s.id));
            // Players who already had their first pass and have nothing new here are skipped
            // without creating a record. A null record means nothing has been stored for this
            // player yet.
            if (pr != null && pr.firstPass && !newDock && !newEmbassy) continue;
            // player(u) creates the record when none exists, so from here pr is never null.
            if (pr == null) pr = r.player(u);
            // firstPass sits on the player record, not the settlement, so the pass is granted once
            // per player, in whichever settlement's belt they first enter.
            if (!pr.firstPass) pass(w, r, s, p, pr);
            if (newDock) {
                pr.knownDocks.add(id);
                r.func_76185_a();
                SettlementProtectSC.say(p, SettlementProtectSC.colour(
                        new ChatComponentTranslation("sc.settle.pass.dock",
                                SettlementSC.displayName(s)),
                        EnumChatFormatting.DARK_AQUA), true);
            }
            if (newEmbassy) {
                // answered only when the visit is newly recorded
                if (com.sc.embassy.EmbassyTicketSC.see(pr,s.id)) {
                    r.func_76185_a();
                    SettlementProtectSC.say(p, SettlementProtectSC.colour(
                            new ChatComponentTranslation("sc.embassy.seen",
                                    SettlementSC.displayName(s)),
                            EnumChatFormatting.DARK_AQUA), true);
                }
            }
        }
    }

    /** The first pass: reputation and chips, once. */
    static void pass(World w, SettlementRegistrySC r, Settlement s, EntityPlayer p, PlayerRec pr) {
        // Set before anything is granted, so this method can't grant twice for the same record.
        pr.firstPass = true;
        // got is the reputation actually given, which is shown signed in the message below.
        int got = ReputationSC.give(pr, 20, 5,
                SettlementSC.day(w), ReputationSC.ceiling(s));
        ItemStack chips = SettlementItemsSC.chips(8);
        if (chips != null) {
            // Adding to the inventory lowers the stack size by what fit. Any remainder is dropped
            // at the player, so none of the 8 chips are lost.
            p.field_71071_by.func_70441_a(chips);
            if (chips.field_77994_a > 0) p.func_71019_a(chips, false);
        }
        r.func_76185_a();
        // Message arguments are the speaker, the player's name, the signed reputation gain and the
        // chip count as text.
        SettlementProtectSC.say(p, SettlementProtectSC.colour(new ChatComponentTranslation(
                "sc.settle.pass.granted",
                SettlementProtectSC.speaker(w, s, p.field_70165_t, p.field_70163_u, p.field_70161_v),
                p.func_70005_c_(), ReputationSC.signed(got), String.valueOf(8)),
                EnumChatFormatting.AQUA), true);
        SettlementProtectSC.say(p, SettlementProtectSC.colour(new ChatComponentTranslation(
                "sc.settle.pass.hint"), EnumChatFormatting.GRAY), true);
    }

    // ======================================================= the record back: roster from a plan

    /** Makes a missing settlement record again from its core and its plan. Returns the existing
     *  record if there is one, and {@code null} for a bad id or a settlement recorded as gone. */
    public static Settlement restore(World w, SettlementRegistrySC r,
                           int id, int x, int y, int z, int radius, int floorY, long now) {
        // Ids of zero or below are rejected before the registry is asked.
        if (id <= 0) return null;
        Settlement had = r.byId(id);
        if (had != null) return had;
        // a settlement recorded as gone is not made again
        if (RelayPostSC.gone(r, id)) return null;
        Settlement s = new Settlement();
        s.id = id;
        // The dimension comes from the world's provider, which dispatcherDue later compares with
        // the substrate dimension.
        s.dim = w.field_73011_w.field_76574_g;
        s.x = x;
        s.y = y;
        s.z = z;
        // A negative floorY means none was given, and the floor is taken as one block below the
        // core.
        s.floorY = floorY >= 0 ? floorY : y - 1;
        // The radius is kept at least 1. The size is derived from it here and may be replaced by
        // the Embassy size or the plan's size.
        s.radius = Math.max(1, radius);
        s.size = sizeOf(s.radius).ordinal();
        // a stand-in seed from the world seed and the core; fromPlan replaces it with the site's
        s.seed = w.func_72905_C() ^ (x * 341873128712L + z * 132897987541L + id);
        // madeAt is the restore time, not the settlement's first creation.
        s.madeAt = now;
        s.version = 2; // a fresh roster is already a version-2 one, not one to upgrade
        boolean planned = false;
        // outside the substrate dimension the settlement is an Embassy
        boolean embassy = !SubstrateSC.is(w);
        // The Embassy size is set before planning, so a failed Embassy plan still leaves an
        // Embassy-sized record.
        if (embassy) s.size = SettlementSizeSC.EMBASSY.ordinal();
        try {
            // planned is false when no site matched. The record is then kept with whatever slots
            // it has, which is none.
            planned = embassy ? fromEmbassyPlan(s, w) : fromPlan(s, w.func_72905_C());
        } catch (RuntimeException ex) {
            // the record survives without its roster
            FMLLog.warning("[Silicon Age] Si-14 settlements: the plan of settlement %d couldn't be made"
                    + " again (%s) - restored without its roster", id, ex);
            // A plan that threw may have added some slots or points already, so they are cleared
            // along with the dock.
            s.slots.clear();
            s.points.clear();
            s.hasDock = false;
        }
        // names for the settlement and every slot, drawn from the seed without repeats
        Random rand = new Random(s.seed);
        // Seeded from s.seed after the plan ran, so one site always yields the same names. The
        // used set makes slot names distinct from each other, while the settlement's own name
        // isn't included in it.
        int code = NpcNamesSC.random(rand);
        s.nameElement = NpcNamesSC.element(code);
        s.nameNumber = NpcNamesSC.number(code);
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        for (Slot sl : s.slots) {
            int c;
            do c = NpcNamesSC.random(rand); while (!used.add(c));
            sl.nameElement = NpcNamesSC.element(c);
            sl.nameNumber = NpcNamesSC.number(c);
        }
        // a radius no larger than a Relay's gets the Relay roster
        if (!embassy && s.radius <= SettlementSizeSC.RELAY.radiusMax) {
            relayRoster(s);
            planned = true;
        }
        // A new compound under C replaces any existing one and holds only the Restored flag.
        NBTTagCompound mine = new NBTTagCompound();
        mine.func_74757_a(RESTORED, true);
        s.extra.func_74782_a(EXTRA, mine);
        r.restore(s);
        // Only an Embassy with an airfield tells the airfield code that something changed.
        if (embassy && com.sc.embassy.EmbassyAirfieldSC.fieldOf(s) != null)
            com.sc.embassy.EmbassyAirfieldSC.changed(w);
        FMLLog.warning("[Silicon Age] Si-14 settlements: record %d was missing - made again from its core"
                + " at %d %d %d in dimension %d (%s)", id, x, y, z, s.dim,
                planned ? s.slots.size() + " slots from the plan" : "no roster");
        if (planned) FMLLog.info("[Silicon Age] Si-14 settlements: record %d took the roster of record"
                + " version %d - in a settlement built by an older version its creatures stand where"
                + " the newer plan puts them", id, 2);
        return r.byId(id); // the registry's own object
    }

    /** Fills an Embassy's roster from its site's plan; false when no site is found. */
    private static boolean fromEmbassyPlan(Settlement s, World w) {
        // The site found at the core is used first, and the site looked up from its start point is
        // the fallback.
        com.sc.embassy.EmbassySiteSC.Site site = com.sc.embassy.EmbassySiteSC.siteAtCore(
                w, s.x, s.z);
        // the site at the core first, then the one it started from
        if (site == null)
            site = com.sc.embassy.EmbassySiteSC.siteOfStart(w, s.x, s.z);
        if (site == null) return false;
        // The airfield decision taken at the start point feeds the plan, together with the world
        // seed, the site and the floor height.
        int[] air = com.sc.embassy.EmbassyAirfieldSC.decisionOfStart(w, s.x, s.z);
        com.sc.embassy.EmbassyLayoutSC.Plan ep = com.sc.embassy.EmbassyLayoutSC.plan(
                w.func_72905_C(), site, s.floorY,air);
        com.sc.embassy.EmbassyLayoutSC.fill(s, ep);
        return true;
    }

    /** Takes size, seed, dock, points and slots from the settlement plan when the region's site
     *  sits at this core; false otherwise. */
    private static boolean fromPlan(Settlement s, long worldSeed) {
        SettlementLayoutSC.Site site = SettlementLayoutSC.site(worldSeed,
                SettlementLayoutSC.regionOf(s.x), SettlementLayoutSC.regionOf(s.z));
        // Each region holds at most one site, and it must sit exactly on this core. A nearby site
        // of another settlement is not taken.
        if (site == null || site.x != s.x || site.z != s.z) return false;
        SettlementLayoutSC.Plan plan = SettlementLayoutSC.plan(worldSeed, site);
        s.size = site.size.ordinal();
        s.seed = site.seed;
        s.first = site.first;
        // Dock fields change only when the plan has a dock, so a record otherwise keeps hasDock
        // false.
        if (plan.dock) {
            s.hasDock = true;
            s.dockX = plan.dockX;
            s.dockY = plan.dockY;
            s.dockZ = plan.dockZ;
        }
        // Names and points are paired by index up to the shorter list. Each point array is cloned
        // so the record doesn't share arrays with the plan.
        for (int i = 0; i < plan.pointNames.size() && i < plan.points.size(); i++)
            s.points.put(plan.pointNames.get(i), plan.points.get(i).clone());
        // Every plan post becomes a free slot with its post and home. Names are given later in
        // restore.
        for (SettlementLayoutSC.Post post : plan.posts) {
            Slot sl = new Slot();
            sl.kind = post.kind.ordinal();
            sl.postX = post.x;
            sl.postY = post.y;
            sl.postZ = post.z;
            sl.homeX = post.homeX;
            sl.homeY = post.homeY;
            sl.homeZ = post.homeZ;
            sl.state = 0;
            s.slots.add(sl);
        }
        return true;
    }

    /** The kinds added when a record is upgraded to version 2: Armourer and power engineer above
     *  an outpost, the Salvager always, a captain and a commandant where the size has them. */
    public static java.util.List<NpcKindSC> upgradeKinds(SettlementSizeSC size, long seed) {
        java.util.List<NpcKindSC> out = new java.util.ArrayList<NpcKindSC>();
        if (size != SettlementSizeSC.OUTPOST) {
            out.add(NpcKindSC.ARMOURER);
            out.add(NpcKindSC.POWER_ENGINEER);
        }
        out.add(NpcKindSC.SALVAGER);
        // The captain depends on the size and the seed, while the commandant depends on the size
        // alone, so the same record always gets the same list.
        if (size.captain(seed)) out.add(NpcKindSC.CAPTAIN);
        if (size.commandant) out.add(NpcKindSC.COMMANDANT);
        return out;
    }

    /** Appends the version-2 slots to an older record and marks it version 2, so it runs once.
     *  Existing slots and names stay; new names don't repeat any in use. Returns how many slots
     *  were appended. */
    public static int upgrade(Settlement s) {
        // Null records and records already at version 2 return 0, which makes repeated calls
        // harmless.
        if (s == null || s.version >= 2) return 0;
        int from = s.version;
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        // The settlement's name and every existing slot name are put in the used set, so the new
        // names avoid all of them.
        used.add(NpcNamesSC.code(s.nameElement, s.nameNumber));
        for (Slot sl : s.slots) used.add(sl.nameCode());
        // Seeded from the settlement's seed and id, so upgrading the same record always draws the
        // same names.
        java.util.Random rand = new java.util.Random(s.seed ^ 0xf3L ^ ((long) s.id << 20));
        java.util.List<NpcKindSC> kinds = upgradeKinds(s.sizeKind(), s.seed);
        for (NpcKindSC k : kinds) {
            int[] at;
            // Each kind gets a named point; the default covers the commandant at the plaza. The
            // Armourer gets the computed spot beside the square.
            switch (k) {
                case ARMOURER: at = besideSquare(s); break;
                case POWER_ENGINEER: at = s.point("pad0"); break;
                case SALVAGER: at = s.point("gate"); break;
                case CAPTAIN: at = s.point("square"); break;
                default: at = s.point("plaza"); break;
            }
            // A missing or malformed point falls back to one block above the floor at the core.
            if (at == null || at.length != 3) at = new int[] {s.x, s.floorY + 1, s.z};
            int code;
            do code = NpcNamesSC.random(rand); while (!used.add(code));
            Slot sl = new Slot();
            sl.kind = k.ordinal();
            sl.nameElement = NpcNamesSC.element(code);
            sl.nameNumber = NpcNamesSC.number(code);
            sl.postX = sl.homeX = at[0];
            sl.postY = sl.homeY = at[1];
            sl.postZ = sl.homeZ = at[2];
            sl.state = 0;
            s.slots.add(sl);
        }
        // The version is raised only after all slots are appended.
        s.version = 2;
        // remember which version the upgrade started from
        NBTTagCompound mine = s.extra.func_74775_l(EXTRA_S);
        // F3From keeps the old version in the S compound, next to any other upgrade flags stored
        // there.
        mine.func_74768_a(F3_FROM, from);
        s.extra.func_74782_a(EXTRA_S, mine);
        // One slot is appended per kind, so the list size equals the number of slots added.
        return kinds.size();
    }

    /** The armourer's spot beside the square, turned toward the plaza; the square itself when the
     *  plaza doesn't lie straight off it along one axis; {@code null} without a square. */
    public static int[] besideSquare(Settlement s) {
        int[] sq = s.point("square"), pl = s.point("plaza");
        if (sq == null || sq.length != 3) return null;
        // (pl[0] != sq[0]) == (pl[2] != sq[2]) is true when the plaza is diagonal to the square or
        // at the same spot. In both cases no single axis exists to turn along, and the square
        // itself is used.
        if (pl == null || pl.length != 3 || (pl[0] != sq[0]) == (pl[2] != sq[2])) return sq.clone();
        // ax and az give the unit direction from square to plaza, and exactly one of them is
        // nonzero.
        int ax = Integer.signum(pl[0] - sq[0]), az = Integer.signum(pl[2] - sq[2]);
        int da = SettlementLayoutSC.AT_ARMOURER[0][0] - SettlementLayoutSC.AT_SQUARE[0];
        int dp = SettlementLayoutSC.AT_ARMOURER[0][1] - SettlementLayoutSC.AT_SQUARE[1];
        // The layout offset (da along, dp across) is rotated to that direction. With the plaza
        // east (ax 1, az 0) the result is (sq x + da, sq z + dp). With the plaza south (ax 0, az
        // 1) it is (sq x - dp, sq z + da).
        return new int[] {sq[0] + da * ax - dp * az, sq[1], sq[2] + da * az + dp * ax};
    }

    /** Whether {@code s} is a substrate settlement in the given dimension with a dock and no
     *  Dispatcher yet. */
    public static boolean dispatcherDue(Settlement s, int substrateDim) {
        // All conditions must hold: the dimension is the substrate one, there is a dock, the size
        // is a substrate size, and no Dispatcher slot exists yet.
        return s != null && s.dim == substrateDim && s.hasDock && s.sizeKind().substrate()
                && s.slotsOf(NpcKindSC.DISPATCHER).isEmpty();
    }

    /** Appends a Dispatcher slot with a name not yet in use. Returns the new slot index, or -1 when
     *  the record already has one. */
    public static int addDispatcher(Settlement s) {
        // A record that already has a Dispatcher returns -1 and is left unchanged.
        if (s == null || !s.slotsOf(NpcKindSC.DISPATCHER).isEmpty()) return -1;
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        used.add(NpcNamesSC.code(s.nameElement, s.nameNumber));
        for (Slot sl : s.slots) used.add(sl.nameCode());
        // A different seed mix from upgrade, so a Dispatcher's name draw doesn't follow the
        // upgrade's sequence.
        java.util.Random rand = new java.util.Random(s.seed ^ 0xf6d15L ^ ((long) s.id << 20));
        int code;
        do code = NpcNamesSC.random(rand); while (!used.add(code));
        int[] at = dispatcherPost(s);
        Slot sl = new Slot();
        sl.kind = NpcKindSC.DISPATCHER.ordinal();
        sl.nameElement = NpcNamesSC.element(code);
        sl.nameNumber = NpcNamesSC.number(code);
        sl.postX = sl.homeX = at[0];
        sl.postY = sl.homeY = at[1];
        sl.postZ = sl.homeZ = at[2];
        sl.state = 0;
        s.slots.add(sl);
        // F6Disp in the S compound marks that the Dispatcher was appended here.
        NBTTagCompound mine = s.extra.func_74775_l(EXTRA_S);
        mine.func_74757_a(F6_DISPATCHER, true);
        s.extra.func_74782_a(EXTRA_S, mine);
        // The index of the appended slot, which is always the last one.
        return s.slots.size() - 1;
    }

    /** Where a Dispatcher stands: level with the gate along the gate's main axis, mirrored across
     *  the core on the other one; above the core when there is no gate. */
    public static int[] dispatcherPost(Settlement s) {
        int[] g = s.point("gate");
        // With no valid gate point, the Dispatcher stands one block above the floor at the core.
        if (g == null || g.length != 3) return new int[] {s.x, s.floorY + 1, s.z};
        int dx = g[0] - s.x, dz = g[2] - s.z;
        // Example: core (0, 0) and gate (20, 64, 5). Then dx 20 is at least dz 5, so the result is
        // (20, 64, -5): the gate's x with z mirrored across the core. Ties also take this branch.
        if (Math.abs(dx) >= Math.abs(dz)) return new int[] {g[0], g[1], s.z - dz};
        return new int[] {s.x - dx, g[1], g[2]};
    }

    // ============================================================================ the Relay

    /** Rewrites the record as a Relay: plaza and square above the core, its sentries four blocks
     *  east and west of the core, no dock, and the nearby ruin node if there is one. */
    static void relayRoster(Settlement s) {
        // Everything planned before is dropped, so a restored small record always ends with
        // exactly the Relay roster.
        s.size = SettlementSizeSC.RELAY.ordinal();
        s.slots.clear();
        s.points.clear();
        s.hasDock = false;
        s.points.put("plaza", new int[] { s.x, s.floorY + 1, s.z });
        s.points.put("square", new int[] { s.x, s.floorY + 1, s.z });
        for (int k = 0; k < SettlementSizeSC.RELAY.sentries; k++) {
            Slot sl = new Slot();
            sl.kind = NpcKindSC.SENTRY.ordinal();
            // The first sentry stands four blocks east of the core and every later one four blocks
            // west.
            sl.postX = sl.homeX = s.x + (k == 0 ? 4 : -4);
            sl.postY = sl.homeY = s.floorY + 1;
            sl.postZ = sl.homeZ = s.z;
            sl.state = 0;
            s.slots.add(sl);
        }
        // The ruin node's two coordinates are stored as i and j in a compound under Y. Nothing is
        // stored when no node is near.
        int[] n = RuinLayoutSC.nodeNear(s.x, s.z);
        if (n != null) {
            NBTTagCompound y = new NBTTagCompound();
            y.func_74768_a("i", n[0]);
            y.func_74768_a("j", n[1]);
            s.extra.func_74782_a("Y", y);
        }
    }

    /** The size a radius falls in: outpost, settlement or city. */
    public static SettlementSizeSC sizeOf(int radius) {
        // Radii up to the outpost maximum are outposts and up to the settlement maximum are
        // settlements. Anything larger is a city, and a Relay size never comes from here.
        if (radius <= SettlementSizeSC.OUTPOST.radiusMax) return SettlementSizeSC.OUTPOST;
        if (radius <= SettlementSizeSC.SETTLEMENT.radiusMax) return SettlementSizeSC.SETTLEMENT;
        return SettlementSizeSC.CITY;
    }

    /**
     * Only static members exist, so no instances are made.
     */
    private RosterSC() { }
}
