/*
 * Small pieces shared by the machine screens: the hit test of a gauge or panel, tooltips wrapped
 * to the room the screen leaves, the badge that names the machine's voltage tier, the text of a
 * tank's contents, a fluid drawn as its icon filled from the bottom to its share of a tank,
 * binding a texture, and the clip that keeps a drawing inside its panel.
 */
package com.sc.inventory;

import com.sc.energy.Tier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;

import org.lwjgl.opengl.GL11;

/** Gauge and badge helpers of the machine screens. */
public final class GuiGaugeSC {

    /** Draws icons at their place; the zLevel of Gui's texture helpers. */
    private static final Gui DRAW = new Gui();

    private GuiGaugeSC() {}

    /** Whether the point lies in the rectangle (all in the same units). */
    public static boolean isOver(int x, int y, int w, int h, int mx, int my) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /** The tooltip lines, each wrapped to half the screen width. */
    public static List<String> wrapTooltip(FontRenderer font, List<String> lines, int screenW) {
        List<String> out = new ArrayList<String>();
        int room = Math.max(60, screenW / 2 - 16);
        for (String line : lines)
            for (Object part : font.func_78271_c(line, room)) out.add((String) part);
        return out;
    }

    /** The tier's name in a small box whose right edge is at right. */
    public static void drawTierBadge(FontRenderer font, Tier tier, int right, int y) {
        int w = font.func_78256_a(tier.name()) + 6;
        GuiHoloSC.screen(right - w, y, w, 11);
        font.func_78276_b(tier.name(), right - w + 3, y + 2, 0x6EE6FF);
    }

    /** A tank's contents as text: the fluid's name, then the amount and the capacity in mB. */
    public static String fluidLabel(FluidStack f, int cap) {
        return f == null ? "0 / " + cap + " mB" : f.getLocalizedName() + ": " + f.amount + " / " + cap + " mB";
    }

    /**
     * The fluid in the rectangle, filled from the bottom to its share of cap: its still icon from the
     * block atlas, tiled in 16-unit pieces and tinted with the fluid's colour, or a plain box of that
     * colour when the fluid has no icon.
     */
    public static void drawFluid(Minecraft mc, int x, int y, int w, int h, FluidStack fluid, int cap) {
        if (fluid == null || fluid.getFluid() == null || fluid.amount <= 0 || cap <= 0) return;
        int fill = (int) Math.max(1, Math.min(h, (long) h * fluid.amount / cap));
        int rgb = fluid.getFluid().getColor();
        IIcon icon = fluid.getFluid().getStillIcon();
        if (icon == null) {
            Gui.func_73734_a(x, y + h - fill, x + w, y + h, 0xFF000000 | rgb);
            return;
        }
        bind(mc, TextureMap.field_110575_b);
        GL11.glColor4f((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F, 1.0F);
        for (int dy = 0; dy < fill; dy += 16)
            for (int dx = 0; dx < w; dx += 16) {
                int pw = Math.min(16, w - dx), ph = Math.min(16, fill - dy);
                drawIconPart(x + dx, y + h - dy - ph, icon, pw, ph);
            }
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** The icon's lower-left pw by ph units (of 16) drawn unscaled at x, y. */
    private static void drawIconPart(int x, int y, IIcon icon, int pw, int ph) {
        Tessellator t = Tessellator.field_78398_a;
        double u0 = icon.func_94209_e(), u1 = icon.func_94214_a(pw);
        double v0 = icon.func_94207_b(16 - ph), v1 = icon.func_94210_h();
        t.func_78382_b();
        t.func_78374_a(x, y + ph, 0, u0, v1);
        t.func_78374_a(x + pw, y + ph, 0, u1, v1);
        t.func_78374_a(x + pw, y, 0, u1, v0);
        t.func_78374_a(x, y, 0, u0, v0);
        t.func_78381_a();
    }

    public static void bind(Minecraft mc, ResourceLocation texture) {
        mc.func_110434_K().func_110577_a(texture);
    }

    /** Clips the drawing to the rectangle (screen units) until GL_SCISSOR_TEST is disabled. */
    public static void scissor(int absX, int absY, int w, int h) {
        Minecraft mc = Minecraft.func_71410_x();
        int scale = mc.field_71462_r == null ? 1 : Math.max(1, mc.field_71443_c / mc.field_71462_r.field_146294_l);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(absX * scale, mc.field_71440_d - (absY + h) * scale, w * scale, h * scale);
    }
}
