/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.IIcon;

import org.lwjgl.opengl.GL11;

/** Drawing of rectangles and texture parts in GUI units, through the Tessellator. */
public class Gui {
	protected float field_73735_i;

	/** Fills the rectangle between two corners with an ARGB colour. */
	public static void func_73734_a(int left, int top, int right, int bottom, int color) {
		if (left < right) { int t = left; left = right; right = t; }
		if (top < bottom) { int t = top; top = bottom; bottom = t; }
		Tessellator t = Tessellator.field_78398_a;
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F,
				(color >>> 24) / 255.0F);
		t.func_78382_b();
		t.func_78377_a(left, bottom, 0.0D);
		t.func_78377_a(right, bottom, 0.0D);
		t.func_78377_a(right, top, 0.0D);
		t.func_78377_a(left, top, 0.0D);
		t.func_78381_a();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glDisable(GL11.GL_BLEND);
	}

	/** Fills a rectangle with a gradient from the top colour to the bottom one. */
	protected void func_73733_a(int left, int top, int right, int bottom, int topColor, int bottomColor) {
		Tessellator t = Tessellator.field_78398_a;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		t.func_78382_b();
		t.func_78384_a(topColor & 0xFFFFFF, topColor >>> 24);
		t.func_78377_a(right, top, field_73735_i);
		t.func_78377_a(left, top, field_73735_i);
		t.func_78384_a(bottomColor & 0xFFFFFF, bottomColor >>> 24);
		t.func_78377_a(left, bottom, field_73735_i);
		t.func_78377_a(right, bottom, field_73735_i);
		t.func_78381_a();
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
	}

	/** Draws the part at u, v of the bound texture (taken as 256 by 256) at x, y. */
	public void func_73729_b(int x, int y, int u, int v, int width, int height) {
		float f = 0.00390625F;
		Tessellator t = Tessellator.field_78398_a;
		t.func_78382_b();
		t.func_78374_a(x, y + height, field_73735_i, u * f, (v + height) * f);
		t.func_78374_a(x + width, y + height, field_73735_i, (u + width) * f, (v + height) * f);
		t.func_78374_a(x + width, y, field_73735_i, (u + width) * f, v * f);
		t.func_78374_a(x, y, field_73735_i, u * f, v * f);
		t.func_78381_a();
	}

	/** Draws a registered texture into the rectangle. */
	public void func_94065_a(int x, int y, IIcon icon, int width, int height) {
		if (icon instanceof TextureAtlasSprite)
			Minecraft.func_71410_x().func_110434_K().func_110577_a(((TextureAtlasSprite) icon).location);
		Tessellator t = Tessellator.field_78398_a;
		t.func_78382_b();
		t.func_78374_a(x, y + height, field_73735_i, 0.0D, 1.0D);
		t.func_78374_a(x + width, y + height, field_73735_i, 1.0D, 1.0D);
		t.func_78374_a(x + width, y, field_73735_i, 1.0D, 0.0D);
		t.func_78374_a(x, y, field_73735_i, 0.0D, 0.0D);
		t.func_78381_a();
	}
}
