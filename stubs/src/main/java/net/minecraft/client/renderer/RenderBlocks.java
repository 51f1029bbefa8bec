/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer;

import net.minecraft.block.Block;
import net.minecraft.util.IIcon;

/**
 * Draws blocks into the world's render. The host draws no 3D world: this keeps the texture
 * override, and a block is drawn when it has a face texture to draw with.
 */
public class RenderBlocks {
	/** overrideBlockTexture */
	public IIcon field_147840_d;

	/** renderStandardBlock */
	public boolean func_147784_q(Block block, int x, int y, int z) {
		return field_147840_d != null || block.func_149691_a(1, 0) != null;
	}

	/** setOverrideBlockTexture */
	public void func_147757_a(IIcon icon) {
		field_147840_d = icon;
	}

	/** clearOverrideBlockTexture */
	public void func_147771_a() {
		field_147840_d = null;
	}

	/** renderBlockAsItem */
	public void func_147800_a(Block block, int meta, float brightness) {
	}
}
