/*
 * Draws the advanced plant's screen in two modes: a list of its five production lines, and a
 * picture of the stages on the one line opened from that list. The inner Rows class gives the
 * shared list each line's icon, text and colour, read from the plant's info values: info(l, 1)
 * holds the state in its low byte and the machine kind above it, and info(l, 2) holds the speed.
 * Once list.line is set, row(), index(), at() and size() place each stage's machine. scheme() then
 * draws the route, the machines, the status text, the order and the time left. The titanium line
 * uses fixed positions and draws its own route. The other overrides give the shared view each
 * stage's machine type, name, picture, product and warnings.
 */
package com.sc.inventory;

import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactoryAdvSC;
import com.sc.util.Material;
import com.sc.util.OreEntry;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

/** The advanced plant's screen: a list of its production lines, and a picture of the machines of whichever
 *  line is opened from that list. */
final class GuiFactoryLinesSC extends GuiFactoryViewSC {

    private static final int WIDE = 32;
    private static final int SMALL = 20;
    /**
     * Prefix shared by every line-screen message key built below.
     */
    private static final String L = "sc.gui.factory.line.";
    /** The lines, by their message key. */
    private static final String[] LINE_KEYS = { "ores", "magnesium", "aluminium", "steel", "titanium" };
    /** Every line state reported by the server, by its message key. */
    private static final String[] STATE_KEYS = { "off", "done", "nomachine", "stopped", "noenergy", "full",
            "nocoal", "nohalite", "nowater", "nomagnesium", "noiron", "lye", "slow", "work", "idle", "fortitanium" };

    /** The stages on each line, in order. */
    private static final int[][] ROWS = {
            { 0, 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 10, 11 }, { 12, 13, 14, 15, 4, 5, 6, 16 } };

    /** Top-left corners of the titanium line's eight machines, in row order. */
    private static final int[][] TITANIUM_AT = { { 43, 45 }, { 85, 45 }, { 180, 45 }, { 234, 45 },
            { 43, 74 }, { 85, 74 }, { 127, 74 }, { 85, 103 } };

    /** The plant this screen is for. */
    private final TileEntityFactoryAdvSC adv;

    /** The ore and the metal of each line, drawn at the ends of its route. */
    private final ItemStack[] ores = {
            ore(OreEntry.CHALCOPYRITE), ore(OreEntry.MAGNESITE), ore(OreEntry.BAUXITE),
            new ItemStack(Items.field_151044_h), ore(OreEntry.ILMENITE) };
    /**
     * Indexed by line in the same order as LINE_KEYS; icon(l) shows them in the list and scheme()
     * draws them at the end of each route.
     */
    private final ItemStack[] metals = {
            ingot(Material.COPPER), ingot(Material.MAGNESIUM), ingot(Material.ALUMINIUM),
            ingot(Material.STEEL), ingot(Material.TITANIUM) };
    /**
     * Feeds the titanium line's third row in titanium().
     */
    private final ItemStack halite = ore(OreEntry.HALITE);
    /**
     * Drawn at the end of the lye path only while the plant counts at least one part 17.
     */
    private final ItemStack disposal = new ItemStack(ModBlocks.disposalTank);

    /**
     * adv must be assigned before Rows is built, because the Rows constructor passes
     * GuiFactoryLinesSC.this.adv to its super call; if the order were reversed, the list would get
     * null.
     */
    GuiFactoryLinesSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactoryAdvSC te) {
        super(gui, box, te);
        this.adv = te;
        this.list = new Rows();
    }

    /**
     * The ore is a single block of oreSC whose metadata comes from the entry.
     */
    private static ItemStack ore(OreEntry e) { return new ItemStack(ModBlocks.oreSC, 1, e.meta()); }
    private static ItemStack ingot(Material m) { return ModItems.ingot.stackOf(m); }

    /** This plant's rows: a switch each, its metal, name, speed, state and order, and the button that opens
     *  that line's picture. */
    private final class Rows extends GuiFactoryListSC {

        /**
         * Five lines, rows 20 pixels apart and 18 high, with a name column 44 wide.
         */
        Rows() {
            super(GuiFactoryLinesSC.this, GuiFactoryLinesSC.this.adv, 5, 20, 18, 44);
        }

        @Override
        ItemStack icon(int l) { return metals[l]; }

        @Override
        String name(int l) { return Lang.tr(L + LINE_KEYS[l]); }

        @Override
        String about(int l) { return Lang.tr(L + "about." + LINE_KEYS[l]); }

        @Override
        String speed(int l) {
            // A line with no positive speed shows a dash instead of a rate.
            return adv.info(l, 2) > 0 ? speedText(l) : "-";
        }

        @Override
        String state(int l) { return stateText(l); }

        @Override
        String help(int l) { return helpText(l); }

        @Override
        int colour(int l) { return GuiFactoryLinesSC.this.colour(l); }

        @Override
        boolean bright(int l) {
            // Besides switched-on lines, a line in state 15 ("fortitanium") is also drawn bright.
            return super.bright(l) || GuiFactoryLinesSC.this.state(l) == 15;
        }
    }

    /**
     * Gives the open line's stages unless close() holds, in which case the parent's answer stands.
     */
    @Override
    int[] taken() { return close() ? super.taken() : row(); }

    /** The open line's picture, or the list with the plant's power below it. */
    @Override
    void picture(int mx, int my) {
        // A non-negative list.line means a line is open; the mouse is made relative to the
        // screen's top-left before it is passed to scheme().
        if (list.line >= 0) {
            scheme(mx - gui.left(), my - gui.top());
        } else {
            list.draw();
            // info 35 is the power the lines need and info 36 is the power coming in, in the order
            // power(need, income) takes them.
            list.power(adv.info(35), adv.info(36));
        }
    }

    /** A line's state, as the server reported it in the low byte. */
    private int state(int l) { return adv.info(l, 1) & 255; }

    /** The line's state in words; the high byte names the kind of machine it concerns. */
    private String stateText(int l) {
        // For example, info(l, 1) = 0x0305 gives state 5, key "full", and kind key "kinds.3".
        // STATE_KEYS has sixteen entries, so the low byte must stay in 0 to 15.
        return Lang.tr(L + "state." + STATE_KEYS[state(l)], Lang.tr(L + "kinds." + (adv.info(l, 1) >> 8)));
    }

    /** What to do about the line's state. */
    private String helpText(int l) {
        return Lang.tr(L + "help." + STATE_KEYS[state(l)], Lang.tr(L + "kinds." + (adv.info(l, 1) >> 8)));
    }

    /** The colour a line's state is written in. */
    private int colour(int l) {
        // Grouped by STATE_KEYS: off is grey; done and idle are blue; stopped and slow are amber;
        // work and fortitanium are green; every other state is red.
        switch (state(l)) {
            case 0: return 0x8898A8;
            case 1: case 14: return 0x6AA8C8;
            case 3: case 12: return 0xFFB040;
            case 13: case 15: return 0x5AE66E;
            default: return 0xFF5A50;
        }
    }

    /** A line's speed, as a sentence. */
    private String speedText(int l) {
        int pm = adv.info(l, 2);
        return Lang.tr(l == 0 ? "sc.gui.factory.perf" : L + "perf", Integer.valueOf(pm));
    }

    // ===== the line's picture =====

    /** The side of each machine on the open line. */
    private int size() { return list.line == 4 ? SMALL : WIDE; }

    /** The top-left corner of the open line's i-th machine. */
    private int[] at(int i) {
        // 230 pixels are shared evenly and each WIDE machine is centred in its share. With four
        // stages, step is 57 and the offset is 12, so the x values are 58, 115, 172 and 229. With
        // two stages, step is 115 and the x values are 87 and 202.
        int step = 230 / row().length;
        return list.line == 4 ? TITANIUM_AT[i]
                : new int[] { 46 + step * i + (step - WIDE) / 2, 48 };
    }

    /** Where a stage sits in the open line's row; 0 when it is not on it. */
    private int index(int s) {
        // Keeps the last match, and falls back to position 0 when the stage is absent, so an
        // absent stage is placed over the first machine.
        int i = 0;
        for (int k = 0; k < row().length; k++) {
            i = row()[k] == s ? k : i;
        }
        return i;
    }

    /** The stages on the open line, in order; the first line's while none is open. */
    @Override
    int[] row() { return ROWS[Math.max(0, list.line)]; }

    /** The centre of a stage's machine on the open line. */
    @Override
    int[] centre(int s) {
        // For example, a WIDE machine at (58, 48) has its centre at (74, 64).
        int[] a = at(index(s));
        return new int[] { a[0] + size() / 2, a[1] + size() / 2 };
    }

    @Override
    boolean over(int s, int x, int y) {
        // The hover box extends one pixel beyond the machine on each side, and it never reports
        // true while the list is shown.
        int[] a = at(index(s));
        return list.line >= 0 && GuiGaugeSC.isOver(a[0] - 1, a[1] - 1, size() + 2, size() + 2, x, y);
    }

    /** The open line's picture: its route from ore to metal, its machines, and its speed, state, order and
     *  time left. */
    private void scheme(int mx, int my) {
        int n = row().length;
        // mid is 64, the vertical centre of a WIDE machine at y 48, so the arrows meet the
        // machines halfway up.
        int y = 56, mid = y + 8;
        // The two half-widths cancel, so last is 284: the x of the metal icon.
        int last = 284 - WIDE / 2 + WIDE / 2;
        if (list.line == 4) {
            titanium();
        } else {
            gui.item(ores[list.line], 18, y);
            hover(18, y, 16, 16, ores[list.line].func_82833_r());
            // There are n + 1 arrows: ore to first machine, one between each pair, and last
            // machine to metal. For example, with the first machine at x 58, the first arrow runs
            // from 37 to 54.
            for (int i = 0; i <= n; i++) {
                arrow(i == 0 ? 37 : at(i - 1)[0] + WIDE + 4, mid, i == n ? last - 3 : at(i)[0] - 4);
            }
            gui.item(metals[list.line], last, y);
            hover(last, y, 16, 16, metals[list.line].func_82833_r());
        }
        for (int i = 0; i < n; i++) {
            machine(row()[i], at(i)[0], at(i)[1], over(row()[i], mx, my));
        }
        // The titanium picture fills the top rows, so its text sits to the right at x 200, width
        // 103. The other lines put it below at x 18, width 175.
        int x = list.line == 4 ? 200 : 18, w = list.line == 4 ? 303 - x : 175;
        int fy = list.line == 4 ? 90 : 104;
        // Shows the speed once positive, otherwise the line's name.
        gui.fit(adv.info(list.line, 2) > 0 ? speedText(list.line)
                : Lang.tr(L + LINE_KEYS[list.line]), x, fy, w, 0xE6F0FA);
        // A working or switched-off line shows its state; any other shows what to do about it.
        String how = state(list.line) == 13 || state(list.line) == 0 ? stateText(list.line) : helpText(list.line);
        lines(how, x, fy + 9, w, fy + 18, colour(list.line));
        hover(x, fy + 9, w, 18, how);
        // The titanium line puts the order under the status; the other lines put it at x 224 on
        // the status row.
        list.order(list.line, list.line == 4 ? x : 224, list.line == 4 ? fy + 28 : fy);
        // The steel line reports 0 here when it has no iron.
        list.left(Lang.tr(L + "left." + (list.line == 3 && adv.info(list.line, 6) == 0
                ? "iron" : String.valueOf(adv.info(list.line, 6)))));
    }

    /** The titanium line's route: three rows fed by ilmenite, magnesite and halite, with the magnesium and
     *  chlorine they make fed back up, and the lye going to a disposal tank. */
    private void titanium() {
        // Row midlines: each equals a TITANIUM_AT row's y plus half of SMALL, for example 45 + 10
        // = 55.
        int a = 55, b = 84, c = 113;
        int flow = 0xFF3CAADC;
        // Each source icon is 16 high and starts 8 above its row, so it is centred on the arrow.
        source(ores[4], 14, a - 8);
        source(ores[1], 14, b - 8);
        source(halite, 14, c - 8);
        arrow(31, a, 41);
        arrow(64, a, 83);
        arrow(107, a, 178);
        source(ModItems.dust.stackOf(Material.TITANIUM), 110, a - 8);
        gui.fit(Lang.tr(L + "coal"), 129, a - 10, 46, 0x6AA8C8);
        arrow(202, a, 232);
        gui.fit("TiCl4", 204, a - 10, 26, 0x6AA8C8);
        arrow(256, a, 276);
        source(metals[4], 282, a - 8);
        arrow(31, b, 41);
        arrow(64, b, 83);
        arrow(107, b, 125);
        source(metals[1], 151, b - 8);
        // Magnesium goes back up to the top row.
        rect(169, b, 17, 1, flow);
        // This segment ends at x 244, the centre of the top row's fourth machine (x 234, width
        // 20), which the up arrow then reaches.
        rect(194, b, 51, 1, flow);
        gui.fit(Lang.tr(L + "magnesium.in"), 197, b - 9, 44, 0x6AA8C8);
        // The tip at y 68 sits just under that machine's bottom edge at 65.
        up(244, 68, b);
        arrow(31, c, 83);
        gui.fit(Lang.tr(L + "water"), 36, c - 10, 44, 0x6AA8C8);
        // Chlorine goes back up to the top row.
        rect(107, c - 4, 84, 1, flow);
        gui.fit(Lang.tr(L + "chlorine"), 112, c - 13, 72, 0x6AA8C8);
        // x 190 is the centre of the top row's third machine, at 180.
        up(190, 68, c - 4);
        // Lye, to the disposal tank when there is one.
        rect(107, c + 6, 48, 1, 0xFF508250);
        head(155, c + 6, 0xFF508250);
        gui.fit(Lang.tr(L + "lye"), 112, c + 8, 42, 0x6AA8C8);
        // With no tank counted, part 4 is drawn in its place and the tooltip switches to the other
        // lye message.
        boolean tank = te.count(17) > 0;
        if (tank) {
            gui.item(disposal, 162, c - 2);
        } else {
            part(4, 162, c - 2);
        }
        hover(162, c - 2, 16, 16, Lang.tr(L + (tank ? "lye.gone" : "lye.out")));
    }

    /** True while the open line is working or slow. */
    private boolean flows() { return state(list.line) == 13 || state(list.line) == 12; }

    /** A rightward arrow, with a moving dot while the line flows. */
    private void arrow(int x0, int y, int x1) {
        // One-pixel shaft in the flow colour, ending at the arrowhead.
        rect(x0, y, x1 - x0, 1, 0xFF3CAADC);
        if (flows()) {
            // The dot moves with belt, wrapping every shaft length; for example, belt 50 on a
            // 20-pixel shaft puts it at x0 + 5. Math.max keeps a zero-length shaft from dividing
            // by zero.
            rect(x0 + belt / 2 % Math.max(1, x1 - x0), y, 2, 1, 0xFFFFFFFF);
        }
        head(x1, y, 0xFF3CAADC);
    }

    /** An arrowhead pointing right at x. */
    private static void head(int x, int y, int c) {
        // Columns 5, 3 and 1 pixels tall, centred on y, form a point ending at x.
        rect(x - 2, y - 2, 1, 5, c);
        rect(x - 1, y - 1, 1, 3, c);
        rect(x, y, 1, 1, c);
    }

    /** A vertical line from bottom up to top at x, with an arrowhead pointing up. */
    private static void up(int x, int top, int bottom) {
        // The shaft includes both ends; two rows under the top, 3 then 5 wide, form the head.
        rect(x, top, 1, bottom - top + 1, 0xFF3CAADC);
        rect(x - 1, top + 1, 3, 1, 0xFF3CAADC);
        rect(x - 2, top + 2, 5, 1, 0xFF3CAADC);
    }

    /** One machine with its name, and its tooltip while hovered. */
    private void machine(int s, int x, int y, boolean over) {
        // The number of machines present for this stage; zero greys the name and brings up the
        // missing-machine tip.
        int n = box.stageCount[s];
        int m = size();
        // The machine is drawn with a warning while its kind is reported slow or it is standing
        // dry.
        counted(s, x, y, m, over, slow(s) || dry(s));
        if (list.line != 4) {
            // The label is centred under the machine in a slot one step wide, the same share at()
            // gives it.
            int step = 230 / row().length, cx = x + m / 2 - step / 2;
            gui.fitC(name(s), cx + 1, y + m + 5, step - 2, n == 0 ? 0x8898A8 : 0xE6F0FA);
            // Stage 1 is labelled with water and stage 11 with iron, under the name.
            String with = s == 1 ? "water" : s == 11 ? "iron" : null;
            if (with != null) {
                gui.fitC(Lang.tr(L + with), cx + 1, y + m + 14, step - 2, 0x6AA8C8);
            }
        }
        if (over) {
            // The tooltip carries the missing text only when the stage has no machine.
            tip(s, n == 0 ? missing(s) : null, x - 1, y - 1, m + 2, m + 2);
        }
    }

    /** What is said of a stage that has no machine. */
    private String missing(int s) {
        // Stages 1 to 3 use the general plant's skip messages; every other stage says its machine
        // is needed.
        return Lang.tr(s == 1 ? "sc.gui.factory.skip.wash"
                : s == 2 ? "sc.gui.factory.skip.spin"
                : s == 3 ? "sc.gui.factory.skip.smelt" : L + "needed");
    }

    // ===== what goes where =====

    /** The result of the selected stage's current job, unless the whole plant is shown. */
    @Override
    void follow() {
        // The shown result is cleared when the stage has no job or while the whole plant is shown.
        ItemStack job = box.stageJob[stage];
        made[stage] = job == null || whole() ? null : te.resultOf(stage, job);
    }

    /** Stages 14 and 16 make a fluid, drawn as its icon. */
    @Override
    void product(int s, int x, int y) {
        // Stage 14 gives TiCl4 and stage 16 gives chlorine; every other stage falls back to the
        // parent's drawing.
        Fluid f = s == 14 ? ModFluids.ticl4 : s == 16 ? ModFluids.chlorine : null;
        if (f == null) {
            super.product(s, x, y);
            return;
        }
        // Drawn 12 pixels square with the fluid's still icon, and the tooltip names it.
        icon(f.getStillIcon(), x, y, 12);
        hover(x, y, 12, 12, f.getLocalizedName(new FluidStack(f, 1)));
    }

    @Override
    boolean arrows() { return list.line != 4; }

    @Override
    MachineType type(int s) {
        // Kind 3 uses furnaceType(); all other kinds come from the plant's kind-to-type table.
        return TileEntityFactoryAdvSC.kindOf(s) == 3 ? furnaceType() : TileEntityFactoryAdvSC.typeOf(TileEntityFactoryAdvSC.kindOf(s));
    }

    @Override
    String name(int s) {
        return Lang.tr(L + "kind." + TileEntityFactoryAdvSC.kindOf(s));
    }

    @Override
    String names(int s) {
        // Kind 5 is named from the line-screen keys; all other kinds take the display name of a
        // one-block machine stack of their type.
        return TileEntityFactoryAdvSC.kindOf(s) == 5 ? name(s) : BlockMachineSC.stackOf(type(s), 1).func_82833_r();
    }

    /** Whether a stage's kind of machine is reported slow, by its bit in info 39. */
    @Override
    boolean slow(int s) {
        // Bit n of info 39 marks kind n as slow; for example, info 39 = 8 marks only kind 3.
        return (adv.info(39) >> TileEntityFactoryAdvSC.kindOf(s) & 1) != 0;
    }

    /** Stages 1 and 16 stand still without wash water. */
    @Override
    boolean dry(int s) {
        // Counts as dry only when the stage has machines, the plant has no wash water, and the
        // stage is not running.
        return (s == 1 || s == 16) && box.stageCount[s] > 0 && !te.washWater() && !running(s);
    }

    /** The pictures of this plant's own kinds of machine. */
    @Override
    void scene(int s, int x, int y, int w, int h, float t, boolean run, float p) {
        // Kinds 4 to 7 are drawn here; all other kinds go to the parent.
        switch (TileEntityFactoryAdvSC.kindOf(s)) {
            case 4: GuiSceneSC.kiln(x, y, w, h, t, run, p, 0xFFD8D0C0, 0xFFF4F0E8); break;
            // Only stage 16 gets the coloured gas; every other stage passes 0.
            case 5: GuiSceneSC.electrolysisCell(x, y, w, h, t, run, s == 16 ? 0xFFC8E65A : 0, 0); break;
            case 6: GuiSceneSC.flask(x, y, w, h, t, run, 0xFFC8E65A, 0xFF484848, 0xFFB8D8C8, p); break;
            case 7: GuiSceneSC.furnace(x, y, w, h, t, run, run ? 1F : 0.15F); break;
            default: super.scene(s, x, y, w, h, t, run, p);
        }
    }

    /** A stage's own line of information: water, byproducts, a gas stock, or the speed. */
    @Override
    String own(int s) {
        if (s == 1) {
            return waterText();
        }
        // Stages 2, 13 and 8 show the box's byproduct count.
        if (s == 2 || s == 13 || s == 8) {
            return Lang.tr("sc.gui.factory.byproducts", GuiFactorySC.num(box.byproducts));
        }
        if (s == 14 || s == 16) {
            // info 37 holds the chlorine stock, and info 38 holds the TiCl4 stock.
            return Lang.tr(L + "gas", Lang.tr(L + "chlorine.name"), GuiFactorySC.num(adv.info(37)));
        }
        if (s == 15) {
            return Lang.tr(L + "gas", "TiCl4", GuiFactorySC.num(adv.info(38)));
        }
        // Any other stage shows the speed given by its overclocker count.
        int oc = te.upgradeCount(UpgradeType.OVERCLOCKER);
        return Lang.tr("sc.gui.factory.speed", GuiFactorySC.speed(oc));
    }

    @Override
    String advice(int s, int n, boolean dry, boolean slow, boolean run) {
        // Checked in order: a missing machine, then dryness, then slowness, then running; a stage
        // matching none gets an empty string.
        return n == 0 ? missing(s)
                : dry ? Lang.tr(s == 1 ? "sc.gui.factory.info.nowater" : L + "help.nowater")
                : slow ? Lang.tr("sc.gui.factory.slow.short")
                : run ? Lang.tr("sc.gui.factory.keepsup") : "";
    }

    /**
     * Only a stage with no machine counts as a warning.
     */
    @Override
    boolean adviceWarns(int s, int n) { return n == 0; }

    /** The open line's speed, once it has one. */
    @Override
    void corner() {
        // Draws nothing until the open line has a positive speed.
        if (adv.info(list.line, 2) > 0) {
            right(speedText(list.line), 142, 0xE6F0FA);
        }
    }
}
