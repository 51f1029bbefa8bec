/*
 * The big machine windows: the frame of a window of any size (the 248 by 232 machine window, the
 * 360 by 262 factory screen), the pockets of the player's inventory and hotbar and of the module
 * slots, the room its title has beside the tier badge, and the labels of the module and inventory
 * rows.
 */
package com.sc.inventory;

import com.sc.energy.Tier;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

/** The big machine window. */
public final class GuiBigSC {

    public static final int W = 248, H = 232;

    private GuiBigSC() {}

    /** The window at x, y: frame, the inventory pockets when inv, and modules module pockets. */
    public static void window(int x, int y, boolean inv, int modules) {
        frame(x, y, W, H);
        if (inv) {
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 9; c++) pocket(x + 44 + c * 18, y + 155 + r * 18);
            for (int c = 0; c < 9; c++) pocket(x + 44 + c * 18, y + 213);
        }
        for (int i = 0; i < modules; i++) pocket(x + 49 + i * 18, y + 121);
    }

    /** A window's frame: a dark rim around a light grey face, w by h at x, y. */
    public static void frame(int x, int y, int w, int h) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF101820);
        Gui.func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFC6CCD2);
    }

    /** The sunken frame of a slot whose item sits at x, y. */
    public static void pocket(int x, int y) {
        Gui.func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        Gui.func_73734_a(x, y, x + 17, y + 17, 0xFFFFFFFF);
        Gui.func_73734_a(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    /** The width the title may take, left of the tier badge. */
    public static int titleRoom(FontRenderer font, Tier tier) {
        return W - 8 - 6 - (font.func_78256_a(tier.name()) + 6) - 4;
    }

    /** The labels left of the module pockets (cut to the room there) and above the inventory. */
    public static void labels(FontRenderer font, String modules, String inventory) {
        String m = modules;
        while (m.length() > 1 && font.func_78256_a(m) > 40) m = m.substring(0, m.length() - 1);
        font.func_78276_b(m, 8, 126, 0x404040);
        font.func_78276_b(inventory, 44, 145, 0x404040);
    }
}
