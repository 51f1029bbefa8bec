/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IPlantable;

/**
 * Sugar cane: it stands on itself, or on grass, dirt or sand beside water, and grows up to
 * three high; meta counts the random ticks to the next block.
 */
public class BlockReed extends Block implements IPlantable {
	protected BlockReed() {
		super(Material.field_151585_k);
		float f = 0.375F;
		func_149676_a(0.5F - f, 0.0F, 0.5F - f, 0.5F + f, 1.0F, 0.5F + f);
		func_149675_a(true);
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
	}

	@Override
	public boolean func_149742_c(World world, int x, int y, int z) {
		return false;
	}

	@Override
	public void func_149695_a(World world, int x, int y, int z, Block neighbour) {
	}

	@Override
	public boolean func_149718_j(World world, int x, int y, int z) {
		return func_149742_c(world, x, y, z);
	}

	@Override
	public Item func_149650_a(int meta, Random rand, int fortune) {
		return Items.field_151120_aE;
	}

	@Override
	public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
		return null;
	}

	@Override
	public boolean func_149662_c() {
		return false;
	}

	@Override
	public boolean func_149686_d() {
		return false;
	}

	@Override
	public int func_149645_b() {
		return 1;
	}

	@Override
	public Block getPlant(IBlockAccess world, int x, int y, int z) {
		return this;
	}

	@Override
	public int getPlantMetadata(IBlockAccess world, int x, int y, int z) {
		return 0;
	}
}
