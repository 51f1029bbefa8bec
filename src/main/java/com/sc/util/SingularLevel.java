/*
 * The level (1 to 5) of a piece of singular gear: armour, blade, drill or saw of the SINGULAR
 * family. It lives in the stack's SingLevel tag; a piece without one is at level 1, and any other
 * item has level 0.
 */
package com.sc.util;

import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemDrillSC;
import com.sc.item.ItemSawSC;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** levels of the singular gear. */
public final class SingularLevel {

    private SingularLevel() {}

    public static final String TAG = "SingLevel";
    public static final int MAX = 5;

    /** Whether the stack is a piece of singular gear. */
    public static boolean singular(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return false;
        Object it = s.func_77973_b();
        return it instanceof ItemArmorSC && ((ItemArmorSC) it).getSuit() == ArmorSuit.SINGULAR
                || ItemSawSC.typeOf(s) == SawType.SINGULAR
                || it instanceof ItemBladeSC && ((ItemBladeSC) it).getType() == BladeType.SINGULAR
                || it instanceof ItemDrillSC && ((ItemDrillSC) it).getType() == DrillType.SINGULAR;
    }

    public static int levelOf(ItemStack s) {
        if (!singular(s)) return 0;
        int l = s.func_77942_o() ? s.func_77978_p().func_74762_e(TAG) : 0;
        return Math.max(1, Math.min(MAX, l));
    }

    /** Sets the level of a singular piece, clamped to 1..MAX; other stacks are left alone. */
    public static void setLevel(ItemStack s, int level) {
        if (!singular(s)) return;
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        s.func_77978_p().func_74768_a(TAG, Math.max(1, Math.min(MAX, level)));
    }
}
