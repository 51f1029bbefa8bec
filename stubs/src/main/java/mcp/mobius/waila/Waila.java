/*
 * Stand-in for the host (an outside mod, Waila): the small replacement that the example host loads
 * when asked. At post-init it takes the "register" messages other mods sent it and calls each named
 * static method with its registrar, which keeps the head and body providers per entity class. At
 * the end of each client tick it finds the entity the player looks at (the living entity within 5
 * blocks nearest the line of sight, no more than 30 degrees off it) and builds its tooltip as
 * Waila does: the name line, handed to the head providers of every class the entity is, then the
 * body lines from the body providers. It prints the tooltip, as [waila] lines without their
 * formatting codes, whenever it changes.
 */
package mcp.mobius.waila;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInterModComms;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaEntityAccessor;
import mcp.mobius.waila.api.IWailaEntityProvider;
import mcp.mobius.waila.api.IWailaRegistrar;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;

/** Waila's replacement: its registrar, and the tooltip of the entity looked at. */
@Mod(modid = "Waila", name = "Waila (stand-in)")
public class Waila {

	/** The providers by entity class, in the order they were registered. */
	public static final Map<Class<?>, List<IWailaEntityProvider>> HEAD = new LinkedHashMap<Class<?>, List<IWailaEntityProvider>>();
	public static final Map<Class<?>, List<IWailaEntityProvider>> BODY = new LinkedHashMap<Class<?>, List<IWailaEntityProvider>>();

	private static final IWailaRegistrar REGISTRAR = new IWailaRegistrar() {
		public void registerHeadProvider(IWailaEntityProvider provider, Class<?> entityClass) {
			add(HEAD, provider, entityClass);
		}

		public void registerBodyProvider(IWailaEntityProvider provider, Class<?> entityClass) {
			add(BODY, provider, entityClass);
		}
	};
	private static final IWailaEntityAccessor ACCESSOR = new IWailaEntityAccessor() {
	};
	private static final IWailaConfigHandler CONFIG = new IWailaConfigHandler() {
	};

	private List<String> shown = new ArrayList<String>();

	private static void add(Map<Class<?>, List<IWailaEntityProvider>> m, IWailaEntityProvider p, Class<?> c) {
		List<IWailaEntityProvider> l = m.get(c);
		if (l == null) m.put(c, l = new ArrayList<IWailaEntityProvider>());
		l.add(p);
	}

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent e) {
		FMLCommonHandler.instance().bus().register(this);
	}

	/** Calls the method each "register" message names ("package.Class.method") with the registrar. */
	@Mod.EventHandler
	public void postInit(FMLPostInitializationEvent e) throws ReflectiveOperationException {
		for (FMLInterModComms.IMCMessage m : FMLInterModComms.fetchRuntimeMessages(this)) {
			if (!m.key.equals("register")) continue;
			String name = m.getStringValue();
			int dot = name.lastIndexOf('.');
			Class.forName(name.substring(0, dot)).getMethod(name.substring(dot + 1), IWailaRegistrar.class).invoke(null, REGISTRAR);
		}
	}

	/** The tooltip of the entity: its name line and body lines, as the providers leave them. */
	public static List<String> tooltip(Entity e) {
		List<String> head = new ArrayList<String>();
		head.add("\u00a7f" + e.func_70005_c_());
		for (Map.Entry<Class<?>, List<IWailaEntityProvider>> c : HEAD.entrySet())
			if (c.getKey().isInstance(e)) for (IWailaEntityProvider p : c.getValue()) head = p.getWailaHead(e, head, ACCESSOR, CONFIG);
		List<String> body = new ArrayList<String>();
		for (Map.Entry<Class<?>, List<IWailaEntityProvider>> c : BODY.entrySet())
			if (c.getKey().isInstance(e)) for (IWailaEntityProvider p : c.getValue()) body = p.getWailaBody(e, body, ACCESSOR, CONFIG);
		head.addAll(body);
		return head;
	}

	/** The living entity the player looks at, or null. */
	static Entity lookedAt(EntityPlayer p) {
		Vec3 look = p.func_70040_Z();
		double ex = p.field_70165_t, ey = p.field_70163_u + p.func_70047_e(), ez = p.field_70161_v, best = Math.cos(Math.toRadians(30));
		Entity at = null;
		for (Object o : p.field_70170_p.field_72996_f) {
			Entity e = (Entity) o;
			if (e == p || !(e instanceof EntityLivingBase)) continue;
			double dx = e.field_70165_t - ex, dy = e.field_70163_u + e.field_70131_O / 2 - ey, dz = e.field_70161_v - ez;
			double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (d > 5.0D || d == 0.0D) continue;
			double cos = (dx * look.field_72450_a + dy * look.field_72448_b + dz * look.field_72449_c) / d;
			if (cos > best) {
				best = cos;
				at = e;
			}
		}
		return at;
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent e) {
		EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
		if (e.phase != TickEvent.Phase.END || p == null) return;
		Entity at = lookedAt(p);
		List<String> lines = at == null ? new ArrayList<String>() : tooltip(at);
		if (lines.equals(shown)) return;
		shown = lines;
		for (int i = 0; i < lines.size(); i++)
			System.out.println("[waila] " + (i > 0 ? "  " : "") + lines.get(i).replaceAll("\u00a7.", ""));
	}
}
