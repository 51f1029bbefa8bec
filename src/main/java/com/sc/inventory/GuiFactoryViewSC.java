package com.sc.inventory;

import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineType;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactorySC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

import org.lwjgl.opengl.GL11;

/**
 * Base for the factory views: an overview picture that zooms into a close-up
 * of the selected stage.
 */
abstract class GuiFactoryViewSC {

    /**
     * Screen area, in GUI-relative pixels, that both the overview picture and the close-up fill;
     * RIGHT is the right edge that the close-up text column and right() align to.
     */
    static final int SX = 8;
    static final int SY = 38;
    static final int SW = 304;
    static final int SH = 120;
    static final int RIGHT = 303;

    /**
     * Layout of the stage tile strip along the top of the close-up; each tile's width is TILES_W
     * divided by the stage count, minus TILE_GAP.
     */
    private static final int TILE_X = SX + 8;
    private static final int TILE_Y = SY + 5;
    private static final int TILE_H = 22;
    private static final int TILES_W = SW - 8;
    private static final int TILE_GAP = 8;
    /**
     * ZOOM is how many ticks the zoom between the overview and the close-up takes; FADE is how
     * many ticks the dark overlay takes to fade after arriving in the close-up.
     */
    private static final int ZOOM = 6;
    private static final int FADE = 4;

    static final String K = "sc.gui.factory.";

    final GuiFactorySC gui;
    final ContainerFactorySC box;
    final TileEntityFactorySC te;
    /**
     * Index of the selected stage; it is the zoom centre and the stage the close-up describes.
     */
    int stage;
    int clock;
    /**
     * Counts only ticks in which te.status() is 2, so belt arrows and anything tied to belt stop
     * when the factory is not in that state.
     */
    int belt;
    /**
     * Runs from 0 (overview) to ZOOM (close-up); in gives the direction tick() moves it.
     */
    private int zoom;
    private int fade;
    private boolean in;
    float partial;
    GuiFactoryListSC list;
    /**
     * Per-stage product to show; a null entry makes product() show the job's input stack instead.
     */
    final ItemStack[] made;

    GuiFactoryViewSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactorySC te) {
        this.gui = gui;
        this.box = box;
        this.te = te;
        this.made = new ItemStack[te.stages()];
    }

    /**
     * The view is in one of three states: whole (out, zoom 0), close (in, zoom ZOOM) or moving
     * (anything between).
     */
    boolean whole() { return !in && zoom == 0; }

    boolean close() { return in && zoom == ZOOM; }

    boolean moving() { return !whole() && !close(); }

    /**
     * Called once per tick; follow() runs last, after the zoom and fade have been updated.
     */
    void tick() {
        clock++;
        belt += te.status() == 2 ? 1 : 0;
        // Counts the fade down by one each tick, never below zero.
        fade = Math.max(0, fade - 1);
        if (moving()) {
            zoom += in ? 1 : -1;
            // Arriving in the close-up restarts the fade at FADE; any other moving tick clears it.
            // Example: in set at zoom 0 reaches zoom 6 after six ticks, and fade becomes 4.
            fade = close() ? FADE : 0;
        }
        follow();
    }

    /**
     * Stages that held() sums over; by default only the selected one.
     */
    int[] taken() { return new int[]{stage}; }

    int held() {
        int n = 0;
        for (int s : taken()) n += box.stageBusy[s] + box.stageWait[s];
        return n;
    }

    /**
     * With no list, or while not in the overview, this zooms out; in the overview with a list it
     * only clears the list's selected line.
     */
    void back() {
        if (list == null || !whole()) in = false;
        else list.line = -1;
    }

    /**
     * Returns true only when a stage was hit; no stage matches while moving, because the close-up
     * test also needs close().
     */
    boolean click(int x, int y) {
        if (list != null && !list.clickable()) return false;
        int[] row = row();
        // With 4 stages step is 296 / 4 = 74, so each tile is 66 pixels wide.
        int step = TILES_W / row.length;
        for (int i = 0; i < row.length; i++) {
            int s = row[i];
            if (whole() ? over(s, x, y) : close()
                    && GuiGaugeSC.isOver(TILE_X + i * step, TILE_Y, step - TILE_GAP, TILE_H, x, y)) {
                // In the overview this starts the zoom-in; in the close-up in is already true and
                // zoom stays at ZOOM, so only the selected stage changes.
                stage = s;
                in = true;
                return true;
            }
        }
        return false;
    }

    void draw(int mx, int my) {
        // Depth testing is off for the whole view and turned back on at the end, whatever branch
        // ran.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        if (close()) {
            closeUp();
            // Overlay alpha falls smoothly with partial; with fade 4 and partial 0.5 it is 255 *
            // 3.5 / 4, about 223.
            if (fade > 0) rect(SX + 2, SY + 2, SW - 4, SH - 4,
                    ((int) (255f * Math.max(0, fade - partial) / FADE) << 24) | 0x060A10);
        } else if (!moving()) {
            picture(mx, my);
        } else {
            // Fraction of the zoom done, interpolated between ticks and clamped to 0..1; in at
            // zoom 3 with partial 0.5 gives 3.5 / 6, about 0.58.
            float k = Math.max(0f, Math.min(1f, (zoom + (in ? partial : -partial)) / (float) ZOOM));
            // Scale grows with the square of k from 1 to 4; k = 0.58 gives about 2.0.
            float z = 1f + 3f * k * k;
            float cx = centre(stage)[0];
            float cy = centre(stage)[1];
            // Clips the scaled picture to the inside of the view frame.
            scissor(SX + 2, SY + 2, SW - 4, SH - 4);
            GL11.glPushMatrix();
            // Translating to the stage centre, scaling, then translating back makes the picture
            // grow around that stage.
            GL11.glTranslatef(cx, cy, 0f);
            GL11.glScalef(z, z, 1f);
            GL11.glTranslatef(-cx, -cy, 0f);
            // Passing -1, -1 as the mouse keeps hover effects off while the picture is scaled.
            picture(-1, -1);
            GL11.glPopMatrix();
            // Darkens the picture with the same k squared, so at the end of the zoom-in it is
            // fully covered before the close-up takes over.
            rect(SX + 2, SY + 2, SW - 4, SH - 4, ((int) (255f * k * k) << 24) | 0x060A10);
            GL11.glDisable(3089);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    /**
     * Draws the tile strip for row(), then a framed scene of the selected stage with its job
     * progress, and a text column on the right.
     */
    void closeUp() {
        int[] row = row();
        int step = TILES_W / row.length;
        int w = step - TILE_GAP;
        for (int i = 0; i < row.length; i++) {
            int s = row[i];
            int x = TILE_X + i * step;
            boolean on = s == stage;
            boolean has = box.stageCount[s] > 0;
            // Tiles 50 pixels or wider show the icon at the left with the name beside it; narrower
            // tiles centre the icon and show the name only as a hover.
            boolean wide = w >= 50;
            rect(x, TILE_Y, w, TILE_H, on ? 0xFF6EE6FF : has ? 0xFF246E96 : 0xFF2A3440);
            rect(x + 1, TILE_Y + 1, w - 2, TILE_H - 2, on ? 0xFF14295E : 0xFF0A121C);
            int fx = wide ? x + 3 : x + (w - 16) / 2;
            int fy = wide ? TILE_Y + 3 : TILE_Y + 2;
            face(type(s), fx, fy, 16);
            if (!has) rect(fx, fy, 16, 16, 0xA00A121C);
            if (wide) gui.fit(name(s), x + 22, TILE_Y + 4, w - 24, has ? 0xE6F0FA : 0x8898A8);
            GuiHoloSC.bar(wide ? x + 23 : x + 2, wide ? TILE_Y + 15 : TILE_Y + 19,
                    wide ? w - 27 : w - 4, wide ? 3 : 2, progress(s), 9,
                    slow(s) ? 0xFFFFB040 : 0xFF6EE6FF);
            // Draws a four-step arrow after every tile but the last; the lit arrow moves along the
            // row every 5 belt ticks.
            for (int k = 0; arrows() && i < row.length - 1 && k < 4; k++) rect(x + w + 2 + k,
                    TILE_Y + 7 + k, 1, 8 - 2 * k,
                    belt / 5 % row.length == i ? 0xFF6EE6FF : 0xFF246E96);
            if (!wide) hover(x, TILE_Y, w, TILE_H, name(s));
        }
        int s = stage;
        int n = box.stageCount[s];
        int x = SX + 8;
        int top = SY + 31;
        boolean run = running(s);
        boolean slow = slow(s);
        boolean dry = dry(s);
        // Builds the frame from wall icons: full top and bottom rows of ten, plus the two side
        // columns between them.
        for (int i = 0; i < 10; i++) {
            part(0, x + i * 16, top);
            part(0, x + i * 16, top + 48);
        }
        for (int i = 1; i < 3; i++) {
            part(0, x, top + i * 16);
            part(0, x + 9 * 16, top + i * 16);
        }
        rect(x + 5, top + 4, 150, 56, 0xFF04080C);
        rect(x + 6, top + 5, 148, 54, slow || dry ? 0xFFFFB040 : 0xFF3CAADC);
        int gx = x + 7;
        int gy = top + 6;
        int gw = 146;
        int gh = 36;
        // When the stage is not running the scene time is 0, so the animation stands still.
        float t = run ? clock + partial : 0f;
        float p = progress(s);
        // With no machines in the stage a dashed empty box replaces the scene.
        if (n == 0) {
            rect(gx, gy, gw, gh, 0xFF0A1218);
            dashes(gx + 4, gy + 4, gw - 8, gh - 8);
            gui.fitC(Lang.tr(K + "nomachine"), gx, gy + 14, gw, 0x8898A8);
        } else scene(s, gx, gy, gw, gh, t, run, p);
        rect(gx, gy + gh, gw, 16, 0xFF0A1218);
        rect(gx + 24, gy + gh + 7, 98, 1, 0xFF246E96);
        // The progress bar and the input and product icons show only while the stage has a job.
        if (box.stageJob[s] != null) {
            rect(gx + 24, gy + gh + 6, (int) (98 * p), 3, 0xFF6EE6FF);
            piece(s, gx + 5, gy + gh + 2);
            product(s, gx + 129, gy + gh + 2);
        }
        // Text column from x 184 to RIGHT, giving 119 pixels of width.
        int lx = SX + 176;
        int lw = RIGHT - lx;
        String count = ": " + n + (n > 0 ? ", " + Lang.tr(K + "busy.short", box.stageBusy[s]) : "");
        // Uses the names(s) form when it fits with the count, otherwise name(s).
        gui.fit((Minecraft.func_71410_x().field_71466_p.func_78256_a(names(s) + count) > lw ? name(s) : names(s))
                + count, lx, SY + 32, lw, run ? 0x5AE66E : 0x6AA8C8);
        // lines returns the y below the last drawn line; one extra pixel separates the next line.
        int ly = lines(box.stageJob[s] != null ? Lang.tr(K + "now.short", jobName(s))
                : Lang.tr(K + "idle"), lx, SY + 43, lw, SY + 52, 0xE6F0FA) + 1;
        if (queues()) {
            gui.fit(Lang.tr(K + "queue", box.stageWait[s]), lx, ly, lw,
                    slow ? 0xFFB040 : 0x6AA8C8);
            ly += 10;
        }
        ly = facts(s, lx, ly, lw);
        String advice = advice(s, n, dry, slow, run);
        lines(advice, lx, ly, lw, SY + 94,
                adviceWarns(s, n) || dry || slow ? 0xFFB040 : 0x5AE66E);
        corner();
    }

    /**
     * Wraps text to width w and draws 9 pixels per line, dropping lines that would start below
     * last; returns the y where the next text goes.
     */
    int lines(String text, int x, int y, int w, int last, int colour) {
        for (Object o : Minecraft.func_71410_x().field_71466_p.func_78271_c(text, w)) {
            if (y <= last) {
                gui.fit((String) o, x, y, w, colour);
                y += 9;
            }
        }
        return y;
    }

    MachineType furnaceType() {
        // Induction furnace only when te.count(9) is zero and te.count(10) is positive; electric
        // otherwise.
        return te.count(9) == 0 && te.count(10) > 0
                ? MachineType.INDUCTION_FURNACE : MachineType.ELECTRIC_FURNACE;
    }

    abstract int[] row();

    abstract void picture(int mx, int my);

    abstract int[] centre(int s);

    abstract boolean over(int s, int x, int y);

    abstract void follow();

    abstract com.sc.machine.MachineType type(int s);

    abstract String name(int s);

    abstract String names(int s);

    abstract boolean slow(int s);

    abstract boolean dry(int s);

    /**
     * Picks the animated scene by machine type; the washer scene also gets how full the input tank
     * is, from 0 to 1.
     */
    void scene(int s, int x, int y, int w, int h, float t, boolean run, float p) {
        switch (type(s)) {
            case CRUSHER -> GuiSceneSC.crusher(x, y, w, h, t, run, p);
            case ORE_WASHER -> GuiSceneSC.washer(x, y, w, h, t, run,
                    te.inTank().getFluidAmount() / (float) te.tankCapacity());
            case CENTRIFUGE -> GuiSceneSC.centrifuge(x, y, w, h, t, run, p, 0xFFB8A898);
            case INDUCTION_FURNACE -> GuiFurnaceSceneSC.crucibles(x, y, w, h, t,
                    run ? 0.8f : 0.1f, new boolean[]{box.stageBusy[s] > 0, box.stageBusy[s] > 1});
            default -> GuiFurnaceSceneSC.chamber(x, y, w, h, t, run);
        }
    }

    /**
     * A non-null idle replaces the busy line; the current job and slow help are added only when
     * they apply.
     */
    void tip(int s, String idle, int x, int y, int w, int h) {
        List<String> tip = new ArrayList<>();
        tip.add(names(s) + ": " + box.stageCount[s]);
        tip.add(idle != null ? idle : Lang.tr(K + "busy",
                box.stageBusy[s], box.stageCount[s]));
        if (box.stageJob[s] != null) tip.add(Lang.tr(K + "now",
                jobName(s), box.stageProgress[s]));
        if (slow(s)) tip.add(Lang.tr(K + "slow.help"));
        tip.add("\u00a78" + Lang.tr(K + "look"));
        TextFitSC.hover(gui.left() + x, gui.top() + y, w, h, tip);
    }

    String own(int s) { return ""; }

    /**
     * Default facts draw one line, own(s), and return the y of the next line.
     */
    int facts(int s, int x, int y, int w) {
        gui.fit(own(s), x, y, w, 0x6AA8C8);
        return y + 10;
    }

    abstract String advice(int s, int n, boolean dry, boolean slow, boolean run);

    abstract boolean adviceWarns(int s, int n);

    abstract void corner();

    String jobName(int s) { return box.stageJob[s].func_82833_r(); }

    void piece(int s, int x, int y) {
        small(box.stageJob[s], x, y);
        hover(x - 1, y - 1, 14, 14, jobName(s));
    }

    boolean queues() { return true; }

    /**
     * Called only when the stage has a job, so out is never null here unless a made entry is.
     */
    void product(int s, int x, int y) {
        ItemStack out = made[s] == null ? box.stageJob[s] : made[s];
        small(out, x, y);
        hover(x - 1, y - 1, 14, 14, out.func_82833_r());
    }

    boolean arrows() { return true; }

    String backText() {
        return list != null ? list.backText() : close() ? Lang.tr(K + "back") : null;
    }

    void buttons(int x, int y, List<GuiButton> to) {
        if (list != null) list.buttons(x, y, to);
    }

    void background(int x, int y) {
        if (list != null) list.background(x, y);
    }

    void refresh(boolean shown) {
        if (list != null) list.refresh(shown);
    }

    void storeBack(int x, int y) { }

    boolean store() { return false; }

    void tanksBack(int x, int y) {
    }

    void tanksFront() {
    }

    void hatchesBack(int x, int y) {
        GuiTankGaugeSC.drawCompact(Minecraft.func_71410_x(), x + 18, y + SY + 10, 14, 70, te.inTank().getFluid(),
                te.tankCapacity(), false);
        GuiTankGaugeSC.drawCompact(Minecraft.func_71410_x(), x + 48, y + SY + 10, 14, 70, te.outTank().getFluid(),
                te.tankCapacity(), false);
    }

    boolean hatchTanks() { return false; }

    boolean hatchButton(int r) { return false; }

    boolean action(GuiButton b) {
        return list != null && list.action(b);
    }

    void scroll(int by) { }

    void left(int x, int w) {
        // Shown only when secondsLeft is zero or more.
        if (box.secondsLeft >= 0) gui.fit(Lang.tr(K + "left") + " "
                + GuiFactorySC.duration(box.secondsLeft), x, SY + 104, w, 0x6AA8C8);
    }

    void source(ItemStack s, int x, int y) {
        gui.item(s, x, y);
        hover(x, y, 16, 16, s.func_82833_r());
    }

    /**
     * Draws a 16 pixel item at three quarters size, about 12 pixels, which is why callers hover
     * over 14 by 14 from one pixel up and left.
     */
    void small(ItemStack s, float x, int y) {
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0f);
        GL11.glScalef(0.75f, 0.75f, 1f);
        gui.item(s, 0, 0);
        GL11.glPopMatrix();
    }

    String waterText() {
        return Lang.tr(K + "water", GuiFactorySC.num(te.inTank().getFluidAmount()),
                GuiFactorySC.num(te.tankCapacity()));
    }

    boolean running(int s) {
        // Running needs both a busy machine and te.status() of 2, the same state that moves belt.
        return box.stageBusy[s] > 0 && te.status() == 2;
    }

    float progress(int s) {
        // stageProgress is a percentage; 50 becomes 0.5, and no job gives 0.
        return box.stageJob[s] == null ? 0f : box.stageProgress[s] / 100f;
    }

    void part(int meta, int x, int y) {
        // Uses the wall block's side-2 icon for the given meta.
        icon(te.wall().func_149691_a(2, meta), x, y, 16);
    }

    void face(com.sc.machine.MachineType t, int x, int y, int size) {
        // Uses side 3 of the machine block for the given type.
        icon(BlockMachineSC.blockFor(t).func_149691_a(3, BlockMachineSC.metaFor(t)), x, y, size);
    }

    void icon(IIcon i, int x, int y, int size) {
        // A missing icon draws nothing; otherwise the block texture atlas is bound and the colour
        // reset, so earlier tints do not carry over.
        if (i == null) return;
        Minecraft.func_71410_x().func_110434_K().func_110577_a(
                TextureMap.field_110575_b);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        gui.func_94065_a(x, y, i, size, size);
    }

    /**
     * Frame colour priority is over, then bad, then running, then idle; the count badge is red
     * when there are no machines.
     */
    void counted(int s, int x, int y, int m, boolean over, boolean bad) {
        int n = box.stageCount[s];
        if (n == 0) {
            rect(x, y, m, m, 0xFF0E161E);
            dashes(x, y, m, m);
        } else {
            rect(x - 1, y - 1, m + 2, m + 2, over ? 0xFFFFFFFF : bad ? 0xFFFFB040
                    : running(s) ? 0xFF6EE6FF : 0xFF246E96);
            face(type(s), x, y, m);
        }
        rect(x + m - 6, y + m - 7, 10, 9, 0xFF000000);
        gui.fitC("x" + n, x + m - 5, y + m - 6, 9,
                n == 0 ? 0xFF5A50 : bad ? 0xFFB040 : 0xE6F0FA);
    }

    /**
     * Dashed outline of 3 pixel dashes every 6 pixels, with the last dash clipped so it stays
     * inside w and h.
     */
    static void dashes(int x, int y, int w, int h) {
        for (int k = 0; k < w; k += 6) {
            rect(x + k, y, Math.min(3, w - k), 1, 0xFF2A4456);
            rect(x + k, y + h - 1, Math.min(3, w - k), 1, 0xFF2A4456);
        }
        for (int k = 0; k < h; k += 6) {
            rect(x, y + k, 1, Math.min(3, h - k), 0xFF2A4456);
            rect(x + w - 1, y + k, 1, Math.min(3, h - k), 0xFF2A4456);
        }
    }

    /**
     * Right-aligns text to RIGHT, capping it at 70 pixels wide.
     */
    void right(String s, int y, int colour) {
        int w = Math.min(70, Minecraft.func_71410_x().field_71466_p.func_78256_a(s));
        gui.fit(s, RIGHT - w, y, w, colour);
    }

    /**
     * Hover and scissor take view coordinates and add the GUI's left and top offset.
     */
    void hover(int x, int y, int w, int h, String s) {
        TextFitSC.hover(gui.left() + x, gui.top() + y, w, h, s);
    }

    void scissor(int x, int y, int w, int h) {
        GuiGaugeSC.scissor(gui.left() + x, gui.top() + y, w, h);
    }

    static void rect(int x, int y, int w, int h, int c) {
        GuiFactorySC.rect(x, y, w, h, c);
    }
}
