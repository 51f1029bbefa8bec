/*
 * The upgrade cards as one item, a damage value per UpgradeType (its ordinal), stacking to 16.
 * typeOf maps a stack back to its type, and null for anything that is not an upgrade card.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.machine.UpgradeType;
import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** the upgrade cards. */
public class ItemUpgradeSC extends Item {

    private final IIcon[] icons = new IIcon[UpgradeType.values().length];

    public ItemUpgradeSC() {
        func_77655_b("siliconage.upgrade");
        func_77627_a(true);
        func_77625_d(16);
        func_77637_a(ModCreativeTab.TAB);
    }

    public ItemStack stackOf(UpgradeType t) {
        return new ItemStack(this, 1, t.ordinal());
    }

    /** The card's type, or null when the stack is no upgrade card. */
    public static UpgradeType typeOf(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemUpgradeSC)) return null;
        int m = s.func_77960_j();
        return m >= 0 && m < UpgradeType.values().length ? UpgradeType.values()[m] : null;
    }

    private static String key(ItemStack s) {
        UpgradeType t = typeOf(s);
        return (t == null ? UpgradeType.OVERCLOCKER : t).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.upgrade." + key(stack);
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (UpgradeType t : UpgradeType.values())
            icons[t.ordinal()] = register.func_94245_a("siliconage:upgrade_" + t.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[damage >= 0 && damage < icons.length ? damage : 0];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (UpgradeType t : UpgradeType.values()) list.add(stackOf(t));
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.upgrade.tooltip." + key(stack)));
    }
}
