/*
 * Keeps a hanging cup's state in block metadata: the side face it hangs on in bits 0-1 and a latex
 * level from 0 to MAX in bits 2-3. It can only be placed by clicking the side of a hevea log or
 * tap, which fixes the face, and a neighbour change that removes that trunk drops the cup.
 * BlockHeveaTapSC fills the cup through add, and a right-click or a break turns the level into
 * latex items. Collision and selection boxes are rebuilt from the face on each query, so the cup
 * sits against its trunk.
 */
package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Latex Cup: hangs on the side of a hevea log or tap and collects
 * latex from a fresh tap whose spout faces it, up to MAX. Right-click
 * to take the latex; breaking the cup drops it with its contents.
 *
 * See also BlockHeveaTapSC.
 */
public class BlockLatexCupSC extends Block
{
	public static final int MAX = 3;

	public BlockLatexCupSC()
	{
		super(Material.field_151571_B);
		func_149663_c("siliconage.latexCup");
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(0.4F);
		func_149672_a(field_149769_e);
	}

	/** meta bits 0-1: side face the cup hangs on; bits 2-3: level. */
	public static int face(int meta)
	{
		return 2 + (meta & 3);
	}

	public static int level(int meta)
	{
		return (meta >> 2) & 3;
	}

	public static int add(World world, int x, int y, int z, int n)
	{
		int meta = world.func_72805_g(x, y, z);
		// put is whatever still fits: at level 1 with n = 3 it stores 2 and reaches MAX. The face
		// bits are kept, and a level of at most 3 fits the two level bits.
		int put = Math.min(n, MAX - level(meta));

		if (put > 0)
			world.func_72921_c(x, y, z, (meta & 3) | ((level(meta) + put) << 2), 3);

		// A zero or negative n gives put of 0 or less, so meta is left untouched and 0 is
		// returned.
		return Math.max(0, put);
	}

	@SideOnly(Side.CLIENT) private IIcon side;
	@SideOnly(Side.CLIENT) private IIcon empty;
	@SideOnly(Side.CLIENT) private IIcon full;

	@SideOnly(Side.CLIENT)
	@Override
	public void func_149651_a(IIconRegister register)
	{
		side = register.func_94245_a("siliconage:latexCup_side");
		empty = register.func_94245_a("siliconage:latexCup_empty");
		full = register.func_94245_a("siliconage:latexCup_full");
	}

	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_149691_a(int s, int meta)
	{
		if (s == 1)
			return (level(meta) > 0) ? full : empty;

		return side;
	}

	@Override
	public boolean func_149662_c()
	{
		return false;
	}

	@Override
	public boolean func_149686_d()
	{
		return false;
	}

	@Override
	public void func_149719_a(IBlockAccess world, int x, int y, int z)
	{
		bounds(world.func_72805_g(x, y, z));
	}

	@Override
	public void func_149683_g()
	{
		// The item shape is centred and stands on the floor, since no meta is at hand here.
		func_149676_a(0.3125F, 0.0F, 0.3125F, 0.6875F, 0.375F, 0.6875F);
	}

	private void bounds(int meta)
	{
		// The cup sits against the block it hangs on.
		final float w0 = 0.3125F, w1 = 0.6875F, y0 = 0.125F, y1 = 0.5F, d = 0.375F;

		// Face 2 means the trunk lies at +z, so the box spans z 0.625 to 1. Face 3 mirrors this
		// with the trunk at -z, face 4 has it at +x, and the default covers face 5 with it at -x.
		switch (face(meta))
		{
			case 2: func_149676_a(w0, y0, 1.0F - d, w1, y1, 1.0F); break;
			case 3: func_149676_a(w0, y0, 0.0F, w1, y1, d); break;
			case 4: func_149676_a(1.0F - d, y0, w0, 1.0F, y1, w1); break;
			default: func_149676_a(0.0F, y0, w0, d, y1, w1); break;
		}
	}

	@Override
	public AxisAlignedBB func_149668_a(World world, int x, int y, int z)
	{
		// Every cup shares one set of bounds, so each query first sets them from this position's
		// meta before the parent reads them.
		bounds(world.func_72805_g(x, y, z));
		return super.func_149668_a(world, x, y, z);
	}

	@SideOnly(Side.CLIENT)
	@Override
	public AxisAlignedBB func_149633_g(World world, int x, int y, int z)
	{
		bounds(world.func_72805_g(x, y, z));
		return super.func_149633_g(world, x, y, z);
	}

	@Override
	public int func_149692_a(int meta)
	{
		return 0;
	}

	/**
	 * A cup stays only while the block it hangs on is a hevea log or
	 * tap; func_149695_a drops it otherwise.
	 */
	private static boolean trunk(Block b)
	{
		return b == ModBlocks.heveaLog || b == ModBlocks.heveaTap;
	}

	@Override
	public boolean func_149707_d(World world, int x, int y, int z, int side)
	{
		if (side < 2 || side > 5)
			return false;

		ForgeDirection d = ForgeDirection.getOrientation(side);

		// The cup's own spot must be air, and the block one step back from the clicked side must
		// be a hevea log or tap.
		return world.func_147437_c(x, y, z)
				&& trunk(world.func_147439_a(x - d.offsetX, y, z - d.offsetZ));
	}

	@Override
	public boolean func_149742_c(World world, int x, int y, int z)
	{
		for (int s = 2; s <= 5; s++)
			if (func_149707_d(world, x, y, z, s))
				return true;

		return false;
	}

	/**
	 * Stores the clicked side face (2-5) as meta bits 0-1; top and
	 * bottom fall back to 0.
	 */
	@Override
	public int func_149660_a(World world, int x, int y, int z, int side, float hx, float hy, float hz, int meta)
	{
		// Level starts at 0; the side face matches the direction that func_149707_d checked.
		return (side >= 2 && side <= 5) ? side - 2 : 0;
	}

	@Override
	public void func_149695_a(World world, int x, int y, int z, Block neighbour)
	{
		ForgeDirection d = ForgeDirection.getOrientation(face(world.func_72805_g(x, y, z)));

		if (!trunk(world.func_147439_a(x - d.offsetX, y, z - d.offsetZ)))
		{
			// Drops the cup and its latex through getDrops before clearing the block.
			func_149697_b(world, x, y, z, world.func_72805_g(x, y, z), 0);
			world.func_147468_f(x, y, z);
		}
	}

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int s, float hx, float hy, float hz)
	{
		int meta = world.func_72805_g(x, y, z);
		int n = level(meta);

		if (n <= 0)
			return false;

		if (!world.field_72995_K)
		{
			ItemStack latex = new ItemStack(ModItems.latex, n);

			// If the inventory cannot take the latex, it is spawned at the cup instead.
			if (!player.field_71071_by.func_70441_a(latex))
				func_149642_a(world, x, y, z, latex);

			// Keeping only bits 0-1 empties the cup without changing its face.
			world.func_72921_c(x, y, z, meta & 3, 3);
			player.field_71069_bz.func_75142_b();
		}

		return true;
	}

	@Override
	public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
	{
		ArrayList<ItemStack> out = new ArrayList<ItemStack>();
		out.add(new ItemStack(this));

		if (level(meta) > 0)
			out.add(new ItemStack(ModItems.latex, level(meta)));

		return out;
	}
}
