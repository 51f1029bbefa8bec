/*
 * Repairs a made embassy from its structure start: every piece is built again, chunk window by
 * chunk window, over the embassy's ground, city and airfield zone, while repairing() holds (the
 * ground piece then only clears foreign growth and gives tainted land its biome back). A second,
 * settling pass runs the approach funnels over their own windows, where only a funnel whose end
 * has its ILS bit clears its growth. A window is a 16 by 16 chunk column, named by its corner.
 * The repair of an embassy with a field tells the airfields' listeners that they changed.
 */
package com.sc.embassy;

import com.sc.settle.SettlementRegistrySC;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** The repair of an embassy. */
public final class EmbassyRepairSC {

    private EmbassyRepairSC() {}

    private static boolean repairing, settling;

    /** A repair is building the pieces. */
    public static boolean repairing() {
        return repairing;
    }

    /** A repair is clearing the funnels. */
    public static boolean settling() {
        return settling;
    }

    /** The made start of an embassy record, or null. */
    public static StructureStart startOf(World w, SettlementRegistrySC.Settlement s) {
        MapGenEmbassySC m = s == null ? null : EmbassySC.mapGen(w);
        StructureEmbassyStartSC st = m == null ? null : m.startAt(w, s.x >> 4, s.z >> 4);
        return st != null && st.func_75069_d() && st.settlementId() == s.id ? st : null;
    }

    /**
     * Builds the embassy's pieces again, then settles its funnels. With now, windows whose chunks
     * are not loaded are loaded; without, they are left. Returns the ground's windows repaired.
     */
    public static int repair(World w, SettlementRegistrySC.Settlement s, boolean now) {
        StructureStart st = startOf(w, s);
        if (st == null) return 0;
        int n = 0;
        Random rand = new Random(s.seed);
        try {
            repairing = true;
            n = pass(w, st, windows(s), now, rand);
            settling = true;
            pass(w, st, funnelWindows(s), now, rand);
        } finally {
            repairing = false;
            settling = false;
        }
        // the field's blocks are laid again: the airfields change
        if (EmbassyAirfieldSC.fieldOf(s) != null) EmbassyAirfieldSC.changed(w);
        return n;
    }

    private static int pass(World w, StructureStart st, List<int[]> windows, boolean now, Random rand) {
        int n = 0;
        for (int[] c : windows) {
            if (!now && !w.func_72863_F().func_73149_a(c[0] >> 4, c[1] >> 4)) continue;
            StructureBoundingBox box = new StructureBoundingBox(c[0], 1, c[1], c[0] + 15, 255, c[1] + 15);
            for (Object o : st.func_75073_b()) {
                StructureComponent p = (StructureComponent) o;
                if (p.func_74874_b().func_78884_a(box)) p.func_74875_a(w, rand, box);
            }
            n++;
        }
        return n;
    }

    /** The windows over the embassy's level ground and its airfield zone. */
    public static List<int[]> windows(SettlementRegistrySC.Settlement s) {
        Set<Long> seen = new LinkedHashSet<Long>();
        int e = s.radius + EmbassyLayoutSC.LEVEL_OUT + EmbassyLayoutSC.BLEND;
        add(seen, new int[] {s.x - e, s.z - e, s.x + e, s.z + e});
        int[] zone = EmbassyAirfieldSC.zoneBox(s);
        if (zone != null) add(seen, zone);
        return corners(seen);
    }

    /** The windows over the airfield's funnels; none without a field. */
    public static List<int[]> funnelWindows(SettlementRegistrySC.Settlement s) {
        Set<Long> seen = new LinkedHashSet<Long>();
        EmbassyAirfieldSC.Field f = EmbassyAirfieldSC.fieldOf(s);
        if (f != null)
            for (int[] q : f.funnels) add(seen, f.world(q));
        return corners(seen);
    }

    private static void add(Set<Long> seen, int[] b) {
        for (int cx = b[0] >> 4; cx <= b[2] >> 4; cx++)
            for (int cz = b[1] >> 4; cz <= b[3] >> 4; cz++)
                seen.add(((long) cx << 32) ^ (cz & 0xffffffffL));
    }

    private static List<int[]> corners(Set<Long> seen) {
        List<int[]> out = new ArrayList<int[]>();
        for (long k : seen) out.add(new int[] {(int) (k >> 32) << 4, (int) k << 4});
        return out;
    }
}
