/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

/** Where blocks and items register their textures by name. */
public interface IIconRegister {
	IIcon func_94245_a(String name);
}
