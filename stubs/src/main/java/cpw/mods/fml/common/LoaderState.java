/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common;

/** The loader's progress through start-up, in order. */
public enum LoaderState {
	NOINIT, PREINITIALIZATION, INITIALIZATION, POSTINITIALIZATION, AVAILABLE
}
