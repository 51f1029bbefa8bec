/*
 * The mod's batteries, one damage value per voltage tier from LV to QV (the singular battery).
 * Charging routes (ItemChargeSC) recognise them as batteries.
 */
package com.sc.item;

import com.sc.energy.Tier;
import com.sc.init.ModCreativeTab;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** the batteries, LV to QV by damage. */
public class ItemBatterySC extends Item {

    /**
     * One kind per Tier ordinal up to and including QV, so damage 0 is the lowest tier and KINDS -
     * 1 is QV.
     */
    public static final int KINDS = Tier.QV.ordinal() + 1;

    private final IIcon[] icons = new IIcon[KINDS];

    public ItemBatterySC() {
        func_77655_b("siliconage.battery");
        func_77627_a(true);
        // Batteries do not stack.
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
    }

    public static boolean isBattery(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemBatterySC;
    }

    private static String key(int meta) {
        // Damage values above QV take QV's name, so the unlocalized name and the icon stay on a
        // known tier.
        return Tier.byOrdinal(Math.min(meta, KINDS - 1)).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.battery." + key(stack.func_77960_j());
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        // Each kind gets its own texture, named by its lowercased tier, for example battery_qv.
        for (int i = 0; i < KINDS; i++) icons[i] = register.func_94245_a("siliconage:battery_" + key(i));
    }

    @Override
    public IIcon func_77617_a(int damage) {
        // Damage is clamped into the icon array's range, so any damage value shows the icon of the
        // nearest end.
        return icons[Math.max(0, Math.min(KINDS - 1, damage))];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // One stack per kind, damage 0 to KINDS - 1.
        for (int i = 0; i < KINDS; i++) list.add(new ItemStack(item, 1, i));
    }
}
