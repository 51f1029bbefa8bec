/*
 * The heart of an embassy: the square behind the core and the plaza before it, paved, with the
 * core (claimed for the embassy's record) on a steel cap of 7 by 7 blocks lit at its corners, the clone capsule and the Ambassador's
 * hall desk beside it, armour stations at the square's four corners and lit pads round the core.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The heart: core, square and plaza. */
public class ComponentEmbHeartSC extends ComponentEmbFrameSC {

    public ComponentEmbHeartSC() {}

    public ComponentEmbHeartSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, lot.height + 2);
    }

    @Override
    protected void build(World w, StructureBoundingBox box) {
        int[] r = lotRect(), c = clip(r, box);
        if (c == null) return;
        int cap = EmbassyLayoutSC.CAP_HALF;
        for (int a = c[0]; a <= c[2]; a++)
            for (int q = c[1]; q <= c[3]; q++) {
                boolean onCap = Math.abs(a) <= cap && Math.abs(q) <= cap;
                boolean square = EmbassyAirfieldSC.in(EmbassyQuartersSC.SQUARE, a, q);
                at(w, box, a, 0, q, onCap ? SettlementBlocksSC.decor : Blocks.field_150417_aV, onCap ? 6 : square ? 0 : 3);
                for (int dy = 1; dy <= 4; dy++) air(w, box, a, dy, q);
                boolean corner = Math.abs(a) == cap && Math.abs(q) == cap;
                boolean pad = Math.abs(Math.abs(a) - 8) <= 1 && Math.abs(Math.abs(q) - 8) <= 1;
                if (corner || pad && Math.abs(a) == 8 && Math.abs(q) == 8) {
                    at(w, box, a, 1, q, SettlementBlocksSC.decor, 1);
                    at(w, box, a, 2, q, SettlementBlocksSC.decor, 10);
                } else if (pad) at(w, box, a, 0, q, SettlementBlocksSC.decor, 2);
            }
        if (at(w, box, 0, 1, 0, SettlementBlocksSC.core, 0)) {
            TileEntity te = w.func_147438_o(coreX, floorY + 1, coreZ);
            if (te instanceof TileEntitySettlementCoreSC && ((TileEntitySettlementCoreSC) te).settlementId() != settlementId)
                ((TileEntitySettlementCoreSC) te).setup(settlementId, radius, floorY);
        }
        machine(w, box, EmbassyLayoutSC.AT_CLONE[0], 1, EmbassyLayoutSC.AT_CLONE[1] + 1, SettlementBlocksSC.showcase, 14, 0, -1);
        machine(w, box, EmbassyLayoutSC.AT_HALL[0], 1, EmbassyLayoutSC.AT_HALL[1] - 1, SettlementBlocksSC.showcase, 11, 0, 1);
        int[] sq = EmbassyQuartersSC.SQUARE;
        for (int i = 0; i < 4; i++) {
            int a = i < 2 ? sq[0] + 1 : sq[2] - 1, q = i % 2 == 0 ? sq[1] + 1 : sq[3] - 1;
            machine(w, box, a, 1, q, SettlementBlocksSC.showcase, 12, -Integer.signum(a + 7), -Integer.signum(q));
        }
    }
}
