/*
 * A mob whose faction has its own drops: the armoured base asks it for them at death, in place
 * of the standard drop hook.
 */
package com.sc.mob;

import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;

/** a mob with faction drops. */
public interface IFactionLootSC {

    /** Adds this mob's faction drops to the list. */
    void factionLoot(List<ItemStack> drops, Random rng);
}
