/*
 * The furnace pictures of the factory screens' close-ups: the induction furnace's two crucibles
 * glowing with the heat, each lit while it holds a job, and the electric furnace's chamber, whose
 * coils glow and flicker while it runs. t is the scene's time in ticks.
 */
package com.sc.inventory;

import net.minecraft.client.gui.Gui;

/** Furnace scenes for the factory close-ups. */
public final class GuiFurnaceSceneSC {

    private GuiFurnaceSceneSC() {}

    private static void rect(int x, int y, int w, int h, int c) {
        if (w > 0 && h > 0) Gui.func_73734_a(x, y, x + w, y + h, c);
    }

    /** A glow of red and orange for a heat of 0 to 1. */
    private static int glow(float heat) {
        float k = Math.max(0, Math.min(1, heat));
        return 0xFF000000 | (64 + (int) (191 * k)) << 16 | (int) (120 * k * k) << 8;
    }

    /** The induction furnace: one crucible per entry of busy, lit when it holds a job. */
    public static void crucibles(int x, int y, int w, int h, float t, float heat, boolean[] busy) {
        rect(x, y, w, h, 0xFF0A1218);
        rect(x, y + h - 4, w, 4, 0xFF26303A);
        int n = Math.max(1, busy.length), cw = Math.min(40, (w - 8) / n - 6);
        for (int i = 0; i < busy.length; i++) {
            int cx = x + (w - n * (cw + 6)) / 2 + i * (cw + 6);
            rect(cx, y + 8, cw, h - 14, 0xFF4A5866);
            for (int c = 0; c < 3; c++) rect(cx - 2, y + 12 + c * (h - 20) / 3, cw + 4, 2, 0xFFB87333);
            float flicker = busy[i] ? heat * (0.85F + 0.15F * (float) Math.sin(t * 0.7 + i)) : 0.05F;
            rect(cx + 3, y + h / 2, cw - 6, h / 2 - 9, glow(flicker));
        }
    }

    /** The electric furnace: its chamber and coils, glowing while it runs. */
    public static void chamber(int x, int y, int w, int h, float t, boolean run) {
        rect(x, y, w, h, 0xFF0A1218);
        rect(x, y + h - 4, w, 4, 0xFF26303A);
        int bx = x + (w - 60) / 2;
        rect(bx, y + 6, 60, h - 10, 0xFF4A5866);
        rect(bx + 6, y + 12, 48, h - 22, 0xFF1A1410);
        float heat = run ? 0.8F + 0.2F * (float) Math.sin(t * 0.9) : 0.05F;
        for (int c = 0; c < 3; c++) rect(bx + 8, y + 15 + c * (h - 28) / 3, 44, 2, glow(heat));
    }
}
