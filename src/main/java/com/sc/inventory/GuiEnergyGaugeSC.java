/*
 * The energy gauge of the machine screens: a tall framed column filled from the bottom by the
 * stored share, green above a quarter, amber below.
 */
package com.sc.inventory;

import net.minecraft.client.gui.Gui;

/** A machine's energy gauge. */
public final class GuiEnergyGaugeSC {

    private GuiEnergyGaugeSC() {}

    /** Draws the gauge in the rectangle, filled to level (0..1). */
    public static void draw(int x, int y, int w, int h, float level) {
        GuiHoloSC.screen(x, y, w, h);
        int fill = Math.round(Math.max(0f, Math.min(1f, level)) * (h - 4));
        if (fill > 0)
            Gui.func_73734_a(x + 2, y + h - 2 - fill, x + w - 2, y + h - 2, level < 0.25f ? 0xFFFFB040 : 0xFF5AE66E);
    }
}
