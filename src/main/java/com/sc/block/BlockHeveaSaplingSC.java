/*
 * Implements a rubber sapling that grows through random ticks or bone meal into a tree made by
 * WorldGenHeveaSC. Both paths end in grow. The first call only sets meta bit 8, and the next one
 * replaces the sapling, or a 2x2 of saplings around it, with air and runs the small or big
 * generator. If generation fails, the cleared cells come back as staged saplings, so the next
 * attempt grows straight away.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.worldgen.WorldGenHeveaSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockBush;
import net.minecraft.block.IGrowable;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * Rubber sapling: two-stage grow. The first step sets the stage bit; the next grows a small tree, or a big one when four saplings
 * stand in a 2x2 square.
 */
public class BlockHeveaSaplingSC extends BlockBush implements IGrowable {

  @SideOnly(Side.CLIENT) private IIcon icon;

  public BlockHeveaSaplingSC() {
    func_149663_c("siliconage.heveaSapling");
    func_149647_a(ModCreativeTab.TAB);
    func_149711_c(0.0F); // breaks instantly
    func_149672_a(field_149779_h);
    float f = 0.4F;
    // With f at 0.4 the box runs from 0.1 to 0.9 across and from 0 to 0.8 high.
    func_149676_a(0.5F - f, 0.0F, 0.5F - f, 0.5F + f, f * 2.0F, 0.5F + f);
    // Turns on random ticks, which drive natural growth through the update tick below.
    func_149675_a(true);
  }

  @SideOnly(Side.CLIENT)
  @Override
  public void func_149651_a(IIconRegister register) {
    icon = register.func_94245_a("siliconage:heveaSapling");
  }

  @SideOnly(Side.CLIENT) @Override
  public IIcon func_149691_a(int side, int meta) { return icon; } // no stage texture variants

  @Override
  public void func_149674_a(World world, int x, int y, int z, Random rand) {
    if (world.field_72995_K) return; // server only
    super.func_149674_a(world, x, y, z, rand); // BlockBush's support check
    // The support check may have removed the sapling, so stop if the block here is no longer this
    // one.
    if (world.func_147439_a(x, y, z) != this) return;
    // Light is read one block above the sapling; below 9 nothing happens this tick.
    if (world.func_72957_l(x, y + 1, z) < 9)
    	return; // needs light
    if (rand.nextInt(7) != 0) return; // 1 in 7 chance per random tick
    grow(world, x, y, z, rand);
  }

  /** First bone-meal/tick sets the stage bit; second grows small or big. */
  public void grow(World world, int x, int y, int z, Random rand) {
    int meta = world.func_72805_g(x, y, z);
    if ((meta & 8) == 0) {
      // Only the stage bit is added, and the lower meta bits are kept.
      world.func_72921_c(x, y, z, meta | 8, 4);
    } else {
      // big tree needs a 2x2 of saplings; otherwise small tree
      for (int dx = 0; dx >= -1; --dx)
        for (int dz = 0; dz >= -1; --dz) {
          // Only the triggering sapling's stage bit is checked; the other three need not be
          // staged.
          if (square(world, x + dx, z + dz, y)) {
            int bx = x + dx, bz = z + dz;
            // The saplings are removed before the generator runs and put back only when it reports
            // failure, so a grown tree takes their place.
            clear(world, bx, y, bz, true);
            if (!WorldGenHeveaSC.big(true).func_76484_a(world, rand, bx, y, bz))
              restore(world, bx, y, bz, true);
            return;
          }
        }
      // When no square matches, the single sapling grows a small tree in the same
      // clear-then-restore way.
      clear(world, x, y, z, false);
      if (!WorldGenHeveaSC.small(true).func_76484_a(world, rand, x, y, z))
        restore(world, x, y, z, false);
    }
  }

  /** All four cells of the 2x2 are this sapling. */
  private boolean square(World world, int x, int z, int y) {
    return world.func_147439_a(x, y, z) == this && world.func_147439_a(x + 1, y, z) == this
        && world.func_147439_a(x, y, z + 1) == this && world.func_147439_a(x + 1, y, z + 1) == this;
  }

  private static void clear(World world, int x, int y, int z, boolean square) {
    for (int dx = 0; dx <= (square ? 1 : 0); ++dx)
      for (int dz = 0; dz <= (square ? 1 : 0); ++dz)
        world.func_147465_d(x + dx, y, z + dz, Blocks.field_150350_a, 0, 4);
  }

  private void restore(World world, int x, int y, int z, boolean square) {
    for (int dx = 0; dx <= (square ? 1 : 0); ++dx)
      for (int dz = 0; dz <= (square ? 1 : 0); ++dz)
        world.func_147465_d(x + dx, y, z + dz, this, 8, 4); // failed growth keeps the stage bit
  }

  @Override public boolean func_149851_a(World w, int x, int y, int z, boolean client) { return true; }   // always growable
  /**
   * Bone meal succeeds 45% of the time, drawing from the world's random source rather than the one
   * passed in.
   */
  @Override public boolean func_149852_a(World w, Random r, int x, int y, int z)       { return w.field_73012_v.nextFloat() < 0.45F; } // bone meal success chance
  @Override public void func_149853_b(World w, Random r, int x, int y, int z)          { grow(w, x, y, z, r); }

  @Override
  public int func_149692_a(int meta) { return 0; }

  @Override
  public void func_149666_a(Item item, CreativeTabs tab, List list) { list.add(new ItemStack(item, 1, 0)); }
}
