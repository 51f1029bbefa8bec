/*
 * Simple SC item that only adds a client-side tooltip of wrapped text with a details line.
 */
package com.sc.item;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemNanitePasteSC extends ItemSimpleSC {
    public static final String NAME = "nanitePaste";

    public ItemNanitePasteSC() {
        super(NAME, "nanitePaste");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.nanitePaste"), "\u00a77");
        // Math.round(25.0F) passes the int 25, with 3, as the detail line's format arguments.
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.nanitePaste.details", Math.round(25.0F), 3),
                Lang.tr("sc.tooltip.nanitePaste.howto"));
    }
}
