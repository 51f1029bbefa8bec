/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package org.lwjgl.opengl;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * OpenGL 1.1 with no GL context: the calls keep their state (capabilities, colour, matrices). While
 * an orthographic projection is set (the GUI pass), 2D painting goes into the image of the bound
 * framebuffer through {@link #graphics()}; 3D drawing is not painted.
 */
public class GL11 {
	public static final int GL_CURRENT_BIT = 0x1, GL_LINE_BIT = 0x4, GL_LIGHTING_BIT = 0x40, GL_FOG_BIT = 0x80,
			GL_DEPTH_BUFFER_BIT = 0x100, GL_COLOR_BUFFER_BIT = 0x4000, GL_ENABLE_BIT = 0x2000;
	public static final int GL_LINES = 1, GL_QUADS = 7;
	public static final int GL_ONE = 1, GL_SRC_ALPHA = 0x302, GL_ONE_MINUS_SRC_ALPHA = 0x303, GL_GREATER = 0x204;
	public static final int GL_CULL_FACE = 0xB44, GL_LIGHTING = 0xB50, GL_COLOR_MATERIAL = 0xB57, GL_FOG = 0xB60,
			GL_DEPTH_TEST = 0xB71, GL_ALPHA_TEST = 0xBC0, GL_BLEND = 0xBE2, GL_SCISSOR_TEST = 0xC11,
			GL_TEXTURE_2D = 0xDE1, GL_SMOOTH = 0x1D01, GL_MODELVIEW = 0x1700, GL_PROJECTION = 0x1701;

	/** The image painted into (the bound framebuffer's), or null. */
	public static BufferedImage target;
	/** The image of the bound texture, or null. */
	public static BufferedImage texture;
	/** The current colour, red, green, blue and alpha from 0 to 1. */
	public static final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

	private static final Set<Integer> enabled = new HashSet<Integer>();
	private static final Deque<Object[]> attribs = new ArrayDeque<Object[]>();
	private static final Deque<AffineTransform> matrices = new ArrayDeque<AffineTransform>();
	private static AffineTransform modelview = new AffineTransform();
	/** Maps the orthographic projection's units to image pixels; null while no such projection is set. */
	private static AffineTransform projection;
	private static int matrixMode = GL_MODELVIEW;
	private static boolean depthMask = true;
	private static int primitive = -1;
	/** The scissor box in window pixels (x, y from the bottom, width, height). */
	private static final int[] scissor = new int[4];

	/** A graphics on the target with the current transform, or null when nothing is painted now. */
	public static Graphics2D graphics() {
		if (target == null || projection == null) return null;
		Graphics2D g = target.createGraphics();
		if (enabled.contains(GL_SCISSOR_TEST))
			g.clipRect(scissor[0], target.getHeight() - scissor[1] - scissor[3], scissor[2], scissor[3]);
		AffineTransform t = new AffineTransform(projection);
		t.concatenate(modelview);
		g.setTransform(t);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		return g;
	}

	public static void glEnable(int cap) { enabled.add(cap); }

	/** The box that painting keeps to while GL_SCISSOR_TEST is enabled. */
	public static void glScissor(int x, int y, int width, int height) {
		scissor[0] = x;
		scissor[1] = y;
		scissor[2] = width;
		scissor[3] = height;
	}

	public static void glDisable(int cap) { enabled.remove(cap); }

	public static boolean glIsEnabled(int cap) { return enabled.contains(cap); }

	public static void glColor4f(float r, float g, float b, float a) {
		color[0] = r; color[1] = g; color[2] = b; color[3] = a;
	}

	public static void glPushAttrib(int mask) {
		attribs.push(new Object[] {new HashSet<Integer>(enabled), color.clone(), depthMask});
	}

	/** Restores the state of the last push; with none pushed, GL only flags an error. */
	public static void glPopAttrib() {
		if (attribs.isEmpty()) return;
		Object[] a = attribs.pop();
		enabled.clear();
		enabled.addAll((Set<Integer>) a[0]);
		System.arraycopy((float[]) a[1], 0, color, 0, 4);
		depthMask = (Boolean) a[2];
	}

	public static void glMatrixMode(int mode) { matrixMode = mode; }

	public static void glLoadIdentity() {
		if (matrixMode == GL_PROJECTION) projection = null;
		else modelview = new AffineTransform();
	}

	/** Sets the 2D projection: x from left to right and y from top to bottom cover the whole target. */
	public static void glOrtho(double left, double right, double bottom, double top, double near, double far) {
		if (target == null) return;
		projection = new AffineTransform(target.getWidth() / (right - left), 0, 0, target.getHeight() / (bottom - top),
				-left * target.getWidth() / (right - left), -top * target.getHeight() / (bottom - top));
	}

	public static void glPushMatrix() {
		if (matrixMode == GL_MODELVIEW) matrices.push(new AffineTransform(modelview));
	}

	public static void glPopMatrix() {
		if (matrixMode == GL_MODELVIEW && !matrices.isEmpty()) modelview = matrices.pop();
	}

	public static void glTranslatef(float x, float y, float z) { glTranslated(x, y, z); }

	public static void glTranslated(double x, double y, double z) {
		if (matrixMode == GL_MODELVIEW) modelview.translate(x, y);
	}

	public static void glScalef(float x, float y, float z) {
		if (matrixMode == GL_MODELVIEW) modelview.scale(x, y);
	}

	/** Turns about the z axis in the 2D plane; turns about other axes only belong to 3D drawing. */
	public static void glRotatef(float angle, float x, float y, float z) {
		if (matrixMode == GL_MODELVIEW && x == 0.0F && y == 0.0F && z != 0.0F)
			modelview.rotate(Math.toRadians(angle) * Math.signum(z));
	}

	/** Fills the target with black. */
	public static void glClear(int mask) {
		if (target == null || (mask & GL_COLOR_BUFFER_BIT) == 0) return;
		Graphics2D g = target.createGraphics();
		g.setColor(java.awt.Color.BLACK);
		g.fillRect(0, 0, target.getWidth(), target.getHeight());
		g.dispose();
	}

	public static void glDepthMask(boolean flag) { depthMask = flag; }

	public static void glBlendFunc(int src, int dst) {
	}

	public static void glAlphaFunc(int func, float ref) {
	}

	public static void glShadeModel(int mode) {
	}

	public static void glLineWidth(float width) {
	}

	public static void glNormal3f(float x, float y, float z) {
	}

	/** Immediate mode draws 3D lines here, which are not painted. */
	public static void glBegin(int mode) { primitive = mode; }

	public static void glVertex3d(double x, double y, double z) {
	}

	public static void glEnd() { primitive = -1; }
}
