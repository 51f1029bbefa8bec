/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

/** An energy producer or store that the net draws from. */
public interface IEnergySource extends IEnergyEmitter {
	/** EU the source offers for one packet now. */
	double getOfferedEnergy();

	/** Takes {@code amount} EU that the net delivered (or lost) out of the source. */
	void drawEnergy(double amount);

	/** Tier (1 = LV) of the packets the source sends. */
	int getSourceTier();
}
