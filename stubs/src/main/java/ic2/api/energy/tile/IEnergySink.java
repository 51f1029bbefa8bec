/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

import net.minecraftforge.common.util.ForgeDirection;

/** An energy consumer or store on the net. */
public interface IEnergySink extends IEnergyAcceptor {
	/** EU the sink would take now. */
	double getDemandedEnergy();

	/** Highest tier (1 = LV) the sink is built for. */
	int getSinkTier();

	/** Hands {@code amount} EU in through the side {@code directionFrom}; returns what was not taken. */
	double injectEnergy(ForgeDirection directionFrom, double amount, double voltage);
}
