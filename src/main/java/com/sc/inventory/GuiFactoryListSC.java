/*
 * Lays out and drives the row list of the advanced plant's screen, while a subclass supplies each
 * line's icon, text and colour. The view calls buttons() to create four buttons per line,
 * refresh() to show, enable and set them, and action() on a click. A click either opens a line by
 * setting line, or sends a code to the server. Every figure comes from te.info(l, field): field 0
 * is on or off, 2 the speed, 3 the order, 4 the amount made and 5 the time left. draw(), order(),
 * power() and left() paint the rows, the order bar, the power line and the open line's remaining
 * time.
 */
package com.sc.inventory;

import com.sc.manual.Lang;
import com.sc.tileentity.FactoryLinesSC;
import com.sc.tileentity.TileEntityFactorySC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;

/** The line list on the advanced plant's screen: one row per line, with a switch, its product, name, speed
 *  and state, its order, buttons to lower and raise the order, and a button that opens the line's picture.
 *
 *  Button ids per line: +0 switch, +1 and +2 lower and raise the order, +3 opens the line. */
abstract class GuiFactoryListSC {

    static final String L = "sc.gui.factory.line.";

    /** An on/off slider. */
    static final class Switch extends GuiButton {
        boolean on;

        Switch(int id, int x, int y) {
            // A fixed 15 by 8 button with no label; draw paints the whole slider itself.
            super(id, x, y, 15, 8, "");
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            if (!field_146125_m) return;
            // Bounds are inclusive at the left and top and exclusive at the right and bottom.
            boolean over = mx >= field_146128_h && my >= field_146129_i
                    && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
            // The outline is white while hovered and black otherwise; inside, green means on and
            // grey means off.
            GuiFactorySC.rect(field_146128_h, field_146129_i, field_146120_f, field_146121_g, over ? -1 : 0xFF000000);
            GuiFactorySC.rect(field_146128_h + 1, field_146129_i + 1, field_146120_f - 2, field_146121_g - 2,
                    on ? 0xFF28703C : 0xFF3C424A);
            // The 6-pixel knob sits at the right end when on and at the left when off.
            GuiFactorySC.rect(field_146128_h + (on ? 8 : 1), field_146129_i + 1, 6, 6, 0xFFD2DCE1);
        }
    }

    private static final int SY = 38;
    /**
     * Row geometry relative to the screen's top-left; the row's own columns are measured from
     * ROW_X.
     */
    private static final int ROW_X = 12, ROW_Y = 42, ROW_W = 296, BAR_W = 58;
    private static final int NAME_X = 52, ORDER_X = ROW_X + 172;
    private static final int B_FIRST = 100, B_KINDS = 4;
    private static final int B_SWITCH = 0, B_LESS = 1, B_MORE = 2, B_SCHEME = 3;

    private final GuiFactoryViewSC view;
    private final FactoryLinesSC te;
    private final int lines;

    /** The pitch of a row, the height of a row, and the width of the row's name. */
    private final int step, h, nameW;

    /**
     * Holds only this list's buttons so refresh() can reach them; it is cleared on each buttons()
     * call, so only the latest set is tracked.
     */
    private final List<GuiButton> mine = new ArrayList<GuiButton>();

    /** The line whose picture is open, or -1 while the list shows. */
    int line = -1;
    /**
     * The view's clock at the moment a line was opened; clickable() stays false on that tick.
     */
    private int opened = -1;

    GuiFactoryListSC(GuiFactoryViewSC view, FactoryLinesSC te, int lines, int step, int h, int nameW) {
        this.view = view; this.te = te; this.lines = lines; this.step = step; this.h = h; this.nameW = nameW;
    }

    /** A line's product, at the head of its row. */
    ItemStack icon(int l) { return null; }

    /**
     * The 16-pixel icon is centred in the row; with h 18 it sits one pixel down.
     */
    void product(int l, int x, int y) { view.gui.item(icon(l), x, y + (h - 16) / 2); }

    abstract String name(int l);

    abstract String about(int l);

    abstract String speed(int l);

    abstract String state(int l);

    abstract String help(int l);

    abstract int colour(int l);

    /** Whether a line's name is drawn bright; by default while it is switched on. */
    boolean bright(int l) { return te.info(l, 0) != 0; }

    void buttons(int x, int y, List<GuiButton> to) {
        mine.clear();
        for (int l = 0; l < lines; l++) {
            // by is the row's top; the buttons are centred in it vertically, and the switch with h
            // 18 sits 5 pixels down.
            int id = B_FIRST + l * B_KINDS, by = y + ROW_Y + l * step;
            mine.add(new Switch(id + B_SWITCH, x + ROW_X + 3, by + (h - 8) / 2));
            mine.add(new TextFitSC.Button(id + B_LESS, x + ROW_X + 235, by + (h - 12) / 2, 13, 12, "-"));
            mine.add(new TextFitSC.Button(id + B_MORE, x + ROW_X + 249, by + (h - 12) / 2, 13, 12, "+"));
            mine.add(new TextFitSC.Button(id + B_SCHEME, x + ROW_X + 264, by + (h - 12) / 2, 30, 12,
                    Lang.tr(L + "scheme")));
        }
        to.addAll(mine);
    }

    /** Shows the row buttons only while the list itself is shown. */
    void refresh(boolean shown) {
        for (GuiButton b : mine) {
            int l = (b.field_146127_k - B_FIRST) / B_KINDS, what = (b.field_146127_k - B_FIRST) % B_KINDS;
            // Buttons are shown only while the list is shown, the whole plant is in view, and no
            // line is open.
            b.field_146125_m = shown && view.whole() && line < 0;
            // The order buttons need the line switched on; lowering also needs an order to lower.
            b.field_146124_l = what != B_LESS && what != B_MORE || te.info(l, 0) != 0
                    && (what == B_MORE || te.info(l, 3) > 0);
            // The slider mirrors the line's on/off value each refresh.
            if (b instanceof Switch) {
                ((Switch) b).on = te.info(l, 0) != 0;
            }
        }
    }

    /** True when the button was a row's: opens its line, or sends its action to the server. */
    boolean action(GuiButton b) {
        // Ids under 100 belong to other controls and are left to the caller.
        if (b.field_146127_k < B_FIRST) return false;
        int l = (b.field_146127_k - B_FIRST) / B_KINDS, what = (b.field_146127_k - B_FIRST) % B_KINDS;
        if (what == B_SCHEME) {
            line = l;
            // line is set first because view.row() reads it, so the selected stage becomes the new
            // line's first stage.
            view.stage = view.row()[0];
            opened = view.clock;
        } else {
            // With shift held, the order buttons send their alternate actions.
            view.gui.send(80 + l * 5 + (what > 0 && GuiScreen.func_146272_n() ? what + 2 : what));
        }
        return true;
    }

    /** True once a line is open and not on the tick it was opened in. */
    boolean clickable() { return line >= 0 && opened != view.clock; }

    /** The rows' frames, while the list shows. */
    void background(int x, int y) {
        // When a line is open the loop ends at once and no frames are drawn.
        for (int l = 0; l < lines; l++) {
            if (line >= 0) break;
            GuiFactorySC.rect(x + ROW_X, y + ROW_Y + l * step, ROW_W, h, 0xFF246E96);
            GuiFactorySC.rect(x + ROW_X + 1, y + ROW_Y + l * step + 1, ROW_W - 2, h - 2, 0xFF0A121C);
        }
    }

    void draw() {
        // The state column starts 3 pixels after the name and stops 5 before the order. With nameW
        // 44, spx is 99 and spw is 80.
        int spx = NAME_X + nameW + 3, spw = ORDER_X - 5 - spx;
        for (int l = 0; l < lines; l++) {
            int y = ROW_Y + l * step;
            String speed = speed(l);
            product(l, ROW_X + 21, y);
            // Without a speed, the name is centred in the row; with one, the name takes the top
            // and the speed the lower half.
            view.gui.fit(name(l), NAME_X, speed == null ? y + (h - 8) / 2 : y + 1, nameW,
                    bright(l) ? 0xE6F0FA : 0x8898A8);
            if (speed != null) {
                view.gui.fit(speed, NAME_X, y + h / 2, nameW, 0x6AA8C8);
            }
            view.gui.fit(state(l), spx, y + (h - 8) / 2, spw, colour(l));
            view.hover(spx, y + 2, spw, 14, help(l));
            order(l, ORDER_X, y + 1);
            view.hover(ORDER_X, y + 1, 60, h - 2, orderHelp());
            // The line's description, over its product and name.
            view.hover(ROW_X + 2, y + 2, spx - (ROW_X + 2 + 3), h - 4, about(l));
        }
    }

    String orderHelp() { return Lang.tr(L + "order.help"); }

    /** A line's order: how much of it is made, with a bar, or that there is none. */
    void order(int l, int x, int y) {
        int order = te.info(l, 3);
        // made is capped at the order, so the bar never overruns.
        int made = Math.min(order, te.info(l, 4));
        // A zero order shows text only, which also keeps the bar's division below from dividing by
        // zero.
        if (order == 0) {
            view.gui.fit(Lang.tr(L + "noorder"), x, y + 4, 60, 0x8898A8);
            return;
        }
        view.gui.fit(Lang.tr(L + "order", made, order), x, y, 60, 0xE6F0FA);
        GuiFactorySC.rect(x, y + 10, BAR_W, 3, 0xFF1A2A38);
        // The product is widened to long before dividing; for example, 3 made of 8 fills 58 × 3 /
        // 8 = 21 pixels.
        GuiFactorySC.rect(x, y + 10, (int) ((long) BAR_W * made / order), 3, 0xFF6EE6FF);
    }

    /** The plant's power: what the lines need against what comes in.  The supply counts as enough while the
     *  buffer is over 95% full. */
    void power(int need, int income) {
        TileEntityFactorySC p = view.te;
        String text;
        int colour;
        // Checked in order: an unformed plant, then no part 12 counted, then a shortfall, and only
        // then the normal reading.
        if (p.status() == 0) {
            text = Lang.tr("sc.gui.factory.info.unformed");
            colour = 0xFF5A50;
        } else if (p.count(12) == 0) {
            text = Lang.tr("sc.gui.factory.info.nosocket");
            colour = 0xFFB040;
        } else if (income < need && p.getEnergyStored() <= p.getMaxEnergyStored() * 0.95) {
            text = Lang.tr(L + "power.less", GuiFactorySC.num(need), GuiFactorySC.num(income));
            colour = 0xFFB040;
        } else {
            text = Lang.tr(L + "power", GuiFactorySC.num(need), GuiFactorySC.num(income));
            colour = 0x5AE66E;
        }
        view.gui.fit(text, 14, 146, 292, colour);
    }

    /** The time the open line has left, when it is known and the line has a speed. */
    void left(String first) {
        // A negative value means the time is unknown.
        int left = te.info(line, 5);
        int x = ROW_X + 141;
        if (left < 0 || te.info(line, 2) <= 0) return;
        // Under 600 the text turns amber; otherwise it is blue.
        view.gui.fit(Lang.tr(L + "left", GuiFactorySC.duration(left), first), x, 143,
                303 - x, left < 600 ? 0xFFB040 : 0x6AA8C8);
    }

    /** The text for the screen's back button, or null for none. */
    String backText() {
        // close() gives the back text; otherwise a line open while the whole plant is shown gives
        // the text for returning to all lines, and any other case gives no button.
        return view.close() ? Lang.tr(L + "back") : view.whole() && line >= 0 ? Lang.tr(L + "all") : null;
    }
}
