/*
 * The base of the ruins' structure pieces. A piece works in world coordinates inside its own box
 * and places only within the box being generated: the ruin block, the Substrate's rock, air, or
 * any block through set; level evens the ground under a ruin standing on a cell's surface. roll gives a number 0..99 fixed by the piece's seed and the place it is
 * asked for, so a piece builds the same way whenever and in whatever parts it is generated. The
 * seed is saved with the piece.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;

/** A piece of a ruin. */
public abstract class ComponentRuinSC extends StructureComponent {

    /** The piece's own seed: its rolls and its loot follow from it. */
    protected long seed;

    public ComponentRuinSC() {
    }

    public ComponentRuinSC(long seed, StructureBoundingBox box) {
        super(0);
        this.seed = seed;
        field_74887_e = box;
    }

    /** Builds the part of the piece inside sbb. */
    protected abstract void build(World world, StructureBoundingBox sbb);

    @Override
    public boolean func_74875_a(World world, Random rand, StructureBoundingBox sbb) {
        build(world, sbb);
        return true;
    }

    /** Places the block at (x, y, z) when that lies in sbb; false when it does not (or there is no block). */
    protected boolean set(World world, StructureBoundingBox sbb, int x, int y, int z, Block block, int meta) {
        if (block == null || !sbb.func_78890_b(x, y, z)) return false;
        world.func_147465_d(x, y, z, block, meta, 2);
        return true;
    }

    protected boolean ruin(World world, StructureBoundingBox sbb, int x, int y, int z, int meta) {
        return set(world, sbb, x, y, z, RuinBlocksSC.ruin, meta);
    }

    protected boolean rock(World world, StructureBoundingBox sbb, int x, int y, int z, int meta) {
        return set(world, sbb, x, y, z, SubstrateBlocksSC.rock, meta);
    }

    protected boolean air(World world, StructureBoundingBox sbb, int x, int y, int z) {
        return set(world, sbb, x, y, z, Blocks.field_150350_a, 0);
    }

    /** Levels column (x, z) of a world of the seed to a floor at y0: rock from the ground up, the
     *  floor block at y0, air above it up to y0 + clear. */
    protected void level(World world, StructureBoundingBox sbb, long worldSeed, int x, int z, int y0, int clear,
            Block floor, int meta) {
        for (int y = SubstrateTerrainSC.surfaceY(worldSeed, x, z) + 1; y < y0; y++)
            rock(world, sbb, x, y, z, SubstrateBlocksSC.CRYSTALLITE);
        set(world, sbb, x, y0, z, floor, meta);
        for (int y = y0 + 1; y <= y0 + clear; y++) air(world, sbb, x, y, z);
    }

    /** A chest at (x, y, z) facing by its meta, or null when it lies outside sbb. */
    protected IInventory chest(World world, StructureBoundingBox sbb, int x, int y, int z, int meta) {
        if (!set(world, sbb, x, y, z, Blocks.field_150486_ae, meta)) return null;
        TileEntity te = world.func_147438_o(x, y, z);
        return te instanceof IInventory ? (IInventory) te : null;
    }

    /** 0..99, fixed by the seed, the place (a, b, c) and the salt. */
    protected int roll(int a, int b, int c, int salt) {
        return SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed ^ c * 0x5851F42D4C957F2DL, a, b, salt), 100);
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        tag.func_74772_a("Seed", seed);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        seed = tag.func_74763_f("Seed");
    }
}
