/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Collects vertices and draws them. In the GUI pass each quad is painted into the screen image:
 * textured (the bound texture's part between its u and v) while GL_TEXTURE_2D is on, else filled
 * with its colour (a gradient when its vertices differ). Other drawing only keeps state.
 */
public class Tessellator {
	public static final Tessellator field_78398_a = new Tessellator();

	private final List<double[]> vertices = new ArrayList<double[]>();
	private int mode = -1;
	/** The colour of the next vertices as ARGB, or null for the GL colour. */
	private Integer color;
	private double u, v;
	private boolean textured;
	private int brightness;

	public void func_78382_b() { func_78371_b(GL11.GL_QUADS); }

	public void func_78371_b(int mode) {
		this.mode = mode;
		vertices.clear();
		color = null;
		textured = false;
	}

	public void func_78369_a(float r, float g, float b, float a) {
		color = ((int) (a * 255) & 255) << 24 | ((int) (r * 255) & 255) << 16 | ((int) (g * 255) & 255) << 8
				| ((int) (b * 255) & 255);
	}

	public void func_78384_a(int rgb, int alpha) {
		color = Math.max(0, Math.min(255, alpha)) << 24 | (rgb & 0xFFFFFF);
	}

	public void func_78380_c(int brightness) { this.brightness = brightness; }

	public void func_78374_a(double x, double y, double z, double u, double v) {
		this.u = u;
		this.v = v;
		textured = true;
		func_78377_a(x, y, z);
	}

	public void func_78377_a(double x, double y, double z) {
		vertices.add(new double[] {x, y, u, v, color != null ? color : glColor()});
	}

	/** Draws what was collected and returns the number of vertices in bytes, as the real one does. */
	public int func_78381_a() {
		int n = vertices.size();
		Graphics2D g = mode == GL11.GL_QUADS ? GL11.graphics() : null;
		if (g != null) {
			boolean tex = textured && GL11.glIsEnabled(GL11.GL_TEXTURE_2D) && GL11.texture != null;
			for (int i = 0; i + 3 < n; i += 4) {
				if (tex) texturedQuad(g, vertices.subList(i, i + 4));
				else colouredQuad(g, vertices.subList(i, i + 4));
			}
			g.dispose();
		}
		vertices.clear();
		mode = -1;
		return n * 32;
	}

	private static int glColor() {
		float[] c = GL11.color;
		return (int) (c[3] * 255) << 24 | (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255);
	}

	private static void colouredQuad(Graphics2D g, List<double[]> q) {
		Path2D.Double p = new Path2D.Double();
		p.moveTo(q.get(0)[0], q.get(0)[1]);
		for (int k = 1; k < 4; k++) p.lineTo(q.get(k)[0], q.get(k)[1]);
		p.closePath();
		int c0 = (int) q.get(0)[4], c2 = (int) q.get(2)[4];
		if (c0 == c2) g.setColor(new Color(c0, true));
		else g.setPaint(new GradientPaint((float) q.get(0)[0], (float) q.get(0)[1], new Color(c0, true),
				(float) q.get(2)[0], (float) q.get(2)[1], new Color(c2, true)));
		g.fill(p);
	}

	/** Draws the part of the bound texture that the quad's u and v span onto the quad's bounds. */
	private static void texturedQuad(Graphics2D g, List<double[]> q) {
		double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		double u0 = 0, v0 = 0, u1 = 0, v1 = 0;
		for (double[] p : q) {
			if (p[0] < x0) { x0 = p[0]; u0 = p[2]; }
			if (p[0] > x1) { x1 = p[0]; u1 = p[2]; }
			if (p[1] < y0) { y0 = p[1]; v0 = p[3]; }
			if (p[1] > y1) { y1 = p[1]; v1 = p[3]; }
		}
		BufferedImage t = tint(GL11.texture, (int) q.get(0)[4]);
		int w = t.getWidth(), h = t.getHeight();
		g.drawImage(t, (int) Math.round(x0), (int) Math.round(y0), (int) Math.round(x1), (int) Math.round(y1),
				(int) Math.round(u0 * w), (int) Math.round(v0 * h), (int) Math.round(u1 * w), (int) Math.round(v1 * h),
				null);
	}

	/** The texture multiplied by a colour (itself for opaque white). */
	private static BufferedImage tint(BufferedImage t, int argb) {
		if (argb == 0xFFFFFFFF) return t;
		BufferedImage out = new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < t.getWidth(); x++) {
			for (int y = 0; y < t.getHeight(); y++) {
				int p = t.getRGB(x, y), r = 0;
				for (int s = 0; s < 32; s += 8) r |= ((p >>> s & 255) * (argb >>> s & 255) / 255) << s;
				out.setRGB(x, y, r);
			}
		}
		return out;
	}
}
