/*
 * Registers the wanted token, an item that stacks to 16 in the mod's creative tab, with a short
 * grey tooltip and a details section filled with the numbers 10 and 3.
 */
package com.sc.mob;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * The wanted token.
 * @see WantedSC
 */
public class ItemWantedTokenSC extends Item {

	public ItemWantedTokenSC() {
		func_77625_d(16);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.wantedToken");
		func_111206_d("siliconage:wantedToken");
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List tip, boolean advanced) {
		TooltipSC.wrap(tip, Lang.tr("sc.tooltip.wantedToken"), "\u00a77");
		// Math.round(10.0F) puts 10 into the details text, and 3 goes into the how-to text.
		TooltipSC.more(tip, Lang.tr("sc.tooltip.wantedToken.details", Math.round(10.0F)),
				Lang.tr("sc.tooltip.wantedToken.howto", 3));
	}

}
