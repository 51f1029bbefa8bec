/*
 * Nanite paste in the crafting grid: a worn tool with exactly the paste its next repair asks for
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

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.world.World;

import org.junit.Test;

/** PasteRepairRecipeSC on the grid, found by the crafting manager. */
public class PasteRepairJobTest extends HostJobsBase {

    private static InventoryCrafting grid(ItemStack tool, int pastes, ItemStack other) {
        InventoryCrafting g = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer p) {
                return true;
            }
        }, 3, 3);
        g.func_70299_a(0, tool);
        for (int i = 0; i < pastes; i++) g.func_70299_a(1 + i, IdeaItemsSC.nanitePaste(1));
        if (other != null) g.func_70299_a(8, other);
        return g;
    }

    private static ItemStack craft(ItemStack tool, int pastes, ItemStack other, World w) {
        return CraftingManager.func_77594_a().func_82787_a(grid(tool, pastes, other), w);
    }

    @Test
    public void pasteMendsAWornToolForTheRightPrice() throws Exception {
        ItemStack mask = new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK));
        int max = mask.func_77958_k();
        mask.func_77964_b(max - 1);

        ItemStack once = craft(mask, 1, null, w);
        assertEquals(max - 1 - max / 4, once.func_77960_j());
        assertEquals(1, PasteRepairRecipeSC.repairs(once));
        assertNull(craft(mask, 2, null, w));
        assertNull(craft(mask, 1, new ItemStack(Blocks.field_150348_b), w));
        assertNull(craft(new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK)), 1, null, w));

        ItemStack twice = craft(once, 2, null, w);
        ItemStack thrice = craft(twice, 3, null, w);
        assertEquals(3, PasteRepairRecipeSC.repairs(thrice));
        assertNull(craft(thrice, 4, null, w));
        assertNull(craft(thrice, 3, null, w));

        // a diamond head weighs three, the EUV mask two; the price stops at eight
        ItemStack head = new ItemStack(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.DIAMOND.ordinal()));
        head.func_77964_b(8000);
        assertEquals(3, PasteRepairRecipeSC.pastesFor(head));
        ItemStack euv = new ItemStack(ModItems.TOOLS.get(SCToolType.EUV_MASK));
        euv.func_77964_b(5);
        assertEquals(2, PasteRepairRecipeSC.pastesFor(euv));
        ItemStack worn = craft(craft(head, 3, null, w), 6, null, w);
        assertEquals(8, PasteRepairRecipeSC.pastesFor(worn));
        // the moulds are no paste tools
        ItemStack mould = new ItemStack(ModItems.TOOLS.get(SCToolType.MOLD_COIL));
        mould.func_77964_b(3);
        assertNull(craft(mould, 1, null, w));
    }
}
