/*
 * Defines the item form of the airfield block, using damage as the variant index into
 * BlockAirfieldSC.NAMES. The item name and tooltip both come from BlockAirfieldSC.nameOf for the
 * stack's damage, and the tooltip adds details and how-to text through TooltipSC.more.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** The airfield item — one id, one name and tooltip per meta. */
public class ItemBlockAirfieldSC extends ItemBlock {

    public ItemBlockAirfieldSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int damage) {
        // Damage outside the names table maps to 0; for example, damage 7 with five names becomes
        // 0.
        return (damage >= 0 && damage < BlockAirfieldSC.NAMES.length) ? damage : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // The item name is the base name plus a dot and the variant name, so each meta gets its
        // own translation key.
        return super.func_77658_a() + "." + BlockAirfieldSC.nameOf(stack.func_77960_j());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.embassyAirfield."
                + BlockAirfieldSC.nameOf(stack.func_77960_j())));
        TooltipSC.more(list, Lang.tr("sc.tooltip.embassyAirfield.details"), Lang.tr("sc.tooltip.airfield.howto"));
    }
}
