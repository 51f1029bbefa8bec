/*
 * Clears the approach funnel at one end of the runway so it stays open above a climb plane. The
 * plane rises from the floor by one block per 20 steps past that end's threshold. In the funnel
 * clipped to the part's box, blocks that growth() accepts are set to air from the plane up to the
 * top of the column's highest filled chunk section. A second pass then clears leaves and plants in
 * a ring up to OVERHANG blocks past that box. buildField runs this during generation under repair,
 * ILS and open-funnel checks. clearChunk runs the same clearing for a single chunk with only the
 * funnel and open-funnel checks.
 */
package com.sc.embassy;

import com.sc.embassy.EmbassyAirfieldSC.Field;
import com.sc.embassy.EmbassyLayoutSC.Plan;
import com.sc.settle.gen.SettlementLayoutSC.Lot;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * An approach funnel of one runway end: clears growth above the climb plane inside the funnel, and
 * leaves and plants in the funnel up to {@link #OVERHANG} blocks around the built box.
 */
public class ComponentEmbFunnelSC extends ComponentEmbAirSC {

    /** How far past the built box the overhang pass clears leaves and plants. */
    public static final int OVERHANG = 6;

    public ComponentEmbFunnelSC() {}

    public ComponentEmbFunnelSC(int index, Plan plan, Lot lot) {
        super(index, plan, lot, 0, 64);
    }

    @Override
    protected void buildField(World w, StructureBoundingBox win, Field f) {
        // While repairing, funnels are cleared only in the settling phase.
        if (EmbassyRepairSC.repairing() && !EmbassyRepairSC.settling()) {
            return;
        }
        // variant picks the funnel; variant 0 is measured from thresholdLow, and any other variant
        // from thresholdHigh.
        if (variant < 0 || variant >= f.funnels.length) {
            return;   // this approach has no funnel
        }
        if (EmbassyRepairSC.settling()
            && (f.ils & (variant == 0 ? 1 : 2)) == 0) {
            return;   // this approach's ILS bit is not set
        }
        if (!EmbassyAirfieldSC.funnelsOpen(w, settlementId)) {
            return;
        }
        clear(w, f, ComponentEmbAirKitSC.inside(win, field_74887_e));
    }

    /** Clears this funnel within the given chunk box. */
    void clearChunk(World w, StructureBoundingBox chunk) {
        Field f = field();
        if (f == null || variant < 0 || variant >= f.funnels.length) {
            return;
        }
        if (!EmbassyAirfieldSC.funnelsOpen(w, settlementId)) {
            return;
        }
        clear(w, f, ComponentEmbAirKitSC.inside(chunk, field_74887_e));
    }

    /**
     * Sets growth in the clipped funnel to air, from the climb plane up to the top of the column's
     * highest filled chunk section, skipping player bases while settling; then clears the overhang.
     */
    private void clear(World w, Field f, StructureBoundingBox in) {
        // A null box means no overlap, and a null clip means the funnel lies outside it.
        int[] c = in == null ? null : clipq(f.funnels[variant], in);
        if (c == null) {
            return;
        }
        boolean settling = EmbassyRepairSC.settling();
        for (int a = c[0]; a <= c[2]; a++) {
            // The plane depends only on da, so its height is computed once per row.
            int y0 = Math.max(in.field_78895_b, planeY(f, a));
            for (int q = c[1]; q <= c[3]; q++) {
                int x = f.x(a, q);
                int z = f.z(a, q);
                if (settling && EmbassyAirfieldSC.playerBaseAt(w, x, z)) {
                    continue;
                }
                // func_76625_h plus 15 reaches the last block of the highest filled section,
                // capped at the box top.
                int y1 = Math.min(in.field_78894_e, w.func_72938_d(x, z).func_76625_h() + 15);
                for (int y = y0; y <= y1; y++) {
                    Block b = w.func_147439_a(x, y, z);
                    if (b.func_149688_o() == Material.field_151579_a
                        || !ComponentEmbAirKitSC.growth(w, b, x, y, z)) {
                        continue;
                    }
                    // Flag 2 is used for the set, and the meta is 0.
                    w.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
                }
            }
        }
        // The ring pass runs after the main pass and skips every cell inside in.
        overhang(w, f, in);
    }

    /** The climb plane: one block above the floor, rising one block per 20 steps past the threshold. */
    private int planeY(Field f, int da) {
        // Cells between the thresholds give negative distances, which clamp to 0. With floorY 64,
        // variant 0, thresholdLow 10 and da -30, dist is 40, so the plane is at 64 + 2 + 1 = 67.
        int dist = variant == 0 ? f.thresholdLow - da : da - f.thresholdHigh;
        return floorY + Math.max(0, dist) / 20 + 1;
    }

    /**
     * Clears leaves and plants from the funnel within {@link #OVERHANG} blocks around {@code in},
     * only outside {@code in}, in loaded chunks and off player bases.
     */
    private void overhang(World w, Field f, StructureBoundingBox in) {
        // The box is grown by OVERHANG on x and z only, keeping its y range, and is then limited
        // to the part's box.
        StructureBoundingBox ring = ComponentEmbAirKitSC.inside(new StructureBoundingBox(
            in.field_78897_a - OVERHANG, in.field_78895_b, in.field_78896_c - OVERHANG,
            in.field_78893_d + OVERHANG, in.field_78894_e, in.field_78892_f + OVERHANG), field_74887_e);
        int[] c = ring == null ? null : clipq(f.funnels[variant], ring);
        IChunkProvider cp = w.func_72863_F();
        if (c == null || cp == null) {
            return;
        }
        for (int da = c[0]; da <= c[2]; da++) {
            int y0 = Math.max(ring.field_78895_b, planeY(f, da));
            for (int qq = c[1]; qq <= c[3]; qq++) {
                int x = f.x(da, qq);
                int z = f.z(da, qq);
                // Cells inside in were already handled by clear().
                if (x >= in.field_78897_a && x <= in.field_78893_d && z >= in.field_78896_c && z <= in.field_78892_f) {
                    continue;
                }
                // Cells in chunks the provider does not report are skipped. Player bases are
                // always skipped here, not only while settling.
                if (!cp.func_73149_a(x >> 4, z >> 4) || EmbassyAirfieldSC.playerBaseAt(w, x, z)) {
                    continue;
                }
                int y1 = Math.min(ring.field_78894_e, w.func_72938_d(x, z).func_76625_h() + 15);
                for (int y = y0; y <= y1; y++) {
                    Block b = w.func_147439_a(x, y, z);
                    Material m = b.func_149688_o();
                    // Only blocks of these two materials, or blocks reporting isLeaves, are
                    // cleared; growth() is not consulted in this pass.
                    if (m == Material.field_151579_a
                        || (m != Material.field_151584_j && m != Material.field_151582_l
                            && !b.isLeaves(w, x, y, z))) {
                        continue;
                    }
                    w.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
                }
            }
        }
    }
}
