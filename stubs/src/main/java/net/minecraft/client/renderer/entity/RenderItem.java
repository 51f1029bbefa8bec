/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer.entity;

import net.minecraft.block.Block;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

import org.lwjgl.opengl.GL11;

/**
 * Draws stacks in the GUI: the item's icon (a block's top face for its meta) in a 16 by 16 square,
 * and its count.
 */
public class RenderItem {
	private static final Gui GUI = new Gui();
	public float field_77023_b;

	public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
		if (stack == null) return;
		IIcon icon = stack.func_77973_b() instanceof ItemBlock
				? Block.func_149634_a(stack.func_77973_b()).func_149691_a(1, stack.func_77960_j())
				: stack.func_77973_b().func_77650_f(stack);
		if (icon == null) return;
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GUI.func_94065_a(x, y, icon, 16, 16);
	}

	/** Draws the stack's count at the square's bottom right, when it is more than one. */
	public void func_77021_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
		if (stack == null || stack.field_77994_a <= 1) return;
		String s = String.valueOf(stack.field_77994_a);
		font.func_78261_a(s, x + 17 - font.func_78256_a(s), y + 9, 0xFFFFFF);
	}
}
