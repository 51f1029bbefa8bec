/*
 * Defines an iron block where every instance gets a TileEntityDataPortSC, and right-clicks read or
 * change that tile's state. An empty hand without sneaking reads mode and boundAt for a chat
 * report. Sneaking with an empty hand, or using a wrench, calls toggleMode and reports the result.
 * Comparator output is read from the same tile each time it is asked.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityDataPortSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The Data Port. Its tile entity holds a mode (permit or stop) and an optional bound position; the
 * block reports both in chat, toggles the mode, and exposes the tile's comparator level.
 */
public class BlockDataPortSC extends Block {

    @SideOnly(Side.CLIENT)
    private IIcon side;

    public BlockDataPortSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.dataPort");
        func_149658_d("siliconage:dataPort");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(5.0F);
        func_149752_b(30.0F);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 1);
    }

    @Override public boolean hasTileEntity(int meta) { return true; }
    @Override public TileEntity createTileEntity(World world, int meta) { return new TileEntityDataPortSC(); }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        // Faces 0-1 (top/bottom) show the main sheet; the four sides show the port-face crop.
        field_149761_L = register.func_94245_a("siliconage:dataPort");
        side = register.func_94245_a("siliconage:dataPort_side");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int face, int meta) {
        // Faces 0 and 1 give the main icon and faces 2 to 5 give the side crop; metadata is not
        // consulted.
        return face < 2 ? field_149761_L : side;
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int face, float hitX, float hitY, float hitZ) {
        // Only an empty hand or a wrench is handled; any other item keeps its own use.
        ItemStack held = player.func_71045_bC();
        // Returning false for a non-wrench item lets that item's own right-click run instead.
        if (held != null && !BlockConduitSC.isWrench(held)) return false;
        // The client consumes the click without acting; the chat messages and the mode change come
        // only from the server.
        if (world.field_72995_K) return true;
        TileEntity te = world.func_147438_o(x, y, z);
        // A missing or foreign tile entity still consumes the click but does nothing.
        if (!(te instanceof TileEntityDataPortSC)) return true;
        TileEntityDataPortSC port = (TileEntityDataPortSC) te;

        // Empty hand without sneaking: report mode and bound position.
        if (held == null && !player.func_70093_af()) {
            // boundAt gives null when the port is unbound; otherwise its first three entries are
            // used as x, y and z in the message.
            int[] at = port.boundAt();
            ChatComponentTranslation where = at == null
                    ? new ChatComponentTranslation("sc.dataport.info.nowhere")
                    : new ChatComponentTranslation("sc.dataport.info.at", at[0], at[1], at[2]);
            player.func_146105_b(new ChatComponentTranslation("sc.dataport.info",
                    new ChatComponentTranslation(port.mode() == 1 ? "sc.dataport.name.permit" : "sc.dataport.name.stop"),
                    where)
                    .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
            return true;
        }

        // Sneaking with an empty hand, or a wrench: toggle the mode.
        int mode = port.toggleMode();
        player.func_146105_b(new ChatComponentTranslation(
                mode == 1 ? "sc.dataport.mode.permit" : "sc.dataport.mode.stop")
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
        // An unbound port also gets a grey reminder after the toggle.
        if (port.boundAt() == null) {
            player.func_146105_b(new ChatComponentTranslation("sc.dataport.unbound")
                    .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.GRAY)));
        }
        return true;
    }

    @Override
    public boolean func_149740_M() { return true; }

    @Override
    public int func_149736_g(World world, int x, int y, int z, int side) {
        TileEntity te = world.func_147438_o(x, y, z);
        // Without the expected tile entity the comparator reads 0.
        return te instanceof TileEntityDataPortSC ? ((TileEntityDataPortSC) te).comparatorLevel() : 0;
    }

    /** Redstone connects on every real side, but not for the {@code -1} side value. */
    public boolean canConnectRedstone(IBlockAccess world, int x, int y, int z, int side) {
        return side != -1;
    }
}
