/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;


/**
 * FML's bus (ticks, player events) and the sides: the host runs the client proxy, and the side that
 * is working now is the server's unless the host says that client code runs.
 */
public class FMLCommonHandler {
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

	private final EventBus eventBus = new EventBus();
	private Side effectiveSide = Side.SERVER;

	public static FMLCommonHandler instance() {
		return INSTANCE;
	}

	public EventBus bus() {
		return eventBus;
	}

	public Side getSide() {
		return Side.CLIENT;
	}

	public Side getEffectiveSide() {
		return effectiveSide;
	}

	/** Host side: the client tick and GUI code set CLIENT while they run, and SERVER again after. */
	public void setEffectiveSide(Side side) {
		effectiveSide = side;
	}
}
