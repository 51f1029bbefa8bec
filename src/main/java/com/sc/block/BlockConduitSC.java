/*
 * The conduit blocks, both holding a TileEntityConduitBundleSC: the cable block (metadata = its
 * CableType), placed as a bundle with that cable part, and the conduit bundle, placed as a bundle
 * with a fluid pipe part. Right-clicked with a cable or a pipe the bundle takes it as its part of
 * that kind; with a wrench it steps the clicked side's mode (the pipe's when it has one, else the
 * cable's); with a fluid filter it puts the filter into the clicked side's connector slot (the
 * out slot of an extracting pipe side, else the in slot), handing back what was there. Broken by
 * a player it stays until its drops are built: every part and the connector's contents.
 */
package com.sc.block;

import com.sc.conduit.ConduitKind;
import com.sc.conduit.ConduitMode;
import com.sc.conduit.ConnectorInventorySC;
import com.sc.conduit.FluidFilterSC;
import com.sc.energy.CableType;
import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;
import com.sc.tileentity.TileEntityConduitBundleSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** A cable or a pipe, placed as a conduit bundle holding that part. */
public class BlockConduitSC extends BlockKeptInItemSC {

	/** The part this block's item places and adds. */
	public final ConduitKind kind;

	public BlockConduitSC(ConduitKind kind) {
		super(Material.field_151573_f);
		this.kind = kind;
		String key = kind == ConduitKind.CABLE ? "cable" : "conduit";
		func_149663_c("siliconage." + key);
		func_149658_d("siliconage:" + key);
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(0.5f);
		func_149672_a(field_149777_j);
		setHarvestLevel("pickaxe", 0);
	}

	/** Whether the stack is one of the mod's wrenches. */
	public static boolean isWrench(ItemStack stack) {
		return stack != null && ModItems.WRENCHES.contains(stack.func_77973_b());
	}

	@Override public boolean hasTileEntity(int meta) { return true; }
	@Override public TileEntity createTileEntity(World world, int meta) { return new TileEntityConduitBundleSC(); }
	@Override public boolean func_149662_c() { return false; }
	@Override public boolean func_149686_d() { return false; }
	@Override public int func_149692_a(int meta) { return meta; }

	@Override
	@SideOnly(Side.CLIENT)
	public void func_149666_a(Item item, CreativeTabs tab, List list) {
		int n = kind == ConduitKind.CABLE ? CableType.values().length : 1;
		for (int m = 0; m < n; m++) list.add(new ItemStack(item, 1, m));
	}

	@Override
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (te instanceof TileEntityConduitBundleSC) ((TileEntityConduitBundleSC) te).addPart(kind, stack.func_77960_j());
	}

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
		TileEntity te = world.func_147438_o(x, y, z);
		ItemStack held = player.func_71045_bC();
		if (!(te instanceof TileEntityConduitBundleSC) || held == null) return false;
		TileEntityConduitBundleSC b = (TileEntityConduitBundleSC) te;
		ForgeDirection face = ForgeDirection.getOrientation(side);
		Block part = Block.func_149634_a(held.func_77973_b());
		if (part instanceof BlockConduitSC) {
			if (world.field_72995_K) return true;
			if (b.addPart(((BlockConduitSC) part).kind, held.func_77960_j()) && !player.field_71075_bZ.field_75098_d) {
				held.field_77994_a--;
				if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
			}
			return true;
		}
		if (isWrench(held)) {
			if (world.field_72995_K) return true;
			ConduitKind k = b.hasPart(ConduitKind.PIPE) ? ConduitKind.PIPE : ConduitKind.CABLE;
			ConduitMode m = b.getMode(k, face).next();
			// A cable only connects or not.
			if (k == ConduitKind.CABLE && m == ConduitMode.EXTRACT) m = m.next();
			b.setMode(k, face, m);
			player.func_146105_b(new ChatComponentTranslation("sc.conduit.mode",
					k.name().toLowerCase(), face.name().toLowerCase(), m.name().toLowerCase()));
			return true;
		}
		if (FluidFilterSC.isFilter(held)) {
			if (world.field_72995_K) return true;
			int slot = ConnectorInventorySC.index(face, b.getMode(ConduitKind.PIPE, face) == ConduitMode.EXTRACT
					? ConnectorInventorySC.FLUID_OUT : ConnectorInventorySC.FLUID_IN);
			ItemStack was = b.getConnectorItems().func_70301_a(slot);
			b.getConnectorItems().func_70299_a(slot, held.func_77979_a(1));
			if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
			if (was != null && !player.field_71071_by.func_70441_a(was)) player.func_71019_a(was, false);
			return true;
		}
		return false;
	}

	/** Every part of the bundle and the connector's contents. */
	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		TileEntity te = world.func_147438_o(x, y, z);
		ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
		if (te instanceof TileEntityConduitBundleSC) drops.addAll(((TileEntityConduitBundleSC) te).drops());
		return drops;
	}

	/** Item form: a cable per CableType (named after it), or the pipe. */
	public static class ItemBlockConduit extends ItemBlockSubtypesSC {
		public ItemBlockConduit(Block block) {
			super(block);
		}

		@Override
		public String func_77667_c(ItemStack stack) {
			return ((BlockConduitSC) field_150939_a).kind == ConduitKind.CABLE
					? super.func_77667_c(stack) + "." + CableType.byMeta(stack.func_77960_j()).name().toLowerCase()
					: super.func_77667_c(stack);
		}
	}
}
