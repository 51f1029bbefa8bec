/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.event;

import ic2.api.energy.tile.IEnergyTile;

/** A tile joins the energy net at its position. */
public class EnergyTileLoadEvent extends EnergyTileEvent {
	public EnergyTileLoadEvent(IEnergyTile energyTile) {
		super(energyTile);
	}
}
