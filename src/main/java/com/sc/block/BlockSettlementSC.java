/*
 * The base of the settlement blocks (the core, the dock pad, the trim, the lead glass): they cannot
 * be broken in survival, blown up or pushed by a mob, and drop nothing.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** A settlement block. */
public class BlockSettlementSC extends Block
{
    /** name: the block's name after "siliconage."; texture: its texture after "siliconage:". */
    protected BlockSettlementSC(Material material, String name, String texture)
    {
        super(material);
        func_149663_c("siliconage." + name);
        func_149658_d("siliconage:" + texture);
        func_149722_s();
        func_149752_b(6E06F);
        func_149647_a(ModCreativeTab.TAB);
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
