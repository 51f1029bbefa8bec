/*
 * The small animated pictures of the factory screens' close-ups: one per kind of machine, drawn
 * in plain rectangles into the panel x, y, w, h. t is the scene's time in ticks (it stands still
 * while the stage does not run), run whether the stage works, p the progress of its job (0 to 1);
 * the colours are ARGB.
 */
package com.sc.inventory;

import net.minecraft.client.gui.Gui;

/** Animated machine scenes for the factory close-ups. */
public final class GuiSceneSC {

    /**
     * Every palette colour has a top byte of 0xFF, so these parts are drawn fully opaque over the
     * panel.
     */
    private static final int BACK = 0xFF0A1218, BODY = 0xFF4A5866, DARK = 0xFF26303A, LIGHT = 0xFF8A9AA8,
            LAMP = 0xFF5AE66E, OFF = 0xFF3A4048, STEEL = 0xFFB8C4D0;

    /**
     * Only static drawing helpers live here, so the class is never instantiated.
     */
    private GuiSceneSC() {}

    private static void rect(int x, int y, int w, int h, int c) {
        // A width or height of zero or less draws nothing, so a part whose offsets exceed a small
        // panel disappears instead of being drawn inverted.
        if (w > 0 && h > 0) Gui.func_73734_a(x, y, x + w, y + h, c);
    }

    /** The panel, a machine body in its middle, the floor and the run lamp; returns the body's left. */
    private static int base(int x, int y, int w, int h, boolean run, int bodyW) {
        rect(x, y, w, h, BACK);
        rect(x, y + h - 4, w, 4, DARK);
        // The body is centred: with w 100 and bodyW 60, bx is x + 20. A panel narrower than the
        // body gives a negative half-difference, so the body spills past both edges.
        int bx = x + (w - bodyW) / 2;
        // The body runs from y + 6 to y + h - 4, which is exactly where the floor strip starts.
        rect(bx, y + 6, bodyW, h - 10, BODY);
        rect(bx + 1, y + 7, bodyW - 2, 2, LIGHT);
        rect(bx + bodyW - 5, y + 10, 3, 3, run ? LAMP : OFF);
        return bx;
    }

    /** A wave between 0 and 1 of the given period in ticks. */
    private static float wave(float t, float period) {
        // At t 0 the wave is 0.5. With a period of 8, t 2 gives sin(pi/2), so the wave reaches 1.
        return (float) (0.5 + 0.5 * Math.sin(t * 2 * Math.PI / period));
    }

    /** A bar filled to p across the width. */
    private static void progress(int x, int y, int w, float p, int c) {
        rect(x, y, w, 2, DARK);
        // p is clamped to 0..1 before it scales the width, so a bar never overdraws its track.
        // With w 42 and p 0.5, 21 pixels are filled.
        rect(x, y, (int) (w * Math.max(0, Math.min(1, p))), 2, c);
    }

    public static void crusher(int x, int y, int w, int h, float t, boolean run, float p) {
        int bx = base(x, y, w, h, run, 60);
        // The jaw offset swings between 0 and 6 pixels every 8 ticks. The left jaw moves right and
        // the right jaw moves left by the same amount, so the two close together.
        int jaw = (int) (6 * wave(t, 8));
        rect(bx + 8 + jaw, y + 12, 10, h - 20, STEEL);
        rect(bx + 42 - jaw, y + 12, 10, h - 20, STEEL);
        // The lump falls from y + 12 by (h - 22) times p. Unlike the shared bar, this p is not
        // clamped here.
        rect(bx + 26, y + 12 + (int) ((h - 22) * p), 8, 4, 0xFF8A7060);
    }

    public static void washer(int x, int y, int w, int h, float t, boolean run, float fill) {
        int bx = base(x, y, w, h, run, 70);
        // The water level is clamped fill times h - 16. With h 60 and fill 0.5, the level is 22
        // pixels.
        int level = (int) ((h - 16) * Math.max(0, Math.min(1, fill)));
        rect(bx + 4, y + h - 8 - level, 62, level, 0xC03C78DC);
        // run is part of the loop test, so an idle washer shows no bubbles. Each bubble rises 2
        // pixels a tick and wraps after 16, and the 7-pixel offsets keep the four out of step.
        for (int i = 0; run && i < 4; i++) rect(bx + 10 + i * 14, y + h - 12 - (int) ((t * 2 + i * 7) % 16), 3, 3, 0xFFE6F0FA);
    }

    public static void centrifuge(int x, int y, int w, int h, float t, boolean run, float p, int rgb) {
        int bx = base(x, y, w, h, run, 50);
        // The rotor's centre is the middle of the 50-wide body at half the panel's height.
        int cx = bx + 25, cy = y + h / 2;
        for (int k = 0; k < 4; k++) {
            // The four blobs sit a quarter turn apart on a radius of 10, and the angle advances
            // 0.9 radians per tick.
            double a = t * 0.9 + k * Math.PI / 2;
            rect(cx + (int) (10 * Math.cos(a)) - 2, cy + (int) (10 * Math.sin(a)) - 2, 5, 5, rgb);
        }
        progress(bx + 4, y + h - 8, 42, p, rgb);
    }

    public static void kiln(int x, int y, int w, int h, float t, boolean run, float p, int rgb, int glow) {
        int bx = base(x, y, w, h, run, 64);
        // The chamber lining shows the glow colour only while the kiln runs.
        rect(bx + 6, y + 14, 52, h - 24, run ? glow : DARK);
        rect(bx + 10, y + 18, 44, h - 32, rgb);
        // Three flames bob up to 4 pixels above y + 10. Each is offset 3 ticks from the one before
        // it.
        for (int i = 0; run && i < 3; i++) rect(bx + 14 + i * 14, y + 10 - (int) (4 * wave(t + i * 3, 10)), 4, 3, 0x80FFB040);
        progress(bx + 6, y + h - 8, 52, p, glow);
    }

    public static void electrolysisCell(int x, int y, int w, int h, float t, boolean run, int gas, int out) {
        int bx = base(x, y, w, h, run, 70);
        rect(bx + 4, y + 18, 62, h - 26, 0xC03C78DC);
        rect(bx + 16, y + 10, 4, h - 16, STEEL);
        rect(bx + 50, y + 10, 4, h - 16, STEEL);
        for (int i = 0; run && i < 3; i++) {
            // The bubbles climb 1.5 pixels a tick and wrap at h - 26, the bath's height. The
            // 5-pixel offsets stagger the three.
            int rise = (int) ((t * 1.5 + i * 5) % (h - 26));
            // A colour of 0 suppresses that electrode's bubbles, and each side is checked on its
            // own.
            if (gas != 0) rect(bx + 10, y + h - 10 - rise, 3, 3, gas);
            if (out != 0) rect(bx + 58, y + h - 10 - rise, 3, 3, out);
        }
    }

    public static void flask(int x, int y, int w, int h, float t, boolean run, int a, int b, int out, float p) {
        int bx = base(x, y, w, h, run, 80);
        rect(bx + 4, y + 12, 14, h - 20, a);
        rect(bx + 62, y + 12, 14, h - 20, b);
        // The middle vessel fills with the product in proportion to the clamped p.
        int mid = (int) ((h - 24) * Math.max(0, Math.min(1, p)));
        rect(bx + 28, y + 12, 24, h - 20, DARK);
        rect(bx + 28, y + h - 8 - mid, 24, mid, out);
        if (run) rect(bx + 38, y + 14 + (int) (4 * wave(t, 12)), 4, 4, 0xFFE6F0FA);
    }

    public static void furnace(int x, int y, int w, int h, float t, boolean run, float heat) {
        int bx = base(x, y, w, h, run, 60);
        // Red comes from the clamped heat and green from 96 times heat. With heat 0.5, red is 127
        // and green is 48, giving 0xFF7F3000.
        int glow = 0xFF000000 | (int) (255 * Math.max(0, Math.min(1, heat))) << 16 | (int) (96 * heat) << 8;
        rect(bx + 8, y + 14, 44, h - 24, glow);
        for (int i = 0; run && i < 4; i++) rect(bx + 12 + i * 10, y + h - 12 - (int) (6 * wave(t + i * 2, 6)), 4, 4, 0xFFFFD040);
    }

    public static void airColumn(int x, int y, int w, int h, float t, boolean run, float p) {
        int bx = base(x, y, w, h, run, 30);
        // The four rungs are spaced a quarter of h - 18 apart.
        for (int i = 0; i < 4; i++) rect(bx + 4, y + 10 + i * (h - 18) / 4, 22, 1, LIGHT);
        // The air puff rises 2 pixels a tick and wraps at h - 18, the column's inner height.
        if (run) rect(bx + 12, y + h - 10 - (int) ((t * 2) % (h - 18)), 6, 3, 0xFF9AD8FF);
        progress(bx + 4, y + h - 7, 22, p, 0xFF9AD8FF);
    }

    public static void refineryTower(int x, int y, int w, int h, float t, boolean run, int towers) {
        // The body is 24 pixels wide per tower, with at least one tower. base runs once in the
        // loop's initialiser, so three towers give one 72-wide body.
        for (int k = 0, bx = base(x, y, w, h, run, 24 * Math.max(1, towers)); k < Math.max(1, towers); k++) {
            rect(bx + 4 + k * 24, y + 8, 16, h - 14, STEEL);
            for (int i = 0; run && i < 3; i++)
                rect(bx + 8 + k * 24, y + 12 + i * 8, 8, 2, (int) (t / 4 + i) % 3 == 0 ? 0xFFFFB040 : DARK);
        }
    }

    public static void wireSaw(int x, int y, int w, int h, float t, boolean run, float p) {
        int bx = base(x, y, w, h, run, 70);
        rect(bx + 10, y + 20, 50, h - 28, 0xFF9098A8);
        // The wire descends through the block as p grows.
        int wire = y + 14 + (int) ((h - 24) * p);
        // While the saw runs, the wire shows white on even ticks and LIGHT on odd ones, so it
        // flickers.
        rect(bx + 4, wire, 62, 1, run && ((int) t & 1) == 0 ? 0xFFFFFFFF : LIGHT);
    }

    public static void tubeFurnace(int x, int y, int w, int h, float t, boolean run, float p, int busy, boolean oxygen,
            boolean door) {
        int bx = base(x, y, w, h, run, 90);
        // The tube shows hot whenever at least one item is inside.
        rect(bx + 4, y + h / 2 - 6, 82, 12, busy > 0 ? 0xFFE07020 : DARK);
        // At most four boats are drawn, however many are busy.
        for (int i = 0; i < Math.min(4, busy); i++) rect(bx + 10 + i * 18, y + h / 2 - 4, 10, 8, 0xFF9098A8);
        // The oxygen streak moves 3 pixels a tick and wraps after 80 along the tube.
        if (oxygen && run) rect(bx + 4 + (int) ((t * 3) % 80), y + h / 2 - 1, 3, 2, 0xFF9AD8FF);
        if (door) rect(bx + 86, y + h / 2 - 8, 2, 16, STEEL);
        progress(bx + 4, y + h - 8, 82, p, 0xFFE07020);
    }

    public static void spinCoater(int x, int y, int w, int h, float t, boolean run, float p, int rgb) {
        int bx = base(x, y, w, h, run, 60);
        // The film's half-width is 24 times p. With p 0.5, a 24-wide film is centred on bx + 30.
        int spread = (int) (24 * p);
        rect(bx + 30 - spread, y + h - 16, spread * 2, 3, rgb);
        // While spinning, the nozzle stretches between 6 and 10 pixels every 4 ticks.
        rect(bx + 28, y + 12, 4, run ? 6 + (int) (4 * wave(t, 4)) : 6, rgb);
        rect(bx + 6, y + h - 13, 48, 2, STEEL);
    }

    public static void stepperColumn(int x, int y, int w, int h, float t, boolean run, float p) {
        int bx = base(x, y, w, h, run, 40);
        rect(bx + 14, y + 8, 12, h - 22, STEEL);
        // (int) t & 2 changes every two ticks, so the exposure spot blinks between the two
        // violets.
        if (run) rect(bx + 18, y + h - 14, 4, 3, ((int) t & 2) == 0 ? 0xFF9A60FF : 0xFF4A3080);
        progress(bx + 4, y + h - 8, 32, p, 0xFF9A60FF);
    }

    public static void etchBaths(int x, int y, int w, int h, float t, boolean run, float p, int rgbA, int rgbB) {
        int bx = base(x, y, w, h, run, 80);
        rect(bx + 4, y + h / 2, 34, h / 2 - 8, rgbA);
        rect(bx + 42, y + h / 2, 34, h / 2 - 8, rgbB);
        int dip = (int) (6 * wave(t, 10));
        // The wafer hangs over the first bath until halfway through the job, then over the second.
        rect(bx + (p < 0.5 ? 16 : 54), y + h / 2 - 8 + (run ? dip : 0), 10, 10, 0xFF9098A8);
    }

    public static void beamLine(int x, int y, int w, int h, float t, boolean run, float p) {
        int bx = base(x, y, w, h, run, 90);
        rect(bx + 4, y + h / 2 - 3, 70, 6, DARK);
        // The pulse moves 4 pixels a tick and wraps at 66, so the 4-wide pulse stays on the
        // 70-wide line.
        if (run) rect(bx + 4 + (int) ((t * 4) % 66), y + h / 2 - 1, 4, 2, 0xFF6EE6FF);
        rect(bx + 76, y + h / 2 - 8, 10, 16, 0xFF9098A8);
        progress(bx + 4, y + h - 8, 82, p, 0xFF6EE6FF);
    }

    public static void sputterChamber(int x, int y, int w, int h, float t, boolean run, float p, int rgb) {
        int bx = base(x, y, w, h, run, 60);
        rect(bx + 10, y + 10, 40, 4, rgb);
        for (int i = 0; run && i < 5; i++) rect(bx + 12 + i * 8, y + 16 + (int) ((t * 2 + i * 3) % (h - 30)), 2, 2, rgb);
        rect(bx + 10, y + h - 14, 40, 3, 0xFF9098A8);
        progress(bx + 10, y + h - 8, 40, p, rgb);
    }

    public static void dicingSaw(int x, int y, int w, int h, float t, boolean run, float p) {
        int bx = base(x, y, w, h, run, 70);
        rect(bx + 10, y + h - 16, 50, 4, 0xFF9098A8);
        // Kerf mark i appears once p reaches i / 8. With p 0.5, marks 1 to 4 show.
        for (int i = 1; i < 8; i++) if (i <= 8 * p) rect(bx + 10 + i * 6, y + h - 16, 1, 4, DARK);
        // The blade travels 48 pixels across the 50-wide wafer as p goes from 0 to 1.
        rect(bx + 10 + (int) (48 * p), y + 10, 3, h - 26, run && ((int) t & 1) == 0 ? 0xFFFFFFFF : STEEL);
    }

    public static void rollingMill(int x, int y, int w, int h, float t, boolean run, float p, int rgb) {
        int bx = base(x, y, w, h, run, 70);
        rect(bx + 4, y + h / 2 - 1, (int) (62 * p), 3, rgb);
        // turn counts 0 to 3 each tick while running, so the two rolls swap shades every two
        // ticks.
        int turn = run ? (int) (t % 4) : 0;
        rect(bx + 28, y + h / 2 - 12, 14, 10, turn < 2 ? STEEL : LIGHT);
        rect(bx + 28, y + h / 2 + 3, 14, 10, turn < 2 ? LIGHT : STEEL);
    }

    public static void packager(int x, int y, int w, int h, float t, boolean run, float p, int pins, int dies) {
        int bx = base(x, y, w, h, run, 70);
        rect(bx + 15, y + h / 2 - 6, 40, 12, 0xFF38383E);
        // No more than four dies are drawn on the package.
        for (int i = 0; i < Math.min(dies, 4); i++) rect(bx + 19 + i * 9, y + h / 2 - 3, 6, 6, 0xFF9098A8);
        int shown = Math.min(pins, 10);
        // At most ten pin pairs are drawn, and the count grows with p. With 10 pins and p 0.35,
        // the test i < 4.5 shows 5 pairs, and at p 0 one pair still shows.
        for (int i = 0; i < shown && i < shown * p + 1; i++) {
            rect(bx + 17 + i * 4, y + h / 2 - 9, 2, 3, STEEL);
            rect(bx + 17 + i * 4, y + h / 2 + 6, 2, 3, STEEL);
        }
        if (run) rect(bx + 33, y + 8 + (int) (4 * wave(t, 8)), 4, 4, LIGHT);
    }
}
