/*
 * Maps a factory's nodes and machine counts onto a fixed list of machine kinds. Each node's
 * nodeKind entry indexes kinds, and kind k is counted under code C_KIND + k, so codes and kinds
 * convert both ways by that offset.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;

import java.util.Arrays;

/**
 * Base for factories built from several machine kinds. Each node is tagged
 * with one kind, machine counts are kept per kind, and the factory is
 * equipped only when every required kind has at least one machine.
 */
abstract class TileEntityFactoryNodesSC extends TileEntityFactorySC {

    /** Count codes for machine kinds start here, one per kind. */
    static final int C_KIND = 19;

    final MachineType[] kinds;
    final int[] nodeKind;

    TileEntityFactoryNodesSC(Tier tier, int parallelTier, MachineType[] kinds,
            int[] nodeKind, int specs) {
        super(tier, parallelTier, nodeKind.length, kinds.length, specs);
        this.kinds = kinds;
        this.nodeKind = nodeKind;
    }

    @Override public int kinds() { return kinds.length; }
    @Override public MachineType kind(int k) { return kinds[k]; }
    @Override public int machines(int k) { return count(C_KIND + k); }
    public MachineType machineOf(int node) { return kinds[nodeKind[node]]; }

    @Override int groupOf(MachineType t) { return Arrays.asList(kinds).indexOf(t); }
    @Override int machineCode(MachineType t) {
        int k = groupOf(t);
        // Example: with three kinds, kind 2 gets code 21, and a type not in the list gets the
        // fixed code 0x2B.
        return k < 0 ? 0x2B : C_KIND + k;
    }
    @Override public MachineType machineAt(int code) {
        int k = code - C_KIND;
        // Only codes 19 to 18 + kinds.length map back; with three kinds, 18 or 22 gives null.
        return k < 0 || k >= kinds.length ? null : kinds[k];
    }

    @Override boolean equipped(int[] count) {
        // The count array is indexed by kind; kinds that are not required may stay at zero.
        for (int k = 0; k < count.length; k++)
            if (count[k] == 0 && required(k)) return false;
        return true;
    }

    /**
     * Stage count is looked up by the node's kind, so all nodes of one kind share it.
     */
    @Override public int stageCount(int node) { return stageCount[nodeKind[node]]; }
    @Override int nodeOf(Station s) { return s.node; }

    /** Defect chance from the station's machine, or the recipe's own without one. */
    float defect(Station s, MachineRecipe r, boolean oc) {
        TileEntityMachineSC t = tile(s);
        return t == null ? r.defectChance : t.effectiveDefect(r, oc);
    }
}
