/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

/** A cable: passes energy on between its neighbours, losing some on the way. */
public interface IEnergyConductor extends IEnergyAcceptor, IEnergyEmitter {
	/** EU lost per packet that passes this conductor. */
	double getConductionLoss();
}
