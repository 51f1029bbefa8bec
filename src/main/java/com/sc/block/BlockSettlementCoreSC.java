/*
 * The settlement core: the block at the centre of a settlement (or on a won relay post) that
 * carries the settlement's tile, TileEntitySettlementCoreSC. It cannot be broken in survival nor
 * blown up or pushed by a mob, gives a little light and drops nothing; SettlementProtectSC lets a
 * creative player take away an unclaimed one outside every zone.
 */
package com.sc.block;

import com.sc.tileentity.TileEntitySettlementCoreSC;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The settlement core block. */
public class BlockSettlementCoreSC extends BlockSettlementSC
{
    public BlockSettlementCoreSC()
    {
        super(Material.field_151573_f, "settlementCore", "settlementCore");
        func_149715_a(0.6F);
        func_149672_a(field_149777_j);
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
}
