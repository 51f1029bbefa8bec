/*
 * Server and client container for the autofarm. It registers 20 machine slots (indices 0-19) and
 * then the player's 36 slots. Machine slots accept only what the tile entity allows. Button ids
 * encode both an action and its parameter, and are decoded into tile entity calls. Six integers
 * are pushed through IntSyncSC each tick and applied on the client through the matching setters.
 * Shift-clicks move items between machine groups and the player inventory.
 */
package com.sc.inventory;

import com.sc.tileentity.TileEntityAutofarmSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * Autofarm layout: six seed slots, two fertiliser slots, a three-wide output
 * grid, three module slots, then the player's 3x9 inventory and hotbar.
 */
public class ContainerAutofarmSC extends Container
{
   public static final int BTN_POWER    = 10;
   public static final int BTN_REDSTONE = 11;
   public static final int BTN_MODE     = 20; // +0..2 -> set mode 0..2
   public static final int BTN_CROP     = 30; // +0..3 -> crop button 0..3
   /**
    * Ids 40-47 cover four shares, each with a minus (even) and plus (odd) button.
    */
   public static final int BTN_SHARE    = 40; // +share*2 /+1 -> share -/+
   /**
    * Ids 50-55 cover three offsets in the same minus/plus pattern.
    */
   public static final int BTN_OFFSET    = 50; // +index*2/+1 -> offset -/+
   public static final int BTN_CENTRE    = 60;
   public static final int BTN_SHOW   = 61;
   /**
    * The constructor repeats these values as literals, so changing a constant here does not move
    * any slot.
    */
   public static final int SEED_X = 14;
   public static final int SEED_Y = 57;
   public static final int FERT_X = 14;
   public static final int FERT_Y = 96;
   public static final int OUT_X = 76;
   public static final int OUT_Y = 57;

   private final TileEntityAutofarmSC te;
   /**
    * Six channels; the array order in func_75142_b defines ids 0-5, which func_75137_b decodes.
    */
   private final IntSyncSC sync = new IntSyncSC(6);

   public ContainerAutofarmSC(InventoryPlayer playerInv, TileEntityAutofarmSC te)
   {
      this.te = te;

      // Machine slots: seeds, fertiliser, output, modules.
      for(int i = 0; i < 6; i++)
         func_75146_a(new SlotValid(te, 0 + i,
            14 + (i % 3) * 18, 57 + (i / 3) * 18));
      for(int i = 0; i < 2; i++)
         func_75146_a(new SlotValid(te, 6 + i,
            14 + i * 18, 96));
      // The output grid is three columns by three rows, slot indices 8-16.
      for(int i = 0; i < 9; i++)
         func_75146_a(new SlotValid(te, 8 + i,
            76 + (i % 3) * 18, 57 + (i / 3) * 18));
      // Module slots 17-19 sit in a single row.
      for(int i = 0; i < 3; i++)
         func_75146_a(new SlotValid(te, 17 + i,
            49 + i * 18, 121));

      // Player main inventory indices 9-35 become container slots 20-46; hotbar indices 0-8 follow
      // as 47-55.
      for(int row = 0; row < 3; row++)
         for(int col = 0; col < 9; col++)
            func_75146_a(new Slot(playerInv, col + row * 9 + 9,
               44 + col * 18, 155 + row * 18));
      for(int col = 0; col < 9; col++)
         func_75146_a(new Slot(playerInv, col, 44 + col * 18, 213));
   }

   // Slot that accepts only what the tile entity allows at its index.
   static class SlotValid extends Slot
   {
      SlotValid(net.minecraft.inventory.IInventory inv, int index, int x, int y)
      { super(inv, index, x, y); }

      @Override
      public boolean func_75214_a(ItemStack stack)
      { return field_75224_c.func_94041_b(getSlotIndex(), stack); }
   }

   @Override
   public boolean func_75145_c(EntityPlayer player) { return te.func_70300_a(player); }

   @Override
   public boolean func_75140_a(EntityPlayer player, int id)
   {
      // Clicks from a player who can no longer use the machine are ignored.
      if(!func_75145_c(player)) return false;
      if(id >= BTN_MODE && id < BTN_MODE + 3) { te.setMode(id - BTN_MODE); return true; }
      if(id >= BTN_CROP && id < BTN_CROP + 4) { te.cropButton(id - BTN_CROP); return true; }
      if(id >= BTN_SHARE && id < BTN_SHARE + 8)
      {
         // Example: id 45 gives offset 5, so share 5 / 2 = 2; 5 is odd, so the change is +1.
         te.changeShare((id - BTN_SHARE) / 2, (id - BTN_SHARE) % 2 == 0 ? -1 : 1); return true;
      }
      if(id >= BTN_OFFSET && id < BTN_OFFSET + 6)
      {
         // Example: id 50 gives offset index 0 and change -1.
         te.changeOffset((id - BTN_OFFSET) / 2, (id - BTN_OFFSET) % 2 == 0 ? -1 : 1); return true;
      }
      switch(id)
      {
         case BTN_POWER:
         { te.setPowerOn(!te.isPowerOn()); SoundsSC.powerClick(te, te.isPowerOn()); return true; }
         // The redstone mode cycles 0, 1, 2, then back to 0.
         case BTN_REDSTONE: te.setRedstoneMode((te.getRedstoneMode() + 1) % 3); return true;
         case BTN_CENTRE:   te.centre(); return true;
         case BTN_SHOW:  te.toggleShow(player);   return true;
         default: return false;
      }
   }

   @Override
   public void func_75142_b()
   {
      super.func_75142_b();
      sync.send(this, field_75149_d, new int[] {te.getEnergyStored(), te.powerFlags(),
         te.settingsFlags(), te.offsetFlags(), te.screenFlags(), te.getWater()});
   }

   @Override
   public void func_75137_b(int property, int value)
   {
      // The returned id selects which synced value to apply; ids outside 0-5 fall through and
      // nothing is applied.
      int id = sync.receive(property, value);
      switch(id)
      {
         case 0: te.setEnergyStoredClient(sync.value(0)); break;
         case 1: te.setPowerFlagsClient(sync.value(1)); break;
         case 2: te.setSettingsClient(sync.value(2)); break;
         case 3: te.setOffsetsClient(sync.value(3)); break;
         case 4: te.setScreenClient(sync.value(4)); break;
         case 5: te.setWaterClient(sync.value(5)); break;
      }
   }

   @Override
   public ItemStack func_82846_b(EntityPlayer player, int index)
   {
      Slot slot = (Slot) field_75151_b.get(index);
      if(slot == null || !slot.func_75216_d()) return null;

      ItemStack original = slot.func_75211_c();
      ItemStack result = original.func_77946_l();
      // own marks where player slots start (20); the hotbar starts at 47 and end is 56.
      int own = 20;
      int end = own + 36, hotbar = own + 27;

      // Machine items go to the player slots, filling from the end. Player items try seeds 0-5,
      // then fertiliser 6-7, then modules 17-19, each only if the tile entity classifies the item
      // that way. Items no machine group takes move between the main inventory and the hotbar.
      // Returning null signals that nothing moved.
      if(index < own)
      {
         if(!func_75135_a(original, own, end, true)) return null;
      }
      else if((!TileEntityAutofarmSC.isSeed(original)
            || !SlotMergeSC.mergeValid(field_75151_b, original, 0, 6))
         && (!TileEntityAutofarmSC.isFertiliser(original)
            || !SlotMergeSC.mergeValid(field_75151_b, original, 6, 8))
         && (!TileEntityAutofarmSC.acceptsModule(original)
            || !SlotMergeSC.mergeValid(field_75151_b, original, 17, own))
         && !func_75135_a(original, index < hotbar ? hotbar : own, index < hotbar ? end : hotbar, false))
         return null;

      // An emptied slot is cleared; otherwise the slot is marked changed so the move syncs.
      if(original.field_77994_a == 0) slot.func_75215_d(null);
      else slot.func_75218_e();
      return result;
   }

   @Override
   public ItemStack func_75144_a(int slot, int button, int flag, EntityPlayer player)
   {
      // SlotMergeSC may veto this click (for example a hotbar number-key swap), and then nothing
      // happens.
      if(SlotMergeSC.refuseHotbarSwap(this, slot, button, flag, player)) return null;
      return super.func_75144_a(slot, button, flag, player);
   }
}
