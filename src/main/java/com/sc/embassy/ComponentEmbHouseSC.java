/*
 * A house of the embassy's cells, where its settlers live: a stone-brick house in one of four
 * styles (the lot's variant picks the wall: stone bricks, mossless cobblestone, planks or steel
 * plates), its rooms along the walls furnished with slabs.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A house. */
public class ComponentEmbHouseSC extends ComponentEmbFrameSC {

    public ComponentEmbHouseSC() {}

    public ComponentEmbHouseSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        Block[] walls = {Blocks.field_150417_aV, Blocks.field_150347_e, Blocks.field_150344_f, SettlementBlocksSC.decor};
        int v = Math.floorMod(variant, walls.length);
        house(w, box, lotRect(), walls[v], v == 3 ? 6 : 0, 5);
    }

    @Override
    protected void inside(World w, StructureBoundingBox box, int a, int q, int[] r) {
        if (q == r[1] + 1 || q == r[3] - 1) at(w, box, a, 1, q, Blocks.field_150333_U, 0);
    }
}
