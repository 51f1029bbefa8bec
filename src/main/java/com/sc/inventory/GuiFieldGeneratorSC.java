/*
 * Pieces of the field generator's screen that the other machine screens share: the flat holo
 * button, a dark cell with a cyan rim that lights while the mouse is over it and dims when
 * disabled.
 */
package com.sc.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;

/** The field generator's screen parts. */
public final class GuiFieldGeneratorSC {

    private GuiFieldGeneratorSC() {}

    /** A flat holo-style button with its label centred. */
    public static class HoloButton extends GuiButton {

        public HoloButton(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            int x = field_146128_h, y = field_146129_i, w = field_146120_f, h = field_146121_g;
            field_146123_n = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
            func_73734_a(x, y, x + w, y + h, field_146123_n && field_146124_l ? 0xFF6EE6FF : 0xFF2A5A70);
            func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, field_146124_l ? 0xFF12283A : 0xFF0B1822);
            FontRenderer f = mc.field_71466_p;
            f.func_78276_b(field_146126_j, x + (w - f.func_78256_a(field_146126_j)) / 2, y + (h - 8) / 2,
                    field_146124_l ? 0xE6F0FA : 0x6A7884);
        }
    }
}
