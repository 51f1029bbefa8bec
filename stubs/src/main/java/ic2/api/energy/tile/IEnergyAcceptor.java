/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

public interface IEnergyAcceptor extends ic2.api.energy.tile.IEnergyTile {
}
