/*
 * The base of the ruin pieces that stand at a cell's site (x, z) with their floor on the surface
 * there, at y (the camps, the lithograph halls): the box reaches half blocks each way round the
 * site and height blocks above and below the floor. The site and the world's seed, which level
 * needs, are saved under the piece's key and the key followed by Seed.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A ruin at a cell's site. */
public abstract class ComponentSiteRuinSC extends ComponentRuinSC {

    protected int x, y, z;
    protected long worldSeed;
    private final String key;

    protected ComponentSiteRuinSC(String key) {
        this.key = key;
    }

    /** salt: the piece kind's own salt of its seed. */
    protected ComponentSiteRuinSC(String key, long worldSeed, int[] site, int salt, int half, int height) {
        super(SubstrateCellsSC.hash(worldSeed, site[0], site[1], salt),
                box(site, SubstrateTerrainSC.surfaceY(worldSeed, site[0], site[1]), half, height));
        this.key = key;
        this.worldSeed = worldSeed;
        this.x = site[0];
        this.y = SubstrateTerrainSC.surfaceY(worldSeed, site[0], site[1]);
        this.z = site[1];
    }

    private static StructureBoundingBox box(int[] site, int y, int half, int height) {
        return new StructureBoundingBox(site[0] - half, y - height, site[1] - half, site[0] + half, y + height, site[1] + half);
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);
        tag.func_74783_a(key, new int[] {x, y, z});
        tag.func_74772_a(key + "Seed", worldSeed);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);
        int[] v = tag.func_74759_k(key);
        if (v.length == 3) {
            x = v[0];
            y = v[1];
            z = v[2];
        }
        worldSeed = tag.func_74763_f(key + "Seed");
    }
}
