/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.event;

public class EnergyTileEvent extends net.minecraftforge.event.world.WorldEvent {
	/** Until the energy tile gives its world, the event names none. */
	public EnergyTileEvent() {
		super(null);
	}
}
