/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The energy net: the tiles that joined it, by world and position. */
public interface IEnergyNet {
	/** The energy tile the net holds at this position, or null. */
	TileEntity getTileEntity(World world, int x, int y, int z);
}
