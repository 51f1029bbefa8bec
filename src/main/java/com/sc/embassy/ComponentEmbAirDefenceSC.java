/*
 * Builds one air-defence post of an embassy airfield, writing only inside the overlap of the
 * generation window and this component's box. The post is chosen by variant from the field's
 * aaPosts, and the pad is laid around that post's field coordinates.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * AD: one air-defence post - a 5x5 pad with a machine at the centre,
 * corner pillars and a rim wall left open on the entry side.
 */
public class ComponentEmbAirDefenceSC extends ComponentEmbAirSC {

    public ComponentEmbAirDefenceSC() {
    }

    public ComponentEmbAirDefenceSC(int type, EmbassyLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(type, plan, lot, -1, 4);
    }

    @Override
    protected void buildField(World w, StructureBoundingBox box, EmbassyAirfieldSC.Field f) {
        StructureBoundingBox in = ComponentEmbAirKitSC.inside(box, field_74887_e);
        // Nothing is built when the boxes do not overlap, when variant is not a valid post index,
        // or when trimReady is false.
        if (in == null || variant < 0 || variant >= f.aaPosts.length || !trimReady())
            return;
        int[] p = f.aaPosts[variant];
        // Half-width of the pad: offsets -2..2 give the 5x5 square.
        int k = 2;
        // The post's facing lies along whichever axis has the larger offset, with ties going to a.
        // For p = (10, -3), fa = 1 and fq = 0, so the open rim cell is at du = -2, dv = 0; a post
        // at (0, 0) gets no open cell.
        int fa = Math.abs(p[0]) >= Math.abs(p[1]) ? Integer.signum(p[0]) : 0;
        int fq = fa != 0 ? 0 : Integer.signum(p[1]);
        for (int du = -k; du <= k; du++) {
            for (int dv = -k; dv <= k; dv++) {
                int a = p[0] + du;
                int q = p[1] + dv;
                boolean rim = Math.abs(du) == k || Math.abs(dv) == k;
                boolean corner = Math.abs(du) == k && Math.abs(dv) == k;
                // The rim cell on the side facing back toward the field centre stays open.
                boolean entry = fa != 0 ? du == -fa * k && dv == 0
                        : dv == -fq * k && du == 0;
                atq(w, in, a, 0, q, SettlementBlocksSC.decor, 0);
                if (du == 0 && dv == 0) {
                    // The machine faces away along (fa, fq), with air kept above it.
                    machineq(w, in, a, 1, q, 13, fa, fq);
                    airq(w, in, a, 2, q);
                } else if (corner) {
                    atq(w, in, a, 1, q, SettlementBlocksSC.decor, 1);
                    atq(w, in, a, 2, q, SettlementBlocksSC.decor, 10);
                } else {
                    if (rim && !entry) {
                        atq(w, in, a, 1, q, Blocks.field_150417_aV, 0); // stone bricks
                    } else {
                        airq(w, in, a, 1, q);
                    }
                    airq(w, in, a, 2, q);
                }
            }
        }
    }

}
