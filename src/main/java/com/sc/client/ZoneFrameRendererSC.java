/*
 * Draws, for each zone-frame tile whose frameFor accepts the client player, an outline of the zone
 * it reports plus a floor grid, all in absolute block coordinates. func_147500_a sets up GL state,
 * traces the twelve box edges through edge(), then draws the grid itself. edge() and the grid both
 * take their colour from color(), which splits GREEN into RGB and adds a per-call alpha. Every GL
 * change is bracketed by a matrix and attribute push at the start and the matching pops at the
 * end, so those must stay mirrored.
 */
package com.sc.client;

import com.sc.tileentity.IZoneFrameSC;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

import org.lwjgl.opengl.GL11;

/** World-space draw for a zone frame: a green outline of the zone volume (pillars plus a
 * rim at top and bottom) with dashes marching along every edge, and a faint 1m floor grid.
 * All outlines - no face fills.
 */
public class ZoneFrameRendererSC extends TileEntitySpecialRenderer {

    /**
     * Packed as 0xRRGGBB; color() pulls out each byte and scales it to 0..1.
     */
    private static final int GREEN = 0x5AE66E;

    @Override
    public void func_147500_a(TileEntity tile, double x, double y, double z, float partial) {
        // Tiles that are not zone frames, or whose frameFor returns false for the client player,
        // draw nothing; shownZone is only read after this check passes.
        if (!(tile instanceof IZoneFrameSC)
                || !((IZoneFrameSC) tile).frameFor(Minecraft.func_71410_x().field_71439_g)) return;
        int[] zone = ((IZoneFrameSC) tile).shownZone();
        // The world tick counter plus the partial tick, divided by 20; edge() multiplies it by
        // 1.5, so dashes advance 1.5 periods per 20 ticks.
        double time = (tile.func_145831_w().func_82737_E() + partial) / 20.0;

        GL11.glPushMatrix();
        // Offsetting by the render position minus the tile's own coordinate fields makes later
        // vertices absolute block coordinates, so zone values need no subtraction.
        GL11.glTranslated(x - tile.field_145851_c, y - tile.field_145848_d, z - tile.field_145849_e);
        // Saves line width, depth mask, enable flags and blend settings, all changed below; the
        // pop at the end restores them so later renderers see nothing of this.
        GL11.glPushAttrib(GL11.GL_LINE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blending: lines brighten whatever is behind them, and alpha sets how strongly.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        // Depth writes are off so these translucent lines do not hide one another or later
        // geometry; depth testing itself is left as it was.
        GL11.glDepthMask(false);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);

        double x0 = zone[0], y0 = zone[1], z0 = zone[2];
        // zone holds inclusive block bounds, min x, y, z then max x, y, z; adding 1 reaches the
        // far face of the last block, e.g. x from 4 to 6 gives x0 4 and x1 7, three blocks wide.
        double x1 = zone[3] + 1, y1 = zone[4] + 1, z1 = zone[5] + 1;
        // Corners run around the rectangle so corner i and (i + 1) % 4 are always adjacent; index
        // 3 wraps to 0 to close the loop.
        double[][] corner = { {x0, z0}, {x1, z0}, {x1, z1}, {x0, z1} };
        GL11.glLineWidth(2.5f);
        for (int i = 0; i < 4; i++) {
            double[] a = corner[i], b = corner[(i + 1) % 4];
            edge(a[0], y1, a[1], b[0], y1, b[1], 0.9f, time);   // top rim
            edge(a[0], y0, a[1], b[0], y0, b[1], 0.6f, time);   // bottom rim
            // One pillar per corner, drawn from top to bottom, so its dashes march downward.
            edge(a[0], y1, a[1], a[0], y0, a[1], 0.7f, time);   // pillar
        }
        GL11.glLineWidth(1.0f);

        // faint floor grid
        color(0.18f);
        GL11.glBegin(GL11.GL_LINES);
        // One line per whole block, e.g. x0 4 and x1 7 give lines at 4, 5, 6 and 7; the 1e-3 slack
        // keeps the last line despite floating-point drift, and the 0.02 lift keeps lines off the
        // exact block surface.
        for (double gx = x0; gx <= x1 + 1e-3; gx += 1) {
            GL11.glVertex3d(gx, y0 + 0.02, z0);
            GL11.glVertex3d(gx, y0 + 0.02, z1);
        }
        for (double gz = z0; gz <= z1 + 1e-3; gz += 1) {
            GL11.glVertex3d(x0, y0 + 0.02, gz);
            GL11.glVertex3d(x1, y0 + 0.02, gz);
        }
        GL11.glEnd();

        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    private static void color(float alpha) {
        GL11.glColor4f(((GREEN >> 16) & 0xFF) / 255f, ((GREEN >> 8) & 0xFF) / 255f,
                (GREEN & 0xFF) / 255f, alpha);
    }

    /** A dashed edge whose dashes march toward b slowly (time * 1.5 dashes a second). */
    private static void edge(double ax, double ay, double az, double bx, double by, double bz,
                             float alpha, double time) {
        double len = Math.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay) + (bz - az) * (bz - az));
        // Zero-length edges are skipped, since len is the divisor below.
        if (len < 0.01) return;
        color(alpha);
        GL11.glBegin(GL11.GL_LINES);
        // Dash offset in 0..1 for non-negative time; dashes are 0.5 long and repeat every 1.0
        // along the edge, and a rising shift moves them toward b.
        double shift = (time * 1.5) % 1.0;
        // Starting one period early lets a dash that began before a still show its tail. Example:
        // len 3, shift 0.75 gives 0..0.25, 0.75..1.25, 1.75..2.25 and 2.75..3, the last clipped by
        // len.
        for (double d = shift - 1.0; d < len; d += 1.0) {
            double s0 = Math.max(0, d), s1 = Math.min(len, d + 0.5);
            // A dash lying wholly before a is dropped, e.g. shift 0.25 gives d -0.75, so s0 0 and
            // s1 -0.25.
            if (s1 <= s0) continue;
            // Distances s0 and s1 along the edge become points by scaling the a-to-b vector by s /
            // len.
            GL11.glVertex3d(ax + (bx - ax) * s0 / len, ay + (by - ay) * s0 / len, az + (bz - az) * s0 / len);
            GL11.glVertex3d(ax + (bx - ax) * s1 / len, ay + (by - ay) * s1 / len, az + (bz - az) * s1 / len);
        }
        GL11.glEnd();
    }
}
