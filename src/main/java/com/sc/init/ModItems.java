/*
 * Holds every item of the mod in public static fields, filled when the items are registered in
 * preInit. An item that is not registered stays null, and callers skip what needs it. The
 * crafting components live in one map by name.
 */
package com.sc.init;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;

/** The mod's items. */
public final class ModItems {

    /** Crafting components by name (e.g. "nanitePaste"). */
    public static final Map<String, Item> COMPONENTS = new HashMap<String, Item>();

    private ModItems() {}

    /** The component of this name, or null when there is none. */
    public static Item component(String name) {
        return COMPONENTS.get(name);
    }
}
