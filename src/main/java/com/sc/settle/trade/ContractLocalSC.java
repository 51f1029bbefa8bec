/*
 * Works out which ground tags a substrate settlement offers for local contracts. tags first checks
 * that the settlement is an ordinary one on the substrate dimension being asked. It then either
 * returns the mask saved under EXTRA and TAGS, or builds the mask once from the nine cells around
 * the settlement through tagsOf, saves it and calls func_76185_a on the registry.
 */
package com.sc.settle.trade;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Local ground tags of a substrate settlement: taken from the cell kinds of
 *  the 3x3 cells around it and snapshotted into the settlement's extra data
 *  on first use. NODE is part of every local board. */
public final class ContractLocalSC {

    /** The local tags a board is dressed with — bit flags, OR-able. */
    public static final int TAG_RIDGES = 1;
    public static final int TAG_OXIDE  = 2;
    public static final int TAG_NODE   = 4;
    public static final int TAG_RIFT   = 8;

    /** Extra-data keys: the sub-object, and the snapshot mask inside it. */
    public static final String EXTRA = "L";
    public static final String TAGS  = "t";

    private ContractLocalSC() {}

    /** Tags from cell kinds: NODE always, plus RIDGES, OXIDE or RIFT for
     *  kinds 2, 3 and 4. */
    public static int tagsOf(int[] cellKinds) {
        // Starting from TAG_NODE means the result is never zero, and other kinds add nothing.
        // Example: kinds {2, 2, 4, 0, ...} give 4 | 1 | 8 = 13.
        int t = TAG_NODE;
        if (cellKinds != null) for (int k : cellKinds) {
            if (k == 2) t |= TAG_RIDGES;
            else if (k == 3) t |= TAG_OXIDE;
            else if (k == 4) t |= TAG_RIFT;
        }
        return t;
    }

    /** The settlement's tags. The first call on the settlement's own substrate
     *  world classifies the 3x3 cells around it and stores the result; later
     *  calls read the snapshot. Other callers, embassies and relays get
     *  TAG_NODE. */
    public static int tags(World w, SettlementRegistrySC.Settlement s) {
        if (w == null || w.field_72995_K || s == null
            || SettlementSC.isEmbassy(s) || SettlementSC.isRelay(s)
            || !com.sc.dim.SubstrateSC.isDim(s.dim)
            || w.field_73011_w.field_76574_g != s.dim) return TAG_NODE;
        NBTTagCompound l = s.extra.func_74775_l(EXTRA);
        // ORing in TAG_NODE keeps NODE set even when a stored mask lacks it.
        if (l.func_74764_b(TAGS)) return l.func_74762_e(TAGS) | TAG_NODE;
        int cx = com.sc.dim.SubstrateCellsSC.cellOf(s.x),
            cz = com.sc.dim.SubstrateCellsSC.cellOf(s.z);
        int[] kinds = new int[9];
        int n = 0;
        // The nine cells run from cx-1 to cx+1 and from cz-1 to cz+1; their order does not matter,
        // since tagsOf only ORs.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            kinds[n++] = com.sc.dim.SubstrateCellsSC.cellKind(w, cx + dx, cz + dz);
        int t = tagsOf(kinds);
        l.func_74768_a(TAGS, t);
        // The compound is put back under EXTRA after TAGS is set, so the next call takes the
        // snapshot path above.
        s.extra.func_74782_a(EXTRA, l);
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        if (reg != null) reg.func_76185_a();
        return t;
    }
}
