/*
 * The settlement core: the block at the centre of a settlement (or on a won relay post) that
 * carries the settlement's tile, TileEntitySettlementCoreSC. It cannot be broken in survival nor
 * blown up or pushed by a mob, gives a little light and drops nothing; SettlementProtectSC lets a
 * creative player take away an unclaimed one outside every zone.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** The settlement core block. */
public class BlockSettlementCoreSC extends Block
{
    public BlockSettlementCoreSC()
    {
        super(Material.field_151573_f);
        func_149663_c("siliconage.settlementCore");
        func_149658_d("siliconage:settlementCore");
        func_149722_s();
        func_149752_b(6E06F);
        func_149715_a(0.6F);
        func_149672_a(field_149777_j);
        func_149647_a(ModCreativeTab.TAB);
    }

    @Override
    public boolean hasTileEntity(int meta)
    {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta)
    {
        return new TileEntitySettlementCoreSC();
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
    {
        return new ArrayList<ItemStack>();
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity)
    {
        return false;
    }
}
