/*
 * Builds the apron. It first paves the clipped apron rectangle, painting stand outlines, centre
 * and stop lines, stand numbers and column cells with one meta and the rest with another. Next it
 * puts a machine on each stand's column, turned toward its spot. When the trim blocks exist, it
 * adds a fence along two apron edges and a six-layer monument built from a character pattern.
 * Spots of kind 2 are skipped in paving, machines and columns alike. meta() is package-visible,
 * and floors() uses it to read the apron's floor without building anything.
 */
package com.sc.embassy;

import com.sc.embassy.EmbassyAirfieldSC.Field;
import com.sc.embassy.EmbassyLayoutSC.Plan;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC.Lot;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The apron plot: the paved stands with their painted markings, a machine at each stand's column,
 * a fence along the outer and landside edges, and a monument.
 */
public class ComponentEmbApronSC extends ComponentEmbAirSC {

    private static final int STOP_IN = 3;    // the stop line sits this far in from the stand's far edge
    private static final int STOP_HALF = 2;  // five-wide stop lines, centred on the stand's centre line
    private static final int NUMBER_IN = 2;  // start of the stand number, in from the stand's near edge
    private static final int NUMBER_OFF = 3; // the number sits this far to one side of the centre line
    // Half-width of the gap in the landside fence opposite the terminal.
    private static final int GATE_HALF = 1;

    /**
     * The monument's layers from dy 1 up: '.' is air, 'g' glass, other letters decor metas (see trim).
     */
    private static final String[][] MONUMENT = {
        {   "cccccc",
            "cqqqqc",
            "cqqqqc",
            "cqqqqc",
            "cqqqqc",
            "cccccc"  },
        {   "ll....",
            "lll...",
            "ntt...",
            "ntt...",
            "lll...",
            "ll...."  },
        {   "......",
            "......",
            "s.tt..",
            "s.tt..",
            "......",
            "......"  },
        {   "......",
            "......",
            "s..tt.",
            "s..tt.",
            "......",
            "......"  },
        {   "......",
            "......",
            "....tg",
            "....tg",
            "......",
            "......"  },
        {   "......",
            "......",
            ".....s",
            ".....s",
            "......",
            "......"  },
    };

    public ComponentEmbApronSC() {}

    public ComponentEmbApronSC(int index, Plan plan, Lot lot) {
        // Blocks are placed from dy 0 (pavement) up to dy 6 (the monument's top layer).
        super(index, plan, lot, -1, 7);
    }

    @Override
    protected void buildField(World w, StructureBoundingBox win, Field f) {
        StructureBoundingBox in = ComponentEmbAirKitSC.inside(win, field_74887_e);
        // Nothing is built if the part's box and the window do not overlap, if the field has no
        // apron, or if the airfield block is missing.
        if (in == null || f.apron == null || EmbassyBlocksSC.airfield == null) {
            return;
        }
        // Pave the apron.
        int[] c = clipq(f.apron, in);
        if (c != null) {
            for (int a = c[0]; a <= c[2]; a++) {
                for (int q = c[1]; q <= c[3]; q++) {
                    // Uses the same meta() as floors(), so the painted floor matches what floors()
                    // reports.
                    surface(w, in, a, 0, q, meta(f, a, q));
                }
            }
        }
        // Each stand's column gets a machine facing its spot; spots of kind 2 get none.
        for (int i = 0; i < f.columns.length; i++) {
            if (f.spotKinds[i] == 2) {
                continue;
            }
            int[] col = f.columns[i];
            int[] s = f.spots[i];
            // clamp picks the spot cell nearest the column on each axis, and toward gives the step
            // from the column to it.
            int da = ComponentEmbAirKitSC.toward(col[0], clamp(col[0], s[0], s[2]));
            int dq = ComponentEmbAirKitSC.toward(col[1], clamp(col[1], s[1], s[3]));
            // When the column sits off a corner of the spot (both steps non-zero), the a step is
            // dropped, so the machine faces only across the field.
            if (da != 0 && dq != 0) {
                da = 0;
            }
            machineq(w, in, col[0], 1, col[1], 11, da, dq);
        }
        // fence() and monument() place decor blocks, so both are skipped unless the trim blocks
        // are registered.
        if (trimReady()) {
            fence(w, in, f);
            monument(w, in, f);
        }
    }

    /** Pad meta for a cell: 4 where a stand or column is painted, 2 elsewhere. */
    static int meta(Field f, int da, int dq) {
        // The first non-kind-2 spot that contains the cell decides its meta, so with overlapping
        // spots the earlier one wins.
        for (int i = 0; i < f.spots.length; i++) {
            if (f.spotKinds[i] == 2) {
                continue;
            }
            if (EmbassyAirfieldSC.in(f.spots[i], da, dq)) {
                // Stand numbers follow the spot index, skipped spots included: with kinds [0, 2,
                // 0] the stands are numbered 1 and 3.
                return stand(f, f.spots[i], i + 1, da, dq) ? 4 : 2;
            }
        }
        return column(f, da, dq) ? 4 : 2;
    }

    /** Whether (da,dq) is painted on {@code spot}: the outline, the centre and stop lines, the number. */
    private static boolean stand(Field f, int[] spot, int number, int da, int dq) {
        if (da == spot[0] || da == spot[2] || dq == spot[1] || dq == spot[3]) {
            return true;   // the stand's outline
        }
        // Integer midpoint: a spot spanning q 5..10 has its centre line at q 7.
        int mid = (spot[1] + spot[3]) / 2;
        int stop = spot[2] - STOP_IN;
        // For a spot spanning a 0..20, stop is 17. The centre line covers da 0..16, and the stop
        // line is da 17 from mid-2 to mid+2.
        if ((dq == mid && da < stop) || (da == stop && Math.abs(dq - mid) <= STOP_HALF)) {
            return true;
        }
        // The stand number, drawn five cells tall beside the centre line.
        String t = String.valueOf(number);
        int base = spot[0] + NUMBER_IN;
        // The number sits NUMBER_OFF steps to one side of the centre line, and the side flips with
        // the field. The pixel column is multiplied by side again. Because atq also flips dq, the
        // pixel column always grows with world q, so the digits never appear mirrored.
        int nq = mid - f.side * NUMBER_OFF;
        return da >= base && da < base + 5
                && ComponentEmbAirKitSC.pixel(t, ComponentEmbAirKitSC.width(t) / 2 + (dq - nq) * f.side, 4 - (da - base));
    }

    private static boolean column(Field f, int da, int dq) {
        for (int i = 0; i < f.columns.length; i++) {
            if (f.spotKinds[i] != 2
                && f.columns[i][0] == da && f.columns[i][1] == dq) {
                return true;
            }
        }
        return false;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * The fence: along the apron's outer edge, and along its landside edge from past the monument,
     * with a gap opposite the middle of the terminal.
     */
    private void fence(World w, StructureBoundingBox in, Field f) {
        int[] ap = f.apron;
        int outer = ap[2];
        int land = ap[1];  // landside edge
        // The landside run starts past the monument's far a edge, so it never crosses the
        // monument.
        int from = f.monument != null ? f.monument[2] + 1 : ap[0];
        // The gate is centred on the midpoint of the terminal's a span.
        int gate = f.terminal != null ? (f.terminal[0] + f.terminal[2]) / 2 : Integer.MIN_VALUE;
        int[] c = clipq(EmbassyAirfieldSC.rect(outer, land, outer, ap[3]), in);
        if (c != null) {
            for (int q = c[1]; q <= c[3]; q++) {
                // The outer edge runs the full lateral span, with decor posts at both corners.
                fencePost(w, in, f, outer, q, q == land || q == ap[3]);
            }
        }
        // This run stops at outer-1 because the corner cell is already part of the outer run.
        c = clipq(EmbassyAirfieldSC.rect(from, land, outer - 1, land), in);
        if (c != null) {
            for (int a = c[0]; a <= c[2]; a++) {
                long d = Math.abs((long) a - gate);
                // Cells within GATE_HALF of the gate stay open, and the cells just outside get
                // posts. With the gate at 10, cells 9..11 are open and posts stand at 8 and 12.
                if (d > GATE_HALF) {
                    fencePost(w, in, f, a, land, a == from || d == GATE_HALF + 1);
                }
            }
        }
    }

    /** One fence cell at (da,dq): a decor post or a plain fence block, unless a column or kit post stands there. */
    private void fencePost(World w, StructureBoundingBox in, Field f, int da, int dq, boolean post) {
        if (column(f, da, dq) || ComponentEmbAirKitSC.post(f, da, dq)) {
            return;  // the cell is already taken
        }
        if (post) {
            atq(w, in, da, 1, dq, SettlementBlocksSC.decor, 10);
        } else {
            atq(w, in, da, 1, dq, Blocks.field_150411_aY, 0);
        }
    }

    /** Builds the monument from {@link #MONUMENT}, clipped to the field's monument rectangle. */
    private void monument(World w, StructureBoundingBox in, Field f) {
        int[] m = f.monument;
        if (m == null) {
            return;
        }
        // Uses the smaller of the monument rectangle and the 6x6 pattern. Characters run along a,
        // and rows run along q.
        int nu = Math.min(m[2] - m[0] + 1, MONUMENT[0][0].length());
        int nv = Math.min(m[3] - m[1] + 1, MONUMENT[0].length);
        for (int dy = 1; dy <= Math.min(MONUMENT.length, 6); dy++) {
            String[] layer = MONUMENT[dy - 1];
            for (int v = 0; v < nv; v++) {
                for (int u = 0; u < nu; u++) {
                    char ch = layer[v].charAt(u);
                    int a = m[0] + u;
                    int q = m[1] + v;
                    // A '.' clears the cell, so terrain inside the footprint is opened rather than
                    // left standing.
                    if (ch == '.') {
                        airq(w, in, a, dy, q);
                    } else if (ch == 'g') {
                        atq(w, in, a, dy, q, SettlementBlocksSC.glass, 0);
                    } else {
                        atq(w, in, a, dy, q, SettlementBlocksSC.decor, trim(ch));
                    }
                }
            }
        }
    }

    private static int trim(char ch) {
        switch (ch) {
            case 'c': return 12;
            case 'n': return 10;
            case 't': return 1;
            case 'l': return 2;
            case 'q': return 11;
            // Letters not listed, such as 's', get meta 0.
            default: return 0;
        }
    }

}
