/*
 * Tapping tool whose limited uses are tracked as item damage, with its own icon and a tooltip
 * naming the use count.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemHeveaTapSC extends Item {
    /**
     * Also passed to the tooltip, so the count shown matches the damage limit.
     */
    public static final int USES = 128;

    public ItemHeveaTapSC() {
        func_77655_b("siliconage.heveaTap");
        func_111206_d("siliconage:heveaTap");
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(1);
        // The damage limit is one less than USES: a limit of 127 allows damage values 0 through
        // 127, which gives 128 uses.
        func_77656_e(USES - 1);
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        field_77791_bV = register.func_94245_a("siliconage:heveaTap");
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List tip, boolean advanced) {
        tip.add("\u00a77" + Lang.tr("sc.hevea.tap.tooltip"));
        TooltipSC.more(tip,
                Lang.tr("sc.hevea.tap.more", USES),
                Lang.tr("sc.hevea.tap.howto"));
    }
}
