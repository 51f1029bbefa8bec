/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

/** A tile entity that takes part in the energy net; the net keeps it by its position. */
public interface IEnergyTile {
}
