/*
 * The power panel of the farm screens: under the energy gauge, a switch that turns the machine on
 * and off and a button that steps its redstone mode (ignore, on with a signal, on without one).
 * Their ids are the container's; the labels follow the machine on every frame, the gauge shows
 * OFF while the machine is switched off, and each has its tooltip.
 */
package com.sc.inventory;

import com.sc.energy.TileEntityEnergyBase;
import com.sc.manual.Lang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;

/** The power switch and redstone mode buttons of a machine screen. */
public class GuiPowerSC {

    /** The energy gauge the panel sits under, relative to the screen. */
    private static final int GX = 214, GY = 33, GW = 26, GH = 82;

    private final TileEntityEnergyBase te;
    private final int powerId, redstoneId;

    public GuiPowerSC(TileEntityEnergyBase te, int powerId, int redstoneId) {
        this.te = te;
        this.powerId = powerId;
        this.redstoneId = redstoneId;
    }

    /** Adds the switch and the redstone button under the gauge of the screen at left, top. */
    public void addButtons(List buttons, int left, int top) {
        buttons.add(new Button(powerId, left + GX, top + GY + GH + 3));
        buttons.add(new Button(redstoneId, left + GX, top + GY + GH + 16));
    }

    /** Whether a click goes to the server: not for a button that is hidden or disabled. */
    public boolean allowClick(GuiButton b) {
        return b.field_146125_m && b.field_146124_l;
    }

    /** The tooltip of the button under relX, relY (relative to the screen), or null. */
    public List<String> tooltip(int relX, int relY) {
        boolean power = GuiGaugeSC.isOver(GX, GY + GH + 3, GW, 12, relX, relY);
        if (!power && !GuiGaugeSC.isOver(GX, GY + GH + 16, GW, 12, relX, relY)) return null;
        List<String> tip = new ArrayList<String>();
        if (power) tip.add(Lang.tr(te.isPowerOn() ? "sc.gui.power.on" : "sc.gui.power.off"));
        else tip.add(Lang.tr("sc.gui.redstone." + te.getRedstoneMode()));
        return tip;
    }

    /** OFF across the gauge while the machine is switched off (foreground, relative coordinates). */
    public void drawGaugeOff(FontRenderer font) {
        if (te.isPowerOn()) return;
        String off = Lang.tr("sc.gui.power.gauge");
        font.func_78261_a(off, GX + (GW - font.func_78256_a(off)) / 2, GY + GH / 2 - 4, 0xFFB040);
    }

    /** A panel button whose label follows the machine. */
    private class Button extends GuiFieldGeneratorSC.HoloButton {

        Button(int id, int x, int y) {
            super(id, x, y, GW, 12, "");
            label();
        }

        private void label() {
            field_146126_j = field_146127_k == powerId
                    ? (te.isPowerOn() ? "\u00a7a" : "\u00a77") + Lang.tr("sc.gui.power.btn")
                    : Lang.tr("sc.gui.redstone.btn." + te.getRedstoneMode());
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            label();
            super.func_146112_a(mc, mouseX, mouseY);
        }
    }
}
