/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Text in a plain built-in font, painted with java.awt: every character is 6 units wide (a space 4)
 * and 8 high, on lines 9 apart. A section sign with 0-9 or a-f sets the colour, with r resets it;
 * the other formatting codes take no room and change nothing.
 */
public class FontRenderer {
	private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
	private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
			0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

	public int func_78256_a(String s) {
		if (s == null) return 0;
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) i++;
			else w += s.charAt(i) == ' ' ? 4 : 6;
		}
		return w;
	}

	public int func_78276_b(String s, int x, int y, int color) {
		return draw(s, x, y, color, false);
	}

	public int func_78261_a(String s, int x, int y, int color) {
		return Math.max(draw(s, x + 1, y + 1, color, true), draw(s, x, y, color, false));
	}

	/** Wraps the text to lines no wider than the width, at spaces where it can; a line break always breaks. */
	public List<String> func_78271_c(String s, int width) {
		List<String> lines = new ArrayList<String>();
		for (String para : s.split("\n", -1)) {
			String rest = para;
			while (func_78256_a(rest) > width) {
				int w = 0, cut = 0, space = -1;
				for (int i = 0; i < rest.length(); i++) {
					if (rest.charAt(i) == '\u00a7' && i + 1 < rest.length()) { i++; continue; }
					if (rest.charAt(i) == ' ') space = i;
					w += rest.charAt(i) == ' ' ? 4 : 6;
					if (w > width) break;
					cut = i + 1;
				}
				int end = space > 0 ? space : Math.max(cut, 1);
				lines.add(rest.substring(0, end));
				rest = formats(rest.substring(0, end)) + rest.substring(space > 0 ? end + 1 : end);
			}
			lines.add(rest);
		}
		return lines;
	}

	/** The formatting codes of a text, to carry over to its next line. */
	private static String formats(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i + 1 < s.length(); i++) {
			if (s.charAt(i) != '\u00a7') continue;
			char c = Character.toLowerCase(s.charAt(i + 1));
			if ("0123456789abcdefr".indexOf(c) >= 0) b.setLength(0);
			b.append('\u00a7').append(c);
			i++;
		}
		return b.toString();
	}

	/** Paints the text with its top left at x, y and returns where it ends. */
	private int draw(String s, int x, int y, int color, boolean shadow) {
		if (s == null) return x;
		if ((color & 0xFC000000) == 0) color |= 0xFF000000;
		if (shadow) color = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
		int alpha = color & 0xFF000000, current = color;
		Graphics2D g = GL11.graphics();
		if (g != null) {
			g.setFont(FONT);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		int at = x;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\u00a7' && i + 1 < s.length()) {
				int k = "0123456789abcdef".indexOf(Character.toLowerCase(s.charAt(++i)));
				if (k >= 0) current = alpha | (shadow ? (COLORS[k] & 0xFCFCFC) >> 2 : COLORS[k]);
				else if (Character.toLowerCase(s.charAt(i)) == 'r') current = color;
				continue;
			}
			if (g != null && c != ' ') {
				g.setColor(new Color(current, true));
				g.drawString(String.valueOf(c), at, y + 7);
			}
			at += c == ' ' ? 4 : 6;
		}
		if (g != null) g.dispose();
		return at;
	}
}
