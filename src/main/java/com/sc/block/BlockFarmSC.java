/*
 * The base of the farms' blocks (the tree farm, the livestock farm, the autofarm), each holding its
 * farm's tile entity of type T. Placed, the block takes its placer as the farm's owner, turns the
 * farm's front toward them and gives it back what its item carries; broken with a pickaxe it drops
 * an item that keeps the farm's modules, energy and settings, and the loose contents beside it; a
 * right-click opens the farm's screen. The farms' tile entities share no type, so each block reaches
 * its own through the hooks at the end.
 */
package com.sc.block;

import com.sc.SCMod;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** A farm's block. */
public abstract class BlockFarmSC<T extends TileEntity> extends BlockKeptInItemSC {

    private final Class<T> type;
    private final int gui;

    @SideOnly(Side.CLIENT) private IIcon front, side, top;

    /** name: the block's name after "siliconage."; texture: its textures' name before _front, _side, _top. */
    protected BlockFarmSC(Class<T> type, String name, String texture, int gui) {
        super(Material.field_151573_f);
        this.type = type;
        this.gui = gui;
        func_149663_c("siliconage." + name);
        func_149658_d("siliconage:" + texture);
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 0);
    }

    /** The farm at (x, y, z), or null when there is none of this block's kind. */
    private T farm(IBlockAccess world, int x, int y, int z) {
        TileEntity te = world.func_147438_o(x, y, z);
        return type.isInstance(te) ? type.cast(te) : null;
    }

    @Override public boolean hasTileEntity(int meta) { return true; }

    @Override
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister r) {
        front = r.func_94245_a(func_149641_N() + "_front");
        side = r.func_94245_a(func_149641_N() + "_side");
        top = r.func_94245_a(func_149641_N() + "_top");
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
        T farm = farm(world, x, y, z);
        if (s < 2 || farm == null) return func_149691_a(s, 0);
        return s == getFacing(farm).ordinal() ? front : side;
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        T farm = farm(world, x, y, z);
        if (farm == null) return;
        if (placer instanceof EntityPlayer) setOwner(farm, (EntityPlayer) placer);
        if (placer != null) setFacing(farm, ForgeDirection.getOrientation(
                new int[] {2, 5, 3, 4}[MathHelper.func_76128_c(placer.field_70177_z * 4.0F / 360.0F + 0.5D) & 3]));
        if (stack.func_77942_o()) readFromItem(farm, stack.func_77978_p());
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int s, float hx, float hy, float hz) {
        if (player.func_70093_af()) return false;
        if (!world.field_72995_K) player.openGui(SCMod.instance, gui, world, x, y, z);
        return true;
    }

    /** The farm, carrying what writeToItem keeps, and its loose contents. */
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        ItemStack stack = new ItemStack(this);
        T farm = farm(world, x, y, z);
        if (farm != null) {
            stack.func_77982_d(writeToItem(farm));
            drops.add(stack);
            drops.addAll(takeLooseContents(farm));
        } else drops.add(stack);
        return drops;
    }

    /** Removed without a harvest (creative, replaced): what it still holds falls out. */
    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        T farm = farm(world, x, y, z);
        if (farm != null)
            for (ItemStack s : takeLooseContents(farm)) func_149642_a(world, x, y, z, s);
        super.func_149749_a(world, x, y, z, block, meta);
    }

    // ---- the farm's own members ----

    protected abstract ForgeDirection getFacing(T farm);

    protected abstract void setFacing(T farm, ForgeDirection facing);

    protected abstract void setOwner(T farm, EntityPlayer owner);

    protected abstract void readFromItem(T farm, NBTTagCompound tag);

    protected abstract NBTTagCompound writeToItem(T farm);

    protected abstract List<ItemStack> takeLooseContents(T farm);
}
