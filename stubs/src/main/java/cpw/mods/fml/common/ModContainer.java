/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common;

/** One loaded mod: its id, name, version and instance. */
public interface ModContainer {
	String getModId();

	String getName();

	Object getMod();
}
