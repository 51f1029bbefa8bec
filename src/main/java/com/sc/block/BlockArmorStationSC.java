/*
 * The armour station block (TileEntityArmorStationSC; the singular station is this block with its
 * own tile). Used with gear in hand it takes the gear into a free charging slot; used with an empty
 * hand or anything it does not take so, it opens its screen (GuiHandlerSC.ARMOR_STATION), where
 * the slots are filled and emptied and the salvage button salvages. Used while sneaking with
 * something the salvage takes (a trophy passes its sneak to the block) it puts that into the
 * salvage slot, and used while sneaking empty-handed it salvages what the slot holds. Broken, it
 * keeps its charge in its item, which the singular station's recipe takes over.
 */
package com.sc.block;

import com.sc.SCMod;
import com.sc.handler.GuiHandlerSC;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityArmorStationSC;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;

/** the armour station. */
public class BlockArmorStationSC extends BlockKeptInItemSC {

	public BlockArmorStationSC() {
		super(Material.field_151573_f);
		func_149663_c("siliconage.armorStation");
		func_149658_d("siliconage:armorStation");
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(3.0f);
		func_149752_b(10.0f);
		func_149672_a(field_149777_j);
	}

	@Override public boolean hasTileEntity(int meta) { return true; }

	@Override
	public TileEntity createTileEntity(World world, int meta) {
		return new TileEntityArmorStationSC();
	}

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer p, int side, float hx, float hy, float hz) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (!(te instanceof TileEntityArmorStationSC)) return false;
		if (world.field_72995_K) return true;
		TileEntityArmorStationSC st = (TileEntityArmorStationSC) te;
		int hand = p.field_71071_by.field_70461_c;
		ItemStack held = p.func_71045_bC();
		if (p.func_70093_af()) {
			if (held == null) {
				st.salvage(p);
			} else if (st.func_70301_a(TileEntityArmorStationSC.SALVAGE) == null && st.func_94041_b(TileEntityArmorStationSC.SALVAGE, held)) {
				st.func_70299_a(TileEntityArmorStationSC.SALVAGE, held.func_77979_a(1));
				if (held.field_77994_a <= 0) p.field_71071_by.field_70462_a[hand] = null;
				p.func_146105_b(new ChatComponentTranslation("sc.salvage.slot"));
			}
			return true;
		}
		if (st.restore(p)) return true;
		for (int i = 0; held != null && i < TileEntityArmorStationSC.CHARGE_SLOTS; i++) {
			if (st.func_70301_a(i) == null && st.func_94041_b(i, held)) {
				st.func_70299_a(i, held.func_77979_a(1));
				if (held.field_77994_a <= 0) p.field_71071_by.field_70462_a[hand] = null;
				return true;
			}
		}
		p.openGui(SCMod.instance, GuiHandlerSC.ARMOR_STATION, world, x, y, z);
		return true;
	}

	@Override
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
		chargeFrom(stack, world.func_147438_o(x, y, z));
	}

	/** The station, carrying its charge when it has any. */
	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
		ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
		drops.add(withCharge(world, x, y, z, meta));
		return drops;
	}

	/** What the station holds falls out when it is broken. */
	@Override
	public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (te instanceof TileEntityArmorStationSC) {
			for (int i = 0; i < TileEntityArmorStationSC.SLOTS; i++) {
				ItemStack s = ((TileEntityArmorStationSC) te).func_70304_b(i);
				if (s != null) func_149642_a(world, x, y, z, s);
			}
		}
		super.func_149749_a(world, x, y, z, block, meta);
	}
}
