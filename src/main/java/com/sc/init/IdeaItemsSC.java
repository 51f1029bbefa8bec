/*
 * Creates three items, registers them under fixed names and keeps them in static fields. Nanite
 * paste is also added to the shared component table. The stack helpers return null before init.
 */
package com.sc.init;

import com.sc.arena.ItemBreachProtocolSC;
import com.sc.item.ItemNanitePasteSC;
import com.sc.mob.ItemWantedTokenSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Registers Silicon Age custom items.
 */
public final class IdeaItemsSC {

    private IdeaItemsSC() {
    }

    public static Item wantedToken;
    public static Item breachProtocol;
    public static ItemNanitePasteSC nanitePaste;

    public static void init() {
        wantedToken = new ItemWantedTokenSC();
        GameRegistry.registerItem(wantedToken, "wantedToken");

        breachProtocol = new ItemBreachProtocolSC();
        GameRegistry.registerItem(breachProtocol, "breachProtocol");

        nanitePaste = new ItemNanitePasteSC();
        GameRegistry.registerItem(nanitePaste, "nanitePaste");
        // Added under the same key as its registry name so the component table can look it up by
        // that name.
        ModItems.COMPONENTS.put("nanitePaste", nanitePaste);
    }

    public static ItemStack wantedToken(int amount) {
        return wantedToken == null ? null : new ItemStack(wantedToken, amount, 0);
    }

    public static ItemStack breachProtocol(int meta) {
        // Only metadata 0 to 4 gives a stack, always with a count of one; breachProtocol(5) or
        // breachProtocol(-1) returns null.
        return breachProtocol == null || meta < 0 || meta >= 5 ? null : new ItemStack(breachProtocol, 1, meta);
    }

    public static ItemStack nanitePaste(int amount) {
        return nanitePaste == null ? null : new ItemStack(nanitePaste, amount, 0);
    }
}
