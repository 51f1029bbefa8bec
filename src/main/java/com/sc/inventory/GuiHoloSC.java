/*
 * The "holo" look of the machine screens, drawn in plain rectangles: a dark blue screen area with a
 * cyan rim, a faint glint laid over it, segmented bars and slot frames that light up when the slot
 * holds something. Coordinates are absolute screen units.
 */
package com.sc.inventory;

import net.minecraft.client.gui.Gui;

/** Holo-screen drawing: screen, glint, bar and slot frame. */
public final class GuiHoloSC {

    private GuiHoloSC() {}

    /** The screen area: a dark panel with a cyan rim. */
    public static void screen(int x, int y, int w, int h) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF2A5A70);
        Gui.func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF0B1822);
    }

    /** A faint light over the upper part of the screen area. */
    public static void glint(int x, int y, int w, int h) {
        Gui.func_73734_a(x + 1, y + 1, x + w - 1, y + 1 + h / 3, 0x0CFFFFFF);
    }

    /** A bar of the given segments, filled to frac (0..1) in the colour argb. */
    public static void bar(int x, int y, int w, int h, float frac, int segments, int argb) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF1E3444);
        int lit = Math.round(Math.max(0f, Math.min(1f, frac)) * segments);
        for (int s = 0; s < lit; s++) {
            int a = x + w * s / segments, b = x + w * (s + 1) / segments;
            Gui.func_73734_a(a, y, Math.max(a + 1, b - 1), y + h, argb);
        }
    }

    /** The frame of a slot whose item sits at x, y; lit while the slot holds something. */
    public static void slot(int x, int y, boolean lit) {
        Gui.func_73734_a(x - 1, y - 1, x + 17, y + 17, lit ? 0xFF6EE6FF : 0xFF2A5A70);
        Gui.func_73734_a(x, y, x + 16, y + 16, 0xFF08121A);
    }
}
