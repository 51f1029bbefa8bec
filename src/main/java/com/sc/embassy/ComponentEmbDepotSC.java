/*
 * The embassy's depot, where the Quartermasters trade: a steel-walled store with crates and racks
 * filling it either side of its aisles.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The depot. */
public class ComponentEmbDepotSC extends ComponentEmbFrameSC {

    public ComponentEmbDepotSC() {}

    public ComponentEmbDepotSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        house(w, box, lotRect(), SettlementBlocksSC.decor, 6, 6);
    }

    @Override
    protected void inside(World w, StructureBoundingBox box, int a, int q, int[] r) {
        int[] to = toMiddle(q, r);
        machine2(w, box, a, 1, q, (a & 1) == 0 ? 4 : 6, to[0], to[1]);
        if ((a & 1) == 0) machine2(w, box, a, 2, q, 4, to[0], to[1]);
    }
}
