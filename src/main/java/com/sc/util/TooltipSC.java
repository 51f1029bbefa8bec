/*
 * Builds the layered tooltips of the mod's items: wrap breaks a long text into colour-prefixed
 * lines, more shows the details while Shift is held and the how-to while Ctrl is held, and
 * otherwise a hint line that tells which key opens the hidden layer. Client side only.
 */
package com.sc.util;

import com.sc.manual.Lang;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;

/** Tooltip helpers: Shift/Ctrl layers, hints, word wrapping and on/off pairs. */
public final class TooltipSC {

    /** Most characters on one tooltip line. */
    private static final int WIDTH = 40;

    private TooltipSC() {}

    /** Shift is held. */
    public static boolean shift() {
        return GuiScreen.func_146272_n();
    }

    /** Ctrl is held. */
    public static boolean ctrl() {
        return GuiScreen.func_146271_m();
    }

    /** Adds the "hold Shift for details" line. */
    public static void hintShift(List tip) {
        tip.add("\u00a78" + Lang.tr("sc.tooltip.hint.shift"));
    }

    /** Adds the "hold Ctrl for how to use it" line. */
    public static void hintCtrl(List tip) {
        tip.add("\u00a78" + Lang.tr("sc.tooltip.hint.ctrl"));
    }

    /** Adds the text broken at spaces into lines of at most WIDTH characters, each starting with colour. */
    public static void wrap(List tip, String text, String colour) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > WIDTH) {
                tip.add(colour + line);
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        if (line.length() > 0) tip.add(colour + line);
    }

    /** The details under Shift and the how-to under Ctrl, each with its hint while hidden; null means no such layer. */
    public static void more(List tip, String details, String howto) {
        if (details != null) {
            if (shift()) wrap(tip, details, "\u00a77");
            else hintShift(tip);
        }
        if (howto != null) {
            if (ctrl()) wrap(tip, howto, "\u00a7b");
            else hintCtrl(tip);
        }
    }

    /** Lists the names, two to a line, each marked on (green) or off (red). */
    public static void pairs(List tip, List<String> names, List<Boolean> on) {
        for (int i = 0; i < names.size(); i += 2) {
            String line = mark(names.get(i), on.get(i));
            if (i + 1 < names.size()) line += "   " + mark(names.get(i + 1), on.get(i + 1));
            tip.add(line);
        }
    }

    private static String mark(String name, boolean on) {
        return (on ? "\u00a7a+ " : "\u00a7c- ") + name;
    }
}
