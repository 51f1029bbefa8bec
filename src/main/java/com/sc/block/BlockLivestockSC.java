/*
 * The livestock farm's block (TileEntityLivestockSC), one of the farms' blocks (BlockFarmSC): its
 * item keeps the farm's modules, energy and settings; a right-click opens the farm's screen (GUI 25).
 */
package com.sc.block;

import com.sc.tileentity.TileEntityLivestockSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** The livestock farm. */
public class BlockLivestockSC extends BlockFarmSC<TileEntityLivestockSC> {

    public static final int GUI = 25;

    public BlockLivestockSC() {
        super(TileEntityLivestockSC.class, "livestock", "livestock", GUI);
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityLivestockSC();
    }

    @Override protected ForgeDirection getFacing(TileEntityLivestockSC farm) { return farm.getFacing(); }

    @Override protected void setFacing(TileEntityLivestockSC farm, ForgeDirection facing) { farm.setFacing(facing); }

    @Override protected void setOwner(TileEntityLivestockSC farm, EntityPlayer owner) { farm.setOwner(owner); }

    @Override protected void readFromItem(TileEntityLivestockSC farm, NBTTagCompound tag) { farm.readFromItem(tag); }

    @Override protected NBTTagCompound writeToItem(TileEntityLivestockSC farm) { return farm.writeToItem(); }

    @Override protected List<ItemStack> takeLooseContents(TileEntityLivestockSC farm) { return farm.takeLooseContents(); }
}
