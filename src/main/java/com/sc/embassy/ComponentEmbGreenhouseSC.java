/*
 * A greenhouse of the embassy: glass walls and roof over beds of farmland sown with wheat,
 * carrots and potatoes, with leafy hedges at its ends; its growth is kept when the embassy's
 * ground is cleared or repaired.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A greenhouse. */
public class ComponentEmbGreenhouseSC extends ComponentEmbFrameSC {

    public ComponentEmbGreenhouseSC() {}

    public ComponentEmbGreenhouseSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        house(w, box, lotRect(), SettlementBlocksSC.glass, 0, 5);
        int[] r = lotRect(), c = clip(r, box);
        if (c == null) return;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++)
                if (a > r[0] && a < r[2] && q > r[1] && q < r[3]) at(w, box, a, 5, q, SettlementBlocksSC.glass, 0);
    }

    @Override
    protected void inside(World w, StructureBoundingBox box, int a, int q, int[] r) {
        if (a == r[0] + 1 || a == r[2] - 1) {
            at(w, box, a, 1, q, Blocks.field_150362_t, 4);
            return;
        }
        Block[] crops = {Blocks.field_150464_aj, Blocks.field_150459_bM, Blocks.field_150469_bN};
        at(w, box, a, 0, q, Blocks.field_150458_ak, 7);
        at(w, box, a, 1, q, crops[Math.floorMod(a + variant, crops.length)], 7);
    }
}
