/*
 * A stretch of the embassy's avenue: paved in stone bricks with a plate line down its middle,
 * open to the sky, with a lamp post at its edges every 12 blocks.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A street. */
public class ComponentEmbStreetSC extends ComponentEmbFrameSC {

    public ComponentEmbStreetSC() {}

    public ComponentEmbStreetSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 4);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] r = lotRect(), c = clip(r, box);
        if (c == null) return;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                at(w, box, a, 0, q, q == 0 ? SettlementBlocksSC.decor : Blocks.field_150417_aV, 0);
                boolean lamp = a % 12 == 0 && (q == r[1] || q == r[3]);
                for (int dy = 1; dy <= 4; dy++)
                    if (lamp && dy <= 2) at(w, box, a, dy, q, SettlementBlocksSC.decor, dy == 1 ? 1 : 10);
                    else air(w, box, a, dy, q);
            }
    }
}
