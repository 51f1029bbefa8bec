/*
 * Draws the chip page of the advanced electronic factory: a list of six lines and, once one is
 * opened, a scheme of that line's stages with links, material icons, stage counters and a state
 * hint. The nested Rows list reads each line's product, state, rate and help from the tile
 * entity's per-line info values. The outer class checks list.line, which is negative when no line
 * is open, to choose between the list and the scheme. ROWS, built once from AFTER, gives the
 * stages a line shows, and at() places each stage, so picture(), over() and centre() all depend on
 * it.
 */
package com.sc.inventory;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactoryElecAdvSC;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/**
 * The chip page of the advanced electronic factory: six lines in a list,
 * each of which a click opens into the scheme of its stages.
 */
final class GuiFactoryElecAdvSC extends GuiFactoryElecSC {

    /** Stage cell side, the two die rows, the row of the line machines,
			the x of the packaging column and the x of the state hint. */
    private static final int M = 20, ROW_1 = 43, ROW_2 = 71, ROW_3 = 100, PACK_X = 81, HINT_X = 205;
    /** Language prefix of the chip page, and the keys of the lines, the states and the machines. */
    private static final String C = "sc.gui.factory.chips.", LINE_KEYS[] = {
        "dies", "transistor", "memory", "controller", "hfo2", "processor"
    }, STATE_KEYS[] = {
        "off", "done", "nomachine", "stopped", "noenergy", "full", "lacks", "slow", "work", "idle"
    }, OPS[] = {
        "frame", "frame", "frame", "compound", "pack", "pack", "pack", "hfo2", "ceramic", "processor"
    };
    /** The machines each line runs after the die stages. */
    private static final int[][] AFTER = {
        {},
        {9, 12, 13},
        {10, 12, 14},
        {11, 12, 15},
        {16},
        {11, 17, 18}
    };

    /** The stages of each line: the nine die stages (not for the last line) plus the line's own machines. */
    private static final int[][] ROWS = new int[6][];
    static {
        for (int l = 0; l < 6; l++) {
            int dies = l == 5 ? 0 : 9;
            ROWS[l] = new int[dies + AFTER[l].length];
            for (int i = 0; i < ROWS[l].length; i++) ROWS[l][i] = i < dies ? i : AFTER[l][i - dies];
        }
    }

    /**
     * The same entity passed to super, kept as the advanced type so its per-line queries can be
     * called.
     */
    private final TileEntityFactoryElecAdvSC adv;

    GuiFactoryElecAdvSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactoryElecAdvSC te) {
        super(gui, box, te);
        adv = te;
        // Replaces the inherited list; the button, refresh and action overrides below all delegate
        // to it.
        list = new Rows();
    }

    private final class Rows extends GuiFactoryListSC {

        Rows() { super(GuiFactoryElecAdvSC.this, adv, 6, 17, 18, 57); }

        @Override ItemStack icon(int l) { return adv.product(l); }
        @Override String name(int l) { return Lang.tr(C + LINE_KEYS[l]); }
        @Override String about(int l) { return Lang.tr(C + "about." + LINE_KEYS[l]); }
        @Override String speed(int l) {
            // The rate is info slot 2 of the line; zero or less shows a dash.
            return adv.info(l, 2) > 0 ? Lang.tr("sc.gui.factory.line.perf", adv.info(l, 2)) : "-";
        }

        @Override String state(int l) { return text("state.", l); }
        @Override String help(int l) { return text("help.", l); }

        private String text(String what, int l) {
            // Info slot 1 packs the state in the low byte and a detail index above it, e.g. 0x0306
            // gives state 6 ("lacks") with of = 3; states 0, 6 and 9 use this page's keys, the
            // rest the shared line keys.
            int s = adv.info(l, 1) & 0xff, of = adv.info(l, 1) >> 8;
            return Lang.tr((s == 6 || s == 0 || s == 9 ? C : "sc.gui.factory.line.") + what + STATE_KEYS[s],
                s == 6 ? Lang.tr(C + "of." + of) : Lang.tr(C + "kinds." + of));
        }

        @Override int colour(int l) {
            // Off is grey, done and idle blue, stopped and slow amber, work green; any other
            // state, including unlisted values, is red.
            switch (adv.info(l, 1) & 0xff) {
                case 0: return 0x8898A8;
                case 1:
                case 9: return 0x6AA8C8;
                case 3:
                case 7: return 0xFFB040;
                case 8: return 0x5AE66E;
                default: return 0xFF5A50;
            }
        }
    }

    @Override void buttons(int x, int y, List<GuiButton> to) { list.buttons(x, y, to); }
    @Override void refresh(boolean shown) { list.refresh(shown); }
    @Override boolean action(GuiButton b) { return list.action(b); }
    /**
     * With a line open in the whole view the back button reads "all"; otherwise the list supplies
     * its text.
     */
    @Override String backText() { return whole() && list.line >= 0 ? Lang.tr(C + "all") : list.backText(); }
    @Override int[] taken() { return close() ? super.taken() : row(); }
    @Override int[] row() { return ROWS[Math.max(0, list.line)]; }
    @Override boolean arrows() { return false; }

    @Override int[] at(int s) {
        // Stages 0 to 4 run left to right on the first row, 54 apart; stages 5 to 8 run right to
        // left on the second from x 262, e.g. stage 6 sits at (212, 71), straight under the turn
        // after stage 4 at x 262.
        if (s < 9) return s <= 4 ? new int[] {46 + 54 * s, ROW_1} : new int[] {262 - 50 * (s - 5), ROW_2};
        boolean cpu = list.line == 5;
        // Stages 9 to 11 sit at x 33, 12 and 17 at 135, and the rest in the packaging column; the
        // processor line has no dies, so its machines move up to the second row.
        int x = s < 12 ? 33 : s == 12 || s == 17 ? 135 : PACK_X;
        return new int[] {x, cpu ? ROW_2 : ROW_3};
    }

    @Override int[] centre(int s) { return new int[] {at(s)[0] + M / 2, at(s)[1] + M / 2}; }

    @Override boolean over(int s, int x, int y) {
        // The hit box is one pixel larger than the cell on each side and counts only while a line
        // is open.
        return list.line >= 0 && GuiGaugeSC.isOver(at(s)[0] - 1, at(s)[1] - 1, M + 2, M + 2, x, y);
    }

    @Override void picture(int mx, int my) {
        // No line open: the list and its power gauge from info 71 and 72 are drawn instead of a
        // scheme.
        if (list.line < 0) {
            list.draw();
            list.power(adv.info(71), adv.info(72));
            return;
        }
        int l = list.line;
        int last = l == 0 ? ROW_1 + 46 : at(AFTER[l][AFTER[l].length - 1])[1] + M + 1;
        int y = l == 5 ? 104 : 121;
        if (l != 5) dies();
        if (l != 0) after(l);
        rect(90, last, 1, y + 8 - last, 0xFF3CAADC);
        arrow(90, y + 8, 108);
        source(adv.product(l), 111, y);
        int rate = adv.info(l, 2);
        gui.fit(list.name(l) + (rate > 0 ? ": " + Lang.tr("sc.gui.factory.elec.rate", rate) : ""),
            131, y + 4, 172, 0xE6F0FA);
        for (int s : row()) {
            boolean over = over(s, mx - gui.left(), my - gui.top());
            int tool = adv.toolOf(s);
            // The warning mark needs a nonzero info slot 0 for the line and a dry, slow or
            // worn-tool stage, or a hot one that has units.
            counted(s, at(s)[0], at(s)[1], M, over,
                adv.info(l, 0) != 0 && (dry(s) || slow(s) || hot(s) && box.stageCount[s] > 0 || tool >= 0 && worn(tool)));
            // A stage with units gets no extra line; an empty one gets a "needed" note, with its
            // own text for stage 17.
            if (over) tip(s, box.stageCount[s] > 0 ? null
                : Lang.tr(s == 17 ? C + "nokiln" : "sc.gui.factory.elec.needed"), at(s)[0] - 1, at(s)[1] - 1, M + 2, M + 2);
        }
        int state = adv.info(l, 1) & 0xff;
        int x = l == 5 ? 131 : HINT_X;
        int hy = l == 5 ? 119 : 96;
        // The slow state shows the help text in place of the state text; the full help is always
        // on hover.
        String hint = state == 7 ? list.help(l) : list.state(l);
        int need = adv.info(14), sinks = te.count(18);
        int under = lines(hint, x, hy, 303 - x, hy + 9, list.colour(l));
        hover(x, hy, 303 - x, under - hy, list.help(l));
        // The processor line shows no sinks count.
        if (l != 5) {
            gui.fit(Lang.tr("sc.gui.factory.elec.sinks", sinks, need), x, under + 1, 303 - x,
                sinks >= need ? 0x5AE66E : 0xFFB040);
            hover(x, under, 303 - x, 10, Lang.tr("sc.gui.factory.elec.sinks.help"));
        }
        int of = adv.info(l, 6);
        list.left(Lang.tr(C + "left." + of));
    }

    /** The nine die stages with their wafers and the links between them. */
    private void dies() {
        // a and b are the centre heights of the two die rows; end is the x of the drop between
        // them.
        int a = 53, b = 81, end = 295;
        source(pieces[0], 15, ROW_1 + 2); arrow(33, a, ROW_1);
        // Stages 0 to 3 point right with wafers 1 to 4 between; stage 4 gets no arrow here because
        // the drop below turns the flow; stages 5 to 8 point left with wafers 6 to 8, and stage 8
        // points at x 101.
        for (int s = 0; s < 9; s++) {
            int x = at(s)[0];
            if (s < 4) {
                arrow(x + M + 3, a, x + M + 30);
                wafer(s + 1, x + M + 11, a - 6);
            } else if (s > 4) {
                arrow(x - 4, b, s == 8 ? 101 : x - 27);
                if (s < 8) wafer(s + 1, x - 21, b - 6);
            }
        }
        // Runs from stage 4's right edge across to x 295, down to the second row and back into
        // stage 5.
        rect(285, a, 11, 1, 0xFF3CAADC);
        rect(end, a, 1, b - a, 0xFF3CAADC);
        arrow(end, b, 286);
        source(pieces[9], 83, 73);
    }

    /** The line's own machines with the materials they take. */
    private void after(int l) {
        // top is where the feed from above begins: below the die rows, or below the sample drawn
        // at y 42 for the processor line.
        int y = at(AFTER[l][0])[1], mid = y + M / 2, top = l == 5 ? 59 : ROW_1 + 46;
        if (l == 5) source(adv.sample(6), 83, 42);
        rect(90, top, 1, y - 2 - top, 0xFF3CAADC);
        // The two short bars narrow downward to form the arrowhead above the first machine.
        rect(89, y - 4, 3, 1, 0xFF3CAADC);
        rect(88, y - 5, 5, 1, 0xFF3CAADC);
        if (l == 4) {
            arrow(120, mid, 105);
            source(adv.sample(4), 124, y + 2);
            return;
        }
        arrow(26, mid, 30); small(1, 12, mid - 6);
        arrow(56, mid, 78); small(7 + (l == 5 ? 2 : l - 1), 60, mid - 6);
        arrow(131, mid, 105); small(l == 5 ? 11 : 10, 112, mid - 6);
        arrow(168, mid, 159); small(l == 5 ? 3 : 2, 171, mid - 6);
        if (l != 5) small(3, 185, mid - 6);
    }

    private void small(int material, int x, int y) {
        small(adv.sample(material), x, y);
        hover(x, y, 12, 12, adv.sample(material).func_82833_r());
    }

    /**
     * Stages from 9 on are named through OPS, e.g. stage 12 reads OPS[3], "compound".
     */
    @Override String name(int s) { return s < 9 ? super.name(s) : Lang.tr(C + "op." + OPS[s - 9]); }

    @Override boolean slow(int s) {
        // A stage is slow when info 73 equals its kind and it is busy.
        return adv.info(73) == adv.kindOf(s) && box.stageBusy[s] > 0;
    }

    @Override boolean dry(int s) {
        // A negative lack means nothing is missing; dry counts only samples 0 to 4 and 6, and only
        // for a stage with units.
        int lack = adv.lacks(s), m = lack - 14; // lacks from 14 on are samples
        return box.stageCount[s] > 0 && lack >= 0 && (m < 5 || m == 6);
    }

    /**
     * Uses the same offset as dry(): values from 14 on name sample what - 14.
     */
    @Override String lack(int what) { return what >= 14 ? adv.sample(what - 14).func_82833_r() : super.lack(what); }

    @Override void scene(int s, int x, int y, int w, int h, float t, boolean run, float p) {
        if (s < 9) { super.scene(s, x, y, w, h, t, run, p); return; }
        if (s < 12) GuiSceneSC.rollingMill(x, y, w, h, t, run, p, 0xFFE28A42);
        else if (s == 12) GuiSceneSC.flask(x, y, w, h, t, run, 0xFFE6DCC8, 0xFFF0F0F0, 0xFF38383E, p);
        else if (s == 16) GuiSceneSC.tubeFurnace(x, y, w, h, t, run, p, run ? box.stageBusy[s] : 0, true, true);
        else if (s == 17) GuiSceneSC.kiln(x, y, w, h, t, run, p, 0xFFF0F0F0, 0xFFD8CFC0);
        else GuiSceneSC.packager(x, y, w, h, t, run, p,
            s == 13 ? 3 : s == 14 ? 16 : 40, s == 14 ? 2 : s == 15 ? 4 : 1);
    }

    @Override void corner() {
        int rate = adv.info(list.line, 2);
        if (rate > 0) right(Lang.tr("sc.gui.factory.elec.rate", rate), 142, 0xE6F0FA);
    }

    /**
     * Left empty, so no store backdrop is drawn.
     */
    @Override void storeBack(int x, int y) { }

    @Override boolean store() {
        gui.fit(Lang.tr(C + "in"), 13, 42, 76, 0x6AA8C8);
        hover(13, 41, 76, 10, Lang.tr(C + "in.help"));
        gui.fit(Lang.tr(C + "tools"), 92, 42, 136, 0x6AA8C8);
        hover(92, 41, 136, 10, Lang.tr(C + "tools.help"));
        gui.fit(Lang.tr("sc.gui.factory.out"), 233, 42, 70, 0x6AA8C8);
        // Each empty slot among the first seven shows its sample under a dark shade, with depth
        // testing off so the shade covers the item.
        for (int i = 0; i < 7; i++) if (te.func_70301_a(i) == null) {
            int x = box.slotX(i), y = box.slotY(i);
            gui.item(adv.sample(i), x, y);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            rect(x, y, 16, 16, 0xC00E1A26); // shade over the sample in an empty slot
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            hover(x, y, 16, 16, adv.sample(i).func_82833_r());
        }
        rect(13, 93, 294, 1, 0xFF246E96);
        gui.fit(Lang.tr(C + "inside"), 13, 98, 120, 0x6AA8C8);
        inside(0, "dies", 5, adv.stock(5));
        inside(1, "compound", 10, adv.stock(10));
        inside(2, "frames", 7, adv.stock(7) + adv.stock(8) + adv.stock(9));
        for (int t = 0; t < 7; t++) if (worn(t)) { // only the first worn tool is named
            lines(Lang.tr("sc.gui.factory.elec.worn", Lang.tr("sc.gui.factory.elec.tool." + t)), 13, 128, 212, 137, 0xFFB040);
            break;
        }
        gui.fit(Lang.tr(C + "tanks"), 13, 147, 290, 0x8898A8);
        return true;
    }

    /** One stock cell: the icon, the count and the label. */
    private void inside(int i, String key, int material, int n) {
        // Cells are 70 wide: i = 0, 1, 2 start at x 13, 83 and 153.
        int x = 13 + 70 * i, y = 108;
        gui.item(adv.sample(material), x, y);
        gui.fit(GuiFactorySC.num(n), x + 18, y, 50, 0xE6F0FA);
        gui.fit(Lang.tr(C + "inside." + key), x + 18, y + 8, 50, 0x6AA8C8);
    }
}
