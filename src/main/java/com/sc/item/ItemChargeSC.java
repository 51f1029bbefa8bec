/*
 * Routes a charge request or tier query to the matching SC item type, testing types in a fixed
 * order, and falls back to IC2's electric-item manager when that mod is loaded. charge and
 * requiredTier check the same types in the same order, so the tier requiredTier reports is the
 * gate charge applies. Tiers are compared by enum ordinal: a source can charge an item whose
 * required tier has an equal or lower ordinal. Every IC2 reference sits in the nested Ic2 class,
 * which is reached only after a Loader.isModLoaded check.
 */
package com.sc.item;

import com.sc.emp.EmpMathSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.energy.Tier;

import cpw.mods.fml.common.Loader;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;

import net.minecraft.item.ItemStack;

/**
 * Charging of SC's own items, with a fallback to IC2 electric items when IC2 is loaded.
 */
public final class ItemChargeSC {
    /**
     * Holds only static methods, so no instances are made.
     */
    private ItemChargeSC() {
    }

    /**
     * Charges {@code stack} with up to {@code max} of energy in {@code tier}, returning how much was
     * accepted. SC items only accept charge when their required tier is at most {@code tier}.
     */
    public static int charge(ItemStack stack, int max, Tier tier) {
        // An empty slot or a non-positive amount returns 0 before any type check.
        if (stack == null || max <= 0) return 0;

        // The first matching branch always returns. A recognised SC item whose required tier is
        // too high gets 0 here and never reaches the IC2 fallback, and moving a branch changes
        // which one handles a stack that matches several checks.
        if (stack.func_77973_b() instanceof ItemArmorSC) {
            ItemArmorSC armor = (ItemArmorSC) stack.func_77973_b();
            // For example, a suit whose chargeTier has ordinal 2 gets 0 from a source tier of
            // ordinal 1, and is charged by sources of ordinal 2 or higher.
            return armor.getSuit().chargeTier.ordinal() <= tier.ordinal()
                    ? ItemArmorSC.charge(stack, max) : 0;
        }
        if (stack.func_77973_b() instanceof ItemBladeSC) {
            return ItemBladeSC.typeOf(stack).chargeTier.ordinal() <= tier.ordinal()
                    ? ItemBladeSC.charge(stack, max) : 0;
        }
        if (stack.func_77973_b() instanceof ItemDrillSC) {
            return ItemDrillSC.typeOf(stack).chargeTier.ordinal() <= tier.ordinal()
                    ? ItemDrillSC.charge(stack, max) : 0;
        }
        if (stack.func_77973_b() instanceof ItemSawSC) {
            return ItemSawSC.typeOf(stack).chargeTier.ordinal() <= tier.ordinal()
                    ? ItemSawSC.charge(stack, max) : 0;
        }
        if (stack.func_77973_b() instanceof ItemWeaponSC) {
            ItemWeaponSC weapon = (ItemWeaponSC) stack.func_77973_b();
            // Weapons are gated by the type's tier field rather than a chargeTier, and the type is
            // passed into the charge call as well.
            return weapon.getType().tier.ordinal() <= tier.ordinal()
                    ? ItemWeaponSC.charge(stack, weapon.getType(), max) : 0;
        }
        if (ItemEmpGunSC.isGun(stack)) {
            // Every EMP gun shares one constant required tier.
            return EmpMathSC.CHARGE_TIER.ordinal() <= tier.ordinal()
                    ? ItemEmpGunSC.charge(stack, max) : 0;
        }
        if (ItemWrenchSC.isElectric(stack)) {
            Tier required = ItemWrenchSC.tierOf(stack).chargeTier;
            return required.ordinal() <= tier.ordinal() ? ItemWrenchSC.charge(stack, max) : 0;
        }
        if (ItemBridgeRemoteSC.isRemote(stack)) {
            Tier required = ItemBridgeRemoteSC.tierOf(stack);
            return required.ordinal() <= tier.ordinal() ? ItemBridgeRemoteSC.charge(stack, max) : 0;
        }

        // Fall back to IC2 only when IC2 is loaded.
        if (Loader.isModLoaded("IC2")) {
            // The SC tier is converted to IC2's integer tier, and the result is what IC2's manager
            // reports as accepted.
            return Ic2.charge(stack, max, tier.toIc2Tier());
        }
        return 0;
    }

    /**
     * The minimum energy tier that can charge {@code stack}, or {@code null} if it's not an SC
     * chargeable item and IC2 doesn't know it either.
     */
    public static Tier requiredTier(ItemStack stack) {
        // Unlike charge, this also rejects a stack with no item, since the type checks below read
        // the stack's item.
        if (stack == null || stack.func_77973_b() == null) return null;

        // These branches mirror charge in the same order; a type added to one method needs the
        // same branch in the other.
        if (stack.func_77973_b() instanceof ItemArmorSC) {
            return ((ItemArmorSC) stack.func_77973_b()).getSuit().chargeTier;
        }
        if (stack.func_77973_b() instanceof ItemBladeSC) {
            return ItemBladeSC.typeOf(stack).chargeTier;
        }
        if (stack.func_77973_b() instanceof ItemDrillSC) {
            return ItemDrillSC.typeOf(stack).chargeTier;
        }
        if (stack.func_77973_b() instanceof ItemSawSC) {
            return ItemSawSC.typeOf(stack).chargeTier;
        }
        if (stack.func_77973_b() instanceof ItemWeaponSC) {
            return ((ItemWeaponSC) stack.func_77973_b()).getType().tier;
        }
        if (ItemEmpGunSC.isGun(stack)) {
            return EmpMathSC.CHARGE_TIER;
        }
        if (ItemWrenchSC.isElectric(stack)) {
            return ItemWrenchSC.tierOf(stack).chargeTier;
        }
        if (ItemBridgeRemoteSC.isRemote(stack)) {
            return ItemBridgeRemoteSC.tierOf(stack);
        }
        // Map the IC2 item's declared tier onto SC's tiers.
        if (Loader.isModLoaded("IC2")) {
            // May itself return null when the item isn't an IC2 electric item or its tier can't be
            // read.
            return Ic2.tier(stack);
        }
        return null;
    }

    /** Whether {@code stack} is a recognised battery of any kind (SC own or IC2). */
    public static boolean isBattery(ItemStack stack) {
        // SC batteries are recognised even when IC2 is absent; the null check comes before the IC2
        // call because Ic2.isBattery reads the stack's item without checking.
        if (ItemBatterySC.isBattery(stack)) return true;
        // Guarded by isModLoaded so the IC2 class is never touched when IC2 is absent.
        return stack != null && Loader.isModLoaded("IC2") && Ic2.isBattery(stack);
    }

    /**
     * IC2 access, only ever called after a {@link Loader#isModLoaded} guard.
     */
    private static final class Ic2 {
        /**
         * Returns 0 for items that don't implement IElectricItem, and when IC2 has no manager set.
         */
        static int charge(ItemStack stack, int max, int tier) {
            if (!(stack.func_77973_b() instanceof IElectricItem)) return 0;
            if (ElectricItem.manager == null) return 0;
            // The two false arguments ask IC2 for a real transfer that respects the item's
            // transfer limit rather than a simulation; casting drops any fraction of the amount.
            return (int) ElectricItem.manager.charge(stack, max, tier, false, false);
        }

        /**
         * The SC tier matching the IC2 tier declared by {@code stack}, or {@code null} if it isn't an
         * IC2 electric item or its tier can't be read.
         */
        static Tier tier(ItemStack stack) {
            if (!(stack.func_77973_b() instanceof IElectricItem)) return null;
            try {
                int ic2Tier = ((IElectricItem) stack.func_77973_b()).getTier(stack);
                return Tier.fromIc2Tier(ic2Tier);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * Whether an IC2 item can provide power (it's a battery, not just a charge-sink electric tool).
         */
        static boolean isBattery(ItemStack stack) {
            // canProvideEnergy separates batteries from tools that only accept charge.
            return stack.func_77973_b() instanceof IElectricItem
                    && ((IElectricItem) stack.func_77973_b()).canProvideEnergy(stack);
        }
    }
}
