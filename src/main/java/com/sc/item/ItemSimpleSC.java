/*
 * A plain item of the mod: a registry-style name that forms its translation key
 * (item.siliconage.<name>) and a texture of its own. The crafting components and the simple
 * materials are all of this kind.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import net.minecraft.item.Item;

/** a plain item with its own name and texture. */
public class ItemSimpleSC extends Item {

    public ItemSimpleSC(String name, String texture) {
        func_77655_b("siliconage." + name);
        func_111206_d("siliconage:" + texture);
        func_77637_a(ModCreativeTab.TAB);
    }
}
