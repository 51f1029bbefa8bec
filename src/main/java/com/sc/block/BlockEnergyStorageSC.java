/*
 * The energy storage block, one metadata per Tier (TileEntityEnergyStorageSC). Placed, it turns its
 * output face toward the placer and takes back the charge its item carries; broken by a player it
 * stays in place until its drops are built, so the dropped item carries the charge.
 */
package com.sc.block;

import com.sc.energy.Tier;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityEnergyStorageSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** Energy storage, metadata = Tier ordinal; keeps its charge in the item. */
public class BlockEnergyStorageSC extends BlockKeptInItemSC {

	public BlockEnergyStorageSC() {
		super(Material.field_151573_f);
		func_149663_c("siliconage.energyStorage");
		func_149658_d("siliconage:energyStorage");
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(3.0f);
		func_149752_b(10.0f);
		func_149672_a(field_149777_j);
		setHarvestLevel("pickaxe", 0);
	}

	@Override public boolean hasTileEntity(int meta) { return true; }

	@Override
	public TileEntity createTileEntity(World world, int meta) {
		return new TileEntityEnergyStorageSC(Tier.byOrdinal(meta));
	}

	@Override public int func_149692_a(int meta) { return meta; }

	@Override
	@SideOnly(Side.CLIENT)
	public void func_149666_a(Item item, CreativeTabs tab, List list) {
		for (Tier t : Tier.values()) list.add(new ItemStack(item, 1, t.ordinal()));
	}

	@Override
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (!(te instanceof TileEntityEnergyStorageSC)) return;
		TileEntityEnergyStorageSC s = (TileEntityEnergyStorageSC) te;
		if (placer != null) {
			// The output faces the placer: up or down when looked at steeply, else the nearest side.
			if (placer.field_70125_A > 60) s.setFacing(ForgeDirection.UP);
			else if (placer.field_70125_A < -60) s.setFacing(ForgeDirection.DOWN);
			else s.setFacing(ForgeDirection.getOrientation(
					new int[] {2, 5, 3, 4}[MathHelper.func_76128_c(placer.field_70177_z * 4.0F / 360.0F + 0.5D) & 3]));
		}
		chargeFrom(stack, s);
	}

	/** The storage, carrying its charge when it has any. */
	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
		drops.add(withCharge(world, x, y, z, meta));
		return drops;
	}

	/** Item form: one subtype per tier, named after it. */
	public static class ItemBlockStorage extends ItemBlockSubtypesSC {
		public ItemBlockStorage(Block block) {
			super(block);
		}

		@Override
		public String func_77667_c(ItemStack stack) {
			return super.func_77667_c(stack) + "." + Tier.byOrdinal(stack.func_77960_j()).name().toLowerCase();
		}
	}
}
