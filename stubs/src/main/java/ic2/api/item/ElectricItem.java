/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.item;

/** Entry point to the electric item manager; set when the energy mod starts, null without it. */
public final class ElectricItem {
	/** Works for every electric item, handing special ones to their own manager. */
	public static IElectricItemManager manager;

	private ElectricItem() {}
}
