/*
 * Lets Hevea blocks be placed from items, setting the 4 bit on leaves metadata, and reads tooltip
 * keys under "sc.hevea." named by the last segment of the block's unlocalized name.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the Hevea blocks; leaves are placed with metadata bit 4 set. */
public class ItemBlockHeveaSC extends ItemBlock {

    public ItemBlockHeveaSC(Block block) {
        super(block);
    }

    private String key() {
        String n = field_150939_a.func_149739_a();
        // With no dot, lastIndexOf gives -1 and the whole name is kept, and "a.b.c" yields "c".
        return n.substring(n.lastIndexOf('.') + 1); //last segment of the unlocalized name
    }

    /**
     * OR only sets the bit, so leaves meta 1 becomes 5 while 5 stays 5.
     */
    @Override
    public int func_77647_b(int meta) {
        //leaves get bit 4 set; other blocks keep the metadata as is
        return field_150939_a instanceof BlockHeveaLeavesSC ? meta | 4 : meta;
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        // The tooltip, more and howto texts all share this one key stem.
        final String k = "sc.hevea." + key();
        list.add("§7" + Lang.tr(k + ".tooltip"));
        TooltipSC.more(list, Lang.tr(k + ".more"), Lang.tr(k + ".howto"));
    }
}
