/*
 * Declares a pedestal block with a tile entity, a bounding box centred in the cell and lower than
 * a full block, and a top texture distinct from its sides. Digging speed is first computed by the
 * base class, then passed with the player through PickaxeOnlySC.hardness.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityGravStabiliserSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * The grav stabiliser: a squat pedestal with a tile entity. Pickaxe only.
 */
public class BlockGravStabiliserSC extends Block {

	// Pedestal bounds: centred, 6/16 wide, 12/16 high.
	public static final float MIN = 5F / 16F;
	/**
	 * MIN to MAX spans 5/16 to 11/16, leaving 5/16 of free space on each side.
	 */
	public static final float MAX = 11F / 16F;
	public static final float HEIGHT = 12F / 16F;

	@SideOnly(Side.CLIENT)
	private IIcon top;

	public BlockGravStabiliserSC() {
		super(Material.field_151573_f);
		func_149663_c("siliconage.gravStabiliser");
		func_149658_d("siliconage:gravStabiliser");
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(4.0F);
		func_149752_b(15.0F);
		func_149672_a(field_149777_j);
		setHarvestLevel("pickaxe", 1);
		// The box runs 0.3125 to 0.6875 in x and z, and 0 to 0.75 in y.
		func_149676_a(MIN, 0.0F, MIN, MAX, HEIGHT, MAX);
		// Set to 0, so the pedestal adds none of the dimming that the value 1 gives the leaves.
		func_149713_g(0);
	}

	@Override
	public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
		return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
	}

	// Not a full cube: neither opaque nor rendered as a normal block.
	@Override public boolean func_149662_c() { return false; }
	@Override public boolean func_149686_d() { return false; }
	@Override public boolean hasTileEntity(int meta) { return true; }
	@Override public TileEntity createTileEntity(World world, int meta) { return new TileEntityGravStabiliserSC(); }

	@SideOnly(Side.CLIENT)
	@Override
	public void func_149651_a(IIconRegister register) { // sided: top texture + side texture
		this.field_149761_L = register.func_94245_a("siliconage:gravStabiliser");
		this.top = register.func_94245_a("siliconage:gravStabiliserTop");
	}

	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_149691_a(int face, int meta) {
		// Faces 0 and 1, bottom and top, use the top icon; the four sides use the default icon
		// registered above.
		return face <= 1 ? top : this.field_149761_L;
	}
}
