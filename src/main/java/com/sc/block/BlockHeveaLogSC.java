/*
 * Gives a single-species rubber log, supplying only its bark and end-grain textures and one
 * creative entry at meta 0, and leaving the rest to BlockLog.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.BlockLog;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** Rubber-tree trunk: bark on the sides, end grain on top and bottom. Single species. */
public class BlockHeveaLogSC extends BlockLog {

  @SideOnly(Side.CLIENT) private IIcon side, top;

  public BlockHeveaLogSC() {
    func_149663_c("siliconage.heveaLog");
    func_149647_a(ModCreativeTab.TAB);
    // Axe at level 0, the lowest tool level.
    setHarvestLevel("axe", 0);
  }

  @SideOnly(Side.CLIENT)
  @Override
  public void func_149651_a(IIconRegister register) {
    side = register.func_94245_a("siliconage:heveaLog_side");
    // Both icons are returned for any meta, so every orientation uses the same pair.
    top  = register.func_94245_a("siliconage:heveaLog_top");
  }

  @SideOnly(Side.CLIENT) @Override
  protected IIcon func_150163_b(int meta) { return side; } // bark

  @SideOnly(Side.CLIENT) @Override
  protected IIcon func_150161_d(int meta) { return top; }  // end grain

  @Override
  public void func_149666_a(Item item, CreativeTabs tab, List list) { list.add(new ItemStack(item, 1, 0)); }
}
