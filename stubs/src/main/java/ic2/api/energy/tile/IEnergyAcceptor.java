/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/** A tile that can take energy in from a neighbour. */
public interface IEnergyAcceptor extends IEnergyTile {
	/** Whether energy from {@code emitter} may come in; {@code direction} points from this tile to the emitter. */
	boolean acceptsEnergyFrom(TileEntity emitter, ForgeDirection direction);
}
