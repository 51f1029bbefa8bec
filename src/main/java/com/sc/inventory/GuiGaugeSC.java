/*
 * Small pieces shared by the machine screens: the hit test of a gauge or panel, tooltips wrapped
 * to the room the screen leaves, and the badge that names the machine's voltage tier.
 */
package com.sc.inventory;

import com.sc.energy.Tier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

/** Gauge and badge helpers of the machine screens. */
public final class GuiGaugeSC {

    private GuiGaugeSC() {}

    /** Whether the point lies in the rectangle (all in the same units). */
    public static boolean isOver(int x, int y, int w, int h, int mx, int my) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /** The tooltip lines, each wrapped to half the screen width. */
    public static List<String> wrapTooltip(FontRenderer font, List<String> lines, int screenW) {
        List<String> out = new ArrayList<String>();
        int room = Math.max(60, screenW / 2 - 16);
        for (String line : lines)
            for (Object part : font.func_78271_c(line, room)) out.add((String) part);
        return out;
    }

    /** The tier's name in a small box whose right edge is at right. */
    public static void drawTierBadge(FontRenderer font, Tier tier, int right, int y) {
        int w = font.func_78256_a(tier.name()) + 6;
        Gui.func_73734_a(right - w, y, right, y + 11, 0xFF2A5A70);
        Gui.func_73734_a(right - w + 1, y + 1, right - 1, y + 10, 0xFF0B1822);
        font.func_78276_b(tier.name(), right - w + 3, y + 2, 0x6EE6FF);
    }
}
