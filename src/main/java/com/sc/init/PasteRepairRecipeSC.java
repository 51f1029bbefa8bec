/*
 * A shapeless crafting recipe that accepts one mendable tool plus nanite paste items anywhere in
 * the grid, and outputs a repaired copy of the tool. result scans the grid and passes the tool and
 * paste count to repair. repair checks that the paste count exactly matches the amount required by
 * the stored repair counter and the tool's weight. It then lowers damage by a quarter of the
 * maximum and increments the counter in the copy's NBT. Matching and output both call result, so
 * they always agree.
 */
package com.sc.init;

import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemNanitePasteSC;
import com.sc.item.ItemToolSC;
import com.sc.util.SCToolType;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Repair a tool with nanite paste. Each of up to three repairs costs more paste
 *  (1/2/3 times the tool's weight, at most eight) and restores a quarter of its durability. */
public class PasteRepairRecipeSC implements IRecipe
{
   public static final String NBT = "scPasteRepairs";
   public static final float REPAIR_SHARE = .25f;
   public static final int MAX_REPAIRS = 3, MAX_PASTES = 8;
   public static final SCToolType[] TOOLS =
   {
      SCToolType.PHOTOMASK,
      SCToolType.SPUTTER_TARGET_COPPER,
      SCToolType.SPUTTER_TARGET_ALUMINIUM,
      SCToolType.SPUTTER_TARGET_TUNGSTEN,
      SCToolType.DIAMOND_WIRE,
      SCToolType.DIAMOND_BLADE,
      SCToolType.EUV_MASK
   };

   /**
    * Multiplier by repairs already done: 0 gives 1, 1 gives 2, 2 gives 3; negative counts or
    * MAX_REPAIRS and above give 0, which blocks any further repair.
    */
   public static int pastesFor(int repairs)
   { return repairs < 0 || repairs >= MAX_REPAIRS ? 0 : repairs + 1; }

   public static int pastesFor(ItemStack tool)
   {
      if(!mendable(tool)) return 0;
      // Example: a diamond drill head (weight 3) on its third repair needs 3 * 3 = 9, capped to 8.
      return Math.min(MAX_PASTES, pastesFor(repairs(tool)) * weight(tool));
   }

   /** Paste weight by tool tier; EUV masks count double. */
   public static int weight(ItemStack stack)
   {
      if(!mendable(stack)) return 0;
      // Drill heads weigh by kind: diamond 3, tungsten 2, any other kind 1.
      if(stack.func_77973_b() instanceof ItemDrillHeadSC)
      {
         ItemDrillHeadSC.Kind k = ((ItemDrillHeadSC) stack.func_77973_b()).kind;
         return k == ItemDrillHeadSC.Kind.DIAMOND
            ? 3 : k == ItemDrillHeadSC.Kind.TUNGSTEN ? 2 : 1;
      }
      // mendable has already confirmed the item is an ItemToolSC here, so this cast holds.
      return ((ItemToolSC) stack.func_77973_b()).getType() == SCToolType.EUV_MASK ? 2 : 1;
   }

   /**
    * Example: max 100, damage 40 gives 40 - ceil(25) = 15; damage 10 would go negative and is
    * clamped to 0.
    */
   public static int repaired(int damage, int max)
   { return Math.max(0, damage - (int) Math.ceil(max * REPAIR_SHARE)); }

   /**
    * A stack without a tag, or a tag without the counter, reads as 0 repairs.
    */
   public static int repairs(ItemStack stack)
   { return stack != null && stack.func_77942_o() ? stack.func_77978_p().func_74762_e(NBT) : 0; }

   public static boolean mendable(ItemStack stack)
   {
      // The item's own check must pass first; drill heads then need a kind with positive life, and
      // ItemToolSC items need a type listed in TOOLS.
      if(stack == null || stack.func_77973_b() == null || !stack.func_77973_b().func_77645_m()) return false;
      if(stack.func_77973_b() instanceof ItemDrillHeadSC)
         return ((ItemDrillHeadSC) stack.func_77973_b()).kind.life > 0;
      if(stack.func_77973_b() instanceof ItemToolSC)
      {
         com.sc.util.SCToolType type = ((ItemToolSC) stack.func_77973_b()).getType();
         for(com.sc.util.SCToolType kind : TOOLS) if(kind == type) return true;
      }
      return false;
   }

   @Override public boolean func_77569_a(InventoryCrafting grid, World world)
   { return result(grid) != null; }

   @Override public ItemStack func_77572_b(InventoryCrafting grid)
   { return result(grid); }

   static ItemStack result(InventoryCrafting grid)
   {
      ItemStack tool = null;
      int pastes = 0;
      // Any stack other than paste must be the single mendable tool; a second tool or any other
      // item rejects the whole grid.
      for(int i = 0; i < grid.func_70302_i_(); i++)
      {
         ItemStack stack = grid.func_70301_a(i);
         if(stack == null)
            continue;
         if(stack.func_77973_b() instanceof ItemNanitePasteSC)
            pastes++;
         else if(tool != null || !mendable(stack))
            return null;
         else
            tool = stack;
      }
      // tool is still null when the grid holds only paste, and repair then returns null.
      return repair(tool, pastes);
   }

   /** Repaired single copy of a damaged tool when exactly the required paste count is given, else null. */
   public static ItemStack repair(ItemStack tool, int pastes)
   {
      // A tool with damage 0 never matches.
      if(tool == null || tool.func_77960_j() <= 0) return null;
      int done = repairs(tool);
      // Once three repairs are done, pastesFor returns 0, so need is 0 and the recipe is rejected.
      int need = Math.min(MAX_PASTES, pastesFor(done) * Math.max(1, weight(tool)));
      if(need <= 0 || pastes != need) return null;
      ItemStack out = tool.func_77946_l();
      // The result is always a single item, whatever the grid stack's size.
      out.field_77994_a = 1;
      out.func_77964_b(repaired(tool.func_77960_j(), tool.func_77958_k()));
      // The tag is created first so the counter can be written into it.
      if(!out.func_77942_o()) out.func_77982_d(new NBTTagCompound());
      out.func_77978_p().func_74768_a(NBT, done + 1);
      return out;
   }

   /**
    * Size 9 lets the recipe use the full 3x3 grid.
    */
   @Override public int func_77570_a() { return 9; }
   @Override public ItemStack func_77571_b() { return null; }
}
