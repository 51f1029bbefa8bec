/*
 * The generator blocks (TileEntityGeneratorSC). Generator types are split over blocks of sixteen:
 * a block holds the types from its type offset on, and a type's metadata is its ordinal minus that
 * offset. Right-clicked with fuel, a fuel cell or a module, the generator takes it into its slot;
 * otherwise an empty hand first takes what the fuel slot holds that does not burn (a burnt lava
 * bucket's bucket), and it reports its state (a big reactor's shell as it stands at the click) and
 * charge, and then a big reactor that is off and ready starts its ignition. Broken, it drops what
 * its slots hold. Comparators read its charge.
 */
package com.sc.block;

import com.sc.energy.GeneratorType;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.util.InvUtilSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;

/** Sixteen generator types from a type offset on, metadata = ordinal - offset. */
public class BlockGeneratorSC extends Block {

	private final int typeOffset;

	public BlockGeneratorSC(int typeOffset) {
		super(Material.field_151573_f);
		this.typeOffset = typeOffset;
		func_149663_c("siliconage.generator" + (typeOffset == 0 ? "" : typeOffset / 16 + 1));
		func_149658_d("siliconage:generator");
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(3.0f);
		func_149752_b(10.0f);
		func_149672_a(field_149777_j);
		setHarvestLevel("pickaxe", 0);
	}

	/** Ordinal of the type at metadata 0. */
	public int getTypeOffset() { return typeOffset; }

	/** The type placed at this metadata, or null past the last type. */
	public GeneratorType typeOf(int meta) {
		int o = typeOffset + meta;
		return meta >= 0 && meta < 16 && o < GeneratorType.values().length ? GeneratorType.values()[o] : null;
	}

	@Override public boolean hasTileEntity(int meta) { return true; }

	@Override
	public TileEntity createTileEntity(World world, int meta) {
		GeneratorType t = typeOf(meta);
		return new TileEntityGeneratorSC(t == null ? GeneratorType.values()[typeOffset] : t);
	}

	@Override public int func_149692_a(int meta) { return meta; }

	@Override
	@SideOnly(Side.CLIENT)
	public void func_149666_a(Item item, CreativeTabs tab, List list) {
		for (int m = 0; typeOf(m) != null; m++) list.add(new ItemStack(item, 1, m));
	}

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (!(te instanceof TileEntityGeneratorSC)) return false;
		if (world.field_72995_K) return true;
		TileEntityGeneratorSC g = (TileEntityGeneratorSC) te;
		ItemStack held = player.func_71045_bC();
		for (int slot = 0; slot < g.func_70302_i_(); slot++) {
			if (held == null || !g.func_94041_b(slot, held)) continue;
			ItemStack in = g.func_70301_a(slot);
			if (in == null) {
				g.func_70299_a(slot, held.func_77979_a(held.field_77994_a));
			} else if (in.func_77969_a(held) && ItemStack.func_77970_a(in, held)) {
				int n = Math.min(held.field_77994_a, in.func_77976_d() - in.field_77994_a);
				in.field_77994_a += n;
				held.field_77994_a -= n;
				g.func_70299_a(slot, in);
			} else {
				continue;
			}
			if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
			return true;
		}
		// an empty hand takes what the fuel slot holds that does not burn, as a burnt lava bucket's bucket
		ItemStack left = g.func_70301_a(TileEntityGeneratorSC.FUEL_SLOT);
		if (held == null && left != null && !g.func_94041_b(TileEntityGeneratorSC.FUEL_SLOT, left)) {
			player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, left);
			g.func_70299_a(TileEntityGeneratorSC.FUEL_SLOT, null);
		}
		player.func_146105_b(new ChatComponentTranslation("sc.gen.info",
				new ChatComponentTranslation(g.getStatus()), g.getEnergyStored(), g.getMaxEnergyStored()));
		g.ignite();
		return true;
	}

	/** Broken: what the slots hold drops. */
	@Override
	public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (!world.field_72995_K && te instanceof TileEntityGeneratorSC) InvUtilSC.dropAll(world, x, y, z, (TileEntityGeneratorSC) te);
		super.func_149749_a(world, x, y, z, block, meta);
	}

	@Override public boolean func_149740_M() { return true; }

	@Override
	public int func_149736_g(World world, int x, int y, int z, int side) {
		TileEntity te = world.func_147438_o(x, y, z);
		return te instanceof TileEntityGeneratorSC ? ((TileEntityGeneratorSC) te).comparatorLevel() : 0;
	}

	/** Item form: one subtype per generator type of the block, named after it. */
	public static class ItemBlockGenerator extends ItemBlockSubtypesSC {
		public ItemBlockGenerator(Block block) {
			super(block);
		}

		@Override
		public String func_77667_c(ItemStack stack) {
			GeneratorType t = ((BlockGeneratorSC) field_150939_a).typeOf(stack.func_77960_j());
			return super.func_77667_c(stack) + "." + (t == null ? "unknown" : t.name().toLowerCase());
		}
	}
}
