/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

/** A flower (dandelion, or one of the nine others by meta). */
public class BlockFlower extends BlockBush {
	protected BlockFlower(int kind) {
		super();
	}

	@Override
	public int func_149692_a(int meta) {
		return meta;
	}
}
