/*
 * Schedules and maintains our tiles' membership in IC2's energy net through static state shared
 * with the server-tick handler. Tiles call queue, and at the end of the next server tick each one
 * that is still valid, loaded and present at its own position has joinEnergyNetNow called. Tiles
 * become tracked in JOINED only through Ic2Net.join and stop being tracked through Ic2Net.leave,
 * clear or a failed heal check. Every HEAL_TICKS ticks, heal compares each tracked tile with what
 * the net holds at its position and reposts the load event where they differ. onServerTick must be
 * registered on an event bus for any of this to run.
 */
package com.sc.energy;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.event.EnergyTileLoadEvent;
import ic2.api.energy.event.EnergyTileUnloadEvent;
import ic2.api.energy.tile.IEnergyTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;

/** Defers IC2 energy-net joins: tiles are queued and joined at the end of the
 *  next server tick, provided they are still valid and loaded in their world.
 *
 *  Also self-heals the IC2 net: our tiles join through {@link Ic2Net}, which
 *  keeps an identity-weak set of the tiles we put in, and {@link #heal} runs
 *  every {@link #HEAL_TICKS} server ticks. Any tracked tile that the net no
 *  longer holds at its position is put back. Only tiles we joined are touched. */
public final class Ic2LoadQueueSC {

    /** Our live, currently-joined members. Identity-weak: tiles drop out when
     *  GC'd, and {@link #left} removes tiles that left the net. */
    private static final Set<TileEntity> JOINED =
            Collections.newSetFromMap(new WeakHashMap<TileEntity, Boolean>());

    /**
     * The set is insertion-ordered and free of duplicates, so a tile queued twice before a tick
     * joins once, in the order it was first queued.
     */
    private static final Set<TileEntity> PENDING = new LinkedHashSet<>();

    /** Our tiles joined the IC2 net through {@link Ic2Net}. */
    public static void joined(TileEntity te) { JOINED.add(te); }

    /** Our tile left the IC2 net. */
    public static void left(TileEntity te) { JOINED.remove(te); }

    /** How often (in server ticks) the net is checked for tiles we still hold
     *  that actually fell out of it. */
    public static final int HEAL_TICKS = 100;
    /**
     * Counts END-phase server ticks, and heal runs each time the count reaches a multiple of
     * HEAL_TICKS, e.g. on ticks 100 and 200.
     */
    private static int tick;
    /**
     * Never reset, not even by clear.
     */
    private static int healed;

    /** Cumulative count of our tiles put back into the IC2 net by heal passes. */
    public static int healed() { return healed; }

    public static void queue(TileEntity te) {
        PENDING.add(te);
    }

    /** Drop everything queued and everything tracked. */
    public static void clear() {
        PENDING.clear();
        JOINED.clear();
    }

    /** Drop a pending join before it is processed. */
    public static void cancel(TileEntity te) {
        PENDING.remove(te);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase proceeds, so each server tick advances the counter once rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // ++tick comes first, so the counter advances on every END tick even when the later
        // conditions fail. The heal runs before pending joins, so tiles joined this tick are first
        // checked by a later heal.
        if (++tick % HEAL_TICKS == 0 && !JOINED.isEmpty() && Loader.isModLoaded("IC2")) {
            heal();
        }
        if (PENDING.isEmpty()) {
            return;
        }
        // PENDING is copied and cleared before any join. A join that queues or cancels tiles then
        // changes the emptied set rather than the one being iterated, and tiles queued that way
        // wait for the next tick.
        List<TileEntity> now = new ArrayList<>(PENDING);
        PENDING.clear();
        for (TileEntity te : now) {
            World w = te.func_145831_w();
            // A tile fails here if it is invalid, has no world, or has a world other than the one
            // DimensionManager holds for its dimension id. It also fails if its position fails
            // func_72899_e or it is no longer the tile at its position. Failing tiles are dropped,
            // not requeued.
            if (!te.func_145837_r() && w != null && DimensionManager.getWorld(w.field_73011_w.field_76574_g) == w
                    && w.func_72899_e(te.field_145851_c, te.field_145848_d, te.field_145849_e)
                    && w.func_147438_o(te.field_145851_c, te.field_145848_d, te.field_145849_e) == te) {
                ((Deferred) te).joinEnergyNetNow();
            }
        }
    }

    /** Put back any of our tracked server-side tiles that fell out of the IC2
     *  energy net. Tiles that are invalid, unloaded or replaced are dropped
     *  from tracking instead.
     *  @return the number of tiles that were out of the net and are back. */
    public static int heal() {
        int n = 0;
        TileEntity first = null;
        // Iterates a copy because the loop removes entries from JOINED.
        for (TileEntity te : new ArrayList<>(JOINED)) {
            World w = te.func_145831_w();
            // These are the same checks as for a pending join, plus field_72995_K on the world. A
            // failing tile is only untracked, and no event is posted for it.
            if (te.func_145837_r() || w == null || w.field_72995_K
                    || DimensionManager.getWorld(w.field_73011_w.field_76574_g) != w
                    || !w.func_72899_e(te.field_145851_c, te.field_145848_d, te.field_145849_e)
                    || w.func_147438_o(te.field_145851_c, te.field_145848_d, te.field_145849_e) != te) {
                JOINED.remove(te); // unloaded or gone
                continue;
            }
            if (Ic2Net.rejoin(te)) {
                n++;
                // first keeps the earliest tile put back, and its coordinates go into the log
                // line.
                first = first == null ? te : first;
            }
        }
        // Nothing is logged on a pass that put nothing back, and that also guarantees first is
        // non-null when it is read.
        if (n > 0) {
            healed += n;
            FMLLog.info("[Silicon Age] IC2 energy net: %d of our energy tiles were "
                    + "out of the net - put back (%d %d %d first)", n, first.field_145851_c,
                    first.field_145848_d, first.field_145849_e);
        }
        return n;
    }

    /** Entry point into IC2's energy net for our tiles: join/unload events plus
     *  tracking in {@link #JOINED}, so {@link #heal} can put a tile back. */
    public static final class Ic2Net {
        private Ic2Net() {}

        /** Join our tile to IC2's energy network (marks it joined for heals). */
        public static void join(TileEntity te) {
            // The load event is posted before the tile is tracked, so if posting throws, the tile
            // stays untracked.
            MinecraftForge.EVENT_BUS.post(new EnergyTileLoadEvent((IEnergyTile) te));
            Ic2LoadQueueSC.joined(te);
        }

        /** Leave the IC2 net and drop tracking. No unload event is posted when
         *  the net holds a different tile at this position. */
        public static void leave(TileEntity te) {
            // Tracking is dropped before the event, so later heal passes leave this tile alone.
            Ic2LoadQueueSC.left(te);
            // holdsOther is false both when the net holds this very tile and when it holds nothing
            // or has no instance, so the unload event is posted in all those cases.
            if (!holdsOther(te)) {
                MinecraftForge.EVENT_BUS.post(new EnergyTileUnloadEvent((IEnergyTile) te));
            }
        }

        // Tile the IC2 net holds at te's position; null when there is no net instance.
        static TileEntity held(TileEntity te) {
            return EnergyNet.instance == null ? null
                    : EnergyNet.instance.getTileEntity(te.func_145831_w(),
                            te.field_145851_c, te.field_145848_d, te.field_145849_e);
        }

        /** True when IC2's net holds a DIFFERENT tile at this position. An
         *  empty slot holds nothing. */
        public static boolean holdsOther(TileEntity te) {
            TileEntity h = held(te);
            return h != null && h != te;
        }

        /** Put {@code te} back into the IC2 energy net when the net does not
         *  hold it at its position. Any other energy tile held there gets the
         *  unload event first.
         *  @return true when the events were posted */
        static boolean rejoin(TileEntity te) {
            TileEntity h = held(te);
            // h != te covers both an empty position (null) and a different tile there. The
            // instance check skips the rejoin when there is no net, since held then returns null.
            if (h != te && EnergyNet.instance != null) {
                // A null h, or one that is not an IEnergyTile, gets no unload event, while the
                // load event for te is posted either way.
                if ((Object) h instanceof IEnergyTile) {
                    MinecraftForge.EVENT_BUS.post(new EnergyTileUnloadEvent((IEnergyTile) h));
                }
                // Posting counts as success, and nothing here checks whether the net actually took
                // te.
                MinecraftForge.EVENT_BUS.post(new EnergyTileLoadEvent((IEnergyTile) te));
                return true;
            }
            return false;
        }
    }

    /** A tile that joins the IC2 energy net when the queue says so. */
    public interface Deferred {
        /** Join the energy net. Called on the server tick via the queue. */
        void joinEnergyNetNow();
    }
}
