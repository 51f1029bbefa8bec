/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;

/**
 * A screen: its buttons, drawing, and the mouse and key input. The host drives it through
 * {@link #click} and {@link #key}, which take the same way as real input.
 */
public class GuiScreen extends Gui {
	protected static RenderItem field_146296_j = new RenderItem();
	public Minecraft field_146297_k;
	public int field_146294_l;
	public int field_146295_m;
	public List field_146292_n = new ArrayList();
	public FontRenderer field_146289_q;
	private GuiButton field_146290_a;

	/** Draws the buttons; subclasses draw their own parts around this. */
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		for (int i = 0; i < field_146292_n.size(); i++)
			((GuiButton) field_146292_n.get(i)).func_146112_a(field_146297_k, mouseX, mouseY);
	}

	/** Escape closes the screen. */
	protected void func_73869_a(char c, int key) {
		if (key == 1) field_146297_k.func_147108_a(null);
	}

	/** A left click presses the button under it: a sound and then {@link #func_146284_a}. */
	protected void func_73864_a(int mouseX, int mouseY, int button) {
		if (button != 0) return;
		for (int i = 0; i < field_146292_n.size(); i++) {
			GuiButton b = (GuiButton) field_146292_n.get(i);
			if (b.func_146116_c(field_146297_k, mouseX, mouseY)) {
				field_146290_a = b;
				b.func_146113_a(field_146297_k.func_147118_V());
				func_146284_a(b);
			}
		}
	}

	/** A mouse button came up. */
	protected void func_146286_b(int mouseX, int mouseY, int button) {
		if (field_146290_a != null && button == 0) {
			field_146290_a.func_146118_a(mouseX, mouseY);
			field_146290_a = null;
		}
	}

	protected void func_146284_a(GuiButton button) {
	}

	/** Opens the screen at a size: sets its client, font and size, and builds its buttons anew. */
	public void func_146280_a(Minecraft mc, int width, int height) {
		field_146297_k = mc;
		field_146289_q = mc.field_71466_p;
		field_146294_l = width;
		field_146295_m = height;
		field_146292_n.clear();
		func_73866_w_();
	}

	public void func_73866_w_() {
	}

	/** Takes the current mouse event: a press clicks, a release lets go. */
	public void func_146274_d() {
		int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
		int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
		if (Mouse.getEventButtonState()) func_73864_a(x, y, Mouse.getEventButton());
		else if (Mouse.getEventButton() != -1) func_146286_b(x, y, Mouse.getEventButton());
	}

	public void func_73876_c() {
	}

	public void func_146281_b() {
	}

	public boolean func_73868_f() {
		return true;
	}

	/** Darkens what lies behind the screen. */
	public void func_146276_q_() {
		func_73733_a(0, 0, field_146294_l, field_146295_m, 0xC0101010, 0xD0101010);
	}

	/** With no keyboard, shift is never held. */
	public static boolean func_146272_n() {
		return false;
	}

	/** Draws the tooltip of a stack at the mouse: its name, then the item's own lines in grey. */
	protected void func_146285_a(ItemStack stack, int x, int y) {
		List lines = new ArrayList();
		lines.add(stack.func_82833_r());
		stack.func_77973_b().func_77624_a(stack, field_146297_k.field_71439_g, lines, false);
		for (int i = 1; i < lines.size(); i++) lines.set(i, "\u00a77" + lines.get(i));
		drawHoveringText(lines, x, y, field_146289_q);
	}

	/** Draws a tooltip: the lines in a dark box beside the point, kept on the screen. */
	protected void drawHoveringText(List lines, int x, int y, FontRenderer font) {
		if (lines.isEmpty()) return;
		int w = 0;
		for (Object line : lines) w = Math.max(w, font.func_78256_a((String) line));
		int left = x + 12, top = y - 12, h = 8 + (lines.size() > 1 ? 2 + (lines.size() - 1) * 10 : 0);
		if (left + w > field_146294_l) left -= 28 + w;
		if (top + h + 6 > field_146295_m) top = field_146295_m - h - 6;
		func_73733_a(left - 3, top - 4, left + w + 3, top + h + 3, 0xF0100010, 0xF0100010);
		func_73733_a(left - 4, top - 3, left + w + 4, top + h + 4, 0xF0100010, 0xF0100010);
		func_73733_a(left - 3, top - 3, left + w + 3, top + h + 3, 0x505000FF, 0x5028007F);
		func_73733_a(left - 2, top - 2, left + w + 2, top + h + 2, 0xF0100010, 0xF0100010);
		for (int i = 0; i < lines.size(); i++) {
			font.func_78261_a((String) lines.get(i), left, top, -1);
			top += i == 0 ? 12 : 10;
		}
	}

	/** Host: a press and release of a mouse button at x, y in GUI units, as mouse events. */
	public void click(int x, int y, int button) {
		final int sx = x * field_146297_k.field_71443_c / field_146294_l;
		final int sy = (field_146295_m - y - 1) * field_146297_k.field_71440_d / field_146295_m;
		Minecraft.asClient(() -> {
			Mouse.event(sx, sy, button, true, 0);
			func_146274_d();
			Mouse.event(sx, sy, button, false, 0);
			func_146274_d();
		});
	}

	/** Host: a typed key, its character and its key code (1 escape, 14 backspace, 28 return). */
	public void key(char c, int code) {
		Minecraft.asClient(() -> func_73869_a(c, code));
	}

	/** With no keyboard, ctrl is never held. */
	public static boolean func_146271_m() {
		return false;
	}
}
