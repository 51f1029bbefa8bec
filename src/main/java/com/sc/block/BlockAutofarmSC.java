/*
 * The autofarm's block (TileEntityAutofarmSC), one of the farms' blocks (BlockFarmSC): its item
 * keeps the farm's modules, energy, water and settings; a right-click with a water bucket pours it
 * into the farm's tank, any other opens the farm's screen (GUI 26).
 */
package com.sc.block;

import com.sc.tileentity.TileEntityAutofarmSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** The autofarm. */
public class BlockAutofarmSC extends BlockFarmSC<TileEntityAutofarmSC> {

    /**
     * The screen id handed to BlockFarmSC, which opens it on a right-click that is neither
     * sneaking nor a water-bucket pour.
     */
    public static final int GUI = 26;

    public BlockAutofarmSC() {
        super(TileEntityAutofarmSC.class, "autofarm", "autofarm", GUI);
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityAutofarmSC();
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int s, float hx, float hy, float hz) {
        ItemStack held = player.func_71045_bC();
        TileEntity te = world.func_147438_o(x, y, z);
        // Only a non-sneaking click with a water bucket on this block's own autofarm tile is
        // handled here; anything else falls through to BlockFarmSC, which opens the screen or,
        // when sneaking, returns false.
        if (!player.func_70093_af() && held != null && held.func_77973_b() == Items.field_151131_as
                && te instanceof TileEntityAutofarmSC) {
            // The pour happens on the server only, and the bucket becomes empty only when
            // pourBucket returns true and the player is not in creative; the client still returns
            // true so the click is consumed on both sides.
            if (!world.field_72995_K && ((TileEntityAutofarmSC) te).pourBucket() && !player.field_71075_bZ.field_75098_d)
                player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, new ItemStack(Items.field_151133_ar));
            return true;
        }
        return super.func_149727_a(world, x, y, z, player, s, hx, hy, hz);
    }

    /**
     * BlockFarmSC reads the facing to choose which side shows the front icon, and sets it toward
     * the placer when the block is placed.
     */
    @Override protected ForgeDirection getFacing(TileEntityAutofarmSC farm) { return farm.getFacing(); }

    @Override protected void setFacing(TileEntityAutofarmSC farm, ForgeDirection facing) { farm.setFacing(facing); }

    @Override protected void setOwner(TileEntityAutofarmSC farm, EntityPlayer owner) { farm.setOwner(owner); }

    @Override protected void readFromItem(TileEntityAutofarmSC farm, NBTTagCompound tag) { farm.readFromItem(tag); }

    /**
     * This tag becomes the dropped item's NBT and is what readFromItem gets back on placement, so
     * the two must agree on its layout.
     */
    @Override protected NBTTagCompound writeToItem(TileEntityAutofarmSC farm) { return farm.writeToItem(); }

    /**
     * These stacks drop beside the item on harvest, and spill into the world when the block is
     * removed without one.
     */
    @Override protected List<ItemStack> takeLooseContents(TileEntityAutofarmSC farm) { return farm.takeLooseContents(); }
}
