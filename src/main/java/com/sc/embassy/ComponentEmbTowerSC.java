/*
 * A tower on the embassy's wall: a round stone-brick turret seven blocks across and TOWER_H high,
 * hollow, with a deck at ten blocks where its guard stands, merlons round the deck and a lamp in
 * its middle.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A wall tower. */
public class ComponentEmbTowerSC extends ComponentEmbFrameSC {

    public ComponentEmbTowerSC() {}

    public ComponentEmbTowerSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -3, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] r = lotRect(), c = clip(r, box);
        if (c == null) return;
        int ca = (r[0] + r[2]) / 2, cq = (r[1] + r[3]) / 2, deck = EmbassyLayoutSC.TOWER_H - 2;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                int da = a - ca, dq = q - cq, d2 = da * da + dq * dq;
                if (d2 > 11) continue;
                boolean rim = d2 > 5;
                for (int dy = -2; dy <= deck + 1; dy++) {
                    if (dy <= 0 || dy == deck || rim && dy < deck) at(w, box, a, dy, q, Blocks.field_150417_aV, 0);
                    else if (rim && dy == deck + 1 && (da + dq & 1) == 0) at(w, box, a, dy, q, SettlementBlocksSC.decor, 6);
                    else air(w, box, a, dy, q);
                }
            }
        at(w, box, ca, deck, cq, SettlementBlocksSC.decor, 10);
    }
}
