/*
 * The base of the blocks whose dropped item carries what their tile entity holds (the farms, the
 * energy storage, the tank, the conduit bundle). Broken by a player, such a block stays in place
 * until its drops are built, so that getDrops can still read the tile entity, and goes once they
 * have fallen.
 */
package com.sc.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** A block kept in its item. */
public abstract class BlockKeptInItemSC extends Block {

    protected BlockKeptInItemSC(Material material) {
        super(material);
    }

    @Override
    public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest) {
        // Kept until harvest so getDrops can read the tile entity.
        return willHarvest || super.removedByPlayer(world, player, x, y, z, willHarvest);
    }

    @Override
    public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int meta) {
        super.func_149636_a(world, player, x, y, z, meta);
        world.func_147468_f(x, y, z);
    }
}
