/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

/** Binds tile entity classes to their special renderers, and keeps the mods' key bindings. */
public class ClientRegistry {
	/** The special renderer of each tile entity class. */
	public static final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer> RENDERERS =
			new HashMap<Class<? extends TileEntity>, TileEntitySpecialRenderer>();

	public static void bindTileEntitySpecialRenderer(Class<? extends TileEntity> tileClass,
			TileEntitySpecialRenderer renderer) {
		RENDERERS.put(tileClass, renderer);
	}

	/** The key bindings the mods registered, in order. */
	public static final List<KeyBinding> KEYS = new ArrayList<KeyBinding>();

	public static void registerKeyBinding(KeyBinding key) {
		KEYS.add(key);
	}
}
