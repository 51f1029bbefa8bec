/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer;

/** The camera's turn this frame, which billboards face: cosine and sine parts of its yaw and pitch. */
public class ActiveRenderInfo {
	public static float field_74588_d = 1.0F;
	public static float field_74589_e = 1.0F;
	public static float field_74586_f;
	public static float field_74587_g;
	public static float field_74596_h;
}
