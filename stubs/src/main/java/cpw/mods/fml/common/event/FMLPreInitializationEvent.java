/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.util.logging.Logger;

/** The pre-init event: the mod's config file under the run folder's config/ and its log. */
public class FMLPreInitializationEvent extends FMLEvent {
	public File getSuggestedConfigurationFile() {
		return new File(Loader.instance().getConfigDir(), modContainer.getModId() + ".cfg");
	}

	public Logger getModLog() {
		return Logger.getLogger(modContainer.getModId());
	}
}
