/*
 * Draws the energy bank's container screen from the bank tile's getters on every frame. The
 * background pass draws the frame, the charge bar and two line graphs of the last 60 intake and
 * output samples. The foreground pass draws the status text: either the formed size or the reason
 * and position of the malfunction, then cell, port and per-tier counts, the current flow and the
 * graph scale. All text goes through TextFitSC, which the frame method resets before drawing and
 * asks for a hover tooltip afterwards.
 */
package com.sc.inventory;

import com.sc.bridge.BridgeMathSC;
import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.Tier;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityEnergyBankSC;

import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;

import org.lwjgl.opengl.GL11;

/**
 * Shell GUI of the energy bank multiblock: status lines on the holo screen
 * and live IN/OUT graphs of the last 60 samples below them. A malfunction is
 * shown in amber instead of the formed size.
 */
public class GuiEnergyBankSC extends GuiContainer {

    private static final int W = 256, H = 176;

    private static final int SCREEN_X = 8, SCREEN_Y = 20, SCREEN_W = 240, SCREEN_H = 148;
    private static final int TX = 14, TW = 228;
    private static final int CHARGE_Y = 25, BAR_Y = 35, SIZE_Y = 45, CELLS_Y = 55,
            PORTS_Y = 65, TIERS_Y = 75, FLOW_Y = 85;
    private static final int GRAPH_HEAD_Y = 97, GRAPH_Y = 108, GRAPH_H = 52;
    private static final int STEP = 3;
    /**
     * Each of the 60 samples takes 3 pixels, so the graph is 180 wide; started at TX + 24 it ends
     * at 218, inside the 242 right edge of the text column.
     */
    private static final int GRAPH_W = 60 * STEP;
    private static final int IN_COL = 0xFF5AE66E;   // green - intake
    private static final int OUT_COL = 0xFFFFB040;  // amber - emission

    private final TileEntityEnergyBankSC bank;

    public GuiEnergyBankSC(InventoryPlayer playerInv, TileEntityEnergyBankSC bank) {
        super(new ContainerEnergyBankSC(playerInv, bank));
        this.bank = bank;
        this.field_146999_f = W;
        this.field_147000_g = H;
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int x = field_147003_i, y = field_147009_r;
        rect(x, y, W, H, 0xFF1E2024);
        rect(x + 1, y + 1, W - 2, H - 2, 0xFFB9C1CC);
        rect(x + 1, y + 1, W - 3, 1, 0xFFECF0F6);
        rect(x + 4, y + 4, W - 8, 11, 0xFF2E3642);
        rect(x + 4, y + 15, W - 8, 1, 0xFFF0F2F6);     // light stripe under the title
        GuiHoloSC.screen(x + SCREEN_X, y + SCREEN_Y, SCREEN_W, SCREEN_H);
        // Charge: accumulator charge as a coloured bar.
        float frac = bank.capacity() <= 0 ? 0f
                : (float) Math.min(1.0, (double) bank.energy() / bank.capacity());
        GuiHoloSC.bar(x + TX, y + BAR_Y, TW, 5, frac, 40,
                bank.formed() ? 0xFF6EE6FF : 0xFF5A6A7A);
        graph(x + TX + 24, y + GRAPH_Y);
        GuiHoloSC.glint(x + SCREEN_X, y + SCREEN_Y, SCREEN_W, SCREEN_H);
        // Resets the GL colour to white so later textured drawing is not tinted.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** The live IN/OUT graph of the last 60 samples. Time is the X axis
     *  (right edge - now); height is normalised to the largest value in
     *  this span. */
    private void graph(int gx, int gy) {
        rect(gx - 1, gy - 1, GRAPH_W + 2, GRAPH_H + 2, 0xFF04080C);   // cell frame
        for (int k = 1; k < 4; k++) { // horizontal 25% level lines
            rect(gx, gy + GRAPH_H * k / 4, GRAPH_W, 1, 0xFF14222E);
        }
        int max = graphMax();
        // The intake line is drawn first, so the output line lies on top where the two overlap.
        line(gx, gy, max, true);
        line(gx, gy, max, false);
    }

    private int graphMax() {
        int max = 1; // a completely empty graph is still drawn from the bottom
        for (int i = 0; i < 60; i++) {
            max = Math.max(max, Math.max(bank.histIn(i), bank.histOut(i)));
        }
        return max;
    }

    /** Draws one series as a connected line: vertical joins keep a jump
     *  from looking like scattered dots. */
    private void line(int gx, int gy, int max, boolean in) {
        int col = in ? IN_COL : OUT_COL;
        int prev = -1;
        for (int k = 0; k < 60; k++) {
            // Index 0 of the history is the newest sample: k = 0 reads ago 59 at the left edge,
            // and k = 59 reads ago 0 at the right edge.
            int ago = 60 - 1 - k;
            int v = in ? bank.histIn(ago) : bank.histOut(ago);
            // Heights run from 0 to GRAPH_H - 1 = 51, so the maximum sits on the top row. With max
            // 200, a value of 100 rounds 25.5 to 26, which gives py = gy + 25.
            int h = (int) Math.round((GRAPH_H - 1) * (double) v / max);
            int py = gy + GRAPH_H - 1 - h;
            int px = gx + k * STEP;
            rect(px, py, STEP, 1, col);
            // prev starts at -1, so the first sample gets no join; later joins span both rows
            // inclusive at the left column of the new step.
            if (prev >= 0 && prev != py) {
                rect(px, Math.min(prev, py), 1, Math.abs(prev - py) + 1, col);
            }
            prev = py;
        }
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        fit(Lang.tr("sc.gui.bank.title"), 8, 5, 240, 0xF2F5F8);
        // Charge number; glows amber when the accumulator is overfilled.
        fit(Lang.tr("sc.gui.bank.charge", num(bank.energy()), num(bank.capacity())),
                TX, CHARGE_Y, TW, bank.energy() > bank.capacity() && bank.formed()
                        ? 0xFFB040 : 0xE6F0FA);
        if (bank.formed()) {
            int n = bank.size();
            fit(Lang.tr("sc.gui.bank.size", n, n, n), TX, SIZE_Y, TW, 0x5AE66E);
        } else {
            int r = bank.badReason();
            String why = Lang.tr("sc.gui.bank.reason."
                    + EnergyBankMathSC.REASON_KEYS[r > 0 && r < EnergyBankMathSC.REASON_KEYS.length ? r : 4]);
            int[] at = bank.badAt();
            // A malfunction - shown in amber with its position.
            fit(Lang.tr("sc.gui.bank.unformed", why, at[0], at[1], at[2]),
                    TX, SIZE_Y, TW, 0xFFB040);
        }
        fit(Lang.tr("sc.gui.bank.cells", bank.cellsSmall(), bank.cellsBig()), TX, CELLS_Y, TW, 0x6AA8C8);
        fit(Lang.tr("sc.gui.bank.ports", bank.portsIn(), bank.portsOut()), TX, PORTS_Y, TW, 0x6AA8C8);
        // Per-tier breakdown: +IN/-OUT.
        StringBuilder tiers = new StringBuilder();
        for (Tier t : Tier.values()) {
            int v = bank.portTier(t.ordinal());
            // The low 16 bits hold the intake port count and the high 16 bits the output count, so
            // 0x00020003 reads as +3 -2.
            int in = v & 0xFFFF, out = v >>> 16;
            // Tiers with no ports are skipped; three spaces separate the remaining entries, and
            // the row is not drawn at all if none remain.
            if (in + out > 0) {
                tiers.append(tiers.length() == 0 ? "" : "   ").append(t.name())
                        .append(" +").append(in).append(" -").append(out);
            }
        }
        if (tiers.length() > 0) {
            fit(tiers.toString(), TX, TIERS_Y, TW, 0x8898A8);
        }
        fit(Lang.tr("sc.gui.bank.flow", num(bank.nowIn()), num(bank.nowOut())), TX, FLOW_Y, TW, 0xE6F0FA);
        // The left half of the row is the graph title,
        // the right half is the live graph maximum (scale for the lines).
        fit(Lang.tr("sc.gui.bank.graph", 60),
                TX, GRAPH_HEAD_Y, TW / 2, 0x6AA8C8);
        String top = num(graphMax()) + " EU/t";
        // Right-aligns the scale by starting it one text width left of the column's right edge.
        fit(top, TX + TW - field_146289_q.func_78256_a(top),
                GRAPH_HEAD_Y, TW / 2, 0x8898A8);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The reset comes before super draws the text, and hoverAt is asked only after all of this
        // frame's text has been drawn.
        TextFitSC.beginFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        List<String> tip = TextFitSC.hoverAt(mouseX, mouseY);
        if (tip != null) {
            drawHoveringText(GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l),
                    mouseX, mouseY, field_146289_q);
        }
    }

    private void fit(String text, int x, int y, int maxW, int color) {
        TextFitSC.draw(field_146289_q, text, x, y, maxW, color, field_147003_i, field_147009_r);
    }

    private static void rect(int x, int y, int w, int h, int c) {
        // Zero or negative sizes draw nothing, so a shrunken computed width cannot produce an
        // inverted rectangle.
        if (w > 0 && h > 0) {
            func_73734_a(x, y, x + w, y + h, c);
        }
    }

    private static String num(long v) {
        // Russian keeps the space grouping; other languages group with commas.
        String s = BridgeMathSC.group(v);
        // Any language other than "ru", including the "en" fallback, turns the grouping spaces
        // into commas.
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s : s.replace(' ', ',');
    }
}
