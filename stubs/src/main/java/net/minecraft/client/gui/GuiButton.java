/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;

/** A button: a plain bevelled box with its label centred, lighter while the mouse is over it. */
public class GuiButton extends Gui {
	public int field_146120_f = 200;
	public int field_146121_g = 20;
	public int field_146128_h;
	public int field_146129_i;
	public String field_146126_j;
	public int field_146127_k;
	public boolean field_146124_l = true;
	public boolean field_146125_m = true;
	protected boolean field_146123_n;

	public GuiButton(int id, int x, int y, String text) {
		this(id, x, y, 200, 20, text);
	}

	public GuiButton(int id, int x, int y, int width, int height, String text) {
		field_146127_k = id;
		field_146128_h = x;
		field_146129_i = y;
		field_146120_f = width;
		field_146121_g = height;
		field_146126_j = text;
	}

	public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
		if (!field_146125_m) return;
		int x = field_146128_h, y = field_146129_i, w = field_146120_f, h = field_146121_g;
		field_146123_n = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
		func_73734_a(x, y, x + w, y + h, 0xFF000000);
		func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, !field_146124_l ? 0xFF2C2C2C
				: field_146123_n ? 0xFF7E88BF : 0xFF6F6F6F);
		func_73734_a(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF383838);
		FontRenderer f = mc.field_71466_p;
		f.func_78261_a(field_146126_j, x + (w - f.func_78256_a(field_146126_j)) / 2, y + (h - 8) / 2,
				!field_146124_l ? 0xA0A0A0 : field_146123_n ? 0xFFFFA0 : 0xE0E0E0);
	}

	/** True when a click at the point presses this button. */
	public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
		return field_146124_l && field_146125_m && mouseX >= field_146128_h && mouseY >= field_146129_i
				&& mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
	}

	public void func_146118_a(int mouseX, int mouseY) {
	}

	public void func_146113_a(SoundHandler sounds) {
		sounds.func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
	}
}
