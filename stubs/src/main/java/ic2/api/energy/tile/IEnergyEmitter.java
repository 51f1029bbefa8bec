/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/** A tile that can hand energy out to a neighbour. */
public interface IEnergyEmitter extends IEnergyTile {
	/** Whether energy may go out to {@code receiver}; {@code direction} points from this tile to the receiver. */
	boolean emitsEnergyTo(TileEntity receiver, ForgeDirection direction);
}
