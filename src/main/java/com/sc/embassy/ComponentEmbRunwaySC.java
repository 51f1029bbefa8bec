/*
 * Paves one airfield's runway area in the world, then adds the windsock and the fence row.
 * buildField clips the paved rectangle to the box, asks meta for each cell, and writes the surface
 * meta it returns. meta checks the cached lamp map first, then uses white for runway paint and
 * taxiLine for taxi lines. The lamp map is kept in lightsOf/lights and rebuilt only when a
 * different Field instance arrives, so repeated calls for the same field share it. The static
 * helpers depend only on the Field, the lamp map and the cell's (a, q) coordinates.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import java.util.Map;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The runway. Paves the runway, pads and taxiway with their markings and lights,
 * and places the windsock and the perimeter fence.
 */
public class ComponentEmbRunwaySC extends ComponentEmbAirSC
{
    // Inset from the threshold to the zebra.
    private static final int ZEBRA_IN = 2;
    private static final int ZEBRA_FULL = 8;   // zebra length, full strip
    private static final int ZEBRA_SHORT = 3;  // zebra length, short strip
    private static final int NUMBER_FULL = 13;  // depth of the numerals, full strip
    private static final int NUMBER_SHORT = 6;  // depth of the numerals, short strip
    private static final int AIM_IN = 30;    // depth of the aiming marks
    private static final int AIM_LEN = 6;    // length of the aiming marks
    private static final int DASH_STEP = 6;  // spacing of the centreline dashes
    private static final int DASH_GAP = 6;   // dashes kept this far clear of the numerals
    // Depths of the arrow tips before the threshold.
    private static final int[] ARROW_TIPS = {5, 13};
    private static final int TAXI_LEAD = 3;  // offset of the taxi lines from the taxiway edges
    private static final int[] GATES_FULL = {-60, 0, 60}; // gate centres along the fence, full strip
    private static final int[] GATES_SHORT = {0};         // gate centres along the fence, short strip
    private static final int GATE_HALF = 1;   // half-width of a gate opening

    private EmbassyAirfieldSC.Field lightsOf; // field the lamp map belongs to
    private Map<Long, Integer> lights;        // lamp metas, by cell key

    public ComponentEmbRunwaySC()
    {
    }

    public ComponentEmbRunwaySC(int index, EmbassyLayoutSC.Plan plan, SettlementLayoutSC.Lot lot)
    {
        super(index, plan, lot, -1, 5);
    }

    @Override
    protected void buildField(World world, StructureBoundingBox sbb, EmbassyAirfieldSC.Field field)
    {
        StructureBoundingBox box = ComponentEmbAirKitSC.inside(sbb, field_74887_e);
        // If any of these is missing, the method returns before the lamp cache is touched or any
        // block is placed.
        if (box == null || field.runway == null || EmbassyBlocksSC.airfield == null) return;

        // The cache is keyed by identity, so a new Field instance always rebuilds the map, even
        // one equal to the old. The same instance reuses the map across boxes.
        if (lightsOf != field)
        {
            lights = ComponentEmbAirKitSC.lights(field);
            lightsOf = field;
        }

        // c holds {aMin, qMin, aMax, qMax} of the overlap. When it is null the paving is skipped,
        // but the windsock and the fence still run because they clip on their own.
        int[] c = clipq(paved(field), box);
        if (c != null) for (int a = c[0]; a <= c[2]; a++) for (int q = c[1]; q <= c[3]; q++)
        {
            int meta = meta(field, lights, a, q);
            // -1 leaves the existing block, for example on apron cells or on strip cells of a
            // field that is not kind 3.
            if (meta >= 0) surface(world, box, a, 0, q, meta);
        }
        windsock(world, box, field);
        fence(world, box, field);
    }

    /**
     * The area to pave: for kind 3 the whole strip together with the pads and
     * the taxiway, otherwise the runway alone.
     */
    static int[] paved(EmbassyAirfieldSC.Field f)
    {
        if (f.kind == 3)
        {
            // The a span runs to whichever of strip and taxi reaches further. For example, strip
            // {-80,-20,80,20}, padLow starting at q -30 and taxi ending at a 90 give
            // {-80,-30,90,20}.
            return EmbassyAirfieldSC.rect(f.strip[0], f.padLow[1],
                    Math.max(f.strip[2], f.taxi[2]), f.strip[3]);
        }
        return f.runway;
    }

    /** Surface meta for a cell, or -1 to leave it untouched. */
    static int meta(EmbassyAirfieldSC.Field f, Map<Long, Integer> lights, int a, int q)
    {
        // Order sets precedence: a lamp wins over everything, then the apron is left alone, then
        // runway paint, then pads and taxiway, then the rest of the strip. A lamp on the runway
        // therefore replaces any marking there.
        Integer light = lights.get(ComponentEmbAirKitSC.key(a, q));
        if (light != null) return light;
        if (EmbassyAirfieldSC.in(f.apron, a, q)) return -1;
        if (EmbassyAirfieldSC.in(f.runway, a, q)) return white(f, a, q) ? 3 : 0;
        if (EmbassyAirfieldSC.in(f.padLow, a, q) || EmbassyAirfieldSC.in(f.padHigh, a, q)
                || EmbassyAirfieldSC.in(f.taxi, a, q))
            return taxiLine(f, a, q) ? 4 : 2;   // taxi line or plain taxi surface
        // Only kind 3 fills the strip outside the runway, pads and taxiway with meta 1. Other
        // kinds leave those cells alone.
        if (f.kind == 3
                && EmbassyAirfieldSC.in(f.strip, a, q)) return 1; // rest of the strip
        return -1;
    }

    /**
     * The taxi line: the taxiway's mid-line, and the spur from it to the far
     * edge of the high pad.
     */
    static boolean taxiLine(EmbassyAirfieldSC.Field f, int a, int q)
    {
        if (f.taxi == null || f.padHigh == null) return false;
        // Both lines sit TAXI_LEAD in from the taxiway's low corner. With taxi {10,40,60,48}, mid
        // is q 43 and lead is a 13. The mid-line runs along q 43 for a 13..60, the spur runs along
        // a 13 for q 43..padHigh[3], and the two meet at (13, 43).
        int mid = f.taxi[1] + TAXI_LEAD, lead = f.taxi[0] + TAXI_LEAD;
        return (q == mid && a >= lead && a <= f.taxi[2])       // taxiway mid-line
                || (a == lead && q >= mid && q <= f.padHigh[3]); // spur line
    }

    /**
     * Whether a runway cell is painted white: arrows before the threshold (full
     * strip only), zebra bars, the heading numerals, the aiming marks (full strip
     * only) and the centreline dashes.
     */
    static boolean white(EmbassyAirfieldSC.Field f, int a, int q)
    {
        boolean full = f.kind == 3;
        boolean low = a < 0;
        int off = q - f.axis;
        int dirA = low ? 1 : -1;               // inward from this threshold
        int tl = f.thresholdRow(true), th = f.thresholdRow(false);
        // Cells with a < 0 belong to the low end and the rest to the high end, and dirA makes d
        // grow inward from either threshold. With tl = -70, a = -68 gives d = 2, the first zebra
        // row, and a = -73 gives d = -3.
        int d = (a - (low ? tl : th)) * dirA;  // depth from this threshold
        if (d < 0) // before the threshold: arrows on the full strip only
        {
            if (!full) return false;
            for (int tip : ARROW_TIPS)
            {
                // -d is the distance before the threshold, so -d - tip is the row behind each tip.
                // At d = -7, tip 5 gives row 2 of the first arrow.
                if (arrow(-d - tip, off)) return true;
            }
            return false;
        }
        // zebra: bars in off the threshold
        int zl = full ? ZEBRA_FULL : ZEBRA_SHORT;
        int nb = full ? NUMBER_FULL : NUMBER_SHORT; // the numeral band starts here
        // Full strip: rows 2..9, with four bars at off ±1 and ±3. Short strip: rows 2..4, with
        // bars at off -2, 0 and 2.
        if (d >= ZEBRA_IN && d < ZEBRA_IN + zl)
        {
            return full ? (off == -3 || off == -1 || off == 1 || off == 3)
                    : (off == -2 || off == 0 || off == 2);
        }
        // numerals of this end's heading, five rows deep, centred on the axis
        if (d >= nb && d < nb + 5)
        {
            String n = EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(f.gateDir, low));
            int mid = ComponentEmbAirKitSC.width(n) / 2;
            // The first numeral row reads glyph row 4 and the last reads row 0. Multiplying off by
            // dirA mirrors the column order between the two ends, and f.side mirrors both ends
            // again.
            return ComponentEmbAirKitSC.pixel(n, mid + off * dirA * f.side,
                    4 - (d - nb));
        }
        // aiming marks: a pair of bars each side of the centreline
        if (full && d >= AIM_IN && d < AIM_IN + AIM_LEN)
        {
            // Rows 30..35 only, with bars two wide at |off| 2..3.
            return Math.abs(off) == 2 || Math.abs(off) == 3;
        }
        // centreline dashes every DASH_STEP blocks, kept clear of the numerals at both ends
        int limit = Math.min(-tl, th) - nb - 5 + 1 - DASH_GAP;
        // k picks the nearest dash centre, so dashes are spaced from a = 0, not from a threshold.
        // For example, a = 13 gives k = 2, centre 12, and because |13 - 12| <= 1 the cell is part
        // of a three-block dash.
        int k = Math.round(a / (float) DASH_STEP);
        return off == 0 && Math.abs(a - DASH_STEP * k) <= 1
                && DASH_STEP * Math.abs(k) + 1 <= limit;
    }

    /**
     * The arrowhead, at row k behind its tip.
     */
    private static boolean arrow(int k, int off)
    {
        // Rows behind the tip: row 0 is the point, row 1 is three wide, row 2 is the centre plus
        // off ±2, and rows 3..4 are the shaft.
        switch (k)
        {
            case 0:
            case 3:
            case 4:
                return off == 0;
            case 1:
                return Math.abs(off) <= 1;
            case 2:
                return off == 0 || Math.abs(off) == 2;
            default:
                return false;
        }
    }

    /**
     * The windsock: a 3x3 surface pad, a fence pole and an orange wool top.
     */
    private void windsock(World world, StructureBoundingBox box, EmbassyAirfieldSC.Field f)
    {
        int[] s = f.windsock;
        // f.windsock holds the centre {a, q}. A field without one gets no windsock.
        if (s == null) return;
        for (int da = -1; da <= 1; da++)
        {
            for (int dq = -1; dq <= 1; dq++)
            {
                surface(world, box, s[0] + da, 0, s[1] + dq, windsockMeta(da, dq));
            }
        }
        // The pole fills y 1 and 2, so the wool at y 3 sits directly on top of it.
        for (int dy = 1; dy < 3; dy++)
        {
            atq(world, box, s[0], dy, s[1], Blocks.field_150386_bk, 0);     // fence pole
        }
        atq(world, box, s[0], 3, s[1], Blocks.field_150325_L, 1);           // orange wool
    }

    static int windsockMeta(int da, int dq)
    {
        return (da == 0 && dq == 0) ? 2 : 3;   // centre cell differs from the ring around it
    }

    /**
     * The perimeter fence along one row: bars, with solid posts at the ends and
     * beside each gate, and the gate openings left clear.
     */
    private void fence(World world, StructureBoundingBox box, EmbassyAirfieldSC.Field f)
    {
        boolean full = f.kind == 3;
        int m = 2;
        // The fence is a single row at high q. On the full strip it lies at q = radius + 31 and
        // spans a from -fq to fq. Otherwise it lies m beyond the runway's high q edge and
        // overhangs both runway ends by m; runway {-40,-3,40,3} gives q 5 from a -42 to 42.
        int fq = full ? f.radius + 31 : f.runway[3] + m;
        int a0 = full ? -fq : f.runway[0] - m;
        int a1 = full ? fq : f.runway[2] + m;
        int[] clip = clipq(EmbassyAirfieldSC.rect(a0, fq, a1, fq), box);
        if (clip == null) return;
        for (int a = clip[0]; a <= clip[2]; a++)
        {
            // Cells whose world position lies off the field shape are skipped, and so are cells
            // where post(f, a, fq) is true. A cell whose neighbour is off the shape counts as an
            // end below.
            if (!f.onShape(f.x(a, fq), f.z(a, fq))) continue; // off the field shape
            if (ComponentEmbAirKitSC.post(f, a, fq)) continue;
            int g = gate(full ? GATES_FULL : GATES_SHORT, a);
            boolean end = (a == a0 || a == a1
                    || !f.onShape(f.x(a - 1, fq), f.z(a - 1, fq))
                    || !f.onShape(f.x(a + 1, fq), f.z(a + 1, fq)));
            // Because end is tested first, an end cell becomes a post even inside a gate opening.
            // Cells with g = -1 fall through both branches and stay as they are. Posts are placed
            // only when decor is set.
            if (end || g > 0)
            {
                if (SettlementBlocksSC.decor != null)
                {
                    atq(world, box, a, 1, fq, SettlementBlocksSC.decor, 10); // end or gate post
                }
            }
            else if (g == 0)
            {
                atq(world, box, a, 1, fq, Blocks.field_150411_aY, 0);       // fence bars
            }
        }
    }

    /**
     * For a fence cell: -1 inside a gate opening, 1 for the posts either side of
     * it, 0 elsewhere.
     */
    static int gate(int[] gates, int a)
    {
        // The first gate within reach decides. With GATE_HALF = 1 and a gate at 60, a 59..61 is
        // the opening and a 58 and 62 are the posts.
        for (int g : gates)
        {
            int d = Math.abs(a - g);
            if (d <= GATE_HALF) return -1;
            if (d == GATE_HALF + 1) return 1;
        }
        return 0;
    }
}
