/*
 * Client screen for the autofarm tile entity. It builds a fixed set of buttons whose numeric ids
 * encode their role. On init and on every update it relabels those buttons and shows or hides them
 * from the tile entity's state, and a click sends only the button's id onward. The background
 * layer draws the slots, dividers and energy gauge, and the foreground layer writes the status,
 * shares, offsets and zone readouts in GUI-relative coordinates. Each frame the tooltip comes from
 * the first source that has one: the power panel, then the energy gauge, then the buttons, then
 * cut-off text.
 */
package com.sc.inventory;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityAutofarmSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;

import org.lwjgl.opengl.GL11;

public class GuiAutofarmSC extends GuiContainer {

    private final TileEntityAutofarmSC te;
    /**
     * Created only in func_73866_w_, and used by clicks, drawing and tooltips, so all of those
     * depend on init having run first.
     */
    private GuiPowerSC power;

    // Layout of the right-hand column: crop rows, offset rows and their +/- buttons
    private static final int RX = 138;
    private static final int MINUS_X = 166, PLUS_X = 194;
    private static final int BTN = 12, BTN_H = 9;
    /**
     * Crop row i has its top at CROP_Y + i * ROW, so row 3 starts at 72 and the last row ends at
     * 81, above the offset rows at 85.
     */
    private static final int CROP_Y = 45, ROW = 9;
    private static final int OFF_Y = 85;

    public GuiAutofarmSC(InventoryPlayer inv, TileEntityAutofarmSC te) {
        super(new ContainerAutofarmSC(inv, te));
        this.te = te;
        this.field_146999_f = 248;
        this.field_147000_g = 232;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Init can run more than once, so the list is emptied first; without this every call would
        // add another copy of each button.
        this.field_146292_n.clear();
        power = new GuiPowerSC(te, 10, 11);
        power.addButtons(this.field_146292_n, field_147003_i, field_147009_r);
        int x = this.field_147003_i, y = this.field_147009_r;
        // Mode buttons take ids 20 to 22 and sit 42 px apart, so mode 2 is at x + 96.
        for (int i = 0; i < 3; i++)
            this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(20 + i,
                x + 12 + i * 42, y + 34, 40, 10, ""));
        // Centre / show buttons, beside the mode row
        this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(60,
            x + RX, y + 34, 33, 10, ""));
        this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(61,
            x + RX + 35, y + 34, 33, 10, ""));
        // Each crop row has a select button 30 + i across the column and share -/+ buttons 40 + 2i
        // and 41 + 2i over it; crop 2 gets ids 42 and 43.
        for (int i = 0; i < 4; i++) {
            int by = y + CROP_Y + i * ROW;
            this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(30 + i,
                x + RX, by, 68, ROW, ""));
            this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(40 + i * 2,
                x + MINUS_X, by, BTN, ROW, "-"));
            this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(40 + i * 2 + 1,
                x + PLUS_X, by, BTN, ROW, "+"));
        }
        // Offset +/- buttons, one row per axis
        for (int i = 0; i < 3; i++) {
            int by = y + OFF_Y + i * ROW;
            this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(50 + i * 2,
                x + MINUS_X, by, BTN, ROW, "-"));
            this.field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(50 + i * 2 + 1,
                x + PLUS_X, by, BTN, ROW, "+"));
        }
        // Labels are set at once rather than waiting for the first update.
        refresh();
    }

    /** Updates button labels and visibility to match the farm's current state. */
    private void refresh() {
        // In mode 2 the crop select buttons are hidden and the share -/+ buttons are shown; both
        // sets sit on the same rows, so only one set is visible at a time.
        boolean ratio = te.getMode() == 2;
        for (Object o : this.field_146292_n) {
            GuiButton b = (GuiButton) o;
            // Each id is offset against every group base, and only one range test can match: id 45
            // gives mi 25 and ci 15, both out of range, and pi 5, the plus button of crop 2.
            int mi = b.field_146127_k - 20, ci = b.field_146127_k - 30, pi = b.field_146127_k - 40;
            if (mi >= 0 && mi < 3) {
                b.field_146126_j = (te.getMode() == mi ? "§a" : "§7") + Lang.tr("sc.autofarm.mode." + mi);
            }
            else if (ci >= 0 && ci < 4) {
                b.field_146125_m = !ratio;
                // In mode 1 several crops can be lit at once through inStripes; otherwise only the
                // single selected crop is lit.
                boolean on = te.getMode() == 1
                    ? te.inStripes(ci) : te.getCrop() == ci;
                b.field_146126_j = (on ? "§a" : "§7") + Lang.tr("sc.autofarm.crop." + ci);
            }
            else if (pi >= 0 && pi < 8) {
                b.field_146125_m = ratio;
            }
            else if (b.field_146127_k == 60) {
                b.field_146126_j = Lang.tr("sc.livestock.btn.centre");
            }
            else if (b.field_146127_k == 61) {
                b.field_146126_j = (te.isShowing() ? "§a" : "")
                    + Lang.tr("sc.livestock.btn.show");
            }
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Relabelling on every update keeps highlights and visibility in step with state changes
        // this screen did not make itself.
        refresh();
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        // A click the power panel refuses goes no further.
        if (!power.allowClick(b)) return;
        // Only the container id and the button id are sent, so the id layout built in
        // func_73866_w_ is the whole content of the message.
        this.field_146297_k.field_71442_b.func_78756_a(
            this.field_147002_h.field_75152_c, b.field_146127_k);
    }

    @Override
    protected void func_146976_a(float pt, int mx, int my) {
        int x = this.field_147003_i, y = this.field_147009_r;
        GuiBigSC.window(x, y, true, 3);

        // Crop plot screen
        GuiHoloSC.screen(x + 7, y + 21, 202, 94);
        // Seed inputs and fertiliser slots
        for (int i = 0; i < 6; i++)
            GuiHoloSC.slot(x + 14 + (i % 3) * 18, y + 57 + (i / 3) * 18, false);
        for (int i = 0; i < 2; i++)
            GuiHoloSC.slot(x + 14 + i * 18, y + 96, te.func_70301_a(6 + i) != null);
        // Harvest output, a 3x3 block
        for (int i = 0; i < 9; i++)
            GuiHoloSC.slot(x + 76 + (i % 3) * 18, y + 57 + (i / 3) * 18,
                te.func_70301_a(8 + i) != null);

        // Divider left of the right-hand column
        int bx = x + RX - 4, bw = 68;
        func_73734_a(bx, y + CROP_Y + 2, bx + 1, y + 113, 0xFF1E3444);
        // Rule above the offset rows
        func_73734_a(x + RX, y + OFF_Y - 3, x + RX + bw, y + OFF_Y - 2, 0xFF1E3444);

        // Buffer
        GuiEnergyGaugeSC.draw(x + 214, y + 33, 26, 82,
            (float) te.getEnergyStored() / Math.max(1, te.getMaxEnergyStored()));

        GuiHoloSC.glint(x + 7, y + 21, 202, 94);
        // Resets the GL colour so a tint left by the helpers above does not carry into later
        // drawing.
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /** Draws text capped to the given width via the shared text-fit helper. */
    private void fit(String s, int x, int y, int w, int colour) {
        TextFitSC.draw(this.field_146289_q, s, x, y, w, colour, field_147003_i, field_147009_r);
    }

    private void centred(String s, int x, int y, int w, int colour) {
        // With a width of 16 and text 10 px wide the text starts 3 px in; text wider than w starts
        // left of x and spills over both sides.
        this.field_146289_q.func_78276_b(s, x + (w - this.field_146289_q.func_78256_a(s)) / 2, y, colour);
    }

    private String statusText(int st) {
        // Status 1 names the missing seed
        if (st == 1) return Lang.tr("sc.autofarm.status.1",
            Lang.tr("sc.autofarm.seed." + te.getMissing()));
        return Lang.tr("sc.autofarm.status." + st);
    }

    private static int statusColor(int st) {
        // 0 is grey, 2 and 4 are green, and every other code, including unknown ones, is amber.
        switch (st) {
        case 0: return 0x8898A8;
        case 2:
        case 4: return 0x5AE66E;
        default: return 0xFFB040;
        }
    }

    @Override
    protected void func_146979_b(int mx, int my) {
        fit(Lang.tr("tile.siliconage.autofarm.name"), 8, 5,
            GuiBigSC.titleRoom(this.field_146289_q, te.getTier()), 0xF2F5F8);
        GuiGaugeSC.drawTierBadge(this.field_146289_q, te.getTier(), 242, 3);
        GuiBigSC.labels(this.field_146289_q,
            Lang.tr("sc.gui.upgrades"), Lang.tr("container.inventory"));
        int cyan = 0x6EE6FF, well = 0xE6F0FA, dim = 0x6AA8C8;

        // Status line
        int st = te.getStatus();
        String cap = Lang.tr("sc.autofarm.cap"); // cap + status kept together
        this.field_146289_q.func_78276_b(cap, 12, 24, cyan);
        int capW = this.field_146289_q.func_78256_a(cap);
        // The status starts 4 px after the caption and its width shrinks by the caption's width:
        // capW 40 gives x 56 and width 148, so both stay within 190.
        fit(statusText(st), 16 + capW, 24, 190 - capW - 2, statusColor(st));

        // Slot group labels
        fit(Lang.tr("sc.autofarm.seeds"), 14, 47, 54, dim);
        fit(Lang.tr("sc.livestock.out"), 76, 47, 54, dim);
        fit(Lang.tr("sc.autofarm.fert"), 52, 100, 22, dim);

        // Crop shares, shown only in share mode
        if (te.getMode() == 2) {
            for (int c = 0; c < 4; c++) {
                int by = CROP_Y + c * ROW;
                int pct = te.getShare(c);
                fit(Lang.tr("sc.autofarm.crop." + c), RX, by + 1, 26, dim);
                // Shares are stored in tens, so 3 shows as "30%"; a zero share is greyed.
                centred(pct * 10 + "%", 178, by + 1, 16,
                    pct == 0 ? 0x8898A8 : well);
            }
        }

        // Zone offsets, one row per axis
        for (int a = 0; a < 3; a++) {
            int by = OFF_Y + a * ROW;
            int off = te.getOffset(a);
            fit(Lang.tr("sc.livestock.offset", AXES[a]), RX, by + 1, 26, dim);
            // Only positive values get a sign: 2 shows "+2", -1 shows "-1", and 0 shows "0" in
            // grey.
            centred((off > 0 ? "+" : "") + off, 178, by + 1, 16,
                off == 0 ? 0x8898A8 : well);
        }

        // Zone size, water level and zone origin readout
        int tx = RX - 14, tw = 86;
        // The zone size fills both dimensions of the format, followed by the planted count.
        fit(Lang.tr("sc.autofarm.zone", te.zoneSize(), te.zoneSize(), te.getPlanted()),
            tx, 116, tw, 0x404040);
        int water = te.getWater();
        // Water below 1000 switches to the warning colour; 8000 is passed as the second format
        // value.
        fit(Lang.tr("sc.autofarm.water", water, 8000),
            tx, 125, tw, water < 1000 ? 0x905020 : 0x505864);
        int[] z = te.zone();
        fit(Lang.tr("sc.livestock.from", z[0], z[1], z[2]),
            tx, 134, tw, 0x505864);

        power.drawGaugeOff(this.field_146289_q);
    }

    private static final String[] AXES = {"X", "Y", "Z"};

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        // beginFrame runs before super, which draws both layers and makes their fit calls;
        // hoverAt, at the end of this method, reads what that frame recorded.
        TextFitSC.beginFrame();
        super.func_73863_a(mx, my, pt);
        // Mouse coordinates are made GUI-relative to match the gauge and button bounds.
        int lx = mx - field_147003_i, ly = my - field_147009_r;
        List<String> tipLines = power.tooltip(lx, ly);
        if (tipLines == null && GuiGaugeSC.isOver(214, 33, 26, 82, lx, ly)) {
            tipLines = new ArrayList<String>();
            tipLines.add(Lang.tr("sc.gui.energy"));
            tipLines.add(te.getEnergyStored() + " / " + te.getMaxEnergyStored() + " EU");
        }
        if (tipLines == null)
            for (Object o : this.field_146292_n) {
                GuiButton b = (GuiButton) o;
                // Hidden buttons give no tooltip, so in share mode a crop button under the share
                // buttons stays silent.
                if (!b.field_146125_m) continue;
                if (lx >= b.field_146128_h - field_147003_i
                    && ly >= b.field_146129_i - field_147009_r
                    && lx < b.field_146128_h - field_147003_i + b.field_146120_f
                    && ly < b.field_146129_i - field_147009_r + b.field_146121_g) {
                    // 61 and 60 get the show and centre tips, 20 to 22 get the matching mode tip,
                    // and 30 to 33 get one of two crop tips depending on whether mode 1 is active;
                    // every other id, such as the -/+ buttons, yields null and no tooltip.
                    String key = b.field_146127_k == 61 ? "sc.livestock.tip.show" : b.field_146127_k == 60 ? "sc.livestock.tip.centre"
                        : b.field_146127_k >= 20 && b.field_146127_k < 23
                        ? "sc.autofarm.tip.mode." + (b.field_146127_k - 20)
                        : b.field_146127_k >= 30 && b.field_146127_k < 34
                        ? "sc.autofarm.tip.crop."
                            + (te.getMode() == 1 ? 1 : 0) : null;
                    if (key != null) {
                        tipLines = new ArrayList<String>();
                        // The number 60 is passed as the format argument of the translated tip.
                        tipLines.add(Lang.tr(key, 60));
                    }
                }
            }
        // Text cut off by fit is the last source of a tooltip, used only when nothing above
        // produced one.
        if (tipLines == null) tipLines = TextFitSC.hoverAt(mx, my);
        if (tipLines != null)
            drawHoveringText(GuiGaugeSC.wrapTooltip(this.field_146289_q, tipLines, this.field_146294_l),
                mx, my, this.field_146289_q);
    }
}
