/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy;

/** Entry point to the energy net; set when the energy mod starts, null without it. */
public final class EnergyNet {
	public static IEnergyNet instance;

	private EnergyNet() {}
}
