/*
 * One form of the metals and minerals (dust, tiny dust, crushed ore or ingot), with one damage
 * value per Material it covers: the damage is the material's ordinal. Each covered material has
 * its own name (item.siliconage.<form>.<material>), texture (<form><Material>) and ore dictionary
 * name (<form><Material>, e.g. dustTitanium).
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.util.Material;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraftforge.oredict.OreDictionary;

/** dust, tiny dust, crushed ore or ingot of the mod's materials. */
public class ItemMaterialSC extends Item {

    /** the ore dictionary prefix and name part, e.g. "dust". */
    public final String form;
    private final Set<Material> covers;
    private final IIcon[] icons = new IIcon[Material.values().length];

    public ItemMaterialSC(String form, Material... covers) {
        this.form = form;
        this.covers = EnumSet.noneOf(Material.class);
        for (Material m : covers) this.covers.add(m);
        func_77655_b("siliconage." + form);
        func_77627_a(true);
        func_77637_a(ModCreativeTab.TAB);
    }

    /** One of this form, of the material. */
    public ItemStack stackOf(Material m) {
        return new ItemStack(this, 1, m.ordinal());
    }

    /** Whether this form comes in the material. */
    public boolean covers(Material m) {
        return covers.contains(m);
    }

    /** Registers each covered material under its ore dictionary name. */
    public void registerOres() {
        for (Material m : covers)
            OreDictionary.registerOre(form + m.oreName, stackOf(m));
    }

    private static Material of(int meta) {
        Material[] all = Material.values();
        return all[meta >= 0 && meta < all.length ? meta : 0];
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage." + form + "." + of(stack.func_77960_j()).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (Material m : covers)
            icons[m.ordinal()] = register.func_94245_a("siliconage:" + form + m.oreName);
    }

    @Override
    public IIcon func_77617_a(int damage) {
        IIcon i = icons[of(damage).ordinal()];
        return i != null ? i : icons[covers.iterator().next().ordinal()];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (Material m : covers) list.add(stackOf(m));
    }
}
