/*
 * Controller of an energy bank cube: on the server it finds the cube it belongs to, keeps the EU
 * and capacity, and moves EU between the bank and the cube's bound ports every tick. Block changes
 * reach it through markNear, which marks nearby registered banks dirty; the update method then
 * rescans, limited by a minimum gap, a retry period for unloaded chunks and a staggered safety
 * period. A scan tries the old cube first, then every cube of edge 3, 5 or 7 with this controller
 * on a face next to a cell block, and either forms from the first valid one or unforms with the
 * deepest rejection for the HUD. Per-second flow totals feed a 60-slot ring read by histIn and
 * histOut, and the setClient methods fill the same fields on the client.
 */
package com.sc.tileentity;

import com.sc.energy.ComparatorSC;
import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.IComparatorSC;
import com.sc.energy.Tier;
import com.sc.init.IdeaBlocksSC;
import com.sc.util.ConfigSC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Facing;
import net.minecraft.world.World;

//===========================================================
//  Energy Bank — controller of a cube of bank blocks.
//
//  It scans for a cube (edge 3, 5 or 7) next to it, sums the
//  cells into the bank's capacity and stores the EU itself.
//  EU crosses the cube's shell only through the bound ports:
//
//    input  ports  the controller takes their buffer into
//                  the bank.
//    output ports  the controller fills their buffer from
//                  the bank.
//
//  Only energy, capacity, size and the cube's corner are
//  saved; the rest is rebuilt by the scan.
//===========================================================
public class TileEntityEnergyBankSC extends TileEntity implements IComparatorSC
{
    public static final String NBT = "scBank";

    // Rescan when something nearby changed (markStructureDirty),
    // bounded by a min gap, plus a periodic safety scan in case a
    // dirty mark was missed.
    public static final int SCAN_EVERY   = 20;   // ticks; retry period while waiting on unloaded chunks
    public static final int SCAN_SAFETY  = 600;  // ticks; periodic safety scan
    public static final int SCAN_MIN_GAP = 4;

    //>>  Every loaded bank on the server, so a block change can mark
    //    the banks near it without scanning blocks. Weak keys, so a
    //    tile that leaves without unregistering is dropped in time.
    private static final Set<TileEntityEnergyBankSC> LOADED =
            Collections.newSetFromMap(new WeakHashMap<TileEntityEnergyBankSC, Boolean>());

    /** Mark every loaded bank within 6 blocks of this point, per
     *  axis, for a rescan. Server side only. */
    public static void markNear(World world, int x, int y, int z)
    {
        if (world == null || world.field_72995_K || LOADED.isEmpty()) return;
        // Six blocks covers every block of the largest cube the controller can sit on: an edge-7
        // cube reaches n - 1 = 6 along the face normal and at most 5 across the face.
        final int r = 3 * 2;
        for (TileEntityEnergyBankSC c : LOADED)
        {
            // Banks in other worlds or already invalidated are skipped even while the weak set
            // still holds them.
            if (c.field_145850_b != world || c.func_145837_r()) continue;
            if (Math.abs(c.field_145851_c - x) <= r && Math.abs(c.field_145848_d - y) <= r && Math.abs(c.field_145849_e - z) <= r)
                c.markStructureDirty();
        }
    }

    //>>  Stored EU and the capacity of the formed cube.
    protected long energy;
    protected long capacity;
    protected int size;     // 0 when not formed
    private int ox, oy, oz; // cube's min corner

    // Cube composition: small cells, big cells, input and output ports.
    private int small, big, portsIn, portsOut;
    // Per-tier port count, packed as (out<<16)|in.
    private final int[] portTiers = new int[Tier.values().length];
    // Every port found on the last successful scan — the only blocks
    // move() visits. A rescan replaces the list whole.
    private final List<int[]> ports = new ArrayList<int[]>();
    private int badReason = 4;
    private int badX, badY, badZ;       // off-pattern block (for the HUD)

    // Set by markStructureDirty; the next tick past the min gap rescans.
    private transient boolean dirty = true;

    //>>  `waiting`: the last scan met unloaded chunks, so it is
    //    retried every SCAN_EVERY ticks until they load.
    private transient boolean waiting;
    // Negative so the first dirty scan is not held back by the min gap.
    private transient long lastScan = Long.MIN_VALUE / 2;
    /**
     * Set on the first server tick and cleared by unregister, so LOADED only ever holds banks that
     * have ticked.
     */
    private transient boolean registered;

    // EU moved through the ports during the current second, and the
    // average EU per tick over the last whole second.
    private long secIn, secOut;
    private int nowIn, nowOut;

    //>>  The last minute, one slot per second. `histHead` is the next
    //    slot to write and therefore the oldest sample; the sample N
    //    seconds ago sits at `histHead - 1 - N`.
    private static final int HIST = 60;
    private final int[] histIn = new int[HIST];
    private final int[] histOut = new int[HIST];
    private int histHead;

    //>>  Last comparator level passed to ComparatorSC.notify.
    private int comparatorLast = -1;
    private static final int UNLOADED = -2;

    public long energy() 
    { 
        return energy; 
    }
    
    public long capacity() 
    { 
        return capacity; 
    }
    
    /** True once a cube has formed. */
    public boolean formed() 
    { 
        return size > 0; 
    }

    /** Edge length of the formed cube in blocks — 0 when not formed. */
    public int size() 
    { 
        return size; 
    }

    public int cellsSmall() 
    { 
        return small; 
    }
    
    public int cellsBig() 
    { 
        return big; 
    }
    
    /** Ports in input mode. */
    public int portsIn() 
    { 
        return portsIn; 
    }
    
    /** Ports in output mode. */
    public int portsOut() 
    { 
        return portsOut; 
    }

    /** Ports of this tier on the last scan, packed as (out<<16)|in;
     *  0 for an ordinal out of range. */
    public int portTier(int ordinal)
    {
        return (ordinal >= 0 && ordinal < portTiers.length) ? portTiers[ordinal] : 0;
    }

    /** Average EU per tick in / out over the last whole second. */
    public int nowIn()  { return nowIn; }
    public int nowOut() { return nowOut; }

    /** Flow N seconds ago; 0 is the latest whole second. */
    public int histIn(int ago)  { return histIn[ring(histHead - 1 - ago)]; }
    public int histOut(int ago) { return histOut[ring(histHead - 1 - ago)]; }

    /** Euclidean mod — histHead minus an offset can be negative. */
    private static int ring(int i) { int m = HIST; return ((i % m) + m) % m; }

    /** Why the cube is rejected (0 = formed) + where. */
    public int badReason() 
    { 
        return badReason; 
    }
    
    public int[] badAt() 
    { 
        // A new array on each call, so the bad position cannot be changed through it.
        return new int[]{badX, badY, badZ}; 
    }

    /** Set the stored energy from an item; negative becomes 0. */
    public void setEnergyFromItem(long eu)
    {
        energy = Math.max(0, eu);
        func_70296_d();
    }

    /** Redstone output — the fill of the bank (ComparatorSC). */
    @Override
    public int comparatorLevel()
    {
        return ComparatorSC.level(energy, capacity);
    }

    //-- update --

    @Override
    public boolean canUpdate()
    {
        return true;
    }

    @Override
    public void func_145845_h()
    {
        // All scanning, energy moving and history work runs only when a world is attached and the
        // world flag is not set; registration happens lazily on the first such tick.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        if (!registered) { registered = true; LOADED.add(this); }

        // Rescan when marked dirty (at most every SCAN_MIN_GAP ticks),
        // while waiting on unloaded chunks (every SCAN_EVERY ticks),
        // and every SCAN_SAFETY ticks regardless. The phase is offset
        // by x so banks do not all scan on the same tick.
        long now   = field_145850_b.func_82737_E();
        // x & 0xF adds 0 to 15 ticks of phase; a bank at x = 37 gets +5, so neighbouring banks
        // spread their periodic scans over different ticks.
        long phase = now + (field_145851_c & 0xF);
        // now - lastScan cannot overflow, because lastScan starts at Long.MIN_VALUE / 2 and not
        // Long.MIN_VALUE, so the first dirty tick always passes the gap test.
        if ((dirty && now - lastScan >= SCAN_MIN_GAP)
                || (waiting && phase % SCAN_EVERY == 0L)
                || (phase % SCAN_SAFETY == 0L))
        {
            dirty    = false;
            lastScan = now;
            // The scan's result says whether unloaded chunks were met, which turns the SCAN_EVERY
            // retry on or off.
            waiting  = scan();
        }

        // EU flows every tick, but only while a cube is formed and only through the ports listed
        // by the last successful scan.
        if (formed()) move();

        // Once a second: roll the flow readings into the history and
        // update comparators.
        if (now % 20L == 0L)
        {
            // The totals are divided by 20 ticks and clamped to int. The rollover uses now % 20
            // rather than phase, so the first reading after load may cover less than a full
            // second.
            nowIn  = (int) Math.min(Integer.MAX_VALUE, secIn / 20L);
            nowOut = (int) Math.min(Integer.MAX_VALUE, secOut / 20L);
            histIn[histHead]  = nowIn;
            histOut[histHead] = nowOut;
            histHead = (histHead + 1) % HIST;
            secIn = secOut = 0;

            // notify is given the last level and returns the one to remember, so comparatorLast
            // starts at -1 and is replaced on the first rollover.
            comparatorLast = ComparatorSC.notify(this, comparatorLast);
        }
    }

    /** Move energy between the bank and its ports, up to each port's
     *  tier rate: output ports are filled from the bank, input ports
     *  are emptied into it. Ports in unloaded chunks are skipped. */
    private void move()
    {
        long before = energy;
        for (int[] p : ports)
        {
            // Ports in unloaded chunks, and blocks that are no longer ports since the scan, are
            // skipped until the next scan rebuilds the list.
            if (!field_145850_b.func_72899_e(p[0], p[1], p[2])) continue;
            TileEntity te = field_145850_b.func_147438_o(p[0], p[1], p[2]);
            if (!(te instanceof TileEntityEnergyBankPortSC)) continue;
            TileEntityEnergyBankPortSC port = (TileEntityEnergyBankPortSC) te;

            // Both directions use portRate for the port's tier; outRate only limits what the port
            // itself emits outside.
            long rate = EnergyBankMathSC.portRate(port.getTier());
            if (port.isOut())
            {
                // The cast is in int range because room() is an int; rate 512, energy 300 and room
                // 1000 give put = 300.
                int put = (int) Math.min(Math.min(rate, energy), port.room());
                if (put > 0)
                {
                    // The bank loses only what bankPut reports, so a short put never destroys EU.
                    put = port.bankPut(put);
                    energy -= put;
                    secOut += put;
                }
            }
            else if (energy < capacity)
            {
                // Example: rate 512, free capacity 100 and 400 EU in the port give take = 100.
                int take = (int) Math.min(Math.min(rate, capacity - energy),
                                          port.getEnergyStored());
                if (take > 0)
                {
                    take = port.bankTake(take);
                    energy += take;
                    secIn  += take;
                }
            }
        }
        // This call runs only when the balance changed, so an idle bank does not make it every
        // tick.
        if (energy != before)
            field_145850_b.func_147476_b(field_145851_c, field_145848_d, field_145849_e, this);
    }

    //-- scan --

    // Not yet looked up in the block cache.
    private static final int W_UNKNOWN = Integer.MIN_VALUE;

    // Block kinds of one candidate cube, looked up lazily and cached:
    // the bank block's metadata, or -1 for any other block.
    private final class WorldKinds extends EnergyBankMathSC.Kinds
    {
        /**
         * A cell index is i = x + y*n + z*n*n from the min corner; with n = 3, i = 14 gives x = 2,
         * y = 1, z = 1.
         */
        final int n, x0, y0, z0;
        final int[] seen;

        WorldKinds(int n, int x0, int y0, int z0)
        {
            this.n = n; this.x0 = x0; this.y0 = y0; this.z0 = z0;
            seen = new int[n * n * n];
            Arrays.fill(seen, W_UNKNOWN);
        }

        @Override public int at(int i)
        {
            if (seen[i] == W_UNKNOWN)
            {
                int x = x0 + i % n, y = y0 + i / n % n, z = z0 + i / (n * n);
                Block b = field_145850_b.func_147439_a(x, y, z);
                seen[i] = (b == IdeaBlocksSC.energyBank && b != null) ? field_145850_b.func_72805_g(x, y, z) : -1;
            }
            return seen[i];
        }
    }

    /** Test the cube of edge {@code n} whose min corner is
     *  (x0,y0,z0). Returns an EnergyBankMathSC code, -1 for a valid
     *  cube, or -2 when its chunks are not all loaded. {@code keep[0]}
     *  receives the kind cache used, so form() reads it instead of
     *  probing the world again. */
    private int tryCube(int n, int x0, int y0, int z0, WorldKinds[] keep)
    {
        // A cube leaving heights 0 to 255 is rejected without probing and without setting keep, so
        // keep[0] is only trusted after a -1 result.
        if (y0 < 0 || y0 + n - 1 > 255)
            return EnergyBankMathSC.code(0, 4);
        // When this area test fails, -2 is returned before any block is read, so the caller can
        // wait instead of rejecting the cube.
        if (!field_145850_b.func_72904_c(x0, y0, z0, x0 + n - 1, y0 + n - 1, z0 + n - 1))
            return -2;
        WorldKinds k = new WorldKinds(n, x0, y0, z0);
        // keep is set before the check, so on success form() reads the same cache and no block is
        // probed twice.
        keep[0] = k;
        return EnergyBankMathSC.check(n, k);
    }

    /**
     * Look for a valid cube. The old cube is tried first; otherwise,
     * for every neighbouring cell block (meta 3 or 4), every cube of
     * edge 3, 5 and 7 that has this controller on its face is tried,
     * and the first valid one forms.
     *
     * When none is valid the bank unforms with the rejection whose
     * bad index is highest — unless chunks were unloaded and the old
     * cube was not seen broken, in which case the old state stands.
     *
     * @return true when unloaded chunks were met, so the scan is
     *         retried later.
     */
    private boolean scan()
    {
        WorldKinds[] keep = new WorldKinds[1];
        // Set only when the old cube was fully loaded and failed, which lets an unloaded search
        // below unform instead of waiting.
        boolean oldBroken = false;

        // 1) Is the old cube still there?
        if (size > 0)
        {
            int c = tryCube(size, ox, oy, oz, keep);
            if (c == -2) return true;     // not loaded; retry later
            // The old cube has priority, so a bank next to several valid cubes keeps the one it
            // already has.
            if (c == -1) { form(keep[0]); return false; }
            oldBroken = true;
        }

        //>>  Otherwise try every candidate, keeping the rejection with
        //    the highest bad index for the HUD.
        int bestIndex = -1, bestCode = EnergyBankMathSC.code(0, 4);
        int[] bestAt = {field_145851_c, field_145848_d, field_145849_e};
        boolean unloaded = false;

        // Edges are tried smallest first, so an edge-3 cube wins over an edge-5 or edge-7 one
        // around the same controller.
        for (int n = 3; n <= 7; n += 2)
        {
            for (int d = 0; d < 6; d++)
            {
                int ix = Facing.field_71586_b[d];
                int iy = Facing.field_71587_c[d];
                int iz = Facing.field_71585_d[d];
                int opx = field_145851_c + ix, opy = field_145848_d + iy, opz = field_145849_e + iz;
                // A neighbour above or below the height limit cannot start a cube, so that
                // direction is skipped.
                if (field_145848_d + iy < 0 || field_145848_d + iy > 255) continue;
                // An unloaded neighbour can hide a valid cube, so it marks the scan as unloaded
                // instead of rejecting.
                if (!field_145850_b.func_72899_e(opx, opy, opz)) { unloaded = true; continue; }
                Block behind = field_145850_b.func_147439_a(opx, opy, opz);
                int bm = field_145850_b.func_72805_g(opx, opy, opz);

                // Only grow toward a neighbouring bank cell (meta 3 or 4).
                if (behind != IdeaBlocksSC.energyBank) continue;
                if (bm != 3 && bm != 4) continue;

                // Every placement with this controller on the face toward d.
                for (int a = 1; a <= n - 2; a++)
                {
                    for (int b = 1; b <= n - 2; b++)
                    {
                        int[] o = origin(n, ix, iy, iz, a, b);
                        int c = tryCube(n, o[0], o[1], o[2], keep);
                        if (c == -2) { unloaded = true; continue; }
                        if (c == -1)
                        {
                            form(keep[0]);
                            return false;
                        }
                        int i = EnergyBankMathSC.badIndex(c);
                        if (i > bestIndex)
                        {
                            bestIndex = i;
                            bestCode  = c;
                            // Turns the rejected cell index back into world coordinates with the
                            // same layout WorldKinds uses.
                            bestAt    = new int[]{o[0] + i % n, o[1] + i / n % n, o[2] + i / (n * n)};
                        }
                    }
                }
            }
        }

        // Nothing valid. If chunks were unloaded and the old cube was
        // not seen broken, keep the current state until they load.
        if (unloaded && !oldBroken) return true;
        unform(EnergyBankMathSC.badReason(bestCode), bestAt);
        // After unforming, a scan that met unloaded chunks is still retried every SCAN_EVERY
        // ticks.
        return unloaded;
    }

    /** Schedule a rescan. The scan runs at most every
     *  {@link #SCAN_MIN_GAP} ticks — see func_145845_h. */
    public void markStructureDirty()
    {
        dirty = true;
    }

    @Override
    public void func_145829_t()
    {
        super.func_145829_t();
        // A validated tile, including one just read from NBT, rescans on its first tick and
        // rebuilds the port list, which is not saved.
        dirty = true;
    }

    @Override
    public void func_145843_s()
    {
        super.func_145843_s();
        // Invalidation and chunk unload both remove the bank from LOADED, so markNear stops
        // visiting it.
        unregister();
    }

    @Override
    public void onChunkUnload()
    {
        super.onChunkUnload();
        unregister();
    }

    private void unregister()
    {
        if (registered) { LOADED.remove(this); registered = false; }
    }

    /** Min corner of the edge-{@code n} cube that has this controller
     *  on its face toward (ix,iy,iz), at cell (a,b) of that face. */
    private int[] origin(int n, int ix, int iy, int iz, int a, int b)
    {
        int x0, y0, z0;
        if (ix != 0)        // +-X face: cells indexed (y,z)
        {
            // Controller at x = 10 facing +X with n = 5 gives x0 = 10, spanning 10 to 14; facing
            // -X gives x0 = 6, spanning 6 to 10. With y = 64 and a = 2, y0 = 62, spanning 62 to
            // 66.
            x0 = (ix > 0) ? field_145851_c : field_145851_c - (n - 1);
            y0 = field_145848_d - a; z0 = field_145849_e - b;
        }
        else if (iy != 0)   // +-Y face: cells indexed (x,z)
        {
            y0 = (iy > 0) ? field_145848_d : field_145848_d - (n - 1);
            x0 = field_145851_c - a; z0 = field_145849_e - b;
        }
        else                // +-Z face: cells indexed (x,y)
        {
            z0 = (iz > 0) ? field_145849_e : field_145849_e - (n - 1);
            x0 = field_145851_c - a; y0 = field_145848_d - b;
        }
        return new int[]{x0, y0, z0};
    }

    /** Form the bank from a valid cube: count the cells, bind and
     *  collect the ports, and compute the capacity. Reads the kind
     *  cache the check filled. */
    private void form(WorldKinds k)
    {
        final int n = k.n;
        int s = 0, g = 0, in = 0, out = 0;
        // Counts are rebuilt from scratch on every form, so ports that changed mode or left the
        // cube are counted correctly.
        Arrays.fill(portTiers, 0);
        ports.clear();
        for (int i = 0; i < k.seen.length; i++)
        {
                // at() reads the check's cache and probes any cell the check left unread.
                int kind = k.at(i);
                if (kind == 3) s++;
                else if (kind == 4) g++;
                else if (EnergyBankMathSC.isPort(kind))
            {
                int x = k.x0 + i % n, y = k.y0 + i / n % n, z = k.z0 + i / (n * n);
                TileEntity te = field_145850_b.func_147438_o(x, y, z);
                if (te instanceof TileEntityEnergyBankPortSC)
                {
                    TileEntityEnergyBankPortSC p = (TileEntityEnergyBankPortSC) te;
                    p.bind(field_145851_c, field_145848_d, field_145849_e);
                    ports.add(new int[]{x, y, z});
                    // Port metadata is mapped to a tier ordinal by subtracting 5, and that ordinal
                    // indexes portTiers.
                    int tier = kind - 5;
                    if (p.isOut()) { out++; portTiers[tier] += 1 << 16; }
                    else           { in++;  portTiers[tier]++; }
                }
            }
        }

        // Only mark dirty when size or capacity actually changed.
        long cap = EnergyBankMathSC.scaledCapacity(
                s, g, ConfigSC.storageCapacity);
        // The tile is marked only when size or capacity changes; re-forming the same cube each
        // safety scan leaves it alone.
        boolean changed = (size != n) || (capacity != cap);
        size = n; ox = k.x0; oy = k.y0; oz = k.z0;
        small = s; big = g; portsIn = in; portsOut = out;
        capacity = cap;
        // A reason of 0 is what the HUD reads as formed.
        badReason = 0;
        if (changed) this.func_70296_d();
    }

    private void unform(int reason, int[] at)
    {
        //  Only mark dirty when a formed cube was lost.
        boolean changed = (size != 0);
        // Energy, capacity and the cell counts are left as they are; only size, ports and port
        // counts are cleared.
        size = 0; ports.clear(); portsIn = 0; portsOut = 0;
        Arrays.fill(portTiers, 0);
        badReason = reason; badX = at[0]; badY = at[1]; badZ = at[2];
        if (changed) this.func_70296_d();
    }

    //-- client state --

    /** Apply a state snapshot received on the client. */
    public void setClient(long eu, long cap, int n, int s, int g, int in, int out, int fin, int fout, int reason,
            int bx, int by, int bz)
    {
        energy = eu;
        capacity = cap;
        size = n;
        small = s;
        big = g;
        portsIn = in;
        portsOut = out;
        nowIn = fin;
        nowOut = fout;
        badReason = reason;
        badX = bx;
        badY = by;
        badZ = bz;
    }

    public void setPortTierClient(int ordinal, int v)
    {
        if (ordinal >= 0 && ordinal < portTiers.length) portTiers[ordinal] = v;
    }

    /** Store the flow sample {@code ago} seconds back. */
    public void setHistoryClient(int ago, int in, int out)
    {
        // Uses the same ring index as histIn and histOut, so a sample set with ago = 0 is read
        // back as the latest second.
        int i = ring(histHead - 1 - ago);
        histIn[i] = in;
        histOut[i] = out;
    }

    //-- NBT --

    @Override
    public void func_145839_a(NBTTagCompound nbt)
    {
        super.func_145839_a(nbt);
        NBTTagCompound t = nbt.func_74775_l(NBT);
        // Negative saved values are read as 0; the port list and counts are rebuilt by the scan
        // the validation triggers.
        energy   = Math.max(0, t.func_74763_f("eu"));
        capacity = Math.max(0, t.func_74763_f("cap"));
        size = t.func_74771_c("size");
        ox = t.func_74762_e("ox"); oy = t.func_74762_e("oy"); oz = t.func_74762_e("oz");
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt)
    {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        t.func_74772_a("eu", energy);
        t.func_74772_a("cap", capacity);
        // The edge is at most 7, so it fits in a byte; a size read back as non-zero makes the
        // first scan try the saved corner first.
        t.func_74774_a("size", (byte) size);
        t.func_74768_a("ox", ox); t.func_74768_a("oy", oy); t.func_74768_a("oz", oz);
        nbt.func_74782_a(NBT, t);
    }
}
