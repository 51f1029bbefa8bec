/*
 * The fluid tank block (TileEntityTankSC). A held fluid container pours into it or fills from it
 * (FluidHandSC). A tank broken by a player stays in place until its drops are built, so the
 * dropped item carries the fluid; a tank placed from such an item gets the fluid back.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityTankSC;
import com.sc.util.FluidHandSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/** A tank of one fluid that keeps its contents in its item. */
public class BlockTankSC extends BlockKeptInItemSC {

	@SideOnly(Side.CLIENT)
	private IIcon top;
	@SideOnly(Side.CLIENT)
	private IIcon side;

	public BlockTankSC() {
		super(Material.field_151592_s);
		func_149663_c("siliconage.tank");
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(1.5f);
		func_149672_a(field_149778_k);
	}

	@Override public boolean hasTileEntity(int meta) { return true; }
	@Override public TileEntity createTileEntity(World world, int meta) { return new TileEntityTankSC(); }
	@Override public boolean func_149662_c() { return false; }

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
		TileEntity te = world.func_147438_o(x, y, z);
		ItemStack held = player.func_71045_bC();
		if (!(te instanceof TileEntityTankSC) || !FluidHandSC.isContainer(held)) return false;
		if (!world.field_72995_K) FluidHandSC.use(world, x, y, z, player, (TileEntityTankSC) te, held);
		return true;
	}

	@Override
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (te instanceof TileEntityTankSC) ((TileEntityTankSC) te).setContents(ItemBlockTankSC.contents(stack));
	}

	/** The tank, carrying its fluid. */
	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
		TileEntity te = world.func_147438_o(x, y, z);
		drops.add(ItemBlockTankSC.withContents(new ItemStack(this),
				te instanceof TileEntityTankSC ? ((TileEntityTankSC) te).getContents() : null));
		return drops;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void func_149651_a(IIconRegister reg) {
		top = reg.func_94245_a("siliconage:tankTop");
		side = reg.func_94245_a("siliconage:tankSide");
	}

	@Override
	@SideOnly(Side.CLIENT)
	public IIcon func_149691_a(int face, int meta) {
		return face < 2 ? top : side;
	}
}
