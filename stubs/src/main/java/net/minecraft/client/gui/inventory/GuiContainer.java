/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/**
 * A screen over a container, centred: its background, the stacks in its slots, its foreground,
 * the stack held on the mouse and the tooltip of the slot under it. A click on a slot (or outside
 * the window, which drops the held stack) goes to the player's open container as a window click.
 */
public abstract class GuiContainer extends GuiScreen {
	public int field_146999_f = 176;
	public int field_147000_g = 166;
	public Container field_147002_h;
	public int field_147003_i;
	public int field_147009_r;

	public GuiContainer(Container container) {
		field_147002_h = container;
	}

	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		field_147003_i = (field_146294_l - field_146999_f) / 2;
		field_147009_r = (field_146295_m - field_147000_g) / 2;
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		func_146976_a(partialTicks, mouseX, mouseY);
		super.func_73863_a(mouseX, mouseY, partialTicks);
		GL11.glPushMatrix();
		GL11.glTranslatef(field_147003_i, field_147009_r, 0.0F);
		Slot hovered = func_146975_c(mouseX, mouseY);
		for (Object o : field_147002_h.field_75151_b) {
			Slot s = (Slot) o;
			drawStack(s.func_75211_c(), s.field_75223_e, s.field_75221_f);
			if (s == hovered) func_73733_a(s.field_75223_e, s.field_75221_f, s.field_75223_e + 16, s.field_75221_f + 16,
					0x80FFFFFF, 0x80FFFFFF);
		}
		func_146979_b(mouseX, mouseY);
		ItemStack held = field_146297_k.field_71439_g.field_71071_by.func_70445_o();
		drawStack(held, mouseX - field_147003_i - 8, mouseY - field_147009_r - 8);
		GL11.glPopMatrix();
		if (held == null && hovered != null && hovered.func_75216_d()) func_146285_a(hovered.func_75211_c(), mouseX, mouseY);
	}

	private void drawStack(ItemStack stack, int x, int y) {
		field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, x, y);
		field_146296_j.func_77021_b(field_146289_q, field_146297_k.func_110434_K(), stack, x, y);
	}

	/** The slot under the mouse, or null. */
	private Slot func_146975_c(int mouseX, int mouseY) {
		int x = mouseX - field_147003_i, y = mouseY - field_147009_r;
		for (Object o : field_147002_h.field_75151_b) {
			Slot s = (Slot) o;
			if (x >= s.field_75223_e - 1 && x < s.field_75223_e + 17 && y >= s.field_75221_f - 1 && y < s.field_75221_f + 17)
				return s;
		}
		return null;
	}

	protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

	protected void func_146979_b(int mouseX, int mouseY) {
	}

	/** Also clicks the slot under the mouse (the middle button clones, as in creative). */
	@Override
	protected void func_73864_a(int mouseX, int mouseY, int button) {
		super.func_73864_a(mouseX, mouseY, button);
		Slot s = func_146975_c(mouseX, mouseY);
		boolean outside = mouseX < field_147003_i || mouseY < field_147009_r || mouseX >= field_147003_i + field_146999_f
				|| mouseY >= field_147009_r + field_147000_g;
		int id = s != null ? s.field_75222_d : outside ? -999 : -1;
		if (id != -1) func_146984_a(s, id, button, button == 2 ? 3 : 0);
	}

	/** Clicks the slot: the player's open container takes it as a window click. */
	protected void func_146984_a(Slot slot, int slotId, int button, int mode) {
		field_146297_k.field_71442_b.func_78753_a(field_147002_h.field_75152_c, slot != null ? slot.field_75222_d : slotId,
				button, mode, field_146297_k.field_71439_g);
	}

	/** Escape or the inventory key (E) closes the screen and the container. */
	@Override
	protected void func_73869_a(char c, int key) {
		if (key == 1 || key == 18) field_146297_k.field_71439_g.func_71053_j();
	}

	/** The client's copy of the container is closed with the screen. */
	@Override
	public void func_146281_b() {
		if (field_146297_k.field_71439_g != null) field_147002_h.func_75134_a(field_146297_k.field_71439_g);
	}

	@Override
	public boolean func_73868_f() {
		return false;
	}
}
