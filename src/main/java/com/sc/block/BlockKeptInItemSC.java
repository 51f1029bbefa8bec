/*
 * The base of the blocks whose dropped item carries what their tile entity holds (the farms, the
 * energy storage, the armour stations, the tank, the conduit bundle). Broken by a player, such a block stays in place
 * until its drops are built, so that getDrops can still read the tile entity, and goes once they
 * have fallen. withCharge and chargeFrom carry a powered tile's charge in its item (EnergySC).
 */
package com.sc.block;

import com.sc.energy.TileEntityEnergyBase;
import com.sc.tileentity.TileEntityEnergyStorageSC;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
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

    /** The block's item, carrying the charge of the tile there when it has any. */
    protected ItemStack withCharge(World world, int x, int y, int z, int meta) {
        ItemStack stack = new ItemStack(this, 1, meta);
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityEnergyBase && ((TileEntityEnergyBase) te).getEnergyStored() > 0) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a(TileEntityEnergyStorageSC.ITEM_NBT, ((TileEntityEnergyBase) te).getEnergyStored());
            stack.func_77982_d(t);
        }
        return stack;
    }

    /** A placed tile takes the charge its item carried, at most its capacity. */
    protected static void chargeFrom(ItemStack stack, TileEntity te) {
        if (!(te instanceof TileEntityEnergyBase) || !stack.func_77942_o()) return;
        TileEntityEnergyBase e = (TileEntityEnergyBase) te;
        e.restoreEnergy(Math.min(stack.func_77978_p().func_74762_e(TileEntityEnergyStorageSC.ITEM_NBT), e.getMaxEnergyStored()));
    }
}
