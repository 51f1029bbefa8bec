/*
 * Defines an iron block backed by TileEntityDisposalSC and handles right-clicks on it. A click
 * either passes a held fluid container to FluidHandSC.use or sends the tile's gone() total in
 * chat. Both happen only on the server; the client just reports the click as handled.
 */
package com.sc.block;

import com.sc.bridge.BridgeMathSC;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityDisposalSC;
import com.sc.util.FluidHandSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * The disposal tank: fluid containers are emptied into it, and with an empty hand it reports how
 * much it has disposed of.
 */
public class BlockDisposalSC extends Block {

    @SideOnly(Side.CLIENT)
    private IIcon top;
    @SideOnly(Side.CLIENT)
    private IIcon side;

    public BlockDisposalSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.disposalTank");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(2.5f);
        func_149752_b(10.0f);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 0);
    }

    @Override public boolean hasTileEntity(int meta) { return true; }
    @Override public TileEntity createTileEntity(World world, int meta) { return new TileEntityDisposalSC(); }

    /**
     * A fluid container the tank can exchange with is used on it; an empty hand shows the disposed
     * amount. Sneaking with an item in hand is not handled.
     */
    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
        TileEntity te = world.func_147438_o(x, y, z);
        ItemStack held = player.func_71045_bC();
        // Without the disposal tile entity the click is not consumed.
        if (!(te instanceof TileEntityDisposalSC)) return false;
        // Sneaking with any item returns before the container checks, so the item's own use runs.
        if (player.func_70093_af() && held != null) return false;

        boolean take = FluidHandSC.isContainer(held) && FluidHandSC.canExchange((TileEntityDisposalSC) te, held);
        // Items that are not fluid containers keep their own use.
        if (held != null && !take && !FluidHandSC.isContainer(held)) return false;
        if (!world.field_72995_K) {
            if (take) {
                FluidHandSC.use(world, x, y, z, player, (TileEntityDisposalSC) te, held);
            } else {
                player.func_146105_b(new ChatComponentTranslation("sc.disposal.msg",
                        BridgeMathSC.group(((TileEntityDisposalSC) te).gone())));
            }
        }
        return true;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister reg) {
        top = reg.func_94245_a("siliconage:disposalTankTop");
        side = reg.func_94245_a("siliconage:disposalTankSide");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int ordinal, int meta) {
        // Ordinals 0 and 1 take the top icon; all others take the side icon.
        return ordinal < 2 ? top : side;
    }
}
