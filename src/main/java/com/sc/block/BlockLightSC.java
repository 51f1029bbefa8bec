/*
 * Makes a light-emitting placeholder that behaves like air: it has no model, no collision, no ray
 * hits and no drops. When it is added on the server it schedules a check every CHECK_TICKS ticks.
 * Each check keeps the block only while litBySomeone finds a player whose entity data names this
 * position with a recent timestamp, and otherwise replaces it with air. The block lasts only as
 * long as some player's scLight keys keep being refreshed.
 */
package com.sc.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialTransparent;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Invisible, non-colliding light block. It removes itself once no
 * player's entity data marks it as that player's current light.
 */
public class BlockLightSC extends Block
{
	/** Ticks between checks whether a player still lights this block. */
	public static final int CHECK_TICKS = 10;

	/** Light level emitted. */
	public static final int LIGHT = 13;

	public static final Material LIGHT_MATERIAL = new MaterialTransparent(MapColor.field_151660_b)
	{
		{ // replaceable, and not moved by pistons
			func_76231_i();
			func_76219_n();
		}
	};

	public BlockLightSC()
	{
		super(LIGHT_MATERIAL);
		field_149784_t = LIGHT;
		func_149722_s();
		func_149752_b(0.0F);
		func_149675_a(true);
		func_149663_c("siliconage.light");
		func_149658_d("glass");
	}

	@Override
	public int func_149645_b()
	{
		return -1; // not rendered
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
	public AxisAlignedBB func_149668_a(World world, int x, int y, int z)
	{
		return null; // no collision
	}

	@Override
	public boolean func_149678_a(int meta, boolean hitIfLiquid)
	{
		return false;
	}

	@Override
	public MovingObjectPosition func_149731_a(World world, int x, int y, int z, Vec3 start, Vec3 end)
	{
		return null; // rays pass through it
	}

	@Override
	public boolean isReplaceable(IBlockAccess world, int x, int y, int z)
	{
		return true;
	}

	@Override
	public boolean isAir(IBlockAccess world, int x, int y, int z)
	{
		// Reporting air lets the block be built over and passed through like empty space.
		return true;
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune)
	{
		return null;
	}

	@Override
	public int func_149745_a(Random rand)
	{
		return 0;
	}

	@Override
	public void func_149690_a(World world, int x, int y, int z, int meta, float chance, int fortune)
	{
		// never drops anything
	}

	@Override
	public void func_149726_b(World world, int x, int y, int z)
	{
		// Only the server schedules checks, so removal always happens there.
		if (!world.field_72995_K)
			world.func_147464_a(x, y, z, this, CHECK_TICKS);
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand)
	{
		if (world.field_72995_K)
			return;

		// Each passing check schedules the next, so the block keeps polling until a check fails.
		if (litBySomeone(world, x, y, z))
			world.func_147464_a(x, y, z, this, CHECK_TICKS);
		else
			world.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
	}

	/** Some player's entity data marks this spot in this dimension as
	 *  lit, refreshed within the last 20 ticks. */
	public static boolean litBySomeone(World world, int x, int y, int z)
	{
		// A mark counts when its flag is on, its coordinates and dimension match, and its stamp is
		// 0 to 20 ticks old. A stamp of 100 holds through tick 120 and fails at 121, and a stamp
		// later than now fails too.
		long now = world.func_82737_E();
		for (Object obj : world.field_73010_i)
		{
			// Every entry in the player list is cast to EntityPlayer.
			NBTTagCompound d = ((EntityPlayer) obj).getEntityData();
			if (d.func_74767_n("scLightOn")
					&& d.func_74762_e("scLightX") == x
					&& d.func_74762_e("scLightY") == y
					&& d.func_74762_e("scLightZ") == z
					&& d.func_74762_e("scLightDim") == world.field_73011_w.field_76574_g
					&& now - d.func_74763_f("scLightAt") <= CHECK_TICKS * 2
					&& now >= d.func_74763_f("scLightAt"))
				return true;
		}
		return false;
	}
}
