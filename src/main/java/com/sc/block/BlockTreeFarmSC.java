/*
 * The tree farm's block (TileEntityTreeFarmSC), one of the farms' blocks (BlockFarmSC): its item
 * keeps the farm's modules, energy and settings; a right-click opens the farm's screen (GUI 27).
 */
package com.sc.block;

import com.sc.tileentity.TileEntityTreeFarmSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** The tree farm. */
public class BlockTreeFarmSC extends BlockFarmSC<TileEntityTreeFarmSC> {

    public static final int GUI = 27;

    public BlockTreeFarmSC() {
        super(TileEntityTreeFarmSC.class, "treefarm", "treeFarm", GUI);
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityTreeFarmSC();
    }

    @Override protected ForgeDirection getFacing(TileEntityTreeFarmSC farm) { return farm.getFacing(); }

    @Override protected void setFacing(TileEntityTreeFarmSC farm, ForgeDirection facing) { farm.setFacing(facing); }

    @Override protected void setOwner(TileEntityTreeFarmSC farm, EntityPlayer owner) { farm.setOwner(owner); }

    @Override protected void readFromItem(TileEntityTreeFarmSC farm, NBTTagCompound tag) { farm.readFromItem(tag); }

    @Override protected NBTTagCompound writeToItem(TileEntityTreeFarmSC farm) { return farm.writeToItem(); }

    @Override protected List<ItemStack> takeLooseContents(TileEntityTreeFarmSC farm) { return farm.takeLooseContents(); }
}
