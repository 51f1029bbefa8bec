/*
 * Remembers which blocks players placed, per world, so that the saw and the tree farm fell only
 * what grew. The positions are kept by chunk in the world's own saved data (SiliconAgePlaced),
 * each chunk's as an array of x, y, z triples, and are saved and loaded with the world.
 */
package com.sc.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/** blocks placed by players. */
public class PlacedChunksSC extends WorldSavedData {

	public static final String NAME = "SiliconAgePlaced";

	/** Placed positions (DrillLogicSC.key) by chunk key "cx,cz". */
	private final Map<String, Set<Long>> chunks = new HashMap<String, Set<Long>>();

	public PlacedChunksSC(String name) {
		super(name);
	}

	private static PlacedChunksSC get(World w) {
		PlacedChunksSC d = (PlacedChunksSC) w.perWorldStorage.func_75742_a(PlacedChunksSC.class, NAME);
		if (d == null) {
			d = new PlacedChunksSC(NAME);
			w.perWorldStorage.func_75745_a(NAME, d);
		}
		return d;
	}

	private static String chunk(int x, int z) {
		return (x >> 4) + "," + (z >> 4);
	}

	public static boolean placed(World w, int x, int y, int z) {
		if (w == null) return false;
		Set<Long> s = get(w).chunks.get(chunk(x, z));
		return s != null && s.contains(DrillLogicSC.key(x, y, z));
	}

	public static void mark(World w, int x, int y, int z) {
		PlacedChunksSC d = get(w);
		Set<Long> s = d.chunks.get(chunk(x, z));
		if (s == null) d.chunks.put(chunk(x, z), s = new HashSet<Long>());
		if (s.add(DrillLogicSC.key(x, y, z))) d.func_76185_a();
	}

	public static void forget(World w, int x, int y, int z) {
		PlacedChunksSC d = get(w);
		Set<Long> s = d.chunks.get(chunk(x, z));
		if (s != null && s.remove(DrillLogicSC.key(x, y, z))) {
			if (s.isEmpty()) d.chunks.remove(chunk(x, z));
			d.func_76185_a();
		}
	}

	@Override
	public void func_76184_a(NBTTagCompound nbt) {
		chunks.clear();
		for (Object k : nbt.func_150296_c()) {
			int[] xyz = nbt.func_74759_k((String) k);
			Set<Long> s = new HashSet<Long>();
			for (int i = 0; i + 2 < xyz.length; i += 3) s.add(DrillLogicSC.key(xyz[i], xyz[i + 1], xyz[i + 2]));
			if (!s.isEmpty()) chunks.put((String) k, s);
		}
	}

	@Override
	public void func_76187_b(NBTTagCompound nbt) {
		for (Map.Entry<String, Set<Long>> e : chunks.entrySet()) {
			List<Integer> xyz = new ArrayList<Integer>();
			for (long k : e.getValue()) {
				int[] p = DrillLogicSC.unkey(k);
				xyz.add(p[0]);
				xyz.add(p[1]);
				xyz.add(p[2]);
			}
			int[] a = new int[xyz.size()];
			for (int i = 0; i < a.length; i++) a[i] = xyz.get(i);
			nbt.func_74783_a(e.getKey(), a);
		}
	}
}
