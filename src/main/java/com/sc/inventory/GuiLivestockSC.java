/*
 * Draws the livestock bay's screen and turns its button presses into container button ids; the GUI
 * changes no machine state itself. On init, the buttons are rebuilt and then restyled from the
 * tile entity by refresh(), which also runs on every update call. So mode colours, visibility and
 * the shears slot's position follow the server-side values. Clicks pass through the power strip's
 * filter and are then sent as raw button ids. The background pass draws the slot frames and bars,
 * the foreground pass draws panel-relative text, and the screen pass picks one tooltip in a fixed
 * order.
 */
package com.sc.inventory;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityLivestockSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

import org.lwjgl.opengl.GL11;

/**
 * The livestock bay: a mode picker, the head limit and litter nudges, the zone offset stack, the fatten toggle,
 * the sheep-only shears slot and a readout of the zone the bay covers.
 */
public class GuiLivestockSC extends GuiContainer {
    /**
     * Source of every value shown; the GUI only reads it and never writes to it.
     */
    private final TileEntityLivestockSC te;
    /**
     * Built in the init method, so it stays null until then; click, foreground and tooltip
     * handling all rely on that first call.
     */
    private GuiPowerSC power;

    private static final int RX = 138;
    private static final int MINUS_X = 166;
    private static final int PLUS_X  = 194;
    private static final int BTN = 12;
    private static final int BTN_H = 10;
    private static final int LIMIT_Y = 47;                    // the limit row
    private static final int ZONE_Y  = 59;                    // the in-zone row
    private static final int OFF_Y   = 70;                    // first offset row (X); Y,Z follow at 81/92
    private static final int OFF_STEP = 11;
    private static final int CTRL_Y  = 104;
    private static final int FATTEN_X = 14, FATTEN_Y = 96, FATTEN_W = 54;   // the fatten toggle
    private static final int LITTER_Y = 57;   // the litter nudges
    private static final int COUNT_Y  = 107;  // the herd count readout
    private static final String[] AXES = {"X","Y","Z"};

    public GuiLivestockSC(InventoryPlayer inv, TileEntityLivestockSC te) {
        super(new ContainerLivestockSC(inv, te));
        this.te = te; field_146999_f = 248; field_147000_g = 232;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        // Panel geometry is taken from the panel origin here, so every later button position is an
        // absolute screen coordinate.
        power = new GuiPowerSC(te, 10, 11); power.addButtons(field_146292_n, field_147003_i, field_147009_r);
        int x = field_147003_i, y = field_147009_r;
        // mode picker -- the caption turns green on whichever is live.
        for (int m = 0; m < 4; m++)
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(20 + m, x + 12 + m * 49, y + 34, 47, BTN_H, ""));
        // Button ids are the protocol for the click handler: 20-23 pick a mode, 30/31 change the
        // limit, 32 toggles fatten, 33/34 nudge the litter, 40-45 move the offsets, and 50/51 are
        // centre and show.
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(30, x + MINUS_X, y + LIMIT_Y, BTN, BTN_H, "-"));
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(31, x + PLUS_X,  y + LIMIT_Y, BTN, BTN_H, "+"));
        // offset nudge rows
        for (int a = 0; a < 3; a++) {
            // Each axis gets an id pair of 40+2a and 41+2a; for a=1 (Y) that is 42 and 43 at y+81.
            int by = y + OFF_Y + a * OFF_STEP;
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(40 + a * 2,     x + MINUS_X, by, BTN, BTN_H, "-"));
            field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(40 + a * 2 + 1, x + PLUS_X,  by, BTN, BTN_H, "+"));
        }
        // the fatten mode toggle
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(32, x + FATTEN_X, y + FATTEN_Y, FATTEN_W, BTN_H, ""));
        // the litter nudges -- visible only while fattening (see refresh()).
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(33, x + MINUS_X, y + LITTER_Y, BTN, BTN_H, "-"));
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(34, x + PLUS_X,  y + LITTER_Y, BTN, BTN_H, "+"));
        // centre / show
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(50, x + 138, y + CTRL_Y, 33, BTN_H, ""));
        field_146292_n.add(new GuiFieldGeneratorSC.HoloButton(51, x + 138 + 35, y + CTRL_Y, 33, BTN_H, ""));
        // Buttons start with empty captions, so this first refresh gives them text before anything
        // is drawn.
        refresh();
    }

    private void refresh() {
        for (Object o : field_146292_n) {
            GuiButton b = (GuiButton) o;
            // Maps ids 20-23 to modes 0-3; every other id gives a value outside that range and
            // falls through to the id checks.
            int m = b.field_146127_k - 20;
            if (m >= 0 && m < 4) b.field_146126_j = (te.getMode() == m ? "§a" : "§7") + Lang.tr("sc.livestock.mode." + m);
            else if (b.field_146127_k == 50) b.field_146126_j = Lang.tr("sc.livestock.btn.centre");
            else if (b.field_146127_k == 51) b.field_146126_j = (te.isShowing() ? "§a" : "") + Lang.tr("sc.livestock.btn.show");
            else if (b.field_146127_k == 32) {
                // The fatten toggle is hidden in mode 0 (sheep).
                b.field_146125_m = te.getMode() != 0;
                b.field_146126_j = (te.isFatten() ? "§a" : "§7") + Lang.tr(te.isFatten() ? "sc.livestock.btn.fatten" : "sc.livestock.btn.limitmode");
            } else if (b.field_146127_k == 33 || b.field_146127_k == 34) b.field_146125_m = te.fattening();
        }
        // the shears slot belongs to sheep mode only: move it off-screen for the other modes.
        Slot shears = (Slot) field_147002_h.field_75151_b.get(6);
        boolean sheep = te.getMode() == 0;
        // The slot is parked far off-panel rather than removed, so the container's slot indices
        // stay fixed whatever the mode.
        shears.field_75223_e = sheep ? 14 : -2000;
    }

    @Override public void func_73876_c() { super.func_73876_c(); refresh(); }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Any click the power strip does not reject is forwarded with the container's window id,
        // leaving the change to be made on the tile entity side.
        if (power.allowClick(button))
            field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, button.field_146127_k);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int x = field_147003_i, y = field_147009_r;
        GuiBigSC.window(x, y, true, 3);
        // Spans 94 pixels (21 to 115); the glint further down covers the same rectangle.
        int top = y + 21, bot = y + 115;
        GuiHoloSC.screen(x + 7, top, 202, bot - top);
        // the feed slots
        for (int i = 0; i < 6; i++) {
            // Two rows of three: for i=4 this gives (x+32, y+75).
            int sx = x + 14 + (i % 3) * 18, sy = y + 57 + (i / 3) * 18;
            GuiHoloSC.slot(sx, sy, false);
        }
        if (te.getMode() == 0)                                           // shears
            GuiHoloSC.slot(x + 14, y + 96, te.func_70301_a(6) != null);
        // Output slots are inventory indices 7-15; for i=5 this gives index 12 at (x+112, y+75).
        for (int i = 0; i < 9; i++)                              // output
            GuiHoloSC.slot(x + 76 + (i % 3) * 18, y + 57 + (i / 3) * 18, te.func_70301_a(7 + i) != null);
        // divider left of the control column
        rect(x + RX - 4, y + LIMIT_Y, 1, 66, 0xFF1E3444);
        // the in-zone occupancy bar, warning-coloured once the head count passes the ceiling
        int limit = te.ceiling();
        int n = te.getInZone();
        // The fill is clamped to 1 and the divisor to at least 1. With a ceiling of 20 and 30
        // head, the bar is full and amber; with a ceiling of 0, any animal present fills it.
        GuiHoloSC.bar(x + RX, y + ZONE_Y + 9, 68, 1, Math.min(1f, (float) n / Math.max(1, limit)), 20,
                n > limit ? 0xFFFFB040 : 0xFF5AE66E);
        // The divisor is at least 1, so an empty capacity draws an empty gauge instead of dividing
        // by zero.
        GuiEnergyGaugeSC.draw(x + 214, y + 33, 26, 82, (float) te.getEnergyStored() / Math.max(1, te.getMaxEnergyStored()));
        GuiHoloSC.glint(x + 7, y + 21, 202, 94);
        // Resets the colour so that later drawing in the frame is not tinted by the helpers above.
        GL11.glColor4f(1, 1, 1, 1);
    }
    private static void rect(int x, int y, int w, int h, int c) { func_73734_a(x, y, x + w, y + h, c); }

    // --- text ---------------------------------------------------------------
    /** Fit text to width, relative to the panel origin. */
    private void fit(String text, int x, int y, int maxW, int color) {
        TextFitSC.draw(field_146289_q, text, x, y, maxW, color, field_147003_i, field_147009_r);
    }
    private void centred(String s, int cx, int y, int w, int color) {
        // Centres within a box that starts at cx; 178 with width 16 places text 10 pixels wide at
        // 181.
        field_146289_q.func_78276_b(s, cx + (w - field_146289_q.func_78256_a(s)) / 2, y, color);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        fit(Lang.tr("tile.siliconage.livestock.name"), 8, 5, GuiBigSC.titleRoom(field_146289_q, te.getTier()), 0xF2F5F8);
        GuiGaugeSC.drawTierBadge(field_146289_q, te.getTier(), 242, 3);
        GuiBigSC.labels(field_146289_q, Lang.tr("sc.gui.upgrades"), Lang.tr("container.inventory"));
        final int CAP = 0xE6F0FA, YEL = 0xFFB040, MUT = 0x6AA8C8;
        // status line: caption, then the status text in its own colour
        int st = te.getStatus();
        String cap = Lang.tr("sc.livestock.cap");
        int capColor = 0x6EE6FF;
        field_146289_q.func_78276_b(cap, 12, 24, capColor);
        // Used to start the status text 4 pixels after the caption and to shrink its allowed width
        // by the same amount.
        int cw = field_146289_q.func_78256_a(cap);
        fit(statusText(st), 12 + 4 + cw, 24, 190 - cw - 4, statusColor(st));

        // the two columns -- feed in and output, each labelled above its grid.
        fit(Lang.tr("sc.livestock.feed"), 14, 47, 54, MUT);
        fit(Lang.tr("sc.livestock.out"), 76, 47, 54, MUT);
        if (te.getMode() == 0) fit(Lang.tr("sc.livestock.shears"), 34, 100, 40, MUT);
        // the limit readout -- while fattening it reads as the herd size with the litter beside it.
        boolean fat = te.fattening();
        fit(Lang.tr(fat ? "sc.livestock.herd" : "sc.livestock.limit"), RX, LIMIT_Y + 1, 26, MUT);
        // The value box is the 16-pixel gap between the minus button's right edge (178) and the
        // plus button (194).
        centred(String.valueOf(te.getLimit()), MINUS_X + BTN, LIMIT_Y + 1, PLUS_X - (MINUS_X + BTN), CAP);
        int n = te.getInZone();
        // While fattening, the litter row takes the limit's neighbour row and the adult/young
        // count moves to the left column; the in-zone line is not drawn.
        if (fat) {
            fit(Lang.tr("sc.livestock.litter"), RX, LITTER_Y + 1, 26, MUT);
            centred(String.valueOf(te.getLitter()), MINUS_X + BTN, LITTER_Y + 1, PLUS_X - (MINUS_X + BTN), CAP);
            // adults and young in the zone
            fit(Lang.tr("sc.livestock.count", n - te.getYoung(), te.getYoung()), 14, COUNT_Y, 56, n > te.ceiling() ? YEL : CAP);
        } else {
            // Turns amber only when the count exceeds the limit; being exactly at the limit stays
            // in the normal colour.
            fit(Lang.tr("sc.livestock.inzone", n, te.getLimit()), RX, ZONE_Y, 68, n > te.getLimit() ? YEL : CAP);
        }

        // zone offset per axis
        for (int a = 0; a < 3; a++) {
            int oy = OFF_Y + a * OFF_STEP;
            int v = te.getOffset(a);
            fit(Lang.tr("sc.livestock.offset", AXES[a]), RX, oy + 1, 26, MUT);
            // Positive offsets get an explicit plus sign and zero is greyed out, so for example 3
            // reads "+3", -2 reads "-2" and 0 reads "0" in grey.
            centred((v > 0 ? "+" : "") + v, MINUS_X + BTN, oy + 1, PLUS_X - (MINUS_X + BTN), v == 0 ? 0x8898A8 : CAP);
        }

        // the zone's size and its corner coordinates
        int[] z = te.zone();
        // The zone array holds six ints: the first three go to the "from" line and the last three
        // to the "to" line.
        int tx = 124;
        int tw = 86;
        fit(Lang.tr("sc.livestock.zone", te.zoneSize(), te.zoneSize(), 5), tx, 116, tw, 0x404040);
        fit(Lang.tr("sc.livestock.from", z[0], z[1], z[2]), tx, 125, tw, 0x505864);
        fit(Lang.tr("sc.livestock.to", z[3], z[4], z[5]), tx, 134, tw, 0x505864);

        power.drawGaugeOff(field_146289_q);
    }

    private String statusText(int st) {
        // Status 1 is the only one that takes an argument, the feed name for the current mode.
        if (st == 1)
            return Lang.tr("sc.livestock.status.1", Lang.tr("sc.livestock.feed." + te.getMode()));
        return Lang.tr("sc.livestock.status." + st);
    }

    private static int statusColor(int st) {
        // Status 0 is grey, 3 and 5 are green, and every other value, unknown ones included, is
        // amber.
        switch (st) {
            case 0: return 0x8898A8;
            case 3: case 5: return 0x5AE66E;
            default: return 0xFFB040;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Called before the super call so that the labels fit() records during this frame's
        // foreground pass are the ones hoverAt looks up further down.
        TextFitSC.beginFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        int mx = mouseX - field_147003_i, my = mouseY - field_147009_r;
        // The power strip wins; then the energy gauge.
        List<String> tip = power.tooltip(mx, my);
        // The hit tests use panel-relative mouse coordinates, matching the gauge's position in the
        // background pass.
        if (tip == null && GuiGaugeSC.isOver(214, 33, 26, 82, mx, my)) {
            tip = new ArrayList<String>();
            tip.add(Lang.tr("sc.gui.energy"));
            tip.add(te.getEnergyStored() + " / " + te.getMaxEnergyStored() + " EU");
        }
        // Buttons that describe themselves on hover.
        if (tip == null) {
            for (Object o : field_146292_n) {
                GuiButton b = (GuiButton) o;
                // Hidden buttons are skipped, so the litter nudges and the fatten toggle give no
                // tips while they are invisible. The loop does not break, so the last matching
                // button wins.
                if (mx >= b.field_146128_h - field_147003_i && my >= b.field_146129_i - field_147009_r
                        && mx < b.field_146128_h - field_147003_i + b.field_146120_f
                        && my < b.field_146129_i - field_147009_r + b.field_146121_g
                        && b.field_146125_m) {
                    // The limit and offset buttons map to null and so never set a tip.
                    String key = b.field_146127_k == 51 ? "sc.livestock.tip.show" : b.field_146127_k == 32 ? "sc.livestock.tip.fatten"
                            : (b.field_146127_k == 33 || b.field_146127_k == 34) ? "sc.livestock.tip.litter"
                            : b.field_146127_k == 50 ? "sc.livestock.tip.centre"
                            : (b.field_146127_k >= 20 && b.field_146127_k < 24) ? "sc.livestock.tip.mode." + (b.field_146127_k - 20) : null;
                    if (key != null) { tip = new ArrayList<String>(); tip.add(Lang.tr(key, 60)); }
                }
            }
        }
        // Uses the absolute mouse position, unlike the checks above.
        if (tip == null) tip = TextFitSC.hoverAt(mouseX, mouseY);   // the ellipsized foreground labels
        if (tip != null)
            drawHoveringText(GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l), mouseX, mouseY, field_146289_q);
    }
}
