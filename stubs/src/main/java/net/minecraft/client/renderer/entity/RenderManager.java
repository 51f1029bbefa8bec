/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/** Holds each entity class's renderer and the camera of the frame. */
public class RenderManager {
	public static RenderManager field_78727_a = new RenderManager();
	/** The camera's place this frame. */
	public static double field_78725_b, field_78726_c, field_78723_d;
	/** The entity the camera follows, and its yaw and pitch. */
	public EntityLivingBase field_78734_h;
	public float field_78735_i;
	public float field_78732_j;
	/** The renderer of each entity class. */
	public final Map<Class<? extends Entity>, Render> field_78729_o = new HashMap<Class<? extends Entity>, Render>();

	public FontRenderer func_78716_a() {
		return Minecraft.func_71410_x().field_71466_p;
	}
}
