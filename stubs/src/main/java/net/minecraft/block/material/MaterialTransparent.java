/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block.material;

/** A material that is not solid, blocks nothing and can be replaced (air, fire). */
public class MaterialTransparent extends Material {
	public MaterialTransparent(MapColor color) {
		super(color);
		func_76231_i();
	}

	@Override
	public boolean func_76220_a() {
		return false;
	}

	@Override
	public boolean func_76230_c() {
		return false;
	}
}
