/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.event;

import ic2.api.energy.tile.IEnergyTile;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.event.world.WorldEvent;

/** Base of the events that add a tile to the energy net or take it out, posted on the Forge bus. */
public class EnergyTileEvent extends WorldEvent {
	public final IEnergyTile energyTile;

	public EnergyTileEvent(IEnergyTile energyTile) {
		super(((TileEntity) energyTile).func_145831_w());
		this.energyTile = energyTile;
	}
}
