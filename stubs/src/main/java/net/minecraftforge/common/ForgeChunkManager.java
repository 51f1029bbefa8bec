/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Chunk loading tickets: a mod with a loading callback asks for tickets (at most 200 a world),
 * each holds up to 25 chunks loaded; the world does not unload a held chunk. Tickets are saved
 * with the world (type, depth, mod data) and handed back to the mod's callback when it loads.
 */
public class ForgeChunkManager {
	private static final int MAX_TICKETS = 200;
	private static final int MAX_DEPTH = 25;
	private static final Map<Object, LoadingCallback> callbacks = new IdentityHashMap<Object, LoadingCallback>();
	private static final Map<World, List<Ticket>> tickets = new IdentityHashMap<World, List<Ticket>>();
	private static final Map<World, SetMultimap<ChunkCoordIntPair, Ticket>> forced = new IdentityHashMap<World, SetMultimap<ChunkCoordIntPair, Ticket>>();

	/** Told of the tickets a world had when it loads again. */
	public interface LoadingCallback {
		void ticketsLoaded(List<Ticket> tickets, World world);
	}

	public static enum Type {
		NORMAL, ENTITY;
	}

	/** A mod's hold on chunks of one world. */
	public static class Ticket {
		private final Object mod;
		private final Type type;
		public final World world;
		private int maxDepth = MAX_DEPTH;
		private final LinkedHashSet<ChunkCoordIntPair> requested = new LinkedHashSet<ChunkCoordIntPair>();
		private NBTTagCompound modData;

		Ticket(Object mod, Type type, World world) {
			this.mod = mod;
			this.type = type;
			this.world = world;
		}

		/** The chunks the ticket holds. */
		public ImmutableSet<ChunkCoordIntPair> getChunkList() {
			return ImmutableSet.copyOf(requested);
		}

		/** How many chunks the ticket holds at most. */
		public int getChunkListDepth() {
			return maxDepth;
		}

		/** Data the mod keeps with the ticket. */
		public NBTTagCompound getModData() {
			if (modData == null) modData = new NBTTagCompound();
			return modData;
		}

		public String getModId() {
			return modId(mod);
		}
	}

	/** setForcedChunkLoadingCallback: a mod may ask for tickets once it has a callback. */
	public static void setForcedChunkLoadingCallback(Object mod, LoadingCallback callback) {
		callbacks.put(mod, callback);
	}

	/** requestTicket: null when the mod has no callback or the world's tickets are used up. */
	public static Ticket requestTicket(Object mod, World world, Type type) {
		if (mod == null || !callbacks.containsKey(mod)) return null;
		int mine = 0;
		for (Ticket t : list(world)) if (t.mod == mod) mine++;
		if (mine >= MAX_TICKETS) return null;
		Ticket t = new Ticket(mod, type, world);
		list(world).add(t);
		return t;
	}

	/** releaseTicket: its chunks are let go. */
	public static void releaseTicket(Ticket t) {
		if (t == null || !list(t.world).remove(t)) return;
		for (ChunkCoordIntPair c : new ArrayList<ChunkCoordIntPair>(t.requested)) unforceChunk(t, c);
	}

	/** forceChunk: the chunk is loaded and held; past the ticket's depth its oldest chunk is let go. */
	public static void forceChunk(Ticket t, ChunkCoordIntPair c) {
		if (t == null || c == null || !list(t.world).contains(t)) return;
		if (!t.requested.add(c)) return;
		map(t.world).put(c, t);
		if (t.requested.size() > t.maxDepth) unforceChunk(t, t.requested.iterator().next());
		t.world.func_72863_F().func_73158_c(c.field_77276_a, c.field_77275_b);
	}

	/** unforceChunk */
	public static void unforceChunk(Ticket t, ChunkCoordIntPair c) {
		if (t == null || c == null || !t.requested.remove(c)) return;
		map(t.world).remove(c, t);
	}

	/** The chunks held in the world, with their tickets. */
	public static ImmutableSetMultimap<ChunkCoordIntPair, Ticket> getPersistentChunksFor(World world) {
		SetMultimap<ChunkCoordIntPair, Ticket> m = forced.get(world);
		return m == null ? ImmutableSetMultimap.<ChunkCoordIntPair, Ticket>of() : ImmutableSetMultimap.copyOf(m);
	}

	private static List<Ticket> list(World w) {
		List<Ticket> l = tickets.get(w);
		if (l == null) tickets.put(w, l = new ArrayList<Ticket>());
		return l;
	}

	private static SetMultimap<ChunkCoordIntPair, Ticket> map(World w) {
		SetMultimap<ChunkCoordIntPair, Ticket> m = forced.get(w);
		if (m == null) forced.put(w, m = LinkedHashMultimap.create());
		return m;
	}

	private static String modId(Object mod) {
		for (ModContainer c : Loader.instance().getModList()) if (c.getMod() == mod) return c.getModId();
		return String.valueOf(mod);
	}

	private static File file(WorldServer w) {
		return new File(w.getSaveDir(), "forcedchunks.dat");
	}

	/** Host side: the world's tickets into forcedchunks.dat. */
	public static void saveWorld(WorldServer w) {
		NBTTagList l = new NBTTagList();
		for (Ticket t : list(w)) {
			NBTTagCompound c = new NBTTagCompound();
			c.func_74778_a("Owner", t.getModId());
			c.func_74774_a("Type", (byte) t.type.ordinal());
			c.func_74774_a("ChunkListDepth", (byte) t.maxDepth);
			if (t.modData != null) c.func_74782_a("ModData", t.modData);
			l.func_74742_a(c);
		}
		NBTTagCompound root = new NBTTagCompound();
		root.func_74782_a("TicketList", l);
		try {
			CompressedStreamTools.func_74795_b(root, file(w));
		} catch (IOException e) {
			throw new RuntimeException("can't save the chunk tickets of " + w.getSaveDir(), e);
		}
	}

	/** Host side: the saved tickets of the world go back to their mods' callbacks. */
	public static void loadForcedChunks(WorldServer w) {
		NBTTagCompound root;
		try {
			root = CompressedStreamTools.func_74797_a(file(w));
		} catch (IOException e) {
			throw new RuntimeException("can't read the chunk tickets of " + w.getSaveDir(), e);
		}
		if (root == null) return;
		Map<Object, List<Ticket>> byMod = new HashMap<Object, List<Ticket>>();
		NBTTagList l = root.func_150295_c("TicketList", 10);
		for (int i = 0; i < l.func_74745_c(); i++) {
			NBTTagCompound c = l.func_150305_b(i);
			ModContainer mc = Loader.instance().getIndexedModList().get(c.func_74779_i("Owner"));
			if (mc == null || !callbacks.containsKey(mc.getMod())) continue;
			Ticket t = new Ticket(mc.getMod(), Type.values()[c.func_74771_c("Type")], w);
			t.maxDepth = c.func_74771_c("ChunkListDepth");
			if (c.func_74764_b("ModData")) t.modData = c.func_74775_l("ModData");
			list(w).add(t);
			List<Ticket> mine = byMod.get(t.mod);
			if (mine == null) byMod.put(t.mod, mine = new ArrayList<Ticket>());
			mine.add(t);
		}
		for (Map.Entry<Object, List<Ticket>> e : byMod.entrySet()) callbacks.get(e.getKey()).ticketsLoaded(e.getValue(), w);
	}

	/** Host side: the server stopped; its worlds' tickets go. */
	public static void clear() {
		tickets.clear();
		forced.clear();
	}
}
