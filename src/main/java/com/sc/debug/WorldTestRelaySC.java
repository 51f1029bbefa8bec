/*
 * Runs a staged, tick-driven check of the Relay post in the Substrate dimension. onTick counts
 * server ticks, and once START has passed and any pending wait is over, step runs the current
 * phase. Phase 0 finds a free crossing, forces its chunks, records the blocks round it and starts
 * a defence. Phases 1 to 3 check the first wave, a reload from NBT with the defence dropped from
 * memory, a lost defence resumed afresh, and the post finished and destroyed. The crossing in i,
 * j, x, y, z is shared by every later step, and finish ends every run.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.init.IdeaBlocksSC;
import com.sc.mob.MobCombatSC;
import com.sc.ruin.VaultLayoutSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.RelayPostSC;
import com.sc.settle.RelayRulesSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.tileentity.TileEntityRelaySC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeChunkManager;

/**
 * Test of the Relay: it is placed on a free crossing of the generated world, its
 * first wave is checked, then a restart mid-defence (the tile reloaded from its NBT and the
 * defence resumed by a right click), then a lost defence resumed afresh, then the post
 * finished into a settlement and destroyed again. The blocks round the plaza are put back
 * as they were recorded.
 *
 * <p>Starts {@value #START} ticks after the server start.</p>
 */
public final class WorldTestRelaySC {

    /** Ticks after the server start before the test begins. */
    static final int START = 1320;
    /** Block coordinates round which a free crossing is searched. */
    private static final int X = 27168, Z = 20000;
    /** The recorded box round the plaza: its radius, the layers below and above it. */
    private static final int BOX = 26, BELOW = 3, ABOVE = 12;
    /** The defender and a second player. */
    private static final GameProfile ME =
            new GameProfile(UUID.nameUUIDFromBytes("sc-pd7-defender".getBytes()), "[SCTestRelay]");
    /**
     * Used only in built, to try a second Relay at the region's other crossing as a different
     * player.
     */
    private static final GameProfile OTHER =
            new GameProfile(UUID.nameUUIDFromBytes("sc-pd7-other".getBytes()), "[SCTestRelay2]");

    /**
     * ticks counts END ticks from the server start; at is the tick before which step may not run
     * again (-1 until the first wait); phase picks the case in step and only wait advances it.
     */
    private int ticks, at = -1, phase;
    /**
     * Set first thing in finish, so onTick never steps again, even after an exception.
     */
    private boolean done;
    /**
     * Stays null if start returns before finding the world, and finish then skips all world
     * cleanup.
     */
    private WorldServer w;
    private SettlementRegistrySC reg;
    /**
     * The defender, moved onto the crossing and passed to refusal, placeNow and resume.
     */
    private WorldTestArmourerSC.StationPlayer p;
    /** The chosen crossing: its grid cell and its block position. */
    private int i, j, x, y, z;
    /**
     * Block and metadata of every position in the recorded box, indexed by idx; null until
     * snapshot, so restore does nothing when start stopped earlier.
     */
    private Block[] snapB;
    private int[] snapM;
    /**
     * Filled by force and always released in finish's finally block.
     */
    private final List<ForgeChunkManager.Ticket> tickets = new ArrayList<ForgeChunkManager.Ticket>();

    /** The wave and the held time read after the first wave. */
    private int savedWave = -2;
    /**
     * savedHeld is a floor in resumed and a ceiling (plus 50) in afresh; savedWave stays -2 when
     * no tile was read.
     */
    private long savedHeld;
    /** The post made by finishNow; its members are removed in {@link #finish()}. */
    private SettlementRegistrySC.Settlement post;

    /**
     * Only END ticks count. With START 1320, a wait(70) issued at tick 1320 sets at to 1390, so
     * the next step runs on tick 1390. Any throwable becomes a FAIL naming the current phase, and
     * finish still cleans up.
     */
    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || done) return;
        if (++ticks < START || (at >= 0 && ticks < at)) return;
        try {
            step();
        } catch (Throwable t) {
            print(false, "exception in phase " + phase + ": " + t);
            t.printStackTrace();
            finish();
        }
    }

    /**
     * Schedules the next step t ticks ahead and advances phase, so each case of step runs once.
     */
    private void wait(int t) { at = ticks + t; phase++; }

    /**
     * Each case runs its checks back to back within one tick, then waits; 70 ticks let the first
     * wave arrive, 50 ticks let a resumed defence run. Case 3 ends the run; default only guards an
     * unexpected phase.
     */
    private void step() {
        switch (phase) {
            case 0:
                // Refusal here ends the run with no snapshot taken, so restore returns at once.
                if (!start()) { finish(); break; }
                wait(70);
                break;
            case 1:
                firstWave();
                restart();
                wait(50);
                break;
            case 2:
                resumed();
                lostAfresh();
                wait(50);
                break;
            case 3:
                afresh();
                built();
                finish();
                break;
            default:
                finish();
        }
    }

    /** Finds a free crossing node, stands on it and puts the Relay up. */
    private boolean start() {
        if (!SubstrateSC.active()) {
            System.out.println("[SC-WORLDTEST] SKIP relay: the dimension is off (" + SubstrateSC.offReason() + ")");
            return false;
        }
        if (!SubstrateConfigSC.relayPosts || IdeaBlocksSC.relay == null) {
            System.out.println("[SC-WORLDTEST] SKIP relay: the rule dimension.relayPosts is off (or no Relay block)");
            return false;
        }
        // The Substrate's own world, looked up by its dimension id.
        w = MinecraftServer.func_71276_C().func_71218_a(SubstrateSC.dimId());
        reg = w == null ? null : SettlementRegistrySC.get(w);
        if (w == null || reg == null) { print(false, "the Substrate's world or the registry not there"); return false; }
        p = new WorldTestArmourerSC.StationPlayer(w, ME);
        // Grid cells are 256 blocks. From X 27168 and Z 20000, i0 is 106 and j0 is 78; masking
        // with ~3 gives 104 and 76, so the cells tried are 104..107 by 76..79, at block positions
        // ci*256, cj*256.
        int g = 256;
        int i0 = X / g, j0 = Z / g;
        String why = "";
        // x stays 0 until a crossing is chosen, and both loop conditions stop as soon as it is
        // set.
        for (int di = 0; di < 4 && x == 0; di++) for (int dj = 0; dj < 4 && x == 0; dj++) {
            int ci = (i0 & ~3) + di, cj = (j0 & ~3) + dj;
            int cx = ci * g, cz = cj * g;
            // One block above the node floor, the height the defender stands at.
            int cy = SubstrateTerrainSC.nodeFloorY(w.func_72905_C(), ci, cj) + 1;
            // refusal takes the player, so the defender is moved onto each candidate before it is
            // checked.
            p.func_70012_b(cx + 0.5, cy, cz + 0.5, 0.0F, 0.0F);
            String r = RelayPostSC.refusal(w, p, cx, cy, cz);
            // A crossing is taken only if its region has a second crossing, which built needs for
            // the one-Relay-a-region check.
            if (r == null && second(ci, cj) != null) {
                i = ci; j = cj; x = cx; y = cy; z = cz;
            } else {
                // Gathers one reason per refused cell for the SKIP line.
                why += " " + ci + "," + cj + ":" + (r == null ? "no second crossing" : r);
            }
        }
        if (x == 0) { System.out.println("[SC-WORLDTEST] SKIP relay: no free crossing in the region round "
                + X + " " + Z + " -" + why); return false; }
        // A radius of 3 forces a 7 by 7 block of chunks, 49 in all, centred on the crossing's
        // chunk.
        force(x >> 4, z >> 4, 3);
        // Checked again once the chunks round the crossing are generated.
        String late = RelayPostSC.refusal(w, p, x, y, z);
        if (late != null) {
            System.out.println("[SC-WORLDTEST] SKIP relay: the crossing " + i + ", " + j +
                    " (" + x + " " + y + " " + z + ") refused once its chunks were made - " + late
                    + " (a settlement of this seed nearby)");
            // x is reset before returning, so finish's cleanup uses no chosen crossing.
            x = 0; return false;
        }
        // Taken before natives are cleared and anything is placed, so restore can undo every block
        // change the test makes inside the box.
        snapshot();
        clearNatives(48);

        // 15 blocks east of the crossing, off the plaza, this must be refused with the key
        // sc.relay.refuse.place.
        String off = RelayPostSC.placeNow(w, p, x + 10 + 5, y, z);
        // The Relay block is set at the crossing first; placeNow there must then return null and
        // start a defence.
        w.func_147465_d(x, y, z, IdeaBlocksSC.relay, 0, 3);
        String on = RelayPostSC.placeNow(w, p, x, y, z);
        boolean ok = "sc.relay.refuse.place".equals(off) && on == null && RelayPostSC.defending(x, y, z);
        print(ok, "ПД-7 the Relay at the crossing " + i + ", " + j + " (" + x + " " + y + " " + z + "): "
                + 15 + " off the plaza - " + off + " (sc.relay.refuse.place), on the cleared plaza - "
                + (on == null ? "the defence began" : on) + ", defending " + RelayPostSC.defending(x, y, z));
        // Only a started defence goes on to phase 1; the PASS or FAIL above is reported
        // separately.
        return on == null;
    }

    /**
     * Checks the first wave running and keeps its wave and held time for the resumed and afresh
     * checks.
     */
    private void firstWave() {
        TileEntityRelaySC t = tile();
        // Counted without killing, so the raiders keep pressing the defence.
        int raiders = raiders(false);
        // On Peaceful no raiders may come.
        boolean peaceful = w.field_73013_u == EnumDifficulty.PEACEFUL;
        boolean ok = t != null && t.wave() == 0 && t.held() > 0
                && (raiders > 0 || peaceful) && RelayPostSC.defending(x, y, z);
        print(ok, "ПД-7 the first wave (3 in all): the tile's wave " + (t == null ? "-" : t.wave())
                + " (0), held " + (t == null ? "-" : t.held()) + " ticks, " + raiders
                + " raiders marked within 64" + (peaceful ? " (Peaceful: none may come)" : "")
                + ", defending " + RelayPostSC.defending(x, y, z));
        savedWave = t == null ? -2 : t.wave();
        savedHeld = t == null ? 0 : t.held();
    }

    /**
     * A restart mid-defence: the tile is reloaded from its NBT, the defence dropped out of
     * memory and resumed by a right click.
     */
    private void restart() {
        // The first wave's raiders are killed, so resumed later counts only raiders of the resumed
        // defence.
        raiders(true);
        reload();
        // true only if an entry was removed from DEFENCES and defending then reports false.
        boolean out = forgetDefence() && !RelayPostSC.defending(x, y, z);
        boolean resumed = RelayPostSC.resume(w, p, x, y, z);
        resumed = resumed && RelayPostSC.defending(x, y, z);
        TileEntityRelaySC t = tile();
        // Only INFO here; the outcome is judged in resumed, 50 ticks later.
        System.out.println("[SC-WORLDTEST] INFO relay: «a restart mid-defence» - the tile read back (wave "
                + (t == null ? "-" : t.wave()) + ", held " + (t == null ? "-" : t.held())
                + ", lost " + (t != null && t.lost()) + "), the defence out of memory " + out
                + ", resumed by a right click " + resumed);
    }

    private void resumed() {
        TileEntityRelaySC t = tile();
        // Raiders are counted and killed in the same pass, so afresh starts with none of these.
        int raiders = raiders(true);
        // The resumed defence goes on with the wave after the saved one.
        boolean ok = t != null && savedWave == 0 && t.wave() == savedWave + 1
                && t.held() >= savedHeld && RelayPostSC.defending(x, y, z);
        print(ok, "ПД-7 after «a restart mid-defence»: it went on from wave " + savedWave
                + " - now wave " + (t == null ? "-" : t.wave()) + " (" + (savedWave + 1)
                + ": the first never comes again), held " + (t == null ? "-" : t.held()) + " >= "
                + savedHeld + " (the time kept), " + raiders + " new raiders, defending "
                + RelayPostSC.defending(x, y, z));
    }

    /**
     * Marks the tile lost, reloads it from its NBT and resumes it: the defence must start afresh.
     */
    private void lostAfresh() {
        // The defence is dropped and the tile marked lost before reload, so the lost flag must
        // survive the NBT round trip; afresh judges the result 50 ticks later.
        forgetDefence();
        TileEntityRelaySC t = tile();
        if (t != null) t.markLost();
        reload();
        RelayPostSC.resume(w, p, x, y, z);
    }

    private void afresh() {
        TileEntityRelaySC t = tile();
        // Only killed here; the count is not used.
        raiders(true);
        // A fresh defence starts at wave 0 with little time held.
        boolean ok = t != null && !t.lost() && t.wave() == 0 && t.held() < savedHeld + 50
                && RelayPostSC.defending(x, y, z);
        print(ok, "ПД-7 a lost defence's tile (ПМ-2, «lost» through its NBT) resumed: afresh - wave "
                + (t == null ? "-" : t.wave()) + " (0), held " + (t == null ? "-" : t.held())
                + ", lost " + (t != null && t.lost()) + " (false), defending " + RelayPostSC.defending(x, y, z));
    }

    private void built() {
        // Turns the running defence into a settlement record.
        post = RelayPostSC.finishNow(w, x, y, z);
        // The record must be a relay settlement with a dock, registered in reg under its own id.
        boolean record = post != null && SettlementSC.isRelay(post) && post.hasDock
                && reg.byId(post.id) == post;
        // The core takes the Relay's place and the Relay block, now with metadata 1, stands one
        // block above it.
        boolean blocks = w.func_147439_a(x, y, z) == SettlementBlocksSC.core
                && w.func_147439_a(x, y + 1, z) == IdeaBlocksSC.relay && w.func_72805_g(x, y + 1, z) == 1;
        // The grid cell must be claimed and no defence left running at the crossing.
        boolean claimed = RelayPostSC.claimed(w, i, j) && !RelayPostSC.defending(x, y, z);
        // Another crossing of the same region must be refused: one Relay a region.
        int[] two = second(i, j);
        WorldTestArmourerSC.StationPlayer q = new WorldTestArmourerSC.StationPlayer(w, OTHER);
        String again = "-";
        if (two != null) {
            q.func_70012_b(two[0] + 0.5, two[1], two[2] + 0.5, 0.0F, 0.0F);
            again = RelayPostSC.placeNow(w, q, two[0], two[1], two[2]);
            // A defence begun there is not left in DEFENCES.
            if (again == null) forgetDefenceAt(two[0], two[1], two[2]);
        }
        // Fails when no second crossing exists, since again then stays "-".
        boolean region = "sc.relay.refuse.region".equals(again);
        print(record && blocks && claimed && region, "ПД-7 held (finishNow): the record "
                + (post == null ? "none" : "#" + post.id + " RELAY " + SettlementSC.isRelay(post)
                + ", dock " + post.hasDock + " at " + post.dockX + " " + post.dockY + " " + post.dockZ) + " " + record
                + "; the core in the Relay's place and the mast over it " + blocks + (blocks ? ""
                : " [at " + x + " " + y + " " + z + ": " + w.func_147439_a(x, y, z).func_149739_a()
                + ", over it " + w.func_147439_a(x, y + 1, z).func_149739_a() + ":"
                + w.func_72805_g(x, y + 1, z) + "]") + "; the Node claimed, no defence left " + claimed
                + "; a second Relay in the region (" + (two == null ? "-" : two[0] + " " + two[2])
                + ") - " + again + " (sc.relay.refuse.region)");

        // A lost raid on the post: destroy() forgets the record and ruins the core.
        if (post == null) return;
        // The id is kept, since destroy ends the record.
        int id = post.id;
        RelayPostSC.destroy(w, post);
        // The registry, the core block, RelayPostSC.gone and the claim must all agree that the
        // post is gone.
        boolean gone = reg.byId(id) == null
                && w.func_147439_a(x, y, z) != SettlementBlocksSC.core
                && RelayPostSC.gone(reg, id) && !RelayPostSC.claimed(w, i, j);
        print(gone, "ПД-7 a lost raid on the post (RelayPostSC.destroy): the record #" + id + " gone, the core ruined, its id GONE, the Node free " + gone);
    }

    private void finish() {
        // Set before any cleanup, so a failure below can never lead to another step.
        done = true;
        try {
            if (w != null) {
                // The defence and the raiders go before the blocks are put back.
                forgetDefenceAt(x, y, z);
                raiders(true);
                // The members of the post's settlement.
                for (Object o : new ArrayList<Object>(w.field_72996_f)) {
                    if (!(o instanceof ISettlementMemberSC) || !(o instanceof Entity)) continue;
                    if (post != null && ((ISettlementMemberSC) o).settlementId() == post.id) ((Entity) o).func_70106_y();
                }
                // Runs after the entities are gone, so the blocks go back into an empty box.
                restore();
            }
        } finally {
            // Chunk tickets are released even if the cleanup above throws.
            for (ForgeChunkManager.Ticket t : tickets) ForgeChunkManager.releaseTicket(t);
            tickets.clear();
        }
    }

    /** Another crossing of the same region, free of vaults and arenas, or null. */
    private int[] second(int ci, int cj) {
        // ci ^ k for k from 1 to 3 flips the low two bits, giving the other three cells of the
        // same four-wide block in the same row; for ci 105 that is 104, 107 and 106. The first
        // with the same region key and neither vault nor arena wins, as block coordinates one
        // above its floor.
        long seed = w.func_72905_C();
        long key = RelayRulesSC.regionKey(ci, cj);
        int g = 256;
        for (int k = 1; k < 4; k++) {
            int ti = ci ^ k;
            if (RelayRulesSC.regionKey(ti, cj) == key
                    && !VaultLayoutSC.hasVault(seed, ti, cj)
                    && !ArenaLayoutSC.isArena(seed, ti, cj))
                return new int[]{ti * g, SubstrateTerrainSC.nodeFloorY(seed, ti, cj) + 1, cj * g};
        }
        return null;
    }

    private TileEntityRelaySC tile() {
        // null once the crossing no longer holds a Relay tile, as after finishNow puts the core
        // there.
        TileEntity te = w.func_147438_o(x, y, z);
        return te instanceof TileEntityRelaySC ? (TileEntityRelaySC) te : null;
    }

    /**
     * Writes the tile to a fresh compound, reads it into a new instance and sets that at the
     * crossing, so only what the tile saves to NBT survives; does nothing when there is no tile.
     */
    private void reload() {
        TileEntityRelaySC t = tile();
        if (t == null) return;
        NBTTagCompound nbt = new NBTTagCompound();
        t.func_145841_b(nbt);
        TileEntityRelaySC n = new TileEntityRelaySC();
        n.func_145839_a(nbt);
        w.func_147455_a(x, y, z, n);
    }

    /** Drops this tile's defence out of memory — the way a defence is lost to a restart. */
    private boolean forgetDefence() { return forgetDefenceAt(x, y, z); }

    /** Drops the defence at given coordinates out of memory — through DEFENCES, reflectively. */
    private static boolean forgetDefenceAt(int bx, int by, int bz) {
        try {
            // DEFENCES is a private static map of RelayPostSC, read reflectively; its entries are
            // matched by their own int fields x, y and z.
            Field f = RelayPostSC.class.getDeclaredField("DEFENCES");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Long, Object> m = (Map<Long, Object>) f.get(null);
            // Iterated and changed under the map's own lock; only the first match is removed.
            synchronized (m) {
                for (Iterator<Object> it = m.values().iterator(); it.hasNext(); ) {
                    Object d = it.next();
                    if (intOf(d, "x") == bx && intOf(d, "y") == by && intOf(d, "z") == bz) { it.remove(); return true; }
                }
            }
        } catch (Exception e) {
            // Any reflective failure is reported as INFO and the method returns false.
            System.out.println("[SC-WORLDTEST] INFO relay: RelayPostSC.DEFENCES not reachable - " + e);
        }
        return false;
    }

    private static int intOf(Object o, String name) throws Exception {
        // Reads a field declared on the entry's own class, so a field held only by a superclass is
        // not found and throws to the caller.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** Counts the live raiders of this crossing within 64 blocks of the plaza; kills them if asked. */
    private int raiders(boolean kill) {
        // i fills the high 32 bits and j the low 32; for i 105 and j 77 the key is (105 << 32) |
        // 77, compared with the raider's scRelayRaid tag.
        long key = ((long) i << 32) ^ (j & 0xffffffffL);
        int n = 0;
        // A copy, since entities may be killed during the loop; dead entities and those without
        // the tag are skipped.
        for (Object o : new ArrayList<Object>(w.field_72996_f)) {
            Entity e = (Entity) o;
            if (e.field_70128_L || !e.getEntityData().func_74764_b("scRelayRaid")) continue;
            if (e.getEntityData().func_74763_f("scRelayRaid") != key
                    || e.func_70092_e(x + 0.5, y, z + 0.5) > 64.0 * 64.0) continue;
            n++;
            if (kill) e.func_70106_y();
        }
        return n;
    }

    /** Removes the hostile natives within r blocks of the plaza. */
    private void clearNatives(int r) {
        // Squared distances are compared; for r 48 the limit is 2304.
        for (Object o : new ArrayList<Object>(w.field_72996_f)) {
            Entity e = (Entity) o;
            if (!e.field_70128_L && MobCombatSC.hostileNative(e)
                    && e.func_70092_e(x + 0.5, y, z + 0.5) <= (double) r * r)
                e.func_70106_y();
        }
    }

    /**
     * s is 53, and dy from -3 to 12 gives 16 layers. idx(-26, -3, -26) is 0 and idx(26, 12, 26) is
     * (15*53 + 52)*53 + 52 = 44943, the last of 44944 slots.
     */
    private int idx(int dx, int dy, int dz) {
        int s = BOX * 2 + 1;
        return ((dy + BELOW) * s + (dx + BOX)) * s + (dz + BOX);
    }

    private void snapshot() {
        int s = BOX * 2 + 1;
        // 53 * 53 * 16 = 44944 positions.
        int n = s * s * (ABOVE + BELOW + 1);
        snapB = new Block[n];
        snapM = new int[n];
        for (int dy = -BELOW; dy <= ABOVE; dy++) for (int dx = -BOX; dx <= BOX; dx++)
            for (int dz = -BOX; dz <= BOX; dz++) {
                int k = idx(dx, dy, dz);
                snapB[k] = w.func_147439_a(x + dx, y + dy, z + dz);
                snapM[k] = w.func_72805_g(x + dx, y + dy, z + dz);
            }
    }

    private void restore() {
        if (snapB == null) return;
        int changed = 0;
        // Runs from the top layer down and rewrites only positions whose block or metadata differ
        // from the record.
        for (int dy = ABOVE; dy >= -BELOW; dy--) for (int dx = -BOX; dx <= BOX; dx++)
            for (int dz = -BOX; dz <= BOX; dz++) {
                int k = idx(dx, dy, dz);
                int bx = x + dx, by = y + dy, bz = z + dz;
                if (w.func_147439_a(bx, by, bz) != snapB[k] || w.func_72805_g(bx, by, bz) != snapM[k]) {
                    // Any tile entity is removed before the recorded block goes back with flag 2;
                    // each rewrite is counted for the INFO line.
                    w.func_147475_p(bx, by, bz);
                    w.func_147465_d(bx, by, bz, snapB[k], snapM[k], 2);
                    changed++;
                }
            }
        System.out.println("[SC-WORLDTEST] INFO relay: " + changed + " blocks round the plaza "
                + x + " " + y + " " + z + " put back as they were");
    }

    private void force(int cx, int cz, int r) {
        ForgeChunkManager.Ticket t = null;
        for (int a = cx - r; a <= cx + r; a++) for (int b = cz - r; b <= cz + r; b++) {
            // A new ticket is requested whenever the current one holds as many chunks as its depth
            // allows; if a ticket is refused, the remaining chunks stay unforced.
            if (t == null || t.getChunkList().size() >= t.getChunkListDepth()) {
                t = ForgeChunkManager.requestTicket(SCMod.instance, w, ForgeChunkManager.Type.NORMAL);
                if (t == null) return;
                t.getModData().func_74778_a("Kind", "worldtest");
                tickets.add(t);
            }
            ForgeChunkManager.forceChunk(t, new ChunkCoordIntPair(a, b));
            // Each forced chunk is also loaded at once, so the refusal check after force sees
            // generated terrain.
            w.field_73059_b.func_73158_c(a, b);
        }
    }

    private static void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " relay: " + what);
    }
}
