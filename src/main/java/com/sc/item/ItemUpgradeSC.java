/*
 * The upgrade cards as one item, a damage value per UpgradeType (its ordinal), stacking to 16.
 * typeOf maps a stack back to its type, and null for anything that is not an upgrade card.
 */
package com.sc.item;

import com.sc.machine.UpgradeType;
import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** the upgrade cards. */
public class ItemUpgradeSC extends ItemSubtypesSC<UpgradeType> {

    public ItemUpgradeSC() {
        super("upgrade", UpgradeType.values());
        func_77625_d(16);
    }

    /** The card's type, or null when the stack is no upgrade card. */
    public static UpgradeType typeOf(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemUpgradeSC)) return null;
        int m = s.func_77960_j();
        return m >= 0 && m < UpgradeType.values().length ? UpgradeType.values()[m] : null;
    }

    @Override
    protected String key(UpgradeType t) {
        return t.name().toLowerCase(Locale.ROOT);
    }

    @Override
    protected String texture(UpgradeType t) {
        return "siliconage:upgrade_" + key(t);
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.upgrade.tooltip." + key(stack)));
    }
}
