/*
 * The embassy's energy quarter, where the Gas Engineers and the Power Engineer work: a steel hall
 * of cryo tanks, with an energy store and a transformer at its ends, solar panels on its roof.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The energy quarter. */
public class ComponentEmbEnergySC extends ComponentEmbFrameSC {

    public ComponentEmbEnergySC() {}

    public ComponentEmbEnergySC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 2);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] r = lotRect();
        house(w, box, r, SettlementBlocksSC.decor, 6, 7);
        int[] c = clip(r, box);
        if (c == null) return;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++)
                if ((a - r[0]) % 3 == 1 && (q - r[1]) % 3 == 1) machine2(w, box, a, 8, q, 3, 0, 1);
    }

    @Override
    protected void inside(World w, StructureBoundingBox box, int a, int q, int[] r) {
        int[] to = toMiddle(q, r);
        int meta = a == r[0] + 1 ? 0 : a == r[2] - 1 ? 1 : 8;
        machine2(w, box, a, 1, q, meta, to[0], to[1]);
        if (meta == 8) machine2(w, box, a, 2, q, 8, to[0], to[1]);
    }
}
