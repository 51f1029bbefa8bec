/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common;

/** FML's log: formatted lines on the console. */
public class FMLLog {
	public static void info(String format, Object... data) {
		log("INFO", format, data);
	}

	public static void warning(String format, Object... data) {
		log("WARN", format, data);
	}

	private static void log(String level, String format, Object... data) {
		System.out.println("[FML/" + level + "] " + String.format(format, data));
	}
}
