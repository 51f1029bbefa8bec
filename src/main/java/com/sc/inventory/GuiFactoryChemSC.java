/*
 * Draws the chemical factory screen and turns its clicks into messages. The inner Rows list shows
 * the seven output lines. Once a line is chosen, picture() lays out that line's stages from MAIN
 * and SIDE, with pipes, fluid drops, the product and any by-products. All numbers come from
 * chem.info, whose per-line state packs a state code in the low byte and an argument above it.
 * buttons() rebuilds the spill switches and hatch buttons, refresh() shows or hides them by
 * box.tab(), and action() sends their ids through gui.send.
 */
package com.sc.inventory;

import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactoryChemSC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import org.lwjgl.opengl.GL11;

/**
 * The chemical factory screen: its output lines, the stages of each line
 * with the fluid between them, and every tank as a gauge.
 */
final class GuiFactoryChemSC extends GuiFactoryViewSC {

    /**
     * Prefix for every translation key of this screen; keys are formed as C plus a suffix, such as
     * "fluid.3".
     */
    private static final String C = "sc.gui.factory.chem.";
    /**
     * The machine state names, by state code.
     */
    private static final String[] STATES = {
            "off", "full", "stopped", "noenergy", "plates", "wait", "lacks", "queue", "work"
        };
    /**
     * Short names of each stage's process.
     */
    private static final String[] OPS = {
            "air", "brine", "salt", "lithium", "mix", "mix", "mix", "mix", "oil", "refine"
        };
    /**
     * The stages in a row for each output line, and the side stage feeding
     * the last of them, or -1.
     */
    private static final int[][] MAIN = {{0}, {0}, {2, 8, 9}, {1, 4}, {2, 5}, {1, 6}, {2, 7}};
    private static final int[] SIDE = {-1, -1, -1, -1, 3, -1, 1};

    /**
     * The process row: the pictures, the flow between, the product.
     */
    private static final int M = 20, ROW = 56, ROW_2 = 92, FIRST_X = 52, STEP = 61;

    /**
     * The same object as te, held with its own type so the chemical-only calls need no cast.
     */
    private final TileEntityFactoryChemSC chem;

    /**
     * The spill switches, one per kind, and the hatch fluid buttons.
     */
    private final List<GuiFactoryListSC.Switch> switches = new ArrayList<GuiFactoryListSC.Switch>();
    private final List<GuiButton> hatches = new ArrayList<GuiButton>();

    /**
     * Button id ranges: action() sends ids below B_SWITCH to the list, ids from B_SWITCH up to
     * B_HATCH are spill switches, and ids from B_HATCH on are hatch buttons.
     */
    private static final int B_SWITCH = 150, B_HATCH = 160;
    /**
     * The tank gauges.
     */
    private static final int TANK_X = 12, TANK_STEP = 30, TANK_Y = 107, TANK_W = 20, TANK_H = 32, SWITCH_X = 94;

    GuiFactoryChemSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactoryChemSC te) {
        super(gui, box, te);
        this.chem = te;
        // Replaces the list with Rows after the superclass constructor has run.
        this.list = new Rows();
    }

    /**
     * A fluid's name by its index.
     */
    private String fluidName(int i) {
        // Fluid index 0 names water, as water() and under() treat it; line r makes fluid r + 1.
        return Lang.tr(C + "fluid." + i);
    }

    /**
     * The list of output lines.
     */
    private final class Rows extends GuiFactoryListSC {

        /**
         * Seven rows, one for each entry of MAIN and SIDE.
         */
        Rows() {
            super(GuiFactoryChemSC.this, GuiFactoryChemSC.this.chem,
                    7, 14, 15, 64);
        }

        void product(int row, int x, int y) {
            // Row r's product is fluid r + 1, drawn as an 11-pixel drop inset by 2.
            GuiFactoryChemSC.this.drop(row + 1, x + 2, y + 2, 11);
        }

        String name(int row) {
            return GuiFactoryChemSC.this.fluidName(row + 1);
        }

        String about(int row) {
            return Lang.tr(C + "about." + (row + 1));
        }

        String speed(int row) {
            return null;
        }

        String state(int row) {
            return text("state.", row);
        }

        String help(int row) {
            return text("help.", row);
        }

        private String text(String what, int row) {
            // The low byte is the state code that indexes STATES, and the bits above it carry an
            // argument.
            int state = GuiFactoryChemSC.this.chem.info(row, 1) & 0xFF;
            int of = GuiFactoryChemSC.this.chem.info(row, 1) >> 8;
            // The argument is resolved by state: 6 gives an "of." key, 5 a fluid name and 7 a
            // "kinds." key; any other state passes an empty string. For example, 0x0306 is state 6
            // with argument 3, which gives "of.3".
            return Lang.tr(C + what + STATES[state],
                    state == 6 ? Lang.tr(C + "of." + of)
                            : state == 5 ? GuiFactoryChemSC.this.fluidName(of)
                            : state == 7 ? Lang.tr(C + "kinds." + of) : "");
        }

        int colour(int row) {
            // Colour by state code: 1 and 7 blue, 2, 4 and 5 amber, 8 green, 0 grey, and every
            // other code red.
            switch (GuiFactoryChemSC.this.chem.info(row, 1) & 0xFF) {
                case 1:
                case 7:
                    return 0x6AA8C8;
                case 2:
                case 4:
                case 5:
                    return 0xFFB040;
                case 8:
                    return 0x5AE66E;
                case 0:
                    return 0x8898A8;
                default:
                    return 0xFF5A50;
            }
        }

        String orderHelp() {
            return Lang.tr(C + "keep.help");
        }

        void order(int row, int x, int y) {
            // info(row, 3) is in buckets, so multiplying by 1000 gives mB, matching the tank
            // amount in info(row + 1). The amount is capped at the target so the bar never passes
            // 58 px.
            int keep = GuiFactoryChemSC.this.chem.info(row, 3) * 1000;
            int mb = Math.min(keep, GuiFactoryChemSC.this.chem.info(row + 1));
            GuiFactoryChemSC.this.gui.fit(Lang.tr(C + "keep",
                            GuiFactoryChemSC.this.chem.info(row, 4), GuiFactoryChemSC.this.chem.info(row, 3)),
                    x, y, 60, bright(row) ? 0xE6F0FA : 0x8898A8);
            GuiFactoryViewSC.rect(x, y + 9, 58, 3, 0xFF1A2A38);
            // Keeping 4 buckets with 1000 mB held gives 58 * 1000 / 4000 = 14 px. The long product
            // cannot overflow, and a zero target draws an empty bar rather than dividing by zero.
            GuiFactoryViewSC.rect(x, y + 9, keep == 0 ? 0 : (int) (58L * mb / keep), 3,
                    GuiFactoryChemSC.colourOf(row + 1));
        }
    }

    /**
     * A fluid's colour on the screen.
     */
    private static int colourOf(int fluid) {
        // Forces full alpha onto the gauge colour.
        return 0xFF000000 | GuiTankGaugeSC.colourOf(TileEntityFactoryChemSC.fluid(fluid));
    }

    /**
     * A drop of fluid: a rim, its colour, a highlight and a shade, with the
     * amount held as its tooltip.
     */
    private void drop(int f, int x, int y, int s) {
        // Layers the drop as a rim, an inner fill, a top highlight s/3 wide and a bottom shade s/4
        // tall; for s = 12 the shade is 3 px starting at y + 8.
        int c = colourOf(f);
        rect(x, y, s, s, 0xFF96AAB8);
        rect(x + 1, y + 1, s - 2, s - 2, c);
        rect(x + 2, y + 2, s / 3, 1, 0x80FFFFFF);
        rect(x + 1, y + s - 1 - s / 4, s - 2, s / 4, 0x40000000);
        hover(x, y, s, s, GuiGaugeSC.fluidLabel(
                new FluidStack(TileEntityFactoryChemSC.fluid(f), chem.info(f)),
                te.tankCapacity()));
    }

    void buttons(int x, int y, List<GuiButton> to) {
        super.buttons(x, y, to);
        // Cleared first so that repeated calls do not stack duplicate buttons.
        switches.clear();
        hatches.clear();
        for (int i = 0; i < TileEntityFactoryChemSC.SWITCHES; i++) {
            // Switches sit 9 px apart starting 52 px down, matching the spill label rows that
            // store() draws.
            switches.add(new GuiFactoryListSC.Switch(B_SWITCH + i, x + SWITCH_X, y + 38 + 14 + i * 9));
        }
        for (int h = 0; h < 6; h++) {
            hatches.add(new TextFitSC.Button(B_HATCH + h, x + 130, y + 58 + h * 12, 62, 11, ""));
        }
        to.addAll(switches);
        to.addAll(hatches);
    }

    void refresh(boolean shown) {
        super.refresh(shown);
        for (int i = 0; i < switches.size(); i++) {
            // Switches are shown only on tab 1, and a switch reads on when its kind does not wait.
            switches.get(i).field_146125_m = box.tab() == 1;
            switches.get(i).on = !chem.waits(i);
        }
        for (int h = 0; h < hatches.size(); h++) {
            GuiButton b = hatches.get(h);
            // A hatch button is shown only on tab 2 when it has a hatch, and is disabled when
            // hatches[h][4] is 1. Its label is the fluid in hatches[h][5], where 0 means all
            // fluids.
            b.field_146125_m = box.tab() == 2 && hatchButton(h);
            b.field_146124_l = box.hatches[h][4] != 1;
            b.field_146126_j = box.hatches[h][5] == 0
                    ? Lang.tr(C + "all.fluids") : fluidName(box.hatches[h][5]);
        }
    }

    boolean action(GuiButton b) {
        // For example, switch id 152 sends 26, and hatch id 161 sends 24 + OWN_HATCH + 1.
        if (b.field_146127_k < B_SWITCH) return list.action(b);
        gui.send(24 + (b.field_146127_k < B_HATCH ? b.field_146127_k - B_SWITCH
                : TileEntityFactoryChemSC.OWN_HATCH + b.field_146127_k - B_HATCH));
        return true;
    }

    boolean hatchButton(int h) {
        // Hatch rows beyond hatchCount, or with a zero in field 3, get no button.
        return h < box.hatchCount && box.hatches[h][3] != 0;
    }

    String backText() {
        return whole() && list.line >= 0 ? Lang.tr(C + "all") : list.backText();
    }

    int[] taken() {
        return new int[0];
    }

    /**
     * The chosen line's main stages, then its side stage if it has one.
     */
    int[] row() {
        int line = Math.max(0, list.line);
        int n = MAIN[line].length;
        // copyOf pads the extra slot with 0, which the next line replaces with the side stage.
        int[] row = Arrays.copyOf(MAIN[line], SIDE[line] < 0 ? n : n + 1);
        if (SIDE[line] >= 0) row[n] = SIDE[line];
        return row;
    }

    private int[] at(int s) {
        int[] main = MAIN[Math.max(0, list.line)];
        for (int i = 0; i < main.length; i++)
            if (main[i] == s) return new int[]{FIRST_X + i * STEP, ROW};
        return new int[]{FIRST_X, ROW_2};
    }

    int[] centre(int s) {
        return new int[]{at(s)[0] + M / 2, at(s)[1] + M / 2};
    }

    boolean over(int s, int x, int y) {
        // Hit area includes a one-pixel margin around the picture and never matches while no line
        // is chosen.
        return list.line >= 0 && GuiGaugeSC.isOver(at(s)[0] - 1, at(s)[1] - 1, M + 2, M + 2, x, y);
    }

    /**
     * With no line chosen, the list and the power; otherwise the chosen
     * line's stages, the fluid between them and what the line makes.
     */
    void picture(int mx, int my) {
        if (list.line < 0) {
            list.draw();
            list.power(chem.info(15), chem.info(16));
            return;
        }
        int line = list.line;
        int n = MAIN[line].length;
        int last = MAIN[line][n - 1];
        // Right edge of the last main stage, where the product arrow starts.
        int end = at(last)[0] + M;
        int mid = ROW + M / 2;
        for (int i = 0; i < n; i++) {
            int s = MAIN[line][i];
            int x = at(s)[0];
            if (i == 0) {
                sources(s, ROW);
            } else {
                // A stage's input is the previous stage's output fluid, except that fluid 8 is
                // shown as 9 unless it feeds stage 4.
                int f = TileEntityFactoryChemSC.fluidOf(MAIN[line][i - 1]);
                f = f == 8 && s != 4 ? 9 : f;
                // The pipe spans the gap from the previous stage's right edge to just before this
                // stage, with the drop and the fluid name drawn in that gap.
                flow(x - STEP + M + 2, x - 3, mid);
                drop(f, x - 26, mid - 6, 12);
                gui.fitC(fluidName(f), x - STEP + M, 50, 41, 0x6AA8C8);
                under(s, x);
            }
        }
        // the side stage sits below and feeds up into the last main stage
        if (SIDE[line] >= 0) {
            int s = SIDE[line];
            // Side stage 1 is shown feeding fluid 9, and any other side stage its own output.
            int f = s == 1 ? 9 : TileEntityFactoryChemSC.fluidOf(s);
            int y = ROW_2 + M / 2;
            int x = at(last)[0] + M / 2;
            sources(s, ROW_2);
            flow(74, x, y);
            // The vertical pipe runs from y 80 for 102 - 56 - 20 - 3 = 23 px, ending just above
            // the side row's pipe, and the arrow at 78 caps it.
            rect(x, 80, 1, y - ROW - M - 3, 0xFF3CAADC);
            up(x, 78);
            drop(f, 87, y - 6, 12);
            gui.fitC(fluidName(f), 72, y + 8, 41, 0x6AA8C8);
        }
        flow(end + 2, end + 18, mid);
        drop(line + 1, end + 21, mid - 9, 18);
        int tx = end + 43;
        // info(line, 2) holds the line's rate, shown under the product name.
        int rate = chem.info(line, 2);
        gui.fit(fluidName(line + 1), tx, mid - 9, 303 - tx, 0xE6F0FA);
        gui.fit(Lang.tr(C + "rate", rate), tx, mid + 1, 303 - tx, 0x6AA8C8);
        // by-products of the air column or the refinery
        if (last == 0 || last == 9) {
            int y = mid + 31;
            rect(end + 8, mid, 1, y - mid, 0xFF3CAADC);
            flow(end + 8, end + 18, y);
            MachineRecipe r = chem.recipe(9);
            if (last == 0) {
                drop(line == 0 ? 2 : 1, end + 23, y - 7, 14);
                gui.fit(Lang.tr(C + "also", fluidName(line == 0 ? 2 : 1)), tx, y - 4, 303 - tx, 0x6AA8C8);
            } else if (r != null) {
                // For the refinery, the item outputs of recipe 9 are drawn in 18-pixel steps,
                // followed by a label; nothing is drawn when there is no recipe.
                for (int i = 0; i < r.outputs.length; i++) {
                    gui.item(r.outputs[i], end + 21 + 18 * i, y - 8);
                    hover(end + 21 + 18 * i, y - 8, 16, 16, r.outputs[i].func_82833_r());
                }
                gui.fit(Lang.tr(C + "plates"), end + 23 + 18 * r.outputs.length, y - 4,
                        303 - end - 23 - 18 * r.outputs.length, 0x6AA8C8);
            }
        }
        // Every stage, the side one included, gets its count picture, and a hovered stage with no
        // machines gets a "needed" tooltip.
        for (int s : row()) {
            boolean over = over(s, mx - gui.left(), my - gui.top());
            counted(s, at(s)[0], at(s)[1], M, over, dry(s));
            if (over) {
                tip(s, box.stageCount[s] > 0 ? null : Lang.tr("sc.gui.factory.elec.needed"),
                        at(s)[0] - 1, at(s)[1] - 1, M + 2, M + 2);
            }
        }
        lines(list.help(line), 90, 137, 213, 146, list.colour(line));
    }

    /**
     * A pipe with an arrow head, and a moving dot while the block runs.
     */
    private void flow(int x0, int x1, int y) {
        rect(x0, y, x1 - x0, 1, 0xFF3CAADC);
        if (te.status() == 2) {
            // The dot moves while status is 2, wrapping by belt / 2 modulo the pipe length;
            // Math.max keeps a zero-length pipe from dividing by zero.
            rect(x0 + belt / 2 % Math.max(1, x1 - x0), y, 2, 1, 0xFFFFFFFF);
        }
        // Two vertical bars 3 and 5 px tall form the arrow head at the pipe's end.
        rect(x1 - 2, y - 1, 1, 3, 0xFF3CAADC);
        rect(x1 - 3, y - 2, 1, 5, 0xFF3CAADC);
    }

    /**
     * An arrow head pointing up.
     */
    private static void up(int x, int y) {
        for (int k = 0; k < 3; k++) {
            // Rows widen by 1, 3 and 5 px going down from the tip.
            rect(x - k, y + k, 2 * k + 1, 1, 0xFF3CAADC);
        }
    }

    /**
     * What goes into the first stage of a row: its material, water, or both.
     */
    private void sources(int s, int y) {
        boolean water = water(s);
        if (TileEntityFactoryChemSC.materialOf(s) >= 0) {
            // The material icon moves left to x 11 when a water drop also has to fit before the
            // pipe.
            material(s, water ? 11 : 20, y + 2);
        }
        if (water) {
            drop(0, 30, y + 5, 10);
        }
        // The pipe starts after the water drop at 42, or at 38 when there is only the material
        // icon.
        flow(water ? 42 : 38, 50, y + 10);
    }

    /**
     * What a later stage takes in from below, if anything.
     */
    private void under(int s, int x) {
        boolean water = water(s);
        // A stage with no material and no water has nothing coming in from below.
        if (TileEntityFactoryChemSC.materialOf(s) < 0 && !water) {
            return;
        }
        up(x + M / 2, 79);
        rect(x + M / 2, 82, 1, 8, 0xFF3CAADC);
        if (water) {
            drop(0, x + 4, 92, 12);
        } else {
            material(s, x + 2, 91);
        }
        gui.fitC(water ? fluidName(0) : Lang.tr(C + "material." + TileEntityFactoryChemSC.materialOf(s)),
                x - 16, 108, 52, 0x6AA8C8);
    }

    private void material(int s, int x, int y) {
        ItemStack m = TileEntityFactoryChemSC.sample(TileEntityFactoryChemSC.materialOf(s));
        gui.item(m, x, y);
        hover(x, y, 16, 16, m.func_82833_r());
    }

    /**
     * Whether the stage's recipe takes water.
     */
    private boolean water(int s) {
        MachineRecipe r = chem.recipe(s);
        // Water is fluid index 0, so either recipe input being 0 counts.
        return r != null && (TileEntityFactoryChemSC.index(r.fluidInputA) == 0
                || TileEntityFactoryChemSC.index(r.fluidInputB) == 0);
    }

    void follow() {
    }

    MachineType type(int s) {
        return chem.machineOf(s);
    }

    String name(int s) {
        return Lang.tr(C + "op." + OPS[s]);
    }

    String names(int s) {
        return BlockMachineSC.stackOf(type(s), 1).func_82833_r();
    }

    boolean slow(int s) {
        return false;
    }

    /**
     * Waiting for the material, where this stage wants one.
     */
    boolean dry(int s) {
        int m = TileEntityFactoryChemSC.materialOf(s);
        int state = chem.info(Math.max(0, list.line), 1);
        boolean lacks = (state & 0xFF) == 6 && box.stageBusy[s] == 0;
        // A stage is dry only when it has machines, none of them is busy, the line lacks
        // something, and what it lacks is this stage's material, or argument 4 while the stage
        // takes water.
        return box.stageCount[s] > 0
                && lacks && (state >> 8 == m || state >> 8 == 4 && water(s));
    }

    void scene(int s, int x, int y, int w, int h, float t, boolean run, float p) {
        MachineRecipe r = chem.recipe(s);
        // Input colours fall back to light grey when there is no recipe or an input has no fluid
        // index.
        int a = r != null && TileEntityFactoryChemSC.index(r.fluidInputA) >= 0
                ? colourOf(TileEntityFactoryChemSC.index(r.fluidInputA)) : 0xFFD8D8D8;
        int b = r != null && TileEntityFactoryChemSC.index(r.fluidInputB) >= 0
                ? colourOf(TileEntityFactoryChemSC.index(r.fluidInputB)) : 0xFFD8D8D8;
        int out = colourOf(TileEntityFactoryChemSC.fluidOf(s));
        switch (type(s)) {
            case AIR_SEPARATOR:
                GuiSceneSC.airColumn(x, y, w, h, t, run, p);
                break;
            case REFINERY:
                GuiSceneSC.refineryTower(x, y, w, h, t, run, 1);
                break;
            case CHLOR_ALKALI_ELECTROLYZER:
                GuiSceneSC.electrolysisCell(x, y, w, h, t, run,
                        s == 1 ? colourOf(9) : out, out);
                break;
            default:
                GuiSceneSC.flask(x, y, w, h, t, run, a, b, out, p);
        }
    }

    /**
     * Two results from one process names both; the rest name their own.
     */
    String jobName(int s) {
        MachineRecipe r = chem.recipe(s);
        int a = r == null ? -1 : TileEntityFactoryChemSC.index(r.fluidOutputA);
        int b = r == null ? -1 : TileEntityFactoryChemSC.index(r.fluidOutputB);
        // Both outputs are named only when the recipe has two fluid outputs; otherwise the stage's
        // single output fluid is named.
        return a >= 0 && b >= 0 ? fluidName(a) + ", " + fluidName(b)
                : fluidName(TileEntityFactoryChemSC.fluidOf(s));
    }

    void piece(int s, int x, int y) {
        MachineRecipe r = chem.recipe(s);
        // The material icon takes priority, and the first fluid input is drawn only for stages
        // without a material.
        if (TileEntityFactoryChemSC.materialOf(s) >= 0) {
            small(TileEntityFactoryChemSC.sample(TileEntityFactoryChemSC.materialOf(s)), x, y);
            hover(x, y, 12, 12, TileEntityFactoryChemSC.sample(TileEntityFactoryChemSC.materialOf(s)).func_82833_r());
        } else if (r != null && TileEntityFactoryChemSC.index(r.fluidInputA) >= 0) {
            drop(TileEntityFactoryChemSC.index(r.fluidInputA), x, y, 12);
        }
    }

    void product(int s, int x, int y) {
        drop(TileEntityFactoryChemSC.fluidOf(s), x, y, 12);
    }

    boolean queues() {
        return false;
    }

    /**
     * Returns the y below the last line written, advancing 9 px per line, so callers can stack
     * more text beneath.
     */
    int facts(int s, int x, int y, int w) {
        MachineRecipe r = chem.recipe(s);
        if (TileEntityFactoryChemSC.materialOf(s) >= 0) {
            gui.fit(TileEntityFactoryChemSC.sample(TileEntityFactoryChemSC.materialOf(s)).func_82833_r()
                            + ": " + chem.stock(TileEntityFactoryChemSC.materialOf(s)),
                    x, y, w, 0x6AA8C8);
            y += 9;
        }
        for (int k = 0; k < 2 && r != null; k++) {
            int f = TileEntityFactoryChemSC.index(k == 0 ? r.fluidInputA : r.fluidInputB);
            if (f < 0) continue;
            gui.fit(Lang.tr("sc.gui.factory.line.gas", fluidName(f), GuiFactorySC.num(chem.info(f))),
                    x, y, w, 0x6AA8C8);
            y += 9;
        }
        return y;
    }

    String advice(int s, int n, boolean dry, boolean slow, boolean run) {
        // No machines gives the "needed" warning, and a dry stage repeats the line's state text.
        return n == 0 ? Lang.tr("sc.gui.factory.elec.needed")
                : dry ? list.state(list.line) : "";
    }

    boolean adviceWarns(int s, int n) {
        return n == 0;
    }

    void corner() {
    }

    void storeBack(int x, int y) {
        // Ten tanks are drawn 30 px apart, each gauge inset 5 px inside its column.
        for (int t = 0; t < 10; t++) {
            tank(t, x + TANK_X + t * TANK_STEP + 5, y + TANK_Y, TANK_W, TANK_H);
        }
    }

    private void tank(int t, int x, int y, int w, int h) {
        GuiTankGaugeSC.drawCompact(Minecraft.func_71410_x(), x, y, w, h, chem.held(t),
                te.tankCapacity(), false);
    }

    private void tankTip(int t, int x, int y, int w, int h) {
        // An empty tank's tooltip names tank t's own fluid through a 1 mB stack.
        FluidStack f = chem.held(t);
        hover(x, y, w, h, f == null
                ? Lang.tr("sc.gui.factory.elec.empty",
                new FluidStack(TileEntityFactoryChemSC.fluid(t), 1).getLocalizedName())
                : GuiGaugeSC.fluidLabel(f, te.tankCapacity()));
    }

    boolean store() {
        gui.fit(Lang.tr("sc.gui.factory.chips.in"), 13, 42, 76, 0x6AA8C8);
        gui.fit(Lang.tr("sc.gui.factory.out"), 233, 42, 70, 0x6AA8C8);
        for (int i = 0; i < 8; i++) {
            // An empty input slot shows a faded sample of item i % 4. Depth testing is turned off
            // so the dark overlay covers the item just drawn.
            if (te.func_70301_a(i) == null) {
                int x = box.slotX(i), y = box.slotY(i);
                gui.item(TileEntityFactoryChemSC.sample(i % 4), x, y);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                rect(x, y, 16, 16, 0xC00E1A26);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                hover(x, y, 16, 16, TileEntityFactoryChemSC.sample(i % 4).func_82833_r());
            }
        }
        gui.fit(Lang.tr(C + "spill"), SWITCH_X, 42, 134, 0x6AA8C8);
        for (int i = 0; i < TileEntityFactoryChemSC.SWITCHES; i++) {
            boolean waits = chem.waits(i);
            // A waiting kind reads "wait"; otherwise the PLATES kind reads "throw" and the rest
            // read "vent".
            gui.fit(Lang.tr(C + "spill." + i) + ": "
                            + Lang.tr(C + (waits ? "spill.wait"
                            : i == TileEntityFactoryChemSC.PLATES
                            ? "spill.throw" : "spill.vent")),
                    112, 33 + 19 + i * 9, 116, waits ? 0xFFB040 : 0xE6F0FA);
            hover(SWITCH_X, 33 + 19 + i * 9, 134, 8, Lang.tr(C
                    + (i == TileEntityFactoryChemSC.PLATES ? "spill.help.plates" : "spill.help")));
        }
        for (int t = 0; t < 10; t++) {
            int x = TANK_X + t * TANK_STEP;
            gui.fitC(Lang.tr(C + "tank." + t), x - 1, 98, TANK_STEP, 0x6AA8C8);
            // Adding 500 rounds mB to the nearest bucket: 1499 gives 1 and 1500 gives 2.
            gui.fitC(Lang.tr(C + "buckets", (chem.info(t) + 500) / 1000),
                    x, TANK_Y + TANK_H + 3, TANK_STEP, 0xE6F0FA);
            tankTip(t, x + 5, TANK_Y, TANK_W, TANK_H);
        }
        return true;
    }

    void hatchesBack(int x, int y) {
        for (int t = 0; t < 10; t++) {
            // Tanks are laid out in five columns 12 px apart and two rows 45 px apart, at the same
            // spots hatchTanks() uses for tooltips.
            tank(t, x + 14 + (t % 5) * 12,
                    y + 38 + 19 + (t / 5) * 45,
                    10, 40);
        }
    }

    boolean hatchTanks() {
        gui.fit(Lang.tr("sc.gui.factory.elec.tanks"),
                14, 45, 58, 0x6AA8C8);
        for (int t = 0; t < 10; t++) {
            tankTip(t, 14 + (t % 5) * 12,
                    57 + (t / 5) * 45,
                    10, 40);
        }
        for (int h = 0; h < 6; h++) {
            // Tooltips are added only where refresh() shows a button.
            if (hatchButton(h)) {
                hover(130, 58 + h * 12,
                        62, 11,
                        Lang.tr(C + "hatch.help"));
            }
        }
        return true;
    }
}
