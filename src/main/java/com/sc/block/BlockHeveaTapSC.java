/*
 * Keeps a tapped hevea log's state in its block metadata: two bits pick the spout's side face, one
 * marks latex as ready (FRESH) and one marks a big tap. Random ticks turn a dry spout fresh at 1
 * in REGROW_ODDS. They drain a fresh spout only when a Latex Cup on that same face accepts latex
 * through BlockLatexCupSC.add. Right-clicking the spout with the tap item, or calling harvest,
 * clears FRESH and yields latex, which the click drops as an item. Breaking the tap drops a plain
 * hevea log and starts decay of nearby leaves.
 */
package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Hevea Tap: a tapped hevea log. One side face is the spout. While
 * the spout is fresh it fills a Latex Cup hanging off that face, or
 * gives latex when right-clicked with the tap tool. A dry spout
 * becomes fresh again on random ticks.
 */
public class BlockHeveaTapSC extends Block
{
	/** 1/N chance per random tick that a drained tap becomes fresh again. */
	public static final int REGROW_ODDS = 7;
	/** meta bit: this spout has latex ready to yank. */
	public static final int FRESH = 4;
	/** meta bit: a big tap, which yields one more latex per harvest. */
	public static final int BIG = 8;

	public BlockHeveaTapSC()
	{
		super(Material.field_151575_d);
		func_149663_c("siliconage.heveaCut");
		func_149711_c(2.0F);
		func_149672_a(field_149766_f);
		setHarvestLevel("axe", 0);
		func_149675_a(true);
	}

	// -- meta <-> directional state ----------------------------------

	/** side face 2-5 -> meta bits 0-1; fresh & big are the high bits. */
	public static int meta(int face, boolean fresh, boolean big)
	{
		// The face bits 0-1 never overlap FRESH (4) or BIG (8): face 4, fresh and big gives 2 | 4
		// | 8 = 14, and face(14) reads back 2 + (14 & 3) = 4.
		return (face - 2) & 3 | (fresh ? FRESH : 0) | (big ? BIG : 0);
	}

	public static int face(int meta)
	{
		return 2 + (meta & 3);
	}

	public static boolean isFresh(int meta)
	{
		return (meta & FRESH) != 0;
	}

	public static int yield(int meta, Random rand)
	{
		// A small tap yields 1 to 3 and a big one 2 to 4, because nextInt(3) adds 0, 1 or 2.
		return (((meta & BIG) != 0) ? 2 : 1) + rand.nextInt(3);
	}

	// -- textures: the spout face shows fresh or dry ------------------

	@SideOnly(Side.CLIENT) private IIcon side;
	@SideOnly(Side.CLIENT) private IIcon top;
	@SideOnly(Side.CLIENT) private IIcon fresh;
	@SideOnly(Side.CLIENT) private IIcon dry;

	@SideOnly(Side.CLIENT)
	@Override
	public void func_149651_a(IIconRegister register)
	{
		side = register.func_94245_a("siliconage:heveaLog_side");
		top = register.func_94245_a("siliconage:heveaLog_top");
		fresh = register.func_94245_a("siliconage:heveaTap_fresh");
		dry = register.func_94245_a("siliconage:heveaTap_dry");
	}

	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_149691_a(int s, int meta)
	{
		if (s < 2)
			return top; // the cut ends, same as a log
		// Only the spout face switches between the fresh and dry icons; the other three sides show
		// bark.
		return (s == face(meta)) ? (isFresh(meta) ? fresh : dry) : side;
	}

	// -- drops: a plain hevea log -------------------------------------

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune)
	{
		// Every tap drops a plain hevea log whatever its meta, so the spout face, FRESH and BIG
		// are not carried over; the damage 0 and the stack form below match that.
		return Item.func_150898_a(ModBlocks.heveaLog);
	}

	@Override
	public int func_149692_a(int meta)
	{
		return 0;
	}

	@Override
	protected ItemStack func_149644_j(int meta)
	{
		return new ItemStack(ModBlocks.heveaLog);
	}

	@Override
	public boolean canSustainLeaves(IBlockAccess world, int x, int y, int z)
	{
		return true;
	}

	@Override
	public boolean isWood(IBlockAccess world, int x, int y, int z)
	{
		return true;
	}

	@Override
	public void func_149749_a(World world, int x, int y, int z, Block block, int meta)
	{
		// Vanilla leaf decay so stripping the trunk drops the crown.
		int r = 4;
		// Scans the 9×9×9 cube around the tap (r = 4), guarded by a check over a box one block
		// wider, and starts decay on every leaf found before the parent's break handling runs.
		if (world.func_72904_c(x - r - 1, y - r - 1, z - r - 1,
				x + r + 1, y + r + 1, z + r + 1))
			for (int i = -r; i <= r; i++)
				for (int j = -r; j <= r; j++)
					for (int k = -r; k <= r; k++)
					{
						Block b = world.func_147439_a(x + i, y + j, z + k);
						if (b.isLeaves(world, x + i, y + j, z + k))
							b.beginLeavesDecay(world, x + i, y + j, z + k);
					}

		super.func_149749_a(world, x, y, z, block, meta);
	}

	// -- life: the spout weeps latex again ----------------------------

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand)
	{
		int meta = world.func_72805_g(x, y, z);

		// A dry spout only waits to regrow, so it never feeds a cup on the same tick it turns
		// fresh.
		if (!isFresh(meta))
		{
			if (rand.nextInt(REGROW_ODDS) == 0)
				world.func_72921_c(x, y, z, meta | FRESH, 2);

			return;
		}

		// A fresh spout drips into a Latex Cup hanging straight off
		// its face.
		ForgeDirection d = ForgeDirection.getOrientation(face(meta));
		// The cup must sit one block out from the spout and report the same face, which means it
		// hangs on this tap and not on a neighbouring trunk.
		int cx = x + d.offsetX, cz = z + d.offsetZ;
		if (world.func_147439_a(cx, y, cz) == ModBlocks.latexCup
				&& BlockLatexCupSC.face(world.func_72805_g(cx, y, cz)) == face(meta))
		{
			// The cup takes at most MAX minus its level: at level 2 with a yield of 4 it takes 1,
			// and a full cup takes 0, so the spout stays fresh.
			int added = BlockLatexCupSC.add(world, cx, y, cz, BlockHeveaTapSC.yield(meta, rand));

			// The tap only drains if the cup took some latex.
			if (added > 0)
				world.func_72921_c(x, y, z, meta & ~FRESH, 2);
		}
	}

	/**
	 * Pulls ready latex out of a tap block without a player. Returns
	 * the amount harvested, 0 if the block is not a tap or the spout
	 * is dry.
	 */
	public static int harvest(World world, int x, int y, int z, Random rand)
	{
		if (world.func_147439_a(x, y, z) != ModBlocks.heveaTap)
			return 0;

		int meta = world.func_72805_g(x, y, z);
		if (!isFresh(meta))
			return 0;

		// Drains before returning; the yield still reads the old meta, whose BIG bit is unchanged
		// anyway.
		world.func_72921_c(x, y, z, meta & ~FRESH, 2);
		return BlockHeveaTapSC.yield(meta, rand);
	}

	// -- yank it --------------------------------------------------------

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int s, float hx, float hy, float hz)
	{
		ItemStack held = player.func_71045_bC();
		if (held == null || held.func_77973_b() != ModItems.heveaTap)
			return false;

		int meta = world.func_72805_g(x, y, z);
		// Clicks on the bark or on the cut ends return false and fall through to normal handling.
		if (s != face(meta))
			return false;

		// The client claims the click without touching meta, and only the server harvests, so
		// latex is handed out once.
		if (world.field_72995_K)
			return true;

		int harvested = harvest(world, x, y, z, world.field_73012_v);
		if (harvested <= 0)
		{
			PlayerMsgSC.tell(player, EnumChatFormatting.GRAY,
					"sc.hevea.msg.dry");
			return true;
		}

		ForgeDirection d = ForgeDirection.getOrientation(s);
		// Spawns the latex 0.7 blocks from the centre on the spout side, then nudges it outward
		// and upward.
		EntityItem drop = new EntityItem(world,
				x + 0.5 + d.offsetX * 0.7, y + 0.4, z + 0.5 + d.offsetZ * 0.7,
				new ItemStack(ModItems.latex, harvested));
		drop.field_70159_w = d.offsetX * 0.1;
		drop.field_70181_x = 0.1;
		drop.field_70179_y = d.offsetZ * 0.1;
		world.func_72838_d(drop);

		world.func_72908_a(x + 0.5, y + 0.5, z + 0.5, "dig.wood", 0.6F, 1.4F);
		// The tool loses one use only on a successful yank, never on a dry spout.
		held.func_77972_a(1, player);
		return true;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void func_149734_b(World world, int x, int y, int z, Random rand)
	{
		// A drop beading at the spout when it's ready to be yanked.
		int meta = world.func_72805_g(x, y, z);
		// Only a fresh spout shows a drop, and then on 1 in 4 display ticks.
		if (!isFresh(meta) || rand.nextInt(4) != 0)
			return;

		ForgeDirection d = ForgeDirection.getOrientation(face(meta));
		// The 0.52 offset puts the particle just outside the spout face, the 0.2 shifts it
		// sideways along the face, and the small negative y speed lets it sink.
		double bx = x + 0.5 + d.offsetX * 0.52 + (d.offsetZ != 0 ? 0.2 : 0.0);
		double bz = z + 0.5 + d.offsetZ * 0.52 + (d.offsetX != 0 ? 0.2 : 0.0);
		world.func_72869_a("snowballpoof", bx, y + 0.35, bz, 0.0, -0.02, 0.0);
	}
}
