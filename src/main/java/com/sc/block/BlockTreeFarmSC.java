/*
 * The tree farm's block (TileEntityTreeFarmSC). Placed, it takes its placer as owner, turns
 * its front toward them and takes back what its item carries; broken with a pickaxe it drops an
 * item that keeps the modules, energy and settings, and the loose contents beside it; a right-click
 * opens the farm's screen (GUI 27).
 */
package com.sc.block;

import com.sc.SCMod;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityTreeFarmSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** The tree farm. */
public class BlockTreeFarmSC extends BlockKeptInItemSC {

    public static final int GUI = 27;

    @SideOnly(Side.CLIENT) private IIcon front, side, top;

    public BlockTreeFarmSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.treefarm");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 0);
    }

    @Override public boolean hasTileEntity(int meta) { return true; }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityTreeFarmSC();
    }

    @Override
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister r) {
        front = r.func_94245_a("siliconage:treeFarm_front");
        side = r.func_94245_a("siliconage:treeFarm_side");
        top = r.func_94245_a("siliconage:treeFarm_top");
    }

    /** In the inventory the front faces south. */
    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int s, int meta) {
        return s < 2 ? top : s == 3 ? front : side;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int s) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (s < 2 || !(te instanceof TileEntityTreeFarmSC)) return func_149691_a(s, 0);
        return s == ((TileEntityTreeFarmSC) te).getFacing().ordinal() ? front : side;
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (!(te instanceof TileEntityTreeFarmSC)) return;
        TileEntityTreeFarmSC farm = (TileEntityTreeFarmSC) te;
        if (placer instanceof EntityPlayer) farm.setOwner((EntityPlayer) placer);
        if (placer != null) farm.setFacing(ForgeDirection.getOrientation(
                new int[] {2, 5, 3, 4}[MathHelper.func_76128_c(placer.field_70177_z * 4.0F / 360.0F + 0.5D) & 3]));
        if (stack.func_77942_o()) farm.readFromItem(stack.func_77978_p());
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int s, float hx, float hy, float hz) {
        if (player.func_70093_af()) return false;
        if (!world.field_72995_K) player.openGui(SCMod.instance, GUI, world, x, y, z);
        return true;
    }

    /** The farm, carrying its modules, energy and settings, and its loose contents. */
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        ItemStack stack = new ItemStack(this);
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityTreeFarmSC) {
            stack.func_77982_d(((TileEntityTreeFarmSC) te).writeToItem());
            drops.add(stack);
            drops.addAll(((TileEntityTreeFarmSC) te).takeLooseContents());
        } else drops.add(stack);
        return drops;
    }

    /** Removed without a harvest (creative, replaced): what it still holds falls out. */
    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityTreeFarmSC)
            for (ItemStack s : ((TileEntityTreeFarmSC) te).takeLooseContents()) func_149642_a(world, x, y, z, s);
        super.func_149749_a(world, x, y, z, block, meta);
    }
}
