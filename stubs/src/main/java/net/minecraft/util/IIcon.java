/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

/** A registered block or item texture. */
public interface IIcon {
	/** The name it was registered under, "domain:name". */
	String func_94215_i();

	/** getMinU: the texture's left edge. */
	double func_94209_e();

	/** getInterpolatedU: the u of a point u16 units (of 16) in from the left edge. */
	double func_94214_a(double u16);

	/** getInterpolatedV: the v of a point v16 units (of 16) down from the top edge. */
	double func_94207_b(double v16);

	/** getMaxV: the texture's bottom edge. */
	double func_94210_h();
}
