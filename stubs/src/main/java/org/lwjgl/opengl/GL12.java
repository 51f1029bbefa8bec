/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package org.lwjgl.opengl;

/** OpenGL 1.2 constants. */
public class GL12 {
	public static final int GL_RESCALE_NORMAL = 0x803A;
}
