/*
 * Text that must keep to its room on a machine screen: draw cuts a text too wide for its width
 * with an ellipsis and remembers where it stands, so that hoverAt can give the whole text as a
 * tooltip while the mouse is over it. beginFrame forgets the places of the last frame.
 */
package com.sc.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

/** Texts cut to fit, with their full text on hover. */
public final class TextFitSC {

    /** The cut texts of this frame: absolute x, y, w, h and the full text. */
    private static final List<Object[]> CUT = new ArrayList<Object[]>();

    private TextFitSC() {}

    public static void beginFrame() {
        CUT.clear();
    }

    /** Draws the text at relX, relY of the screen at guiLeft, guiTop, cut to maxW. */
    public static void draw(FontRenderer font, String text, int relX, int relY, int maxW, int rgb,
            int guiLeft, int guiTop) {
        String shown = text;
        if (font.func_78256_a(text) > maxW) {
            while (shown.length() > 0 && font.func_78256_a(shown + "...") > maxW)
                shown = shown.substring(0, shown.length() - 1);
            shown += "...";
            CUT.add(new Object[] {guiLeft + relX, guiTop + relY, maxW, 9, text});
        }
        font.func_78276_b(shown, relX, relY, rgb);
    }

    /** The full text of a cut text under the mouse, or null. */
    public static List<String> hoverAt(int mx, int my) {
        for (Object[] c : CUT)
            if (GuiGaugeSC.isOver((Integer) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[3], mx, my))
                return new ArrayList<String>(Collections.singletonList((String) c[4]));
        return null;
    }
}
