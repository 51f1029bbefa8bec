/*
 * Gives rubber-tree leaves whose opacity, texture and side culling follow the vanilla leaves
 * block's current opaque state on every query, drawn untinted. Drops run through the BlockLeaves
 * hooks: a hevea sapling at 1 in SAPLING_ODDS, no extra drops, and meta 0 for dropped items, the
 * stack from func_149644_j and the creative entry.
 */
package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockLeaves;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** Rubber-tree leaves: fancy/fast textures follow the vanilla leaves' graphics setting, no biome tint, drops hevea saplings. */
public class BlockHeveaLeavesSC extends BlockLeaves {

  /** Reciprocal sapling drop odds (1 in 20). */
  public static final int SAPLING_ODDS = 20;

  /**
   * fancy is the see-through texture and fast the opaque one; which one is shown is chosen on each
   * call, not at registration.
   */
  @SideOnly(Side.CLIENT) private IIcon fancy, fast;

  public BlockHeveaLeavesSC() {
    func_149663_c("siliconage.heveaLeaves");
    func_149647_a(ModCreativeTab.TAB);
    func_149711_c(0.2F);
    func_149713_g(1);            // dim the canopy interior
    func_149672_a(field_149779_h);
  }

  @SideOnly(Side.CLIENT)
  @Override
  public void func_149651_a(IIconRegister register) {
    fancy = register.func_94245_a("siliconage:heveaLeaves");
    fast  = register.func_94245_a("siliconage:heveaLeaves_opaque");
  }

  @SideOnly(Side.CLIENT)
  @Override
  public IIcon func_149691_a(int side, int meta) { return Blocks.field_150362_t.func_149662_c() ? fast : fancy; }

  @Override
  public boolean func_149662_c() { return Blocks.field_150362_t.func_149662_c(); } // opaque in fast graphics

  @SideOnly(Side.CLIENT)
  @Override
  public boolean func_149646_a(IBlockAccess world, int x, int y, int z, int side) {
    // The inherited flag is refreshed before every side check, so a change in graphics mode
    // applies without re-registering the block.
    field_150121_P = !Blocks.field_150362_t.func_149662_c(); // live graphics toggle
    return super.func_149646_a(world, x, y, z, side);
  }

  @SideOnly(Side.CLIENT) @Override // no biome tint
  public int func_149635_D() { return 0xFFFFFF; }

  @SideOnly(Side.CLIENT) @Override
  public int func_149741_i(int meta) { return 0xFFFFFF; }

  @SideOnly(Side.CLIENT) @Override
  public int func_149720_d(IBlockAccess world, int x, int y, int z) { return 0xFFFFFF; }

  @Override
  public Item func_149650_a(int meta, Random rand, int fortune) { return Item.func_150898_a(ModBlocks.heveaSapling); }

  @Override
  protected int func_150123_b(int meta) { return SAPLING_ODDS; }

  @Override
  protected void func_150124_c(World world, int x, int y, int z, int meta, int chance) {
    // no extra drops
  }

  @Override
  public int func_149692_a(int meta) { return 0; }

  @Override
  protected ItemStack func_149644_j(int meta) { return new ItemStack(this, 1, 0); }

  /**
   * A single species name, matching the single meta-0 item.
   */
  @Override
  public String[] func_150125_e() { return new String[] {"hevea"}; }

  @Override
  public void func_149666_a(Item item, CreativeTabs tab, List list) { list.add(new ItemStack(item, 1, 0)); }
}
