/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** Makes the mods' network channels and keeps each mod's GUI handler. */
public enum NetworkRegistry {
	INSTANCE;

	private final Map<Object, IGuiHandler> guiHandlers = new IdentityHashMap<Object, IGuiHandler>();

	public SimpleNetworkWrapper newSimpleChannel(String name) {
		return new SimpleNetworkWrapper(name);
	}

	/** The handler of the GUIs that EntityPlayer.openGui opens for this mod (its instance). */
	public void registerGuiHandler(Object mod, IGuiHandler handler) {
		guiHandlers.put(mod, handler);
	}

	/** getRemoteGuiContainer: the server's GUI element (a Container) of the mod's handler, or null. */
	public Object getRemoteGuiContainer(Object mod, EntityPlayer player, int id, World world, int x, int y, int z) {
		IGuiHandler h = guiHandlers.get(mod);
		return h == null ? null : h.getServerGuiElement(id, player, world, x, y, z);
	}

	/** getLocalGuiContainer: the client's GUI element (a screen) of the mod's handler, or null. */
	public Object getLocalGuiContainer(Object mod, EntityPlayer player, int id, World world, int x, int y, int z) {
		IGuiHandler h = guiHandlers.get(mod);
		return h == null ? null : h.getClientGuiElement(id, player, world, x, y, z);
	}
}
