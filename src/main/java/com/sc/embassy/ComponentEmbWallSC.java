/*
 * A quarter of the embassy's round wall: stone bricks two blocks thick, eight high on a three-block
 * footing, with merlons on top, ringing the city WALL_IN inside the dome's radius. The gates'
 * passages and the towers' footprints are left to their own pieces.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A quarter of the wall. */
public class ComponentEmbWallSC extends ComponentEmbFrameSC {

    public ComponentEmbWallSC() {}

    public ComponentEmbWallSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -3, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] c = clip(lotRect(), box);
        if (c == null) return;
        int outer = radius - EmbassyLayoutSC.WALL_IN, inner = outer - EmbassyLayoutSC.WALL_T, h = EmbassyLayoutSC.WALL_H;
        int gate = EmbassyLayoutSC.GATE_W / 2 + 1;
        int diag = (int) Math.round((radius - EmbassyLayoutSC.WALL_IN - 1) / Math.sqrt(2.0));
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                double d = Math.sqrt((double) a * a + (double) q * q);
                if (d < inner || d >= outer || Math.abs(q) <= gate) continue;
                if (Math.abs(Math.abs(a) - diag) <= 3 && Math.abs(Math.abs(q) - diag) <= 3) continue;
                for (int dy = -2; dy <= h; dy++) at(w, box, a, dy, q, Blocks.field_150417_aV, 0);
                if ((a + q & 1) == 0) at(w, box, a, h + 1, q, SettlementBlocksSC.decor, 6);
            }
    }
}
