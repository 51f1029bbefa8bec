/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common;

import cpw.mods.fml.common.event.FMLEvent;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads @Mod classes that the host names (the mod and the outside mods' replacements), fills their
 * instance and proxy fields, and hands each lifecycle event to their @Mod.EventHandler methods.
 */
public class Loader {
	private static final Loader INSTANCE = new Loader();

	private final Map<String, ModContainer> mods = new LinkedHashMap<String, ModContainer>();
	private LoaderState state = LoaderState.NOINIT;
	private ModContainer active;

	private static final class Container implements ModContainer {
		private final Mod mod;
		private final Object instance;

		Container(Mod mod, Object instance) {
			this.mod = mod;
			this.instance = instance;
		}

		@Override public String getModId() { return mod.modid(); }
		@Override public String getName() { return mod.name().isEmpty() ? mod.modid() : mod.name(); }
		@Override public Object getMod() { return instance; }
	}

	public static Loader instance() {
		return INSTANCE;
	}

	public static boolean isModLoaded(String modname) {
		return INSTANCE.mods.containsKey(modname);
	}

	public List<ModContainer> getModList() {
		return Collections.unmodifiableList(new ArrayList<ModContainer>(mods.values()));
	}

	public Map<String, ModContainer> getIndexedModList() {
		return Collections.unmodifiableMap(mods);
	}

	/** The mod whose lifecycle handler runs now, null outside them. */
	public ModContainer activeModContainer() {
		return active;
	}

	public boolean hasReachedState(LoaderState s) {
		return state.ordinal() >= s.ordinal();
	}

	/** The run folder's config/: the system property sc.run.dir, else the working directory's run/. */
	public File getConfigDir() {
		return new File(System.getProperty("sc.run.dir", "run"), "config");
	}

	/** Host side: builds the mod, fills its @Mod.Instance and (client side) @SidedProxy fields. */
	public ModContainer loadMod(Class<?> modClass) {
		Mod mod = modClass.getAnnotation(Mod.class);
		if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod");
		try {
			Object instance = modClass.getDeclaredConstructor().newInstance();
			ModContainer container = new Container(mod, instance);
			mods.put(mod.modid(), container);
			for (Field f : modClass.getDeclaredFields()) {
				Object value = null;
				if (f.isAnnotationPresent(Mod.Instance.class)) {
					String id = f.getAnnotation(Mod.Instance.class).value();
					ModContainer of = id.isEmpty() ? container : mods.get(id);
					value = of == null ? null : of.getMod();
				} else if (f.isAnnotationPresent(SidedProxy.class)) {
					value = Class.forName(f.getAnnotation(SidedProxy.class).clientSide()).getDeclaredConstructor().newInstance();
				} else {
					continue;
				}
				f.setAccessible(true);
				f.set(Modifier.isStatic(f.getModifiers()) ? null : instance, value);
			}
			return container;
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Can't build the mod " + mod.modid(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Can't build the mod " + mod.modid(), e);
		}
	}

	/** Host side: calls every loaded mod's @Mod.EventHandler methods that take this event. */
	public void fire(FMLEvent event) {
		if (event instanceof FMLPreInitializationEvent) state = LoaderState.PREINITIALIZATION;
		else if (event instanceof FMLInitializationEvent) state = LoaderState.INITIALIZATION;
		else if (event instanceof FMLPostInitializationEvent) state = LoaderState.POSTINITIALIZATION;
		// the load complete event is sent once the loader is available, as FML does
		else if (event instanceof FMLLoadCompleteEvent) state = LoaderState.AVAILABLE;
		for (ModContainer container : getModList()) {
			event.applyModContainer(container);
			active = container;
			for (Method m : container.getMod().getClass().getDeclaredMethods()) {
				if (!m.isAnnotationPresent(Mod.EventHandler.class) || m.getParameterTypes().length != 1
						|| !m.getParameterTypes()[0].isInstance(event)) continue;
				try {
					m.setAccessible(true);
					m.invoke(Modifier.isStatic(m.getModifiers()) ? null : container.getMod(), event);
				} catch (InvocationTargetException e) {
					Throwable t = e.getCause();
					if (t instanceof RuntimeException) throw (RuntimeException) t;
					if (t instanceof Error) throw (Error) t;
					throw new RuntimeException(t);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			active = null;
		}
	}
}
