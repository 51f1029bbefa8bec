/*
 * The items of the settlements: the credit chip, the settlements' money (players also use one on
 * another player to invite him to a squad); the travel capsule the Dispatcher's flights take; and
 * the settlement map the Cartographer fills. init creates and registers them; the fields stay null
 * until then, and the stack helpers give null while their item is missing.
 */
package com.sc.settle;

import com.sc.item.ItemSimpleSC;
import com.sc.settle.travel.ItemCapsuleSC;
import com.sc.settle.travel.ItemSettlementMapSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The settlement items. */
public final class SettlementItemsSC {

    public static Item creditChip;
    public static Item capsule;
    public static Item settlementMap;

    private SettlementItemsSC() {}

    public static void init() {
        creditChip = new ItemSimpleSC("creditChip", "creditChip");
        GameRegistry.registerItem(creditChip, "creditChip");
        capsule = new ItemCapsuleSC();
        GameRegistry.registerItem(capsule, "capsule");
        settlementMap = new ItemSettlementMapSC();
        GameRegistry.registerItem(settlementMap, "settlementMap");
    }

    /** n credit chips. */
    public static ItemStack chips(int n) {
        return creditChip == null ? null : new ItemStack(creditChip, n);
    }

    /** n travel capsules. */
    public static ItemStack capsules(int n) {
        return capsule == null ? null : new ItemStack(capsule, n);
    }
}
