/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

import org.lwjgl.opengl.GL11;

/**
 * A screen over a container, centred: its background, the stacks in its slots and its foreground.
 * A click on a slot goes to the player's open container as a window click.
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
		func_146979_b(mouseX, mouseY);
		GL11.glPopMatrix();
	}

	protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

	protected void func_146979_b(int mouseX, int mouseY) {
	}

	/** Escape or the inventory key (E) closes the screen and the container. */
	@Override
	protected void func_73869_a(char c, int key) {
		if (key == 1 || key == 18) field_146297_k.func_147108_a(null);
	}

	/** Clicks the slot: the player's open container takes it as a window click. */
	protected void func_146984_a(Slot slot, int slotId, int button, int mode) {
	}

	@Override
	public boolean func_73868_f() {
		return false;
	}
}
