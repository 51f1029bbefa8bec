/*
 * Places a loot chest beside a signal and spawns a patrol of shells to guard it. make() checks the
 * signal, finds a chest spot through spot() and lowestAir(), places and fills the chest, and marks
 * the signal as cached. Only after that does it spawn the patrol and message nearby players.
 * patrol() sizes the group by the nearby players and lays it out in a ring past the canyon width,
 * and shell() finds standing room for each member. Both the message and the patrol size use the
 * same COUNT_RADIUS player count.
 */
package com.sc.lore;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.trade.ContractEventsSC;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The loot cache a signal opens onto and the patrol spawned to guard it.
 * {@link SignalDataSC#cacheDone} keeps either from running twice on one signal.
 */
public final class SignalCacheSC {

    private SignalCacheSC() {}

    /** Bounds of the cache spot search around the signal. */
    public static final int SPOT_RADIUS = 3, SPOT_UP = 4, MIDDLE_UP = 12, MOUTH_PAST = 4;

    /**
     * shell() tries PATROL_UP + 1 heights, from the floor's first air block upward.
     */
    public static final int PATROL_UP = 6;

    /** Radius within which players are told of the cache and counted for the
     *  patrol size. */
    public static final int COUNT_RADIUS = 48;

    /** Where the cache was placed and the patrol spawned for it. */
    public static final class Result {
        /**
         * The chest's block position; patrol may be empty.
         */
        public final int x, y, z;
        public final List<EntityLiving> patrol;

        public Result(int x, int y, int z, List<EntityLiving> patrol) {
            this.x = x; this.y = y; this.z = z; this.patrol = patrol;
        }
    }

    /**
     * The loot one cache carries: 1-3 memory chips, 1-2 controllers, one relic
     * and one journal rolled by {@link JournalSC#roll}.
     */
    public static List<ItemStack> contents(Random rand) {
        List<ItemStack> out = new ArrayList<ItemStack>();
        WreckLootSC.add(out, WreckLootSC.silicon(SiliconMaterial.MEMORY_CHIP,
                1 + rand.nextInt(3)));
        WreckLootSC.add(out, WreckLootSC.silicon(SiliconMaterial.CONTROLLER,
                1 + rand.nextInt(2)));
        WreckLootSC.add(out, RelicItemsSC.relic(2, 1));
        WreckLootSC.add(out, FinaleItemsSC.journal(JournalSC.roll(5, rand)));
        return out;
    }

    /**
     * Places and fills the cache, spawns its patrol and tells nearby players.
     * Null when the signal is missing, off, already cached or not loaded, or
     * when no spot is found; the signal is then left unmarked.
     *
     * @param p the player who found the cache, or null; faces the chest and is
     *          the patrol's target.
     */
    public static Result make(WorldServer w, SignalDataSC d, EntityPlayer p) {
        // Every rejection happens before any block is placed, so a null result leaves the world
        // and the signal untouched.
        if (w == null || d == null || !d.on || d.cacheDone || !w.func_72899_e(d.x, d.y, d.z)) return null;
        int[] at = spot(w, d.x, d.y, d.z);
        if (at == null) return null;

        // Face the chest toward the finder along the stronger horizontal axis.
        int facing = (p == null) ? 3
                : facing(at[0], at[2], p.field_70165_t, p.field_70161_v);
        // With no finder the metadata is 3, the value facing() gives for a finder toward +Z. Flag
        // 3 notifies neighbours and sends the change to clients.
        w.func_147465_d(at[0], at[1], at[2], Blocks.field_150486_ae, facing, 3);
        TileEntity te = w.func_147438_o(at[0], at[1], at[2]);
        // Loot is added only when the placed block's tile entity is an inventory.
        if (te instanceof IInventory)
            WreckLootSC.fill((IInventory) te, contents(w.field_73012_v), w.field_73012_v);

        // cacheDone is set before the patrol and messages, so once a chest stands the signal is
        // never cached again.
        d.cacheDone = true;
        d.func_76185_a();
        if (p != null) ContractEventsSC.signalCache(p);
        List<EntityLiving> patrol = patrol(w, d, p);

        // The quiet message is chosen when no shell spawned, as on peaceful or when no standing
        // room was found.
        String key = patrol.isEmpty() ? "sc.signal.cache.quiet" : "sc.signal.cache";
        // Every real player within COUNT_RADIUS is told, not only the finder.
        for (Object o : w.field_73010_i)
            if (SignalSC.real(o) && near((EntityPlayer) o, d, COUNT_RADIUS))
                SignalSC.tell((EntityPlayer) o, EnumChatFormatting.LIGHT_PURPLE, key);
        return new Result(at[0], at[1], at[2], patrol);
    }

    /**
     * A spot for the cache: the lowest fit in square rings around the signal out
     * to {@link #SPOT_RADIUS}, up to {@link #SPOT_UP} above it; failing that, a
     * fit in the signal's own column higher up, to {@link #MIDDLE_UP}. Null when
     * none is found.
     */
    static int[] spot(WorldServer w, int mx, int y0, int mz) {
        // Radius 0 is the signal's own column, so the rings cover a 7 by 7 square of 49 columns.
        // Each column is searched from y0 to y0 + SPOT_UP.
        for (int r = 0; r <= SPOT_RADIUS; r++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    // only the ring at distance r
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int[] at = lowestAir(w, mx + dx, y0, mz + dz, y0 + SPOT_UP);
                    if (at != null) return at;
                }
        // The fallback searches the signal column from y0 + SPOT_UP + 1 up to y0 + MIDDLE_UP.
        return lowestAir(w, mx, y0 + SPOT_UP + 1, mz, y0 + MIDDLE_UP);
    }

    /**
     * The first air block in the column between y0 and ceil, accepted only if it
     * stands on a solid, non-liquid block with no chest beside it; null
     * otherwise or when the column is not loaded.
     */
    private static int[] lowestAir(WorldServer w, int x, int y0, int z, int ceil) {
        // The clamp keeps both y and y - 1 inside the world height.
        for (int y = Math.max(1, y0); y <= Math.min(254, ceil); y++) {
            if (!w.func_72899_e(x, y, z)) return null;
            if (!w.func_147437_c(x, y, z)) continue;
            Material m = w.func_147439_a(x, y - 1, z).func_149688_o();
            // Only the lowest air block is judged; a column fails outright rather than searching
            // higher. For example, air resting on water fails. The neighbour check keeps the new
            // chest from touching a chest or trapped chest.
            if (!m.func_76220_a() || m.func_76224_d() || chestBeside(w, x, y, z)) return null;
            return new int[] { x, y, z };
        }
        return null;
    }

    private static boolean chestBeside(WorldServer w, int x, int y, int z) {
        return isChest(w, x + 1, y, z) || isChest(w, x - 1, y, z)
                || isChest(w, x, y, z + 1) || isChest(w, x, y, z - 1);
    }

    private static boolean isChest(WorldServer w, int x, int y, int z) {
        // An unloaded neighbour counts as no chest.
        if (!w.func_72899_e(x, y, z)) return false;
        Block b = w.func_147439_a(x, y, z);
        return b == Blocks.field_150486_ae || b == Blocks.field_150447_bR;
    }

    /** The chest facing metadata pointing at (px, pz). */
    private static int facing(int x, int z, double px, double pz) {
        double dx = px - (x + 0.5), dz = pz - (z + 0.5);
        // Ties go to the X axis. For example, a finder at dx = 3, dz = -5 is farther along Z and
        // negative, so the result is 2.
        if (Math.abs(dx) >= Math.abs(dz)) return dx > 0 ? 5 : 4;     // ±X
        return dz > 0 ? 3 : 2;                                       // ±Z
    }

    /**
     * Spawns the patrol around the signal, sized by the players near it (at
     * least one counted); nothing on peaceful. A live, non-creative finder
     * becomes every shell's target.
     */
    static List<EntityLiving> patrol(WorldServer w, SignalDataSC d, EntityPlayer finder) {
        List<EntityLiving> out = new ArrayList<EntityLiving>();
        // On peaceful nothing spawns, and make() then sends the quiet message.
        if (w.field_73013_u == EnumDifficulty.PEACEFUL) return out;

        int players = 0;
        for (Object o : w.field_73010_i)
            if (SignalSC.real(o) && near((EntityPlayer) o, d, COUNT_RADIUS)) players++;
        // The count is raised to at least 1, so a finder outside the radius still gets a patrol.
        int n = SignalRulesSC.patrolSize(Math.max(1, players));

        long seed = w.func_72905_C();
        // place the ring beyond the wider of the two canyon half-widths
        int half = Math.max(SubstrateTerrainSC.canyonHalfWidth(seed, d.i),
                SubstrateTerrainSC.canyonHalfWidth(~seed, d.j)) + 5;
        long id = w.field_73012_v.nextLong() | 1L;                // patrol id, never zero
        int first = w.field_73012_v.nextInt(DIX.length);          // starting direction for the whole patrol
        // Only a live server player that is neither a fake player nor in creative mode is chased.
        boolean chase = finder instanceof EntityPlayerMP
                && !(finder instanceof FakePlayer) && !finder.field_71075_bZ.field_75098_d;
        for (int k = 0; k < n; k++) {
            // try each direction in turn until a shell spawns; every full
            // round of directions moves the shells two blocks farther out
            EntityLiving e = null;
            for (int t = 0; e == null && t < DIX.length; t++) {
                // Shell k starts one direction past shell k - 1, so consecutive shells go to
                // different sides of the signal.
                int m = (first + k + t) % DIX.length;
                // For example, with half = 10, shells 0 to 3 stand 14 blocks out and shells 4 to 7
                // stand 16. A retry in another direction keeps the same distance.
                int off = half + 4 + (k / DIX.length) * 2;
                e = shell(w, d, d.x + DIX[m] * off, d.z + DIZ[m] * off, id);
            }
            // A shell that finds no spot in any direction is dropped, so the patrol can be smaller
            // than n.
            if (e != null) { if (chase) e.func_70624_b(finder); out.add(e); }
        }
        return out;
    }

    /** Ring directions: +X, -X, +Z, -Z. */
    private static final int[] DIX = {1, -1, 0, 0}, DIZ = {0, 0, 1, -1};

    /**
     * Spawns a shell at the first two-high air gap on solid, non-liquid ground
     * within {@link #PATROL_UP} above the canyon floor at (x, z), or above the
     * signal's depth where there is no floor.
     */
    private static EntityLiving shell(WorldServer w, SignalDataSC d, int x, int z, long id) {
        int floor = SubstrateTerrainSC.canyonFloorY(w.func_72905_C(), x, z);
        // A negative floor means there is no canyon floor at (x, z), and the search starts at the
        // signal's depth.
        int from = (floor >= 0 ? floor : d.y - 1) + 1;
        for (int y = from; y <= from + PATROL_UP; y++) {
            // An unloaded block ends the search for this column.
            if (!w.func_72899_e(x, y, z)) return null;
            Material m = w.func_147439_a(x, y - 1, z).func_149688_o();
            if (!w.func_147437_c(x, y, z) || !w.func_147437_c(x, y + 1, z)
                    || !m.func_76220_a() || m.func_76224_d()) continue;
            EntityLiving e = SpawnDirectorSC.spawnAt(w, 6, x + 0.5, y, z + 0.5, true, false);
            // Only hollow shells get the patrol id and the signal as home; any other spawned
            // entity is still returned.
            if (e instanceof EntityHollowShellSC)
                ((EntityHollowShellSC) e).setPatrol(id, d.x, d.y, d.z);
            return e;
        }
        return null;                                     // no spot in reach
    }

    /** Whether the player is within r of the site. */
    static boolean near(EntityPlayer p, SignalDataSC d, double r) {
        // Squared distances are compared, measured to the centre of the signal block.
        return p.func_70092_e(d.x + 0.5, d.y, d.z + 0.5) <= r * r;
    }
}
