/*
 * A gate of the embassy's wall (variant 0 the front gate, 1 the back): a passage seven blocks wide
 * through the wall, between two steel pillars that rise two blocks over the wall, under a lintel,
 * paved like the avenue.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A gate. */
public class ComponentEmbGateSC extends ComponentEmbFrameSC {

    public ComponentEmbGateSC() {}

    public ComponentEmbGateSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -3, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] r = lotRect(), c = clip(r, box);
        if (c == null) return;
        int open = EmbassyLayoutSC.GATE_W / 2, h = EmbassyLayoutSC.WALL_H;
        int outer = radius - EmbassyLayoutSC.WALL_IN, inner = outer - EmbassyLayoutSC.WALL_T;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                int along = Math.abs(a);
                boolean wall = along >= inner && along < outer;
                at(w, box, a, 0, q, Blocks.field_150417_aV, 0);
                if (!wall) continue;
                for (int dy = -2; dy <= h + 2; dy++) {
                    if (Math.abs(q) > open) {
                        if (dy > 0) at(w, box, a, dy, q, SettlementBlocksSC.decor, dy == h + 2 ? 10 : 6);
                    } else if (dy >= 5 && dy <= h) at(w, box, a, dy, q, dy == 5 ? SettlementBlocksSC.decor : Blocks.field_150417_aV, dy == 5 ? 6 : 0);
                    else if (dy > 0 && dy < 5) air(w, box, a, dy, q);
                }
            }
    }
}
