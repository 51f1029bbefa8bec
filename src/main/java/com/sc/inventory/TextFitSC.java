/*
 * Text that must keep to its room on a machine screen: draw cuts a text too wide for its width
 * with an ellipsis and remembers where it stands, so that hoverAt can give the whole text as a
 * tooltip while the mouse is over it; hover and help register tooltips of their own for a place.
 * beginFrame forgets the places of the last frame; a later place lies over an earlier one. The
 * screens' buttons (a plain button, a choice that shows itself chosen while it is disabled, and a
 * tab with an icon) keep their labels to their width the same way.
 */
package com.sc.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/** Texts cut to fit, with their full text on hover, and the screens' buttons. */
public final class TextFitSC {

    /** The tooltip places of this frame: absolute x, y, w, h and the lines. */
    private static final List<Object[]> PLACES = new ArrayList<Object[]>();
    private static final RenderItem ITEMS = new RenderItem();

    private TextFitSC() {}

    public static void beginFrame() {
        PLACES.clear();
    }

    /** Draws the text at relX, relY of the screen at guiLeft, guiTop, cut to maxW. */
    public static void draw(FontRenderer font, String text, int relX, int relY, int maxW, int rgb,
            int guiLeft, int guiTop) {
        draw(font, text, relX, relY, maxW, rgb, false, guiLeft, guiTop);
    }

    /** As draw, with or without a shadow; returns the width drawn. */
    public static int draw(FontRenderer font, String text, int relX, int relY, int maxW, int rgb, boolean shadow,
            int guiLeft, int guiTop) {
        String shown = cut(font, text, maxW);
        if (!shown.equals(text)) hover(guiLeft + relX, guiTop + relY, maxW, 9, text);
        if (shadow) font.func_78261_a(shown, relX, relY, rgb);
        else font.func_78276_b(shown, relX, relY, rgb);
        return font.func_78256_a(shown);
    }

    /** Draws the text centred in the width w from relX, cut to it. */
    public static void drawCentered(FontRenderer font, String text, int relX, int relY, int w, int rgb,
            boolean shadow, int guiLeft, int guiTop) {
        String shown = cut(font, text, w);
        draw(font, text, relX + (w - font.func_78256_a(shown)) / 2, relY, w, rgb, shadow, guiLeft, guiTop);
    }

    /** The text, or as much of it as fits in maxW followed by an ellipsis. */
    private static String cut(FontRenderer font, String text, int maxW) {
        if (text == null) return "";
        if (font.func_78256_a(text) <= maxW) return text;
        String shown = text;
        while (shown.length() > 0 && font.func_78256_a(shown + "...") > maxW)
            shown = shown.substring(0, shown.length() - 1);
        return shown + "...";
    }

    /** A tooltip of one line for the rectangle (screen units). */
    public static void hover(int absX, int absY, int w, int h, String text) {
        hover(absX, absY, w, h, Collections.singletonList(text));
    }

    /** A tooltip of several lines for the rectangle (screen units). */
    public static void hover(int absX, int absY, int w, int h, List<String> lines) {
        PLACES.add(new Object[] {absX, absY, w, h, lines});
    }

    /** A "?" mark at relX, relY whose tooltip is the text. */
    public static void help(FontRenderer font, int relX, int relY, String text, int guiLeft, int guiTop) {
        GuiHoloSC.screen(relX, relY, 9, 9);
        font.func_78276_b("?", relX + 2, relY + 1, 0x6EE6FF);
        hover(guiLeft + relX, guiTop + relY, 9, 9, text);
    }

    /** The tooltip under the mouse (the last place registered there), or null. */
    public static List<String> hoverAt(int mx, int my) {
        for (int i = PLACES.size() - 1; i >= 0; i--) {
            Object[] c = PLACES.get(i);
            if (GuiGaugeSC.isOver((Integer) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[3], mx, my))
                return new ArrayList<String>((List<String>) c[4]);
        }
        return null;
    }

    /** A button in the screens' look; its label is cut to the width, the whole label on hover. */
    public static class Button extends GuiButton {

        public Button(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        /** Whether it shows lit: here while the mouse is over it. */
        boolean lit() {
            return field_146123_n && field_146124_l;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            int x = field_146128_h, y = field_146129_i, w = field_146120_f, h = field_146121_g;
            field_146123_n = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
            Gui.func_73734_a(x, y, x + w, y + h, lit() ? 0xFF6EE6FF : 0xFF2A5A70);
            Gui.func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, lit() ? 0xFF14344A : 0xFF0B1822);
            label(mc, x + 3, w - 6);
        }

        /** The label centred in the width w from x, grey while the button does nothing. */
        void label(Minecraft mc, int x, int w) {
            drawCentered(mc.field_71466_p, field_146126_j, x, field_146129_i + (field_146121_g - 8) / 2, w,
                    field_146124_l || lit() ? 0xE6F0FA : 0x6A7A8A, false, 0, 0);
        }
    }

    /** One of a set of choices: the chosen one is disabled, and shows lit. */
    public static class Choice extends Button {

        public Choice(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        @Override
        boolean lit() {
            return !field_146124_l || field_146123_n;
        }
    }

    /** A tab: its icon and its label (cut to the width), its tip on hover; the open tab is disabled. */
    public static class Tab extends Choice {
        private final ItemStack icon;
        private final String tip;

        public Tab(int id, int x, int y, int w, int h, ItemStack icon, String label, String tip) {
            super(id, x, y, w, h, label);
            this.icon = icon;
            this.tip = tip;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            int x = field_146128_h, y = field_146129_i, w = field_146120_f, h = field_146121_g;
            field_146123_n = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
            Gui.func_73734_a(x, y, x + w, y + h, lit() ? 0xFF6EE6FF : 0xFF2A5A70);
            Gui.func_73734_a(x + 1, y + 1, x + w - 1, y + h, lit() ? 0xFF14344A : 0xFF0B1822);
            if (icon != null) {
                GL11.glPushMatrix();
                GL11.glTranslatef(x + 2, y + (h - 12) / 2, 0);
                GL11.glScalef(0.75F, 0.75F, 1);
                ITEMS.func_82406_b(mc.field_71466_p, mc.func_110434_K(), icon, 0, 0);
                GL11.glPopMatrix();
            }
            label(mc, x + 16, w - 18);
            hover(x, y, w, h, tip);
        }
    }
}
