/*
 * Finds the IC2 energy tier that arrives at a receiver tile. tierTowards looks at the neighbour on
 * the given side. A source that emits towards the receiver yields its own tier. A cable that emits
 * towards it hands off to lineSourceTier, which walks the connected cables breadth-first and keeps
 * the highest tier among the sources feeding any visited cable. Both methods swallow
 * RuntimeExceptions from IC2 calls, so a failing tile reads as no energy rather than an error.
 */
package com.sc.energy;

import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySource;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/* Tier of the IC2 energy reaching a receiver: either straight from an adjacent
 * source, or the highest source tier found along the connected cable line. */
public final class Ic2LineSC {

    private Ic2LineSC() {}

    /** Tier of the energy {@code te} hands to {@code receiver} on {@code sideOfTe}.
     *  For a cable this is the highest source tier on its connected line; for a
     *  source it is the source's own tier. null when {@code te} does not emit
     *  towards the receiver, no source is found, or IC2 throws. */
    static Tier tierTowards(TileEntity te, TileEntity receiver, ForgeDirection sideOfTe) {
        try {
            // Conductors are tested first, so a tile that is both a conductor and a source is
            // reported by its line's tier, never by its own source tier.
            if (te instanceof IEnergyConductor) {
                if (((IEnergyEmitter) te).emitsEnergyTo(receiver, sideOfTe)) {
                    // The receiver is passed on so that the walk never steps back through it into
                    // whatever lies on its far side.
                    return lineSourceTier(te, receiver);
                }
                return null;
            }
            if (te instanceof IEnergySource
                    && ((IEnergySource) te).emitsEnergyTo(receiver, sideOfTe)) {
                return Tier.fromIc2Tier(((IEnergySource) te).getSourceTier());
            }
        } catch (RuntimeException ignored) {}
        return null;
    }

    /** Highest source tier reachable over connected cables from {@code start},
     *  never passing {@code receiver}. The scan stops after 4096 visited tiles.
     *  null when no source feeds the line. */
    static Tier lineSourceTier(TileEntity start, TileEntity receiver) {
        World w = start.func_145831_w();
        Tier best = null;
        Set<TileEntity> seen = new HashSet<>();
        ArrayDeque<TileEntity> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        // The cap counts every admitted tile in seen, not only the queued ones. Once 4097 tiles
        // are seen, the loop ends even with cables still queued, and best holds only what was
        // found so far.
        while (!queue.isEmpty() && seen.size() <= 4096) {
            TileEntity n = queue.poll();
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
                int x = n.field_145851_c + d.offsetX;
                int y = n.field_145848_d + d.offsetY;
                int z = n.field_145849_e + d.offsetZ;
                if (!w.func_72899_e(x, y, z)) {
                    continue;
                }
                TileEntity te = w.func_147438_o(x, y, z);
                // Skipping the receiver keeps the walk from crossing it, and seen stops endless
                // cycles in looped cables.
                if (te == null || te == receiver || seen.contains(te)) {
                    continue;
                }
                // A neighbour whose IC2 calls throw is skipped on its own, and the rest of the
                // scan goes on.
                try {
                    if (te instanceof IEnergyConductor) {
                        // A neighbour cable joins the walk if energy can pass either way between
                        // it and n: n emits to it and it accepts from n, or the reverse. Both
                        // directions count, so sources are found anywhere on the line.
                        if (!(((IEnergyEmitter) n).emitsEnergyTo(te, d)
                                        && ((IEnergyConductor) te).acceptsEnergyFrom(n, d.getOpposite()))
                                && !(((IEnergyEmitter) te).emitsEnergyTo(n, d.getOpposite())
                                        && ((IEnergyConductor) n).acceptsEnergyFrom(te, d))) {
                            continue;
                        }
                        seen.add(te);
                        queue.add(te);
                    } else if (te instanceof IEnergySource
                            && ((IEnergySource) te).emitsEnergyTo(n, d.getOpposite())
                            && ((IEnergyConductor) n).acceptsEnergyFrom(te, d)) {
                        // energy-carrying source adjacent to the cable: its
                        // current flows through this segment
                        Tier t = Tier.fromIc2Tier(((IEnergySource) te).getSourceTier());
                        // Null tiers are ignored, and only a strictly higher ordinal replaces
                        // best, so the declaration order of Tier decides which tier counts as
                        // higher.
                        if (t != null && (best == null || t.ordinal() > best.ordinal())) {
                            best = t;
                        }
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        return best;
    }
}
