/*
 * Nanite paste in the crafting grid, at the example host's craft line: a worn tool with exactly the paste its next repair asks for
 * comes out mended by a quarter and counts the repair; the wrong amount, a tool that is not worn,
 * or anything else in the grid give nothing. The price grows with each repair and with the tool's
 * weight, and stops after the third.
 */
package com.sc.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sc.HostJobsBase;
import com.sc.item.ItemDrillHeadSC;
import com.sc.util.SCToolType;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** PasteRepairRecipeSC on the grid, crafted at the host's console. */
public class PasteRepairJobTest extends HostJobsBase {

    /** The tool (slot 0) in the first cell, a paste (slot 1) in each next one, the other stack
     *  (slot 2) in the last: the mended tool, which takes the tool's place, or null. */
    private ItemStack craft(ItemStack tool, int pastes, ItemStack other) {
        p.field_71071_by.func_70299_a(0, tool.func_77946_l());
        p.field_71071_by.func_70299_a(1, pastes == 0 ? null : IdeaItemsSC.nanitePaste(pastes));
        p.field_71071_by.func_70299_a(2, other);
        String line = "craft 0";
        for (int i = 1; i < 9; i++) line += i <= pastes ? " 1" : i == 8 && other != null ? " 2" : " -";
        return host.command(line).contains("Crafted ") ? p.field_71071_by.func_70301_a(0) : null;
    }

    @Test
    public void pasteMendsAWornToolForTheRightPrice() throws Exception {
        ItemStack mask = new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK));
        int max = mask.func_77958_k();
        mask.func_77964_b(max - 1);

        ItemStack once = craft(mask, 1, null);
        assertEquals(max - 1 - max / 4, once.func_77960_j());
        assertEquals(1, PasteRepairRecipeSC.repairs(once));
        assertNull(craft(mask, 2, null));
        assertNull(craft(mask, 1, new ItemStack(Blocks.field_150348_b)));
        assertNull(craft(new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK)), 1, null));

        ItemStack twice = craft(once, 2, null);
        ItemStack thrice = craft(twice, 3, null);
        assertEquals(3, PasteRepairRecipeSC.repairs(thrice));
        assertNull(craft(thrice, 4, null));
        assertNull(craft(thrice, 3, null));

        // a diamond head weighs three, the EUV mask two; the price stops at eight
        ItemStack head = new ItemStack(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.DIAMOND.ordinal()));
        head.func_77964_b(8000);
        assertEquals(3, PasteRepairRecipeSC.pastesFor(head));
        ItemStack euv = new ItemStack(ModItems.TOOLS.get(SCToolType.EUV_MASK));
        euv.func_77964_b(5);
        assertEquals(2, PasteRepairRecipeSC.pastesFor(euv));
        ItemStack worn = craft(craft(head, 3, null), 6, null);
        assertEquals(8, PasteRepairRecipeSC.pastesFor(worn));
        // the moulds are no paste tools
        ItemStack mould = new ItemStack(ModItems.TOOLS.get(SCToolType.MOLD_COIL));
        mould.func_77964_b(3);
        assertNull(craft(mould, 1, null));
    }
}
