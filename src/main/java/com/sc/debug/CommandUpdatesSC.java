/*
 * Runs a server command that counts block-update marks across all server worlds between start and
 * stop, then reports the counts in chat and on standard output. start builds a fresh Counter and
 * attaches one Listener per world. The Counter's maps are filled only by the Listener's
 * block-update callback, through hit(). stop captures the counter and detaches every listener,
 * then report() sorts the counts by chunk, by block kind and by position. Only one counter runs at
 * a time, kept in static state shared by all senders.
 */
package com.sc.debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.IWorldAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Dev tool: /scupdates start [near <player> [chunks]] | stop [top]
 *
 * Counts every block update marked in the server worlds (IWorldAccess.markBlockForUpdate)
 * between start and stop, by position, chunk and kind, optionally only within a number of
 * chunks of a player. While running it stays attached to the worlds until stopped.
 *
 * Requires op level 2.
 */
public class CommandUpdatesSC extends CommandBase {

    /** The counter currently running; starting again detaches the previous one first. */
    private static Counter counter;
    private static long started;

    @Override
    public String func_71517_b() {
        return "scupdates";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/scupdates start [near <player> [chunks]] | stop [top]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no arguments, or an unknown first word, the command falls through to the usage
        // message at the end.
        String op = args.length > 0 ? args[0] : "";
        if ("start".equals(op)) {
            EntityPlayer near = null;
            int radius = 8;
            if (args.length > 2 && "near".equals(args[1])) {
                near = func_82359_c(sender, args[2]);
                // The chunk radius defaults to 8 and is clamped to 0 to 32, so "near Alex 50"
                // counts within 32 chunks. Without the near clause, no player filter applies.
                radius = args.length > 3 ? Math.max(0, Math.min(32, func_71526_a(sender, args[3]))) : 8;
            }
            // Listeners left from an earlier run are removed before the new ones attach, so no
            // update is counted twice.
            detach();
            counter = new Counter();
            counter.near = near;
            counter.radius = radius;
            for (WorldServer w : MinecraftServer.func_71276_C().field_71305_c) {
                w.func_72954_a(counter.forWorld(w));
            }
            started = System.currentTimeMillis();
            sender.func_145747_a(new ChatComponentText("[SC-UPD] counting block updates"
                    + (near == null ? "" : " within " + radius + " chunks of " + near.func_70005_c_())
                    + "; /scupdates stop to see them"));
            return;
        }
        if ("stop".equals(op)) {
            if (counter == null) {
                sender.func_145747_a(new ChatComponentText("[SC-UPD] not running: /scupdates start"));
                return;
            }
            // The row limit defaults to 20 and is clamped to 1 to 200.
            int top = args.length > 1 ? Math.max(1, Math.min(200, func_71526_a(sender, args[1]))) : 20;
            // The counter is kept in a local, because detach() nulls the static field before the
            // report reads the maps.
            Counter c = counter;
            detach();
            // The elapsed time is at least one millisecond, so the per-second rates below never
            // divide by zero.
            double secs = Math.max(1, System.currentTimeMillis() - started) / 1000.0;
            report(sender, c, secs, top);
            return;
        }
        sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
    }

    private static void detach() {
        if (counter == null) return;
        for (Map.Entry<World, Listener> e : counter.listeners.entrySet()) {
            // Each world is given back exactly the Listener object registered for it, so that
            // world stops calling it.
            e.getKey().func_72848_b(e.getValue());
        }
        counter = null;
    }

    private static void report(ICommandSender sender, Counter c, double secs, int top) {
        List<Map.Entry<String, int[]>> all = new ArrayList<Map.Entry<String, int[]>>(c.counts.entrySet());
        Collections.sort(all, new Comparator<Map.Entry<String, int[]>>() {
            public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
                // This ordering puts the highest count first; the same descending order is used
                // for kinds and chunks below.
                return b.getValue()[0] - a.getValue()[0];
            }
        });
        Map<String, int[]> kinds = new HashMap<String, int[]>();
        // Per kind, k[0] sums the update counts and k[1] counts positions. Two furnaces hit 5 and
        // 3 times give a total of 8 at 2 positions.
        for (Map.Entry<String, int[]> e : all) {
            String kind = c.kinds.get(e.getKey());
            int[] k = kinds.get(kind);
            if (k == null) kinds.put(kind, k = new int[2]);
            k[0] += e.getValue()[0];
            k[1]++;
        }
        List<Map.Entry<String, int[]>> byKind = new ArrayList<Map.Entry<String, int[]>>(kinds.entrySet());
        Collections.sort(byKind, new Comparator<Map.Entry<String, int[]>>() {
            public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
                return b.getValue()[0] - a.getValue()[0];
            }
        });
        say(sender, String.format("[SC-UPD] %.0f s: %d updates at %d positions (%.1f/s)", secs, c.total,
                all.size(), c.total / secs));
        List<Map.Entry<String, int[]>> byChunk = new ArrayList<Map.Entry<String, int[]>>(c.chunks.entrySet());
        Collections.sort(byChunk, new Comparator<Map.Entry<String, int[]>>() {
            public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
                return b.getValue()[0] - a.getValue()[0];
            }
        });
        // Chunk rows stop at 12 even when a larger row limit was asked for.
        for (int i = 0; i < Math.min(Math.min(top, 12), byChunk.size()); i++) {
            Map.Entry<String, int[]> e = byChunk.get(i);
            say(sender, String.format("[SC-UPD] chunk %.1f/s blocks %s", e.getValue()[0] / secs, e.getKey()));
        }
        for (int i = 0; i < Math.min(top, byKind.size()); i++) {
            Map.Entry<String, int[]> e = byKind.get(i);
            say(sender, String.format("[SC-UPD] kind %.1f/s at %d positions: %s", e.getValue()[0] / secs, e.getValue()[1], e.getKey()));
        }
        for (int i = 0; i < Math.min(top, all.size()); i++) {
            Map.Entry<String, int[]> e = all.get(i);
            say(sender, String.format("[SC-UPD] pos %.1f/s %s %s", e.getValue()[0] / secs, e.getKey(), c.kinds.get(e.getKey())));
        }
    }

    private static void say(ICommandSender sender, String s) {
        // Every line goes to the server console as well as to the sender.
        System.out.println(s);
        sender.func_145747_a(new ChatComponentText(s));
    }

    private static final class Counter {
        /**
         * listeners maps each world to its attached Listener for detach(). counts and chunks hold
         * one-element counters keyed by position and by chunk, and kinds records each position's
         * block description.
         */
        final Map<World, Listener> listeners = new HashMap<World, Listener>();
        final Map<String, int[]> counts = new HashMap<String, int[]>();
        final Map<String, String> kinds = new HashMap<String, String>();
        final Map<String, int[]> chunks = new HashMap<String, int[]>();
        long total;
        EntityPlayer near;
        int radius;

        Listener forWorld(World w) {
            Listener l = new Listener(this, w);
            listeners.put(w, l);
            return l;
        }

        void hit(World w, int x, int y, int z) {
            if (near != null) {
                // In the near mode, updates in another world, or more than radius chunks away on
                // either axis, are ignored. Block x 37 is in chunk 2 and a player at x -5.3 is in
                // chunk -1, which is 3 apart.
                if (near.field_70170_p != w
                        || Math.abs((x >> 4) - ((int) Math.floor(near.field_70165_t) >> 4)) > radius
                        || Math.abs((z >> 4) - ((int) Math.floor(near.field_70161_v) >> 4)) > radius) {
                    return;
                }
            }
            total++;
            // Clearing the low four bits gives the chunk's first block. x 37 yields 32..47, and x
            // -5 yields -16..-1.
            String ck = w.field_73011_w.field_76574_g + ":" + (x & ~15) + ".." + ((x & ~15) + 15)
                    + "," + (z & ~15) + ".." + ((z & ~15) + 15);
            int[] cn = chunks.get(ck);
            if (cn == null) chunks.put(ck, cn = new int[1]);
            cn[0]++;
            // The position key starts with the world's dimension id, so identical coordinates in
            // different worlds are counted apart.
            String key = w.field_73011_w.field_76574_g + ":" + x + "," + y + "," + z;
            int[] n = counts.get(key);
            if (n == null) {
                counts.put(key, n = new int[1]);
                // The block kind is read only at a position's first hit, from the block's registry
                // name, its metadata and any tile entity class. Later changes at that position are
                // not reflected.
                Block b = w.func_147439_a(x, y, z);
                TileEntity te = w.func_147438_o(x, y, z);
                kinds.put(key, Block.field_149771_c.func_148750_c(b) + ":" + w.func_72805_g(x, y, z)
                        + (te == null ? "" : " " + te.getClass().getSimpleName()));
            }
            n[0]++;
        }
    }

    private static final class Listener implements IWorldAccess {
        final Counter c;
        final World w;

        Listener(Counter c, World w) {
            this.c = c;
            this.w = w;
        }

        /**
         * This is the only callback that counts; every other world event below is ignored.
         */
        public void func_147586_a(int x, int y, int z) {
            c.hit(w, x, y, z);
        }

        public void func_147588_b(int x, int y, int z) {}

        public void func_147585_a(int x0, int y0, int z0, int x1, int y1, int z1) {}

        public void func_72704_a(String sound, double x, double y, double z, float volume, float pitch) {}

        public void func_85102_a(EntityPlayer p, String sound, double x, double y, double z, float volume, float pitch) {}

        public void func_72708_a(String name, double x, double y, double z, double vx, double vy, double vz) {}

        public void func_72703_a(Entity e) {}

        public void func_72709_b(Entity e) {}

        public void func_72702_a(String record, int x, int y, int z) {}

        public void func_82746_a(int id, int x, int y, int z, int data) {}

        public void func_72706_a(EntityPlayer p, int id, int x, int y, int z, int data) {}

        public void func_147587_b(int id, int x, int y, int z, int progress) {}

        public void func_147584_b() {}
    }
}
