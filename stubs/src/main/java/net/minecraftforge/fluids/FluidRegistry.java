/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import net.minecraft.init.Blocks;

/** Every fluid, by name and number; water and lava are there from the start. */
public abstract class FluidRegistry {
	private static final Map<String, Fluid> fluids = new LinkedHashMap<String, Fluid>();
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();
	private static final Map<Integer, Fluid> byId = new HashMap<Integer, Fluid>();
	private static final Map<Fluid, String> defaultNames = new HashMap<Fluid, String>();

	public static final Fluid WATER = new Fluid("water").setBlock(Blocks.field_150355_j).setUnlocalizedName("water");
	public static final Fluid LAVA = new Fluid("lava").setLuminosity(15).setDensity(3000).setViscosity(6000).setTemperature(1300).setUnlocalizedName("lava");

	static {
		register(WATER, "minecraft");
		register(LAVA, "minecraft");
	}

	private static boolean register(Fluid fluid, String owner) {
		if (fluids.containsKey(fluid.getName())) return false;
		int id = fluids.size() + 1;
		fluids.put(fluid.getName(), fluid);
		ids.put(fluid.getName(), id);
		byId.put(id, fluid);
		defaultNames.put(fluid, owner + ":" + fluid.getName());
		return true;
	}

	/** Registers a fluid under its name, owned by the mod being loaded; false if the name is taken. */
	public static boolean registerFluid(Fluid fluid) {
		ModContainer mod = Loader.instance().activeModContainer();
		return register(fluid, mod == null ? "minecraft" : mod.getModId());
	}

	public static boolean isFluidRegistered(Fluid fluid) {
		return fluid != null && fluids.containsKey(fluid.getName());
	}

	public static boolean isFluidRegistered(String name) {
		return fluids.containsKey(name);
	}

	public static Fluid getFluid(String name) {
		return fluids.get(name);
	}

	public static Fluid getFluid(int id) {
		return byId.get(id);
	}

	public static int getFluidID(String name) {
		Integer id = ids.get(name);
		return id == null ? -1 : id;
	}

	public static Map<String, Fluid> getRegisteredFluids() {
		return java.util.Collections.unmodifiableMap(fluids);
	}

	/** "owner:name" of a fluid, owner being the mod that registered it. */
	public static String getDefaultFluidName(Fluid fluid) {
		return defaultNames.get(fluid);
	}
}
