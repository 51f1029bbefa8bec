/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.energy.tile;

/** A source that may send several packets in one tick. */
public interface IMultiEnergySource extends IEnergySource {
	/** Whether the source sends more than one packet now. */
	boolean sendMultibleEnergyPackets();

	/** How many packets it sends in a tick when it does. */
	double getMultibleEnergyPacketAmount();
}
