/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

/** A registered block or item texture. */
public interface IIcon {
	/** The name it was registered under, "domain:name". */
	String func_94215_i();
}
