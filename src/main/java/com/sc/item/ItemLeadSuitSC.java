/*
 * A piece of the lead suit (0 helmet to 3 boots), worn against radiation; the four pieces make
 * the set the achievements look for.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import net.minecraft.item.ItemArmor;

/** a piece of the lead suit. */
public class ItemLeadSuitSC extends ItemArmor {

	public ItemLeadSuitSC(int piece) {
		super(ArmorMaterial.IRON, 0, piece);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.leadSuit." + ItemArmorSC.PIECES[piece]);
		func_111206_d("siliconage:leadSuit_" + ItemArmorSC.PIECES[piece]);
	}
}
