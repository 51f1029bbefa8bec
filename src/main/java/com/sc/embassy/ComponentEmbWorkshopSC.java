/*
 * A settler's workshop: a stone-brick house with the machines of its settler's trade standing
 * along its walls, facing the aisle (the lot's variant is the settler's kind).
 */
package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A workshop. */
public class ComponentEmbWorkshopSC extends ComponentEmbFrameSC {

    public ComponentEmbWorkshopSC() {}

    public ComponentEmbWorkshopSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 1);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        house(w, box, lotRect(), Blocks.field_150417_aV, 0, 6);
    }

    /** The trade's machines: {showcase block (0 the first, 1 the second), meta} pairs. */
    private int[] machines() {
        switch (NpcKindSC.of(variant)) {
            case TECHNOLOGIST: return new int[] {0, 0, 0, 1, 0, 2, 0, 3};
            case METALLURGIST: return new int[] {0, 7, 0, 5, 0, 6, 0, 9};
            case SALVAGER: return new int[] {1, 5, 1, 6, 1, 5, 1, 4};
            case POWER_ENGINEER: return new int[] {1, 0, 1, 1, 1, 3, 1, 2};
            default: return new int[] {0, 4, 0, 11, 0, 8, 0, 10};
        }
    }

    @Override
    protected void inside(World w, StructureBoundingBox box, int a, int q, int[] r) {
        // machines against the walls, the rest of the floor clear
        if (a != r[0] + 1 && a != r[2] - 1 && q != r[1] + 1 && q != r[3] - 1) return;
        int[] m = machines();
        int i = Math.floorMod(a + q, m.length / 2);
        int[] to = toMiddle(q, r);
        machine(w, box, a, 1, q, m[2 * i] == 0 ? SettlementBlocksSC.showcase : SettlementBlocksSC.showcase2, m[2 * i + 1], to[0], to[1]);
    }
}
