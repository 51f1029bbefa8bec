/*
 * The field generator block: it makes a TileEntityFieldGeneratorSC owned by the player who placed
 * it and comes off with a pickaxe only.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityFieldGeneratorSC;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** the field generator. */
public class BlockFieldGeneratorSC extends Block {

    public BlockFieldGeneratorSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.fieldGenerator");
        func_149658_d("siliconage:fieldGenerator");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(5.0F);
        func_149752_b(30.0F);
        func_149672_a(field_149777_j);
    }

    @Override public boolean hasTileEntity(int meta) { return true; }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityFieldGeneratorSC();
    }

    @Override
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        // The parent's value goes through PickaxeOnlySC.hardness along with the player, so the
        // tool rule lives in that helper and this block only supplies its base figure.
        return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        // Both checks matter: the tile may be missing or of another class, and only an
        // EntityPlayer has the value handed to setOwner. A block placed by any other living entity
        // gets no owner from this method.
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityFieldGeneratorSC && placer instanceof EntityPlayer)
            ((TileEntityFieldGeneratorSC) te).setOwner(((EntityPlayer) placer).func_70005_c_());
    }
}
