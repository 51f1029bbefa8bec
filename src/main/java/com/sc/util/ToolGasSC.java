/*
 * The gas the tools spend out of the worn suit's tanks (ArmorGasSC): checks, the message when
 * it runs short, whole-mB drains, and drains in fractions of a mB that the tool stack collects
 * until a whole mB is due.
 */
package com.sc.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;

/** gas use of the tools. */
public final class ToolGasSC {

    private ToolGasSC() {}

    /** NBT compound of the fractions of a mB each gas still owes, on the tool stack. */
    private static final String OWED = "GasOwedSC";

    /** Whether the suit holds at least mb of the gas (nothing needed is always there). */
    public static boolean has(EntityPlayer p, ArmorGasSC.Gas g, int mb) {
        return mb <= 0 || g == null || ArmorGasSC.suitAmount(p, g) >= mb;
    }

    public static void noGasMessage(EntityPlayer p, ArmorGasSC.Gas g, int mb) {
        p.func_146105_b(new ChatComponentTranslation("sc.tool.nogas",
                new ChatComponentTranslation("sc.gas." + g.key()), mb));
    }

    /** Takes exactly mb out of the suit; returns what came out. */
    public static int drainExact(EntityPlayer p, ArmorGasSC.Gas g, int mb) {
        return g == null ? 0 : ArmorGasSC.suitDrain(p, g, mb);
    }

    /**
     * Adds a fraction of a mB to what the tool owes and drains the whole mB of it; the rest stays
     * owed on the stack. Returns the mB drained.
     */
    public static int drainFraction(EntityPlayer p, ItemStack tool, ArmorGasSC.Gas g, float mb) {
        if (g == null || mb <= 0) return 0;
        if (!tool.func_77942_o()) tool.func_77982_d(new NBTTagCompound());
        NBTTagCompound owed = tool.func_77978_p().func_74775_l(OWED);
        float due = owed.func_74760_g(g.key()) + mb;
        int whole = (int) Math.floor(due + 1e-4F);
        owed.func_74776_a(g.key(), Math.max(0F, due - whole));
        tool.func_77978_p().func_74782_a(OWED, owed);
        return whole > 0 ? drainExact(p, g, whole) : 0;
    }
}
