/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/** One part of a model: its boxes, turned about its rotation point (3D, so only state). */
public class ModelRenderer {
	public float field_78800_c, field_78797_d, field_78798_e;
	public float field_78795_f, field_78796_g, field_78808_h;
	private final int textureU, textureV;
	/** Each box: corner x, y, z, then width, height, depth. */
	private final List<float[]> boxes = new ArrayList<float[]>();

	public ModelRenderer(ModelBase model, int textureU, int textureV) {
		this.textureU = textureU;
		this.textureV = textureV;
	}

	public ModelRenderer func_78789_a(float x, float y, float z, int width, int height, int depth) {
		boxes.add(new float[] {x, y, z, width, height, depth});
		return this;
	}

	/** Draws the boxes at a scale. */
	public void func_78785_a(float scale) {
	}

	/** Moves the drawing to this part's rotation point and turn, so that things drawn next follow it. */
	public void func_78794_c(float scale) {
		GL11.glTranslatef(field_78800_c * scale, field_78797_d * scale, field_78798_e * scale);
		if (field_78808_h != 0.0F) GL11.glRotatef((float) Math.toDegrees(field_78808_h), 0.0F, 0.0F, 1.0F);
		if (field_78796_g != 0.0F) GL11.glRotatef((float) Math.toDegrees(field_78796_g), 0.0F, 1.0F, 0.0F);
		if (field_78795_f != 0.0F) GL11.glRotatef((float) Math.toDegrees(field_78795_f), 1.0F, 0.0F, 0.0F);
	}
}
