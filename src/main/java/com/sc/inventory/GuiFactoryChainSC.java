package com.sc.inventory;

import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactorySC;

import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/** Flow view: one row of four stages, with items riding a belt between them. */
final class GuiFactoryChainSC extends GuiFactoryViewSC {

    // belt box and machine metrics
    private static final int BOX_X = 16, BOX_Y = 41;
    private static final int IN_X = 32, IN_Y = 57, IN_W = 256, IN_H = 56, BELT_Y = 109;
    private static final int STEP = 64, M_X = 48, M_Y = 75, M = 32, ITEM_GAP = 41;

    /**
     * Four stages, because the 256-pixel belt box divided into 64-pixel steps gives 4; each
     * machine starts 64 pixels to the right of the previous one.
     */
    private static final int STAGES = IN_W / STEP;
    private static final String[] KEYS = GuiFactorySC.STAGE_KEYS;
    private static final int[] ROW = {0, 1, 2, 3};

    /**
     * The fifth entry holds what leaves the last stage, so the belt can show items that have
     * passed every machine.
     */
    private final ItemStack[] flow = new ItemStack[5];  // flow[s] rides the belt entering stage s

    GuiFactoryChainSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactorySC te) {
        super(gui, box, te);
    }

    @Override int[] row() {
        return ROW;
    }

    @Override int[] centre(int s) {
        // Returns the middle of the machine face, for example stage 1 gives x = 48 + 64 + 16 =
        // 128; y is always 91.
        return new int[] {M_X + s * STEP + M / 2, 91};
    }

    @Override String name(int s) {
        return Lang.tr("sc.gui.factory.stage." + KEYS[s]);
    }

    @Override String names(int s) {
        return Lang.tr("sc.gui.factory.stage." + KEYS[s] + ".full");
    }

    @Override boolean slow(int s) {
        return s == box.slowStage;
    }

    @Override String advice(int s, int n, boolean dry, boolean slow, boolean run) {
        // The checks run in priority order: a stage beyond te.last(), then no machines, then no
        // water, then slow, then running; an idle stage that passes every check gets an empty
        // string.
        return s > te.last() ? past()
                : n == 0 ? Lang.tr("sc.gui.factory.skip." + KEYS[s])
                : dry ? Lang.tr("sc.gui.factory.info.nowater")
                : slow ? Lang.tr("sc.gui.factory.slow.short")
                : run ? Lang.tr("sc.gui.factory.keepsup") : "";
    }

    @Override boolean adviceWarns(int s, int n) {
        // Warns for the same two cases that come first in advice, the stage past the last one and
        // the empty stage.
        return s > te.last() || n == 0;
    }

    @Override void corner() {
        left(152, 78);
        right(Lang.tr("sc.gui.factory.perf", box.perMinute), 142, 0xE6F0FA);
    }

    /**
     * Works out which stack sits on the belt in front of each stage: the first ore in the input
     * slots (unless stage 0 already has a job), then each stage's job or the previous stage's result.
     */
    @Override void follow() {
        flow[0] = null;
        // Runs only when stage 0 has no job, and stops at the first of the nine slots that holds
        // an ore-prefixed stack; if none is found, flow[0] stays null.
        for (int i = 0; i < 9 && flow[0] == null && box.stageJob[0] == null; i++) {
            ItemStack s = te.func_70301_a(i);
            flow[0] = TileEntityFactorySC.hasOrePrefix(s, "ore") ? s : null;
        }
        for (int s = 0; s < STAGES; s++) {
            // the server's job wins when there is one; otherwise the stack carried over from the previous stage
            flow[s] = box.stageJob[s] != null ? box.stageJob[s] : flow[s];
            // A result is only worked out when the stage has at least one machine, so an empty
            // stage yields null here.
            made[s] = flow[s] != null && box.stageCount[s] > 0 ? te.resultOf(s, flow[s]) : null;
            // When there is no result, the incoming stack passes on unchanged, so a skipped stage
            // hands its input to the next one.
            flow[s + 1] = made[s] != null ? made[s] : flow[s];
        }
    }

    @Override boolean over(int s, int x, int y) {
        // This is the same 60 by 50 area that machine passes to tip, starting 14 pixels left of
        // the machine face.
        return GuiGaugeSC.isOver(M_X + s * STEP - 14, M_Y - 1, 60, 50, x, y);
    }

    @Override void picture(int mx, int my) {
        boolean inputs = te.count(4) > 0;
        boolean water = te.count(5) > 0;
        boolean energy = te.count(12) > 0;

        for (int i = 0; i < 18; i++) {
            // Tiles 5 and 12 of the eighteen 16-pixel tiles along the top edge use part 1; all
            // other top tiles and the bottom row use part 0.
            part(i != 5 && i != 12 ? 0 : 1, BOX_X + i * 16, BOX_Y);
            part(0, BOX_X + i * 16, 113);
        }

        // side columns: fluid hatch on the left, energy socket on the right, item hatch at the bottom
        for (int side = 0; side < 2; side++) {
            // Gives x 16 for the left column and 16 + 272 = 288 for the right.
            int x = BOX_X + side * 17 * 16;
            boolean port = side == 0 ? water : energy;
            // The upper tile is lit with part 4 on the left when water is true, or part 5 on the
            // right when energy is true.
            part(port ? 4 + side : 0, x, BOX_Y + 16);
            part(0, x, 73);
            part(0, x, 81);
            part(inputs ? 3 : 0, x, 97);
        }

        rect(IN_X, IN_Y, IN_W, IN_H, 0xFF121A22);
        // Draws grid lines every 16 pixels across and, on the next line, every 14 pixels down.
        for (int i = 0; i < IN_W; i += 16) rect(IN_X + i, IN_Y, 1, IN_H, 0xFF1A2530);
        for (int j = 0; j < IN_H; j += 14) rect(IN_X, IN_Y + j, IN_W, 1, 0xFF1A2530);
        // The lamps are lit only when te is formed, not switched off and not at status 3.
        boolean live = te.formed() && !te.off() && te.status() != 3;
        for (int s = 0; s < STAGES; s++) {
            // Sets the lamp at 58 + s * 64, which puts the 12-pixel lamp at the middle of the
            // 32-pixel machine below it.
            int x = 58 + s * STEP;
            rect(x, IN_Y, 12, 1, live ? 0xFFFFF0C0 : 0xFF3A4048);
            // The cone widens by 2 pixels per row over 9 rows, and its alpha falls by 3 per row,
            // from 34 down to 10.
            for (int q = 0; live && q < 9; q++) rect(x - q, IN_Y + 1 + q, 12 + 2 * q, 1,
                    ((34 - q * 3) << 24) | 0xFFF0C4);
        }
        boolean wet = te.washWater();
        // The pipe appears only when the water port has a count and the wash stage has machines;
        // droplets move only while te.washWater() holds.
        if (water && box.stageCount[1] > 0) {
            rect(IN_X, IN_Y + 6, 92, 3, 0xFF5A606A);
            rect(121, IN_Y + 6, 3, 16, 0xFF5A606A);
            for (int k = 0; wet && k < 88; k += 8) {
                // Droplets are 8 pixels apart and scroll at half the belt value, wrapping inside
                // the 88-pixel pipe.
                rect(IN_X + (k + belt / 2) % 88, IN_Y + 7, 3, 1, 0xFF7AB8FF);
            }
            rect(122, IN_Y + 8, 1, 14,
                    wet ? 0xFF3C82E6 : 0xFF2A3440);
            hover(IN_X, IN_Y + 4, 92, 7, waterText());
        }

        rect(IN_X, BELT_Y - 1, IN_W, 5, 0xFF12181E);
        rect(IN_X, BELT_Y - 1, IN_W, 1, 0xFF6A707A);
        for (int k = 0; k < IN_W; k += 8) {
            rect(IN_X + (k + belt / 2) % IN_W, BELT_Y + 1, 2, 2, 0xFF3A4654);
        }
        items();

        // Mouse coordinates are made relative to the GUI origin because over() tests in local
        // coordinates.
        for (int s = 0; s < STAGES; s++) machine(s, over(s, mx - gui.left(), my - gui.top()));
        info();
        right(Lang.tr("sc.gui.factory.perf", box.perMinute), 130, 0xE6F0FA);
        left(138, 98);
        right(Lang.tr("sc.gui.factory.bonus.short", Math.round(10.0F)), 142, 0x5AE66E);
    }

    private void items() {
        boolean running = te.status() == 2;
        // Nothing is drawn on the belt while the factory is not at status 2 and box.inWork is 0.
        if (!running && box.inWork == 0) return;
        if (!moving()) scissor(IN_X, IN_Y, IN_W, IN_H);
        // The offset is half the belt value, with partial added only while running, wrapped to the
        // 41-pixel gap; for example belt 100 gives 50 % 41 = 9.
        float shift = ((belt + (running ? partial : 0.0F)) * 0.5F) % ITEM_GAP;
        // Starting at k = -1 lets an item slide in from the left before the first full slot.
        for (int k = -1; k * ITEM_GAP < IN_W; k++) {
            float px = k * ITEM_GAP + shift;
            int at = 0;
            while (at < STAGES && px + 6 > IN_X + at * STEP) at++;
            if (flow[at] != null) small(flow[at], IN_X + px, BELT_Y - 13);
        }
        if (!moving()) GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    private void machine(int s, boolean over) {
        int x = M_X + s * STEP, n = box.stageCount[s];
        boolean run = running(s), water = dry(s), slow = s == box.slowStage;
        // While stage 0 runs, it bobs down one pixel on every other two-tick period of clock.
        int y = M_Y + (s == 0 && run && (clock / 2) % 2 == 0 ? 1 : 0);
        boolean idle = n == 0 || s > te.last();

        if (n == 0) {
            rect(x, M_Y, M, M, 0xFF0E161E);
            dashes(x, M_Y, M, M);  // skipped stage
        } else {
            // The border is white when hovered, amber when the stage is slow or dry, and dark
            // otherwise.
            rect(x - 1, y - 1, M + 2, M + 2, over ? 0xFFFFFFFF
                    : slow || water ? 0xFFFFB040 : 0xFF0A0E14);
            face(type(s), x, y, M);
        }

        // particles while the stage runs
        float t = clock + partial;
        // Each running stage draws seven particles in its own pattern; stage 2 orbits them on an
        // ellipse 19 pixels wide and 6 high around the face centre.
        for (int i = 0; run && i < 7; i++) {
            if (s == 0) {
                rect(x + 6 + (i * 9) % 21, BELT_Y - 4 + (int) ((t * 0.7F + i * 2.3F) % 5), 1, 1, 0xFFD8C8A8);
            } else if (s == 1) {
                rect(x + 3 + (i * 11) % 27, y - 1 - (int) ((t * 0.5F + i * 3) % 9), 1, 2, 0xFF7AB8FF);
            } else if (s == 2) {
                double a = t * 0.46 + i * 0.9;
                rect(x + M / 2 + (int) (19 * Math.cos(a)), 90 + (int) (6 * Math.sin(a)),
                        2, 1, 0xFF6EE6FF);
            } else {
                rect(x + 5 + i * 4, y - 2 - (int) ((t * 0.7F + i * 4) % 10), 1, 2, 0xC0FFA040);
            }
        }

        // The label panel sits 7 pixels under the face, spanning the same 60-pixel width as the
        // hover area.
        int px = x - 14, py = M_Y + M + 7, pw = 2 * M - 4, ph = 15;
        rect(px, py, pw, ph, idle ? 0xFF2A3440 : over ? 0xFF6EE6FF : 0xFF3CAADC);
        rect(px + 1, py + 1, pw - 2, ph - 2, 0xFF0A121C);
        // A dry stage takes priority over an empty one; otherwise the stage name gains a count
        // suffix, for example " x3" when three machines serve it.
        String note = water ? Lang.tr("sc.gui.factory.st.nowater")
                : n == 0 ? Lang.tr("sc.gui.factory.nomachine")
                : Lang.tr("sc.gui.factory.stage." + KEYS[s]) + (n > 1 ? " x" + n : "");
        gui.fitC(note, px + 2, py + 1, pw - 4, idle ? 0x8898A8 : slow || water ? 0xFFB040 : 0xE6F0FA);
        GuiHoloSC.bar(px + 5, py + 11, pw - 10, 2, progress(s), 12, slow ? 0xFFFFB040 : 0xFF6EE6FF);

        // The tip gets an extra line only for a past or empty stage, and null otherwise.
        if (over) tip(s, s > te.last() ? past()
                : n == 0 ? Lang.tr("sc.gui.factory.skip." + KEYS[s]) : null,
                M_X + s * STEP - 14, M_Y - 1, 60, 50);
    }

    /** Text for a stage beyond the last one the factory runs. */
    private String past() {
        return Lang.tr("sc.gui.factory.past",
                Lang.tr("sc.gui.factory.last." + KEYS[te.last()]));
    }

    private void info() {
        // The status codes are checked in a fixed order: 0 in red, then 5, 3, 4, then a dry wash
        // stage while at status 2, then a slow stage, and only then the GUI's own text and colour.
        int st = te.status(), slow = box.slowStage;
        String text;
        int col = 0xFFB040;
        if (st == 0) {
            text = Lang.tr("sc.gui.factory.info.unformed");
            col = 0xFF5A50;
        } else if (st == 5) {
            text = gui.statusText();
        } else if (st == 3) {
            // At status 3 the text depends on whether count(12) is above zero.
            text = Lang.tr("sc.gui.factory." + (te.count(12) > 0
                    ? "info.noenergy" : "info.nosocket"));
        } else if (st == 4) {
            text = Lang.tr("sc.gui.factory.info.outfull");
        } else if (dry(1) && st == 2) {
            text = Lang.tr("sc.gui.factory.info.nowater");
        } else if (slow >= 0) {
            text = Lang.tr("sc.gui.factory.slow",
                    Lang.tr("sc.gui.factory.stage." + KEYS[slow]), box.stageWait[slow]);
        } else {
            text = gui.statusText();
            col = gui.statusColour();
        }
        gui.fit(text, BOX_X, 131, 210, col);
    }

    @Override String own(int s) {
        // Stage 1 shows water, stage 2 byproducts, stage 3 the last-stage name, and any other
        // stage the speed from the overclocker count.
        if (s == 1) return waterText();
        if (s == 2) return Lang.tr("sc.gui.factory.byproducts", GuiFactorySC.num(box.byproducts));
        if (s == 3) return Lang.tr("sc.gui.factory.last." + KEYS[te.last()]);
        return Lang.tr("sc.gui.factory.speed", GuiFactorySC.speed(
                te.upgradeCount(UpgradeType.OVERCLOCKER)));
    }

    // Only the wash stage needs water; it counts as dry when it is in use, has no water and is not running.
    @Override boolean dry(int s) {
        return s == 1 && s <= te.last() && box.stageCount[s] > 0
                && !te.washWater() && !running(s);
    }

    @Override MachineType type(int s) {
        // Only stage 3 takes its type from furnaceType(); the others use the fixed per-stage type.
        return s == 3 ? furnaceType() : TileEntityFactorySC.typeOf(s);
    }
}
