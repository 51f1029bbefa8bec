/*
 * The Great Ring: an upright hoop across the Vokzal's way, RING_DY above the floor at its middle,
 * with its heart hanging in the middle, where the vortex opens. The heart holds the ring's
 * windows and is told the embassy's registry id as it is placed.
 */
package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The Great Ring. */
public class ComponentEmbRingSC extends ComponentEmbFrameSC {

    public ComponentEmbRingSC() {}

    public ComponentEmbRingSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        if (EmbassyBlocksSC.ring == null) return;
        int a = radius + EmbassyLayoutSC.VOKZAL_OUT + EmbassyLayoutSC.RING_R, mid = EmbassyLayoutSC.RING_DY;
        for (int q = -mid; q <= mid; q++)
            for (int dy = 0; dy <= 2 * mid; dy++) {
                int d = (int) Math.round(Math.sqrt(q * q + (dy - mid) * (dy - mid)));
                if (d == mid) at(w, box, a, dy, q, EmbassyBlocksSC.ring, EmbassyBlocksSC.Ring.HOOP);
                else if (d < mid && (q != 0 || dy != mid)) air(w, box, a, dy, q);
            }
        if (at(w, box, a, mid, 0, EmbassyBlocksSC.ring, EmbassyBlocksSC.Ring.HEART)) {
            TileEntity te = w.func_147438_o(fx(a, 0), floorY + mid, fz(a, 0));
            if (te instanceof TileEntityEmbassyRingSC) ((TileEntityEmbassyRingSC) te).setSettlement(settlementId);
        }
    }
}
