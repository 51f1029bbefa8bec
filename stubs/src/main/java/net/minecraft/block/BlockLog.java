/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A log. Meta bits 0-1 give the kind, bits 4 and 8 the axis: 0 upright, 4 along x, 8 along z
 * (12: bark on all sides). Breaking a log asks the leaves around it to check their decay.
 */
public abstract class BlockLog extends Block {
	public BlockLog() {
		super(Material.field_151575_d);
		func_149711_c(2.0F);
		func_149672_a(field_149766_f);
	}

	@Override
	public int func_149645_b() {
		return 31;
	}

	/** The axis from the side it is placed against. */
	@Override
	public int func_149660_a(World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ, int meta) {
		int axis = side == 2 || side == 3 ? 8 : side == 4 || side == 5 ? 4 : 0;
		return (meta & 3) | axis;
	}

	@Override
	public int func_149692_a(int meta) {
		return meta & 3;
	}

	@Override
	protected ItemStack func_149644_j(int meta) {
		return new ItemStack(Item.func_150898_a(this), 1, meta & 3);
	}

	@Override
	public IIcon func_149691_a(int side, int meta) {
		int axis = meta & 12;
		boolean end = axis == 0 ? side == 0 || side == 1 : axis == 4 ? side == 4 || side == 5 : axis == 8 && (side == 2 || side == 3);
		return end ? func_150161_d(meta & 3) : func_150163_b(meta & 3);
	}

	/** The bark icon of a kind. */
	protected IIcon func_150163_b(int kind) {
		return field_149761_L;
	}

	/** The cut-end icon of a kind. */
	protected IIcon func_150161_d(int kind) {
		return field_149761_L;
	}

	@Override
	public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
		BlockLeaves.beginDecayAround(world, x, y, z, 4);
	}

	@Override
	public boolean canSustainLeaves(IBlockAccess world, int x, int y, int z) {
		return true;
	}

	@Override
	public boolean isWood(IBlockAccess world, int x, int y, int z) {
		return true;
	}
}
