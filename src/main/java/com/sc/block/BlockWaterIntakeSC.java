/*
 * Defines an iron block that carries a TileEntityWaterIntakeSC and routes player right-clicks to
 * it. If the held item counts as a fluid container, the server passes it to FluidHandSC.use
 * together with the intake. Otherwise the server sends a chat status built from the intake's
 * source count and stored water. Both branches return true on both sides, so the click is consumed
 * even though only the server does the work. Faces use three textures: top, bottom and the sides.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityWaterIntakeSC;
import com.sc.util.FluidHandSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * The water intake. Right-clicking with a fluid container hands it to the intake;
 * otherwise the player is told how many water sources it has and how much water
 * it holds.
 */
public class BlockWaterIntakeSC extends Block {

    /**
     * Face textures, assigned during icon registration and chosen by face index when rendering.
     */
    @SideOnly(Side.CLIENT)
    private IIcon top;
    @SideOnly(Side.CLIENT)
    private IIcon side;
    @SideOnly(Side.CLIENT)
    private IIcon bottom;

    public BlockWaterIntakeSC() {
        super(Material.field_151573_f); // iron
        func_149663_c("siliconage.waterIntake");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(2.5F);
        func_149752_b(10.0F);
        func_149672_a(field_149777_j);
        // Harvest level 0 with a pickaxe; the hardness and resistance are set just above.
        setHarvestLevel("pickaxe", 0);
    }

    @Override
    public boolean hasTileEntity(int meta) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityWaterIntakeSC();
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
        TileEntity te = world.func_147438_o(x, y, z);
        // Without the matching tile entity the click is not handled, so other interaction can
        // proceed.
        if (!(te instanceof TileEntityWaterIntakeSC)) return false;
        ItemStack held = player.func_71045_bC();

        // Fluid containers are handled by the intake's tank.
        if (FluidHandSC.isContainer(held)) {
            if (!world.field_72995_K) {
                FluidHandSC.use(world, x, y, z, player, (TileEntityWaterIntakeSC) te, held);
            }
            return true;
        }

        if (!world.field_72995_K) {
            TileEntityWaterIntakeSC intake = (TileEntityWaterIntakeSC) te;
            int sources = intake.getSources();
            // The intake counts as working at 2 or more sources; that threshold is also sent as a
            // message argument next to the current count.
            boolean working = sources >= 2;
            // The colour and message key follow the working state, and the numeric arguments are
            // filled into the translated text.
            PlayerMsgSC.tell(player,
                    working ? EnumChatFormatting.AQUA : EnumChatFormatting.GOLD,
                    working ? "sc.intake.msg.ok" : "sc.intake.msg.dry",
                    sources, 2, intake.getWater(), 1000, 50);
        }
        return true;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register) {
        top = register.func_94245_a("siliconage:waterIntakeTop");
        side = register.func_94245_a("siliconage:waterIntakeSide");
        bottom = register.func_94245_a("siliconage:waterIntakeBottom");
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int face, int meta) {
        // Face 1 uses the top texture, face 0 the bottom, and every other face the side texture.
        return face == 1 ? top : face == 0 ? bottom : side;
    }
}
