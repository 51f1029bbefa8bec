/*
 * The tank gauges of the factory screens: a framed column filled from the bottom in the colour of
 * the fluid it holds, to the share of its capacity, with marks at each quarter.
 */
package com.sc.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

/** Compact tank gauges. */
public final class GuiTankGaugeSC {

    private GuiTankGaugeSC() {}

    /** The gauge in the rectangle: the fluid's share of cap, lit at the rim when lit. */
    public static void drawCompact(Minecraft mc, int x, int y, int w, int h, FluidStack f, int cap, boolean lit) {
        Gui.func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, lit ? 0xFF6EE6FF : 0xFF2A5A70);
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF08121A);
        int fill = f == null || cap <= 0 ? 0 : (int) Math.min(h, (long) f.amount * h / cap);
        if (f != null && f.amount > 0) fill = Math.max(1, fill);
        if (fill > 0) Gui.func_73734_a(x, y + h - fill, x + w, y + h, 0xFF000000 | colourOf(f.getFluid()));
        for (int q = 1; q < 4; q++) Gui.func_73734_a(x, y + h * q / 4, x + Math.max(1, w / 3), y + h * q / 4 + 1, 0x80FFFFFF);
    }

    /** The colour a fluid is drawn in (RGB). */
    public static int colourOf(Fluid f) {
        return f == null ? 0x808080 : f.getColor() & 0xFFFFFF;
    }
}
