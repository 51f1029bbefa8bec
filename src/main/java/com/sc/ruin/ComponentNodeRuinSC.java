/*
 * The base of the ruin pieces that lie on a node (i, j) of the Substrate, centred on its plaza,
 * whose floor is at floor (the dead nodes, the vaults). The node and the floor are saved under the
 * piece's key.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A ruin on a node. */
public abstract class ComponentNodeRuinSC extends ComponentRuinSC {

    protected int i, j, floor;
    private final String key;

    protected ComponentNodeRuinSC(String key) {
        this.key = key;
    }

    /** salt: the piece kind's own salt of its seed; box: its box round the node's plaza. */
    protected ComponentNodeRuinSC(String key, long worldSeed, int i, int j, int salt, StructureBoundingBox box) {
        super(SubstrateCellsSC.hash(worldSeed, i, j, salt), box);
        this.key = key;
        this.i = i;
        this.j = j;
        this.floor = SubstrateTerrainSC.nodeFloorY(worldSeed, i, j);
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);
        tag.func_74783_a(key, new int[] {i, j, floor});
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);
        int[] v = tag.func_74759_k(key);
        if (v.length == 3) {
            i = v[0];
            j = v[1];
            floor = v[2];
        }
    }
}
