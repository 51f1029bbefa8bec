/*
 * Stand-in for the host (an outside mod, IC2): the energy net of the replacement. It keeps the
 * tiles that posted a load event, per world and position, until they post an unload event. At the
 * end of each world tick every source sends its packets (several for a multi-packet source): a
 * packet is what the source offers, split evenly over the sinks that want energy and that the
 * source reaches, directly or through conductors that pass it on. On its way a packet loses the
 * conduction loss of every conductor it crosses (the cheapest path counts); the source is charged
 * for what the sinks took plus that loss.
 */
package ic2.core;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import ic2.api.energy.IEnergyNet;
import ic2.api.energy.event.EnergyTileLoadEvent;
import ic2.api.energy.event.EnergyTileUnloadEvent;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IMultiEnergySource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** The replacement's energy net: membership by load and unload events, and the packets each tick. */
public class EnergyNetwork implements IEnergyNet {

	/** Most tiles one source's search visits. */
	private static final int MAX_NODES = 4096;

	private final Map<World, Map<Long, TileEntity>> worlds = new WeakHashMap<World, Map<Long, TileEntity>>();

	@Override
	public TileEntity getTileEntity(World world, int x, int y, int z) {
		Map<Long, TileEntity> tiles = worlds.get(world);
		return tiles == null ? null : tiles.get(key(x, y, z));
	}

	@SubscribeEvent
	public void onLoad(EnergyTileLoadEvent event) {
		TileEntity te = (TileEntity) event.energyTile;
		World w = te.func_145831_w();
		if (w == null || w.field_72995_K) return;
		Map<Long, TileEntity> tiles = worlds.get(w);
		if (tiles == null) worlds.put(w, tiles = new HashMap<Long, TileEntity>());
		tiles.put(key(te.field_145851_c, te.field_145848_d, te.field_145849_e), te);
	}

	@SubscribeEvent
	public void onUnload(EnergyTileUnloadEvent event) {
		TileEntity te = (TileEntity) event.energyTile;
		Map<Long, TileEntity> tiles = te.func_145831_w() == null ? null : worlds.get(te.func_145831_w());
		long k = key(te.field_145851_c, te.field_145848_d, te.field_145849_e);
		// Only the tile the net holds there leaves; another tile at the same place stays.
		if (tiles != null && tiles.get(k) == te) tiles.remove(k);
	}

	@SubscribeEvent
	public void onWorldTick(TickEvent.WorldTickEvent event) {
		if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) return;
		Map<Long, TileEntity> tiles = worlds.get(event.world);
		if (tiles == null) return;
		for (TileEntity te : new ArrayList<TileEntity>(tiles.values())) {
			if (te instanceof IEnergySource && !(te instanceof IEnergyConductor) && !te.func_145837_r()) {
				emit(tiles, te);
			}
		}
	}

	/** One source's packets for this tick. */
	private void emit(Map<Long, TileEntity> tiles, TileEntity te) {
		IEnergySource src = (IEnergySource) te;
		int packets = te instanceof IMultiEnergySource && ((IMultiEnergySource) te).sendMultibleEnergyPackets()
				? Math.max(1, (int) ((IMultiEnergySource) te).getMultibleEnergyPacketAmount()) : 1;
		double voltage = 8.0 * Math.pow(4, src.getSourceTier());
		List<Route> routes = null;
		for (int p = 0; p < packets; p++) {
			double offered = src.getOfferedEnergy();
			if (offered <= 0) return;
			if (routes == null) routes = routes(tiles, te);
			List<Route> wanting = new ArrayList<Route>();
			for (Route r : routes) if (r.sink.getDemandedEnergy() > 0) wanting.add(r);
			double remaining = offered, drawn = 0;
			for (int i = 0; i < wanting.size(); i++) {
				Route r = wanting.get(i);
				double give = Math.min(remaining / (wanting.size() - i), r.sink.getDemandedEnergy() + r.loss);
				double arrive = give - r.loss;
				if (arrive <= 0) continue;
				double taken = arrive - Math.max(0, r.sink.injectEnergy(r.side, arrive, voltage));
				if (taken <= 0) continue;
				drawn += taken + r.loss;
				remaining -= taken + r.loss;
			}
			if (drawn <= 0) return;
			src.drawEnergy(drawn);
		}
	}

	/** The sinks a source reaches, each with the side it is fed through and the cheapest loss. */
	private List<Route> routes(Map<Long, TileEntity> tiles, TileEntity source) {
		List<Route> routes = new ArrayList<Route>();
		Set<TileEntity> seen = new HashSet<TileEntity>();
		seen.add(source);
		PriorityQueue<Step> queue = new PriorityQueue<Step>();
		queue.add(new Step(source, 0));
		while (!queue.isEmpty() && seen.size() <= MAX_NODES) {
			Step s = queue.poll();
			for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
				TileEntity n = tiles.get(key(s.tile.field_145851_c + d.offsetX, s.tile.field_145848_d + d.offsetY,
						s.tile.field_145849_e + d.offsetZ));
				if (n == null || n.func_145837_r() || seen.contains(n) || !(n instanceof IEnergyAcceptor)) continue;
				if (!((IEnergyEmitter) s.tile).emitsEnergyTo(n, d)
						|| !((IEnergyAcceptor) n).acceptsEnergyFrom(s.tile, d.getOpposite())) continue;
				seen.add(n);
				if (n instanceof IEnergyConductor) {
					queue.add(new Step(n, s.loss + ((IEnergyConductor) n).getConductionLoss()));
				} else if (n instanceof IEnergySink) {
					routes.add(new Route((IEnergySink) n, d.getOpposite(), s.loss));
				}
			}
		}
		return routes;
	}

	private static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
	}

	/** A sink, the side its energy comes in through and the loss on the way. */
	private static final class Route {
		final IEnergySink sink;
		final ForgeDirection side;
		final double loss;

		Route(IEnergySink sink, ForgeDirection side, double loss) {
			this.sink = sink;
			this.side = side;
			this.loss = loss;
		}
	}

	/** A tile the search reached, with the loss so far; cheapest first. */
	private static final class Step implements Comparable<Step> {
		final TileEntity tile;
		final double loss;

		Step(TileEntity tile, double loss) {
			this.tile = tile;
			this.loss = loss;
		}

		@Override
		public int compareTo(Step o) {
			return Double.compare(loss, o.loss);
		}
	}
}
