/*
 * The base of the items that are one item with a damage value per kind of an enum, its ordinal
 * (the quarry's modules, the upgrade cards, the silicon materials, the combat loot): a kind's name
 * is the item's name followed by the kind's key, each kind has its own texture, an unknown damage
 * value stands for the first kind, and the creative list holds every kind.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** An item of kinds by damage value. */
public abstract class ItemSubtypesSC<K extends Enum<K>> extends Item {

    private final K[] kinds;
    private final IIcon[] icons;

    /** name: the item's name after "siliconage."; kinds: the enum's values. */
    protected ItemSubtypesSC(String name, K[] kinds) {
        this.kinds = kinds;
        this.icons = new IIcon[kinds.length];
        func_77655_b("siliconage." + name);
        func_77627_a(true);
        func_77637_a(ModCreativeTab.TAB);
    }

    /** The kind's part of its name and keys. */
    protected abstract String key(K kind);

    /** The kind's texture. */
    protected abstract String texture(K kind);

    /** The kind of a damage value; an unknown one is the first kind. */
    protected K kind(int damage) {
        return kinds[damage >= 0 && damage < kinds.length ? damage : 0];
    }

    /** The key of the stack's kind. */
    protected String key(ItemStack stack) {
        return key(kind(stack.func_77960_j()));
    }

    /** One of the kind; callers may change its count. */
    public ItemStack stackOf(K kind) {
        return new ItemStack(this, 1, kind.ordinal());
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return func_77658_a() + "." + key(stack);
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (K k : kinds) icons[k.ordinal()] = register.func_94245_a(texture(k));
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[kind(damage).ordinal()];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (K k : kinds) list.add(new ItemStack(item, 1, k.ordinal()));
    }
}
