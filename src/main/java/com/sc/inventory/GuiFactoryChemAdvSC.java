/*
 * Draws and drives the advanced chemical plant screen for a TileEntityFactoryChemAdvSC, on top of
 * the shared GuiFactoryViewSC frame. On the first tab, a scrolling list filtered by group shows
 * each line's fluid, state, target fill bar and mode. Row buttons send orders through gui.send as
 * a line selection (-1 - line) followed by an order code. Pressing a row's scheme button sets
 * line, and picture, row, centre and over then switch to a diagram built by path and side: up to
 * three machines feeding one another, plus one side feeder. The remaining overrides feed the
 * parent's stage panels, tank grid, store page and hatch tab from chem.info, chem.recipe and the
 * container's arrays.
 */
package com.sc.inventory;

import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactoryChemAdvSC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Advanced Chemical Plant.  A scrolling list of all lines to review, switch, retarget, or open a line.
 * Opening one shows the chain of machines that makes its fluid, each leg's medium and the product.
 *
 * @see TileEntityFactoryChemAdvSC
 */
final class GuiFactoryChemAdvSC extends GuiFactoryViewSC {

    /**
     * C prefixes this screen's own language keys; CH prefixes the keep, rate, by-product, plates
     * and kinds strings taken from the sc.gui.factory.chem key set.
     */
    private static final String C = "sc.gui.factory.chemAdv.";
    private static final String CH = "sc.gui.factory.chem.";

    /** Display states in the order the block reports them. */
    private static final String[] STATES = {"off", "full", "stopped", "noenergy", "plates", "wait", "lacks",
                                            "queue", "work"};

    // --- list page -------------------------------------------------------------------------------
    // The list shows seven lines per page; the scroll wheel moves through the rest.
    private static final int ROWS = 7, ROW_Y = 55, STEP = 13, H = 12;

    /**
     * LIST_W makes each framed row end at x 304, which is exactly where SCHEME_X + SCHEME_W lands
     * (276 + 28), so the row buttons reach the frame's right edge.
     */
    private static final int LIST_X = 12, LIST_W = 304 - LIST_X;

    private static final int SQ_X = 31, NAME_X = 42;

    private static final int NAME_W = 56;

    /**
     * Columns chain left to right with 2 px gaps: state at 100, keep at 162, less at 216, more at
     * 228, mode at 241 and scheme at 276.
     */
    private static final int STATE_X = NAME_X + NAME_W + 2, STATE_W = 60;

    private static final int KEEP_X = STATE_X + STATE_W + 2, KEEP_W = 52;

    private static final int LESS_X = KEEP_X + KEEP_W + 2, MORE_X = LESS_X + 12;

    private static final int MODE_X = MORE_X + 13, MODE_W = 33, SCHEME_X = MODE_X + MODE_W + 2, SCHEME_W = 28;

    /**
     * Row buttons get id B_ROW + row * ROW_BTNS + kind, so row 2's mode button is 200 + 10 + 3 =
     * 213. Row ids top out at 234, group ids start at 300 and hatch ids at 320, and action and
     * refresh decode buttons by these ranges, so they must not overlap.
     */
    private static final int B_ROW = 200, ROW_BTNS = 5, B_SWITCH = 0, B_LESS = 1, B_MORE = 2, B_MODE = 3, B_SCHEME = 4, B_GROUP = 300,
                             B_HATCH = 320;

    // --- view --------------------------------------------------------------------------
    private static final int M = 20;

    /**
     * Chain machines sit at FIRST_X + i * GAP on ROW, so the third is at x 174; a side feeder is
     * placed at FIRST_X on ROW_2.
     */
    private static final int ROW = 56, ROW_2 = 92, FIRST_X = 52, GAP = 61;

    // Liquid-tank view: twelve columns per row.
    private static final int T_COLS = 12, T_CELL = 24, T_X = 16, T_Y = 52, T_ROW = 53;

    /**
     * T_W and T_H size the gauge inside each 24 px cell, leaving room above for the short name and
     * below for the amount.
     */
    private static final int T_W = 18, T_H = 33;

    /**
     * Same tile entity as the parent's te, held with its own type so info, recipe, stock and held
     * can be called.
     */
    private final TileEntityFactoryChemAdvSC chem;

    /**
     * Kept apart from the parent's button list so refresh can update each kind by id; all three
     * lists are rebuilt in buttons.
     */
    private final List<GuiButton> rows = new ArrayList<GuiButton>();

    private final List<GuiButton> groups = new ArrayList<GuiButton>();

    private final List<GuiButton> hatches = new ArrayList<GuiButton>();

    /**
     * -1 shows every line; otherwise an index into the GROUPS boundaries used by shown.
     */
    private int group = -1;

    /**
     * top is the first shown list position; line is the open line's index, or -1 while the list
     * shows; opened holds the clock value when a line was opened and is read by click.
     */
    private int top, line = -1, opened = -1;

    GuiFactoryChemAdvSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactoryChemAdvSC te) {
        super(gui, box, te);
        this.chem = te;
    }

    private static String fluidName(int fluid) {
        return Lang.tr(C + "fluid." + fluid);
    }

    /**
     * Forces full alpha onto the gauge colour so rect fills draw it opaque.
     */
    private static int colourOf(int fluid) {
        return 0xff000000 | GuiTankGaugeSC.colourOf(TileEntityFactoryChemAdvSC.fluid(fluid));
    }

    private int[] shown() {
        int from = group < 0 ? 0 : TileEntityFactoryChemAdvSC.GROUPS[group] - 1;
        int to = group < 0 ? 22 : TileEntityFactoryChemAdvSC.GROUPS[group + 1] - 1;
        int[] all = new int[to - from];
        for (int i = 0; i < all.length; i++) all[i] = from + i;
        return all;
    }

    /**
     * The list is drawn, scrolled and clickable only on tab 0 in the whole view with no line open;
     * every list-page element checks this.
     */
    private boolean listed() {
        return box.tab() == 0 && whole() && line < 0;
    }

    /**
     * Rebuilds every button from the given origin: an "all" button 26 px wide followed by 44 px
     * group buttons, five buttons for each of seven rows, and six hatch buttons. Visibility,
     * enabling and labels are left to refresh.
     */
    @Override
    void buttons(int x, int y, List<GuiButton> to) {
        rows.clear();
        groups.clear();
        hatches.clear();
        int gx = x + LIST_X;
        // g starts at -1, so id 300 means all and id 301 means group 0, matching the decoding in
        // action and refresh.
        for (int g = -1; g < TileEntityFactoryChemAdvSC.GROUPS.length - 1; g++) {
            int w = g < 0 ? 26 : 44;
            groups.add(new TextFitSC.Choice(B_GROUP + (g + 1), gx, y + 38 + 3, w - 1, 11,
                                            Lang.tr(C + "group." + (g < 0 ? "all" : String.valueOf(g)))));
            gx += w;
        }
        for (int r = 0; r < ROWS; r++) {
            int id = B_ROW + r * ROW_BTNS, ry = y + ROW_Y + r * STEP;
            rows.add(new GuiFactoryListSC.Switch(id + B_SWITCH, x + LIST_X + 3, ry + 2));
            rows.add(new TextFitSC.Button(id + B_LESS, x + LESS_X, ry + 1, 11, 10, "-"));
            rows.add(new TextFitSC.Button(id + B_MORE, x + MORE_X, ry + 1, 11, 10, "+"));
            rows.add(new TextFitSC.Button(id + B_MODE, x + MODE_X, ry + 1, MODE_W, 10, ""));
            rows.add(new TextFitSC.Button(id + B_SCHEME, x + SCHEME_X, ry + 1, SCHEME_W, 10,
                                          Lang.tr("sc.gui.factory.line.scheme")));
        }
        // Six hatch buttons are always made; refresh hides those past box.hatchCount or not
        // offered by hatchButton.
        for (int r = 0; r < 6; r++) {
            hatches.add(new TextFitSC.Button(B_HATCH + r, x + 130, y + 58 + r * 12, 62, 11, ""));
        }
        to.addAll(groups);
        to.addAll(rows);
        to.addAll(hatches);
    }

    /**
     * Clamps top before anything reads it: 22 lines and 7 rows allow at most 15, and a list
     * shorter than seven gives 0 because the max runs after the min.
     */
    @Override
    void refresh(boolean shown) {
        int[] lines = shown();
        top = Math.max(0, Math.min(top, lines.length - ROWS));
        for (GuiButton b : groups) {
            b.field_146125_m = listed();
            // The current group's button is disabled so it reads as the selected one.
            b.field_146124_l = b.field_146127_k - B_GROUP - 1 != group;
        }
        for (GuiButton b : rows) {
            // Decodes the id back into row and kind; rows past the end of a short list are hidden
            // and skipped.
            int r = (b.field_146127_k - B_ROW) / ROW_BTNS, what = (b.field_146127_k - B_ROW) % ROW_BTNS;
            int l = top + r < lines.length ? lines[top + r] : -1;
            b.field_146125_m = listed() && l >= 0;
            if (l < 0) continue;
            // Per line, info(l, 0) is the on flag, info(l, 3) the target and info(l, 5) the mode,
            // as read here and in drawList.
            boolean on = chem.info(l, 0) != 0;
            // Target buttons need the line on; "less" also needs a target above one.
            b.field_146124_l = what != B_LESS && what != B_MORE || on && (what == B_MORE || chem.info(l, 3) > 1);
            if (b instanceof GuiFactoryListSC.Switch) {
                ((GuiFactoryListSC.Switch)b).on = on;
            } else if (what == B_MODE) {
                b.field_146126_j = Lang.tr(C + "mode." + chem.info(l, 5));
            }
        }
        // Hatch buttons show only on tab 2; a button is disabled when column 4 of its row is 1,
        // and its label names the fluid in column 5, or all fluids when that column is 0.
        for (int r = 0; r < hatches.size(); r++) {
            GuiButton b = hatches.get(r);
            b.field_146125_m = box.tab() == 2 && hatchButton(r);
            b.field_146124_l = box.hatches[r][4] != 1;
            b.field_146126_j = box.hatches[r][5] == 0 ? Lang.tr(C + "all.fluids") : fluidName(box.hatches[r][5]);
        }
    }

    /**
     * Hatch ids are tested before group ids because both ranges lie at or above 300. A hatch press
     * selects hatch r with -1 - r, then sends 25, or 26 with shift held.
     */
    @Override
    boolean action(GuiButton b) {
        if (b.field_146127_k >= B_HATCH) {
            gui.send(-1 - (b.field_146127_k - B_HATCH));
            gui.send(24 + (GuiScreen.func_146272_n() ? 2 : 1));
            return true;
        }
        // Changing group resets top to 0, since the old offset may lie past the end of the new,
        // shorter list.
        if (b.field_146127_k >= B_GROUP) {
            group = b.field_146127_k - B_GROUP - 1;
            top = 0;
            return true;
        }
        if (b.field_146127_k < B_ROW) return false;
        int[] lines = shown();
        int r = (b.field_146127_k - B_ROW) / ROW_BTNS, what = (b.field_146127_k - B_ROW) % ROW_BTNS;
        // A press on a row beyond the list's end is consumed without sending anything.
        if (top + r >= lines.length) return true;
        int l = lines[top + r];
        // Scheme opens the diagram in place: stage becomes the first machine of the chain, and
        // opened stamps the clock so click ignores this same press.
        if (what == B_SCHEME) {
            line = l;
            stage = row()[0];
            opened = clock;
            return true;
        }
        // Select the line first, then send the order for it.
        gui.send(-1 - l);
        // Mode sends 24. The other kinds send 80 + kind, and with shift held less and more move up
        // by two: less is 81 or 83, more is 82 or 84, and the switch always sends 80.
        if (what == B_MODE) gui.send(24);
        else gui.send(80 + (what == B_SWITCH || !GuiScreen.func_146272_n() ? what : what + 2));
        return true;
    }

    /**
     * Keeps top within 0 to length - 7; does nothing while the list is hidden.
     */
    @Override
    void scroll(int by) {
        if (listed()) top = Math.max(0, Math.min(shown().length - ROWS, top + by));
    }

    /**
     * Stage clicks go to the parent only while a line is open and not on the clock tick that
     * opened it, so the scheme press cannot also pick a stage.
     */
    @Override
    boolean click(int x, int y) {
        return line < 0 || opened == clock ? false : super.click(x, y);
    }

    /**
     * With a diagram open, back returns to the list; otherwise the parent handles it.
     */
    @Override
    void back() {
        if (whole() && line >= 0) line = -1;
        else super.back();
    }

    /**
     * Label for the back control: the parent's line-back text when super.close() holds, "all"
     * while a diagram is open, otherwise null.
     */
    @Override
    String backText() {
        return super.close() ? Lang.tr("sc.gui.factory.line.back") : whole() && line >= 0 ?
                Lang.tr(C + "all") :
                null;
    }

    @Override
    int[] taken() {
        return new int[0];
    }

    /**
     * Frames only rows that hold a line, n = min(7, length - top), as a 1 px border of one colour
     * around a dark fill.
     */
    @Override
    void background(int x, int y) {
        if (!listed()) return;
        int n = Math.min(ROWS, shown().length - top);
        for (int r = 0; r < n; r++) {
            rect(x + LIST_X, y + ROW_Y + r * STEP, LIST_W, H, 0xFF246E96);
            rect(x + LIST_X + 1, y + ROW_Y + r * STEP + 1, LIST_W - 2, H - 2, 0xFF0A121C);
        }
    }

    /**
     * Draws each visible row's swatch, name, state and keep bar, then the scrollbar and the power
     * line. Line l's fluid is index l + 1 throughout.
     */
    private void drawList() {
        int[] lines = shown();
        for (int r = 0; r < ROWS && top + r < lines.length; r++) {
            int l = lines[top + r], y = ROW_Y + r * STEP;
            int state = chem.info(l, 1);
            boolean on = chem.info(l, 0) != 0;
            drop(l + 1, SQ_X, y + 2, 8);
            gui.fit(fluidName(l + 1), NAME_X, y + 2, NAME_W, on ? 0xE6F0FA : 0x8898A8);
            hover(LIST_X + 2, y + 1, NAME_X + NAME_W - LIST_X - 2, 10, Lang.tr(C + "about." + (l + 1)));
            gui.fit(stateText("state.", l), STATE_X, y + 2, STATE_W, colour(state));
            hover(STATE_X, y + 1, STATE_W, 10, stateText("help.", l));
            // The target counts thousands of mB and is compared with the stored amount of the
            // line's fluid, capped at the target: target 8 with 2000 mB stored gives 50 * 2000 /
            // 8000 = 12 px. The product is computed in long, and a zero target gives an empty bar.
            int keep = chem.info(l, 3) * 1000;
            int mb = Math.min(keep, chem.info(l + 1));
            gui.fit(Lang.tr(CH + "keep", chem.info(l, 4), chem.info(l, 3)), KEEP_X, y + 1, KEEP_W,
                    on ? 0xE6F0FA : 0x8898A8);
            rect(KEEP_X, y + 9, KEEP_W - 2, 2, 0xFF1A2A38);
            rect(KEEP_X, y + 9, keep == 0 ? 0 : (int)((long)(KEEP_W - 2) * mb / keep), 2, colourOf(l + 1));
            hover(KEEP_X, y + 1, KEEP_W, 10, Lang.tr(CH + "keep.help"));
            hover(MODE_X, y + 1, MODE_W, 10, modeHelp(chem.info(l, 5)));
        }
        // The scrollbar shows only with more than seven lines. Its track is 7 * 13 - 1 = 90 px;
        // with 22 lines the thumb is 90 * 7 / 22 = 28 px, and at top 15 it starts at 61, so it
        // ends inside the track.
        if (lines.length > ROWS) {
            int all = ROWS * STEP - 1;
            int bar = all * ROWS / lines.length, at = all * top / lines.length;
            rect(LIST_X + LIST_W + 1, ROW_Y, 2, all, 0xFF1A2A38);
            rect(LIST_X + LIST_W + 1, ROW_Y + at, 2, bar, 0xFF3CAADC);
        }
        // info(24) and info(25) are passed as the need and the income.
        power(chem.info(24), chem.info(25));
    }

    /**
     * Mode 2 gets an extra no-spill note appended when chem.spills() is false.
     */
    private String modeHelp(int mode) {
        String s = Lang.tr(C + "mode.help." + mode);
        return mode == 2 && !chem.spills() ? s + " " + Lang.tr(C + "mode.nospill") : s;
    }

    /**
     * The low byte of the packed state indexes STATES (0 to 8), and the high byte is the argument:
     * a material for 6, a fluid for 5, a kind for 7, nothing otherwise. E.g. 0x0305 gives the
     * "wait" text naming fluid 3.
     */
    private String stateText(String what, int l) {
        int s = chem.info(l, 1) & 255, of = chem.info(l, 1) >> 8;
        return Lang.tr(C + what + STATES[s], s == 6 ? Lang.tr(C + "of." + of) :
                                                                      s == 5 ? fluidName(of) :
                                                                                      s == 7 ? Lang.tr(CH + "kinds." + of) : "");
    }

    /**
     * Only the low byte picks the colour, so the argument never changes it; unlisted states fall
     * through to red.
     */
    private static int colour(int state) {
        switch (state & 255) {
            case 1:
            case 7:
                return 0x6AA8C8;
            case 2:
            case 4:
            case 5:
                return 0xFFB040;
            case 0:
                return 0x8898A8;
            case 8:
                return 0x5AE66E;
            default:
                return 0xFF5A50;
        }
    }

    /**
     * An unformed block shows red text; count(12) of zero shows the no-socket text in amber.
     * Otherwise the text is green when income covers need or the energy buffer is over 95% full,
     * and amber when not.
     */
    private void power(int need, int income) {
        int colour = 0xFFB040;
        String text;
        if (te.status() == 0) {
            text = Lang.tr("sc.gui.factory.info.unformed");
            colour = 0xFF5A50;
        } else if (te.count(12) == 0) {
            text = Lang.tr("sc.gui.factory.info.nosocket");
        } else {
            boolean enough = income >= need || te.getEnergyStored() > te.getMaxEnergyStored() * .95;
            text = Lang.tr("sc.gui.factory.line." + (enough ? "power" : "power.less"), GuiFactorySC.num(need),
                    GuiFactorySC.num(income));
            colour = enough ? 0x5AE66E : 0xFFB040;
        }
        gui.fit(text, 14, 146, 288, colour);
    }

    /**
     * Draws an s px swatch of fluid f with a border and a highlight at least 1 px wide. The
     * tooltip amount is clamped to at least 1 mB so the FluidStack is never empty.
     */
    private void drop(int f, int x, int y, int s) {
        int c = colourOf(f);
        rect(x, y, s, s, 0xFF96AAB8);
        rect(x + 1, y + 1, s - 2, s - 2, c);
        rect(x + 1, y + 1, Math.max(1, s / 3), 1, 0x80FFFFFF);
        hover(x, y, s, s, GuiGaugeSC.fluidLabel(
                new FluidStack(TileEntityFactoryChemAdvSC.fluid(f), Math.max(1, chem.info(f))), te.tankCapacity()));
    }

    /**
     * Prefers the first maker of fluid f whose stage is busy, so the diagram follows the machine
     * actually running, and falls back to the first maker; makers(f) must not be empty.
     */
    private int maker(int f) {
        for (int m : TileEntityFactoryChemAdvSC.makers(f)) {
            if (box.stageBusy[m] > 0) return m;
        }
        return TileEntityFactoryChemAdvSC.makers(f)[0];
    }

    /**
     * Returns the recipe's two fluid inputs as indices, using -1 for no recipe, no input or index
     * 0 (the fluid water() tests for), so the walk in path stops there instead of looking for a
     * maker.
     */
    private int[] inner(int node) {
        MachineRecipe r = chem.recipe(node);
        int a = r == null ? -1 : TileEntityFactoryChemAdvSC.index(r.fluidInputA);
        int b = r == null ? -1 : TileEntityFactoryChemAdvSC.index(r.fluidInputB);
        return new int[]{a > 0 ? a : -1, b > 0 ? b : -1};
    }

    private int[] path() {
        int l = Math.max(0, line);
        List<Integer> p = new ArrayList<Integer>();
        int m = maker(l + 1);
        p.add(m);
        while (p.size() < 3) {
            int[] in = inner(m);
            int f = in[0] >= 0 ? in[0] : in[1];
            if (f < 0) break;
            m = maker(f);
            p.add(0, m);
        }
        int[] row = new int[p.size()];
        for (int i = 0; i < row.length; i++) row[i] = p.get(i);
        return row;
    }

    /**
     * Finds the first chain machine after the head that has an input made by some machine other
     * than its predecessor, and returns {position, that maker, the fluid}; returns null if there
     * is none.
     */
    private int[] side(int[] path) {
        for (int at = 1; at < path.length; at++) {
            for (int f : inner(path[at])) {
                int m = f < 0 ? -1 : maker(f);
                if (m >= 0 && m != path[at - 1]) return new int[]{at, m, f};
            }
        }
        return null;
    }

    /**
     * Chain machines in order, with the side feeder appended last when there is one; the parent
     * and the box loop in picture iterate this.
     */
    @Override
    int[] row() {
        int[] p = path(), s = side(p);
        if (s == null) return p;
        int[] row = Arrays.copyOf(p, p.length + 1);
        row[p.length] = s[1];
        return row;
    }

    /**
     * Top-left of machine s's box: its chain slot on ROW, or FIRST_X on ROW_2 for anything not in
     * the chain, which is the side feeder.
     */
    private int[] at(int s) {
        int[] p = path();
        for (int i = 0; i < p.length; i++) {
            if (p[i] == s) return new int[]{FIRST_X + i * GAP, ROW};
        }
        return new int[]{FIRST_X, ROW_2};
    }

    @Override
    int[] centre(int s) {
        return new int[]{at(s)[0] + M / 2, at(s)[1] + M / 2};
    }

    /**
     * The hit test uses the box grown by one pixel on each side, and is always false while the
     * list shows.
     */
    @Override
    boolean over(int s, int x, int y) {
        return line >= 0 && GuiGaugeSC.isOver(at(s)[0] - 1, at(s)[1] - 1, M + 2, M + 2, x, y);
    }

    /**
     * With a line open, draws the head's sources, then for each later machine the arrow from its
     * predecessor, the fluid linking them and its own feeds below. Then come the side branch, the
     * arrow to the product with its rate, the by-product, any other maker, the machine boxes with
     * tooltips, and the help text for the line's state.
     */
    @Override
    void picture(int mx, int my) {
        if (line < 0) {
            drawList();
            return;
        }
        int l = line, f = l + 1;
        int[] p = path(), side = side(p);
        int n = p.length, last = p[n - 1];
        int end = at(last)[0] + M, mid = ROW + M / 2;
        for (int i = 0; i < n; i++) {
            int s = p[i], x = at(s)[0];
            if (i == 0) {
                sources(s, ROW);
                continue;
            }
            int between = linking(p[i - 1], s);
            // For i = 1 the box is at 113, so the arrow runs from 74 to 110 and stops just short
            // of the box.
            flow(x - GAP + M + 2, x - 3, mid);
            drop(between, x - 26, mid - 6, 12);
            gui.fitC(fluidName(between), x - GAP + M, ROW - 6, GAP - M, 0x6AA8C8);
            under(s, x);
        }
        if (side != null) {
            // The side branch draws its sources on ROW_2, runs an arrow from x 74 to below the fed
            // machine's centre, then a vertical line up to an arrowhead at y 78 under that chain
            // box.
            int s = side[1], y = ROW_2 + M / 2, x = at(p[side[0]])[0] + M / 2;
            sources(s, ROW_2);
            flow(74, x, y);
            rect(x, 80, 1, y - ROW - M - 3, 0xFF3CAADC);
            up(x, 78);
            drop(side[2], 87, y - 6, 12);
            gui.fitC(fluidName(side[2]), 72, y + 8, GAP - M, 0x6AA8C8);
        }
        flow(end + 2, end + 18, mid);
        drop(f, end + 21, mid - 9, 18);
        int tx = end + 43;
        gui.fit(fluidName(f), tx, mid - 9, 303 - tx, 0xE6F0FA);
        gui.fit(Lang.tr(CH + "rate", chem.info(l, 2)), tx, mid + 1, 303 - tx, 0x6AA8C8);
        also(last, f, end, tx, mid);
        // When two or more machines can make the fluid, names whichever of the first two is not
        // the one shown at the end of the chain.
        if (TileEntityFactoryChemAdvSC.makers(f).length > 1) {
            int other = TileEntityFactoryChemAdvSC.makers(f)[0] == last ? TileEntityFactoryChemAdvSC.makers(f)[1] :
                                                                                  TileEntityFactoryChemAdvSC.makers(f)[0];
            gui.fit(Lang.tr(C + "other", name(other)), tx, mid + 11, 303 - tx, 0x8898A8);
        }
        for (int s : row()) {
            boolean over = over(s, mx - gui.left(), my - gui.top());
            counted(s, at(s)[0], at(s)[1], M, over, dry(s));
            if (over) tip(s, box.stageCount[s] > 0 ? null : Lang.tr("sc.gui.factory.elec.needed"), at(s)[0] - 1,
                    at(s)[1] - 1, M + 2, M + 2);
        }
        lines(stateText("help.", l), 90, 137, 213, 146, colour(chem.info(l, 1)));
    }

    /**
     * Shows the last machine's other output 31 px below the product line: its second fluid if it
     * has one, else its item outputs with the plates label. Nothing is drawn when the recipe has
     * neither.
     */
    private void also(int last, int f, int end, int tx, int mid) {
        MachineRecipe r = chem.recipe(last);
        int other = r == null ? -1 : TileEntityFactoryChemAdvSC.index(r.fluidOutputA) == f ? TileEntityFactoryChemAdvSC.index(
                                                                                                                r.fluidOutputB) :
                                                                                                    TileEntityFactoryChemAdvSC.index(
                                                                                                                                    r.fluidOutputA);
        if (r == null || other < 0 && r.outputs.length == 0) return;
        int y = mid + 31;
        rect(end + 8, mid, 1, y - mid, 0xFF3CAADC);
        flow(end + 8, end + 18, y);
        if (other >= 0) {
            drop(other, end + 23, y - 7, 14);
            gui.fit(Lang.tr(CH + "also", fluidName(other)), tx, y - 4, 303 - tx, 0x6AA8C8);
        } else {
            for (int i = 0; i < r.outputs.length; i++) {
                gui.item(r.outputs[i], end + 21 + 18 * i, y - 8);
                hover(end + 21 + 18 * i, y - 8, 16, 16, r.outputs[i].func_82833_r());
            }
            int x = end + 23 + 18 * r.outputs.length;
            gui.fit(Lang.tr(CH + "plates"), x, y - 4, 303 - x, 0x6AA8C8);
        }
    }

    /**
     * The fluid passing from one machine to the next is the first of to's inputs that from's
     * recipe outputs, falling back to from's main fluid.
     */
    private int linking(int from, int to) {
        MachineRecipe r = chem.recipe(from);
        for (int f : inner(to)) {
            if (f >= 0 && r != null && (TileEntityFactoryChemAdvSC.index(r.fluidOutputA) == f ||
                    TileEntityFactoryChemAdvSC.index(r.fluidOutputB) == f)) return f;
        }
        return TileEntityFactoryChemAdvSC.fluidOf(from);
    }

    /**
     * Draws a 1 px line with a three-step arrowhead at x1. When te.status() is 2, a 2 px white dot
     * moves along it at belt / 2 modulo the length, with the length clamped to 1 so the modulo
     * never divides by zero.
     */
    private void flow(int x0, int x1, int y) {
        rect(x0, y, x1 - x0, 1, 0xFF3CAADC);
        if (te.status() == 2) {
            rect(x0 + belt / 2 % Math.max(1, x1 - x0), y, 2, 1, 0xFFFFFFFF);
        }
        rect(x1 - 2, y - 1, 1, 3, 0xFF3CAADC);
        rect(x1 - 3, y - 2, 1, 5, 0xFF3CAADC);
    }

    private static void up(int x, int y) {
        for (int k = 0; k < 3; k++) {
            rect(x - k, y + k, 2 * k + 1, 1, 0xFF3CAADC);
        }
    }

    /**
     * Material icons are right-aligned 17 px apart ending at x 20, or at 11 when a water drop
     * needs room at 30; two materials without water sit at 3 and 20. The arrow ends at 50, two px
     * before the head box.
     */
    private void sources(int s, int y) {
        boolean water = water(s);
        int[] mats = TileEntityFactoryChemAdvSC.materialsOf(s);
        for (int i = 0; i < mats.length; i++) {
            material(mats[i], (water ? 11 : 20) - (mats.length - 1 - i) * 17, y + 2);
        }
        if (water) drop(0, 30, y + 5, 10);
        flow(water ? 42 : 38, 50, y + 10);
    }

    /**
     * Draws a later machine's own inputs below it: an up arrow, then a water drop or materials
     * centred on x + 2 at 18 px spacing (two materials at x - 7 and x + 11), then a label. The
     * early return guarantees mats[0] exists when water is false.
     */
    private void under(int s, int x) {
        boolean water = water(s);
        int[] mats = TileEntityFactoryChemAdvSC.materialsOf(s);
        if (mats.length == 0 && !water) return;
        up(x + 10, 79);
        rect(x + 10, 82, 1, 8, 0xFF3CAADC);
        if (water) {
            drop(0, x + 4, 92, 12);
        } else {
            for (int i = 0; i < mats.length; i++) {
                material(mats[i], x + 2 + (i * 2 - mats.length + 1) * 9, 91);
            }
        }
        gui.fitC(water ? fluidName(0) : Lang.tr(C + "of." + mats[0]), x - 16, 108, 52, 0x6AA8C8);
    }

    private void material(int m, int x, int y) {
        ItemStack s = TileEntityFactoryChemAdvSC.sample(m);
        gui.item(s, x, y);
        hover(x, y, 16, 16, s.func_82833_r());
    }

    /**
     * True when either recipe input has index 0.
     */
    private boolean water(int s) {
        MachineRecipe r = chem.recipe(s);
        return r != null && (TileEntityFactoryChemAdvSC.index(r.fluidInputA) == 0 ||
                TileEntityFactoryChemAdvSC.index(r.fluidInputB) == 0);
    }

    @Override
    void follow() {
    }

    @Override
    MachineType type(int s) {
        return chem.machineOf(s);
    }

    @Override
    String name(int s) {
        return Lang.tr(C + "op." + s);
    }

    @Override
    String names(int s) {
        return BlockMachineSC.stackOf(type(s), 1).func_82833_r();
    }

    @Override
    boolean slow(int s) {
        return false;
    }

    /**
     * Marks a machine as short of input when the open line reports state 6, the stage is built but
     * idle, and the state's argument is one of its materials, or is 11 on a machine fed water.
     */
    @Override
    boolean dry(int s) {
        int state = chem.info(Math.max(0, line), 1), of = state >> 8;
        boolean lacks = (state & 255) == 6 && box.stageBusy[s] == 0;
        boolean takes = false;
        for (int m : TileEntityFactoryChemAdvSC.materialsOf(s))
            takes |= m == of;
        return box.stageCount[s] > 0 && lacks && (takes ||
                                                          of == 11 && water(s));
    }

    /**
     * Picks the animation by machine type. The flask tints come from the two input fluids, light
     * grey for a missing input, plus the output fluid's colour.
     */
    @Override
    void scene(int s, int x, int y, int w, int h, float t, boolean run, float p) {
        MachineRecipe r = chem.recipe(s);
        int a = r != null && TileEntityFactoryChemAdvSC.index(r.fluidInputA) >= 0 ?
                colourOf(TileEntityFactoryChemAdvSC.index(r.fluidInputA)) :
                0xFFD8D8D8;
        int b = r != null && TileEntityFactoryChemAdvSC.index(r.fluidInputB) >= 0 ?
                colourOf(TileEntityFactoryChemAdvSC.index(r.fluidInputB)) :
                0xFFD8D8D8;
        int out = colourOf(TileEntityFactoryChemAdvSC.fluidOf(s));
        switch (type(s)) {
            case AIR_SEPARATOR:
                GuiSceneSC.airColumn(x, y, w, h, t, run, p);
                break;
            case REFINERY:
                GuiSceneSC.refineryTower(x, y, w, h, t, run, 1);
                break;
            case CHLOR_ALKALI_ELECTROLYZER:
                GuiSceneSC.electrolysisCell(x, y, w, h, t, run, s == 2 ? colourOf(7) : out, out);
                break;
            default:
                GuiSceneSC.flask(x, y, w, h, t, run, a, b, out, p);
        }
    }

    /**
     * Names both outputs when the recipe has two fluid outputs; otherwise names the machine's main
     * fluid.
     */
    @Override
    String jobName(int s) {
        MachineRecipe r = chem.recipe(s);
        int a = r == null ? -1 : TileEntityFactoryChemAdvSC.index(r.fluidOutputA);
        int b = r == null ? -1 : TileEntityFactoryChemAdvSC.index(r.fluidOutputB);
        return a >= 0 && b >= 0 ? fluidName(a) + ", " + fluidName(b) : fluidName(TileEntityFactoryChemAdvSC.fluidOf(
                                                                                                                  s));
    }

    /**
     * Small icon for the machine's input: its first material if it has one, else a drop for fluid
     * input A, otherwise nothing.
     */
    @Override
    void piece(int s, int x, int y) {
        MachineRecipe r = chem.recipe(s);
        if (TileEntityFactoryChemAdvSC.materialsOf(s).length > 0) {
            small(TileEntityFactoryChemAdvSC.sample(TileEntityFactoryChemAdvSC.materialsOf(s)[0]), x, y);
            hover(x, y, 12, 12, TileEntityFactoryChemAdvSC.sample(
                                                                                                                TileEntityFactoryChemAdvSC.materialsOf(
                                                                                                                                                s)[0]).func_82833_r());
        } else if (r != null && TileEntityFactoryChemAdvSC.index(r.fluidInputA) >= 0) drop(
                                                                                                  TileEntityFactoryChemAdvSC.index(
                                                                                                  r.fluidInputA), x, y,
                12);
    }

    @Override
    void product(int s, int x, int y) {
        drop(TileEntityFactoryChemAdvSC.fluidOf(s), x, y, 12);
    }

    @Override
    boolean queues() {
        return false;
    }

    /**
     * Writes one 9 px line per material stock and per fluid input with its stored amount, and
     * returns y below the last line so the parent can continue the layout.
     */
    @Override
    int facts(int s, int x, int y, int w) {
        MachineRecipe r = chem.recipe(s);
        for (int m : TileEntityFactoryChemAdvSC.materialsOf(s)) {
            gui.fit(TileEntityFactoryChemAdvSC.sample(m).func_82833_r() + ": " + chem.stock(m), x, y, w, 0x6AA8C8);
            y += 9;
        }
        for (int k = 0; k < 2 && r != null; k++) {
            int f = TileEntityFactoryChemAdvSC.index(k == 0 ? r.fluidInputA : r.fluidInputB);
            if (f < 0) continue;
            gui.fit(Lang.tr("sc.gui.factory.line.gas", fluidName(f), GuiFactorySC.num(chem.info(f))), x, y, w,
                    0x6AA8C8);
            y += 9;
        }
        return y;
    }

    /**
     * No machines built gives the needed text, which adviceWarns flags as a warning; a dry machine
     * gets the line's state text; otherwise the advice is empty.
     */
    @Override
    String advice(int s, int n, boolean dry, boolean slow, boolean run) {
        return n == 0 ? Lang.tr("sc.gui.factory.elec.needed") : dry ? stateText("state.", Math.max(0, line)) : "";
    }

    @Override
    boolean adviceWarns(int s, int n) {
        return n == 0;
    }

    @Override
    void corner() {
    }

    /* ---- Liquid tanks ------------------------------------------------------------------------- */

    private static int cellX(int t) {
        // Tank t sits in column t % 12 and row t / 12, so tank 13 lands at x 40, y 105.
        return T_X + t % T_COLS * T_CELL;
    }

    private static int cellY(int t) {
        return T_Y + t / T_COLS * T_ROW;
    }

    /* Short amount label: 8000 -> "8k". */
    private static String shortMb(int mb) {
        // Truncates to whole thousands: 8500 also gives "8k", and 999 stays "999".
        return mb < 1000 ? String.valueOf(mb) : (mb / 1000) + "k";
    }

    @Override
    void tanksBack(int x, int y) {
        // Tanks 0 to 22 get gauges inset by 3 and 9 px in their cells; tanksFront puts names and
        // amounts at the same cells.
        for (int t = 0; t < 23; t++) {
            GuiTankGaugeSC.drawCompact(Minecraft.func_71410_x(), x + cellX(t) + 3,
                    y + cellY(t) + 9, T_W, T_H, chem.held(t), te.tankCapacity(), false);
        }
    }

    @Override
    void tanksFront() {
        gui.fit(Lang.tr(C + "tanks", GuiFactorySC.num(te.tankCapacity())), 16, 41, 200, 0x6AA8C8);
        for (int t = 0; t < 23; t++) {
            int cx = cellX(t), cy = cellY(t);
            FluidStack f = chem.held(t);
            int mb = f == null ? 0 : f.amount;
            gui.fitC(Lang.tr(C + "short." + t), cx, cy, T_CELL - 1, 0xE6F0FA);
            gui.fitC(shortMb(mb), cx, cy + T_H + 11, T_CELL - 1, mb > 0 ? 0x6AA8C8 : 0x8898A8);
            tankTip(t, cx, cy, T_CELL, 52);
        }
    }

    /* Tooltip for one tank cell. */
    private void tankTip(int t, int x, int y, int w, int h) {
        FluidStack f = chem.held(t);
        hover(x, y, w, h, f == null ? Lang.tr("sc.gui.factory.elec.empty", fluidName(t)) :
                                             fluidName(t) + ": " + GuiGaugeSC.fluidLabel(f, te.tankCapacity()));
    }

    /**
     * Heads the store page with a tooltip listing the stock of materials 0 to 10, then the output
     * header and the catalyst runs from info(23), dimmed when zero.
     */
    @Override
    boolean store() {
        gui.fit(Lang.tr(C + "store"), 16, 41, 120, 0x6AA8C8);
        List<String> tip = new ArrayList<String>();
        tip.add(Lang.tr(C + "store.help"));
        for (int m = 0; m < 11; m++)
            tip.add(TileEntityFactoryChemAdvSC.sample(m).func_82833_r() + ": " + chem.stock(m));
        TextFitSC.hover(gui.left() + 16, gui.top() + 38 + 2, 162, 10, tip);

        gui.fit(Lang.tr("sc.gui.factory.out"), 234, 41, 72, 0x6AA8C8);
        int runs = chem.info(23);
        gui.fit(Lang.tr(C + "catalyst", runs), 234, 88, 72, runs > 0 ? 0xE6F0FA : 0x8898A8);
        hover(234, 87, 72, 10, Lang.tr(C + "catalyst.help"));
        return true;
    }

    @Override
    void hatchesBack(int x, int y) {
        // Six columns of 10 px with rows 22 px apart give four rows for the 23 tanks. hatchTanks
        // uses the same grid at 13, 55 (38 + 17), so its tooltips line up with these gauges.
        int cols = 6, cell = 10;
        for (int t = 0; t < 23; t++) {
            GuiTankGaugeSC.drawCompact(Minecraft.func_71410_x(), x + 13 + t % cols * cell,
                    y + 38 + 17 + t / cols * 22, 8, 19, chem.held(t), te.tankCapacity(), false);
        }
    }

    @Override
    boolean hatchTanks() {
        gui.fit(Lang.tr("sc.gui.factory.elec.tanks"), 13, 44, 60, 0x6AA8C8);
        int cols = 6, cell = 10;
        for (int t = 0; t < 23; t++) {
            tankTip(t, 13 + t % cols * cell, 55 + t / cols * 22, 8, 19);
        }
        for (int r = 0; r < 6; r++)
            if (hatchButton(r)) hover(130, 58 + r * 12, 62, 11,
                    Lang.tr(C + "hatch.help"));
        return true;
    }

    /**
     * Only rows within box.hatchCount whose column 3 is non-zero get a button; refresh and
     * hatchTanks both rely on this.
     */
    @Override
    boolean hatchButton(int r) {
        return r < box.hatchCount && box.hatches[r][3] != 0;
    }
}
