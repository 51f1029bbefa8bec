/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui;

/**
 * A one-line text box: a click inside focuses it, typed characters are added at the end and
 * backspace takes the last one away, up to its longest length.
 */
public class GuiTextField extends Gui {
	private final FontRenderer font;
	private final int x, y, width, height;
	private String text = "";
	private int maxLength = 32;
	private int cursorCounter;
	private boolean focused;

	public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void func_146178_a() {
		cursorCounter++;
	}

	public String func_146179_b() {
		return text;
	}

	public void func_146180_a(String s) {
		text = s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	public void func_146203_f(int length) {
		maxLength = length;
		if (text.length() > length) text = text.substring(0, length);
	}

	public boolean func_146206_l() {
		return focused;
	}

	/** A click inside focuses the box, a click elsewhere takes the focus away. */
	public void func_146192_a(int mouseX, int mouseY, int button) {
		focused = mouseX >= x && mouseX < x + width && mouseY >= y
				&& mouseY < y + height;
	}

	/** Takes a key while focused; true when the box used it. */
	public boolean func_146201_a(char c, int key) {
		if (!focused) return false;
		if (key == 14) {
			if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
			return true;
		}
		if (c < ' ' || c == 127 || c == '\u00a7') return false;
		if (text.length() < maxLength) text += c;
		return true;
	}

	public void func_146194_f() {
		func_73734_a(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
		func_73734_a(x, y, x + width, y + height, 0xFF000000);
		String shown = text + (focused && cursorCounter / 6 % 2 == 0 ? "_" : "");
		font.func_78261_a(shown, x + 4, y + (height - 8) / 2, 0xE0E0E0);
	}
}
