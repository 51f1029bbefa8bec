/*
 * Draws and drives the tree farm's container screen. It has three mode buttons, a page toggle, a
 * show toggle and a right-hand panel whose rows switch between tree selectors, per-tree share +/-
 * pairs and X/Y/Z offset +/- pairs. Every press except the page toggle goes to the server as a
 * bare button id. refresh() rebuilds labels and field_146125_m flags from the tile entity each
 * tick, so the only state the screen keeps is fieldPage. The background pass draws slots and the
 * energy gauge, the foreground pass draws status and readouts, and the render override picks the
 * first tooltip that applies.
 */
package com.sc.inventory;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityTreeFarmSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;

import org.lwjgl.opengl.GL11;

/** Tree farm GUI. Mode row + per-mode rows. */
public class GuiTreeFarmSC extends GuiContainer {

    private final TileEntityTreeFarmSC te;
    private GuiPowerSC power;


    public GuiTreeFarmSC(InventoryPlayer inv, TileEntityTreeFarmSC te) {
        super(new ContainerTreeFarmSC(inv, te));
        this.te = te;
        // The 248 by 232 size bounds every drawing offset below; for example, the gauge at x 214
        // with width 26 ends at 240.
        field_146999_f = 248;
        field_147000_g = 232;
    }

    /** Right-hand panel geometry. */
    private static final int RX = 138, MINUS_X = 166, PLUS_X = 194, BTN = 12, BTN_H = 9;
    /** Top of the tree rows and the field offset rows. */
    private static final int LIST_Y = 45;
    /** Row pitch. */
    private static final int ROW = 9;
    private static final int BTN_PAGE = 900;
    private static final String[] AXES = {"X", "Y", "Z"};

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing before rebuilding keeps repeated calls from stacking duplicate buttons.
        field_146292_n.clear();
        power = new GuiPowerSC(te, 10, 11);
        power.addButtons(this.field_146292_n, this.field_147003_i, this.field_147009_r);
        int x = field_147003_i, y = field_147009_r;
        // Mode buttons get ids 20 to 22 at a 42 px pitch, so mode 0 sits at x+12, mode 1 at x+54
        // and mode 2 at x+96.
        for (int m = 0; m < 3; m++)
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(20 + m, x + 12 + m * 42, y + 34, 40, 10, ""));
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(BTN_PAGE, x + RX, y + 34, 33, 10, ""));
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(71, x + RX + 35, y + 34, 33, 10, ""));
        // Each tree row has a 68 px selector with id 30+t and a minus/plus pair with ids 40+2t and
        // 41+2t. The selector overlaps the pair, but refresh never shows both at once. Row 3 lands
        // at y+72 with ids 33, 46 and 47.
        for (int t = 0; t < 7; t++) {
            int by = y + LIST_Y + t * ROW;
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(30 + t, x + RX, by, 68, BTN_H, ""));
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(40 + t * 2, x + MINUS_X, by, BTN, BTN_H, "-"));
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(40 + t * 2 + 1, x + PLUS_X, by, BTN, BTN_H, "+"));
        }
        // Offset pairs 60 to 65 reuse the first three row positions and are shown only on the
        // field page, so they never share the screen with tree rows.
        for (int a = 0; a < 3; a++) {
            int by = y + LIST_Y + a * ROW;
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(60 + a * 2, x + MINUS_X, by, BTN, BTN_H, "-"));
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(60 + a * 2 + 1, x + PLUS_X, by, BTN, BTN_H, "+"));
        }
        // Centre button 70 sits 3 px below the third offset row, at y+75.
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(70, x + RX, y + LIST_Y + 3 * ROW + 3, 68, 10, ""));
        refresh();
    }

    /**
     * The range is half-open, so between(id, 40, 14) covers 40 to 53, exactly the seven share
     * pairs.
     */
    private static boolean between(int id, int from, int n) { return id >= from && id < from + n; }

    /**
     * Kept only on the client and starts false, so the screen opens on the tree page.
     */
    private boolean fieldPage;

    private void refresh() {
        // Mode 2 is the share mode that swaps tree selectors for share +/- pairs.
        boolean shares = te.getMode() == 2;
        for (Object obj : field_146292_n) {
            GuiButton b = (GuiButton) obj;
            int id = b.field_146127_k;
            if (between(id, 20, 3)) {
                int m = id - 20;
                // The section-sign prefix is a formatting code: 'a' marks the current mode, '7'
                // the others.
                b.field_146126_j = (te.getMode() == m ? "\u00A7a" : "\u00A77") + Lang.tr("sc.autofarm.mode." + m);
            } else if (between(id, 30, 7)) {                    // tree rows — hidden on the field page and in share mode
                int t = id - 30;
                b.field_146125_m = !fieldPage && !shares;
                // In mode 1 several trees can be lit through inStripes; other modes light only the
                // single getTree() value.
                boolean lit = te.getMode() == 1
                        ? te.inStripes(t) : te.getTree() == t;
                b.field_146126_j = (lit ? "\u00A7a" : "\u00A77") + Lang.tr("sc.treefarm.tree." + t);
            } else if (between(id, 40, 14)) {                   // share +/-
                b.field_146125_m = !fieldPage && shares;
            } else if (between(id, 60, 6) || id == 70) {        // field offset + centre
                b.field_146125_m = fieldPage;
                if (id == 70) b.field_146126_j = Lang.tr("sc.livestock.btn.centre");
            } else if (id == BTN_PAGE) {
                b.field_146126_j = Lang.tr(fieldPage ? "sc.treefarm.btn.trees" : "sc.treefarm.btn.field");
            } else if (id == 71) {
                b.field_146126_j = (te.isShowing() ? "\u00A7a" : "") + Lang.tr("sc.livestock.btn.show");
            }
        }
    }

    /**
     * Refreshing every tick lets labels follow tile changes that come back after a click.
     */
    @Override public void func_73876_c() { super.func_73876_c(); refresh(); }

    @Override
    protected void func_146284_a(GuiButton button) {
        // The page toggle returns before allowClick, so it never reaches the server.
        if (button.field_146127_k == BTN_PAGE) {
            fieldPage = !fieldPage;
            refresh();
            return;
        }
        if (power.allowClick(button)) {
            // The container's window id travels with the button id; the tile decides what the id
            // means.
            field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, button.field_146127_k);
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int x = field_147003_i, y = field_147009_r;
        GuiBigSC.window(x, y, true, 3);
        GuiHoloSC.screen(x + 7, y + 21, 202, 94);

        // Six unmarked slots sit in a 3x2 grid at an 18 px pitch. The two slots at y+96 show tile
        // slots 6 and 7, and the 3x3 grid shows slots 8 to 16. These are marked when occupied.
        for (int i = 0; i < 6; i++)
            GuiHoloSC.slot(x + 14 + (i % 3) * 18, y + 57 + (i / 3) * 18, false);
        for (int i = 0; i < 2; i++)
            GuiHoloSC.slot(x + 14 + i * 18, y + 96, te.func_70301_a(6 + i) != null);
        for (int i = 0; i < 9; i++)
            GuiHoloSC.slot(x + 76 + (i % 3) * 18, y + 57 + (i / 3) * 18,
                    te.func_70301_a(8 + i) != null);

        // Divider between the panel and the readout.
        func_73734_a(x + RX - 4, y + 47, x + RX - 3, y + 113, 0xFF1E3444);
        // Math.max keeps a zero capacity from dividing by zero; the gauge then reads empty.
        GuiEnergyGaugeSC.draw(x + 214, y + 33, 26, 82,
                (float) te.getEnergyStored() / Math.max(1, te.getMaxEnergyStored()));

        // The glint covers the same rectangle as the screen, and the colour reset afterwards keeps
        // later drawing untinted.
        GuiHoloSC.glint(x + 7, y + 21, 202, 94);
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    private void fit(String text, int x, int y, int maxW, int color) {
        // The GUI origin is passed with the text; render later asks TextFitSC.hoverAt for a
        // tooltip using absolute mouse coordinates.
        TextFitSC.draw(field_146289_q, text, x, y, maxW, color, field_147003_i, field_147009_r);
    }

    private void centred(String text, int x, int y, int w, int color) {
        // With w 16 and text 10 px wide, drawing starts at x+3; text wider than w gets a negative
        // offset and spills left.
        field_146289_q.func_78276_b(text, x + (w - field_146289_q.func_78256_a(text)) / 2, y, color);
    }

    private String statusText(int st) {
        // Only status 1 takes an argument, the name of the missing sapling.
        if (st == 1) return Lang.tr("sc.treefarm.status.1",
                Lang.tr("sc.treefarm.sapling." + te.getMissing()));
        return Lang.tr("sc.treefarm.status." + st);
    }

    private static int statusColor(int st) {
        // Unknown statuses fall into the amber default, as do 1 and 3.
        switch (st) {
            case 0: return 0x8898A8;
            case 2: case 4: return 0x5AE66E;
            default: return 0xFFB040;
        }
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        fit(Lang.tr("tile.siliconage.treefarm.name"), 8, 5,
                GuiBigSC.titleRoom(field_146289_q, te.getTier()), 0xF2F5F8);
        GuiGaugeSC.drawTierBadge(field_146289_q, te.getTier(), 242, 3);
        GuiBigSC.labels(field_146289_q, Lang.tr("sc.gui.upgrades"), Lang.tr("container.inventory"));
        int cap = 0x6EE6FF, c = 0xE6F0FA, dim = 0x6AA8C8;

        int st = te.getStatus();
        String caption = Lang.tr("sc.treefarm.cap");
        field_146289_q.func_78276_b(caption, 12, 24, cap);
        int cw = field_146289_q.func_78256_a(caption);
        // Status text fits in what is left of 190 after the caption and gap: a 40 px caption
        // starts it at 56 with 148 px room.
        fit(statusText(st), 16 + cw, 24, 190 - cw - 2, statusColor(st));

        fit(Lang.tr("sc.treefarm.saplings"), 14, 47, 54, dim);
        fit(Lang.tr("sc.livestock.out"), 76, 47, 54, dim);
        fit(Lang.tr("sc.autofarm.fert"), 52, 100, 22, dim);
        if (fieldPage) {
            for (int a = 0; a < 3; a++) {
                int oy = LIST_Y + a * ROW; int v = te.getOffset(a);
                fit(Lang.tr("sc.livestock.offset", AXES[a]), RX, oy + 1, 26, dim);
                // Positive offsets get an explicit plus sign, and zero is drawn grey.
                centred((v > 0 ? "+" : "") + v, 178, oy + 1, 16, v == 0 ? 0x8898A8 : c);
            }
            int ty = 89;
            fit(Lang.tr(te.shears() ? "sc.treefarm.shears.on" : "sc.treefarm.shears.off"),
                    RX, ty, 68, te.shears() ? c : 0x8898A8);
            fit(Lang.tr(te.taps() ? "sc.treefarm.tap.on" : "sc.treefarm.tap.off"),
                    RX, ty + 10, 68, te.taps() ? c : 0x8898A8);
        } else if (te.getMode() == 2) {
            // Share of each tree type, in tenths.
            for (int k = 0; k < 7; k++) {
                int ry = LIST_Y + k * ROW; int v = te.getShare(k);
                fit(Lang.tr("sc.treefarm.tree." + k), RX, ry + 1, 26, dim);
                // Shares are stored in tenths, so a value of 3 shows as 30%.
                centred(v * 10 + "%", 178, ry + 1, 16, v == 0 ? 0x8898A8 : c);
            }
        }

        // Zone size, planted count and zone origin.
        int tx = 124, tw = 86;
        fit(Lang.tr("sc.treefarm.zone", te.zoneSize(), te.zoneSize(), 35),
                tx, 116, tw, 0x404040);
        fit(Lang.tr("sc.treefarm.count", te.getPlanted()), tx, 125, tw, 0x505864);
        // Only the first three entries of zone() are read.
        int[] z = te.zone();
        fit(Lang.tr("sc.livestock.from", z[0], z[1], z[2]), tx, 134, tw, 0x505864);

        power.drawGaugeOff(field_146289_q);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The frame is reset before super draws, because the fit calls run inside super's
        // foreground pass.
        TextFitSC.beginFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Button positions are absolute, so the hit test below subtracts the origin again.
        int mx = mouseX - field_147003_i, my = mouseY - field_147009_r;
        // Tooltip priority is power panel, energy gauge, buttons, then fitted text.
        List<String> tip = power.tooltip(mx, my);
        if (tip == null && GuiGaugeSC.isOver(214, 33, 26, 82, mx, my)) {
            tip = new ArrayList<String>();
            tip.add(Lang.tr("sc.gui.energy"));
            tip.add(te.getEnergyStored() + " / " + te.getMaxEnergyStored() + " EU");
        }
        if (tip == null) for (Object obj : field_146292_n) {
            GuiButton b = (GuiButton) obj;
            // Only buttons with field_146125_m set are tested, so hidden rows give no tooltip.
            if (b.field_146125_m && mx >= b.field_146128_h - field_147003_i && my >= b.field_146129_i - field_147009_r
                    && mx < b.field_146128_h - field_147003_i + b.field_146120_f
                    && my < b.field_146129_i - field_147009_r + b.field_146121_g) {
                // Tree rows 5 and 6 have their own keys, and the rest share one chosen by whether
                // mode 1 is active. +/- and selector-free ids map to null and show nothing.
                String key = b.field_146127_k == 71 ? "sc.livestock.tip.show"
                        : b.field_146127_k == 70 ? "sc.livestock.tip.centre"
                        : b.field_146127_k == BTN_PAGE ? "sc.treefarm.tip.page"
                        : between(b.field_146127_k, 20, 3) ? "sc.treefarm.tip.mode." + (b.field_146127_k - 20)
                        : between(b.field_146127_k, 30, 7) ? ((b.field_146127_k - 30 == 6) ? "sc.treefarm.tip.rubber"
                                : (b.field_146127_k - 30 == 5) ? "sc.treefarm.tip.darkoak"
                                : "sc.treefarm.tip.tree." + (te.getMode() == 1 ? 1 : 0)) : null;
                if (key != null) {
                    tip = new ArrayList<String>();
                    tip.add(Lang.tr(key, 60));
                }
            }
        }
        if (tip == null) tip = TextFitSC.hoverAt(mouseX, mouseY);
        // Lines are wrapped against field_146294_l before drawing.
        if (tip != null) drawHoveringText(GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l), mouseX, mouseY, field_146289_q);
    }
}
