/*
 * The Vokzal beyond the embassy's front gate: a plated platform 25 blocks a side with the dock at
 * its centre, the Dispatchers' consoles beside it, the Cartographers' office in one corner under a
 * roof, lamps round its rim and gravity coils along the way to the Great Ring.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The Vokzal. */
public class ComponentEmbVokzalSC extends ComponentEmbFrameSC {

    public ComponentEmbVokzalSC() {}

    public ComponentEmbVokzalSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] r = lotRect(), c = clip(r, box);
        if (c == null) return;
        int beacon = radius + EmbassyLayoutSC.VOKZAL_OUT, h = EmbassyLayoutSC.VOKZAL_HALF, back = beacon - EmbassyLayoutSC.RING_R;
        int[] office = {back - 4, -h, back + 4, -(h - 7)};
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                boolean rim = Math.abs(a - beacon) == h || Math.abs(q) == h;
                at(w, box, a, 0, q, SettlementBlocksSC.decor, rim ? 6 : 0);
                boolean inOffice = EmbassyAirfieldSC.in(office, a, q);
                boolean officeWall = inOffice && (a == office[0] || a == office[2] || q == office[1] || q == office[3]);
                for (int dy = 1; dy <= 5; dy++) {
                    if (officeWall && dy < 5 && !(q == office[3] && a == (office[0] + office[2]) / 2 && dy <= 2))
                        at(w, box, a, dy, q, dy == 2 ? SettlementBlocksSC.glass : Blocks.field_150417_aV, 0);
                    else if (inOffice && dy == 5) at(w, box, a, dy, q, SettlementBlocksSC.decor, 0);
                    else if (rim && (a - beacon) % 6 == 0 && (q % 6 == 0) && dy <= 2)
                        at(w, box, a, dy, q, SettlementBlocksSC.decor, dy == 1 ? 1 : 10);
                    else air(w, box, a, dy, q);
                }
            }
        at(w, box, beacon, 0, 0, SettlementBlocksSC.dock, 1);
        machine2(w, box, beacon - 3, 1, 4, 9, 1, 0);
        machine2(w, box, beacon - 3, 1, -4, 9, 1, 0);
        machine(w, box, office[0] + 1, 1, office[1] + 1, SettlementBlocksSC.showcase, 11, 0, 1);
        for (int a = beacon + 2; a < beacon + EmbassyLayoutSC.RING_R - 1; a += 2) {
            machine2(w, box, a, 1, 3, 7, 0, -1);
            machine2(w, box, a, 1, -3, 7, 0, 1);
        }
    }
}
