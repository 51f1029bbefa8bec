/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.event;

/** The init event: the mod registers its recipes and handlers. */
public class FMLInitializationEvent extends FMLEvent {
}
