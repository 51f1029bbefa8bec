/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.event;

import ic2.api.energy.tile.IEnergyTile;

/** A tile leaves the energy net. */
public class EnergyTileUnloadEvent extends EnergyTileEvent {
	public EnergyTileUnloadEvent(IEnergyTile energyTile) {
		super(energyTile);
	}
}
