/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldProviderSurface;
import net.minecraft.world.WorldServer;

/** The dimensions: provider types, the registered dimension ids and their loaded worlds. */
public class DimensionManager {
	private static final Map<Integer, Class<? extends WorldProvider>> providers = new HashMap<Integer, Class<? extends WorldProvider>>();
	private static final Map<Integer, Boolean> keepLoaded = new HashMap<Integer, Boolean>();
	private static final Map<Integer, Integer> dimensions = new TreeMap<Integer, Integer>();
	private static final Map<Integer, WorldServer> worlds = new TreeMap<Integer, WorldServer>();

	static {
		registerProviderType(0, WorldProviderSurface.class, true);
		registerDimension(0, 0);
	}

	/** A provider class under a type id; false when the id is taken. */
	public static boolean registerProviderType(int id, Class<? extends WorldProvider> provider, boolean keep) {
		if (providers.containsKey(id)) return false;
		providers.put(id, provider);
		keepLoaded.put(id, keep);
		return true;
	}

	/** A dimension id of the provider type; a taken id is refused. */
	public static void registerDimension(int id, int providerType) {
		if (!providers.containsKey(providerType))
			throw new IllegalArgumentException("Failed to register dimension for id " + id + ", provider type " + providerType + " does not exist");
		if (dimensions.containsKey(id)) throw new IllegalArgumentException("Failed to register dimension for id " + id + ", One is already registered");
		dimensions.put(id, providerType);
	}

	public static boolean isDimensionRegistered(int id) {
		return dimensions.containsKey(id);
	}

	public static int getProviderType(int dim) {
		Integer t = dimensions.get(dim);
		if (t == null) throw new IllegalArgumentException("Could not get provider type for dimension " + dim + ", does not exist");
		return t;
	}

	/** The registered dimension ids, in ascending order (so the Substrate, -1414, before the overworld). */
	public static Integer[] getStaticDimensionIDs() {
		return dimensions.keySet().toArray(new Integer[0]);
	}

	/** A new provider of the dimension. */
	public static WorldProvider createProviderFor(int dim) {
		try {
			WorldProvider p = providers.get(getProviderType(dim)).getConstructor().newInstance();
			p.setDimension(dim);
			return p;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("can't make the provider of dimension " + dim, e);
		}
	}

	/** Whether the dimension keeps its spawn area loaded. */
	public static boolean shouldLoadSpawn(int dim) {
		Integer t = dimensions.get(dim);
		return t != null && Boolean.TRUE.equals(keepLoaded.get(t));
	}

	/** The loaded world of the dimension, or null. */
	public static WorldServer getWorld(int id) {
		return worlds.get(id);
	}

	/** The world of a dimension is loaded (or unloaded, with null). */
	public static void setWorld(int id, WorldServer world) {
		if (world == null) worlds.remove(id);
		else worlds.put(id, world);
	}
}
