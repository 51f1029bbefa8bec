/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Translations of the game's language, en_US: on first use it reads {@code lang/en_US.lang} of
 * every asset domain on the class path (the lines {@code key=text}).
 */
public class StatCollector {
	private static Map<String, String> table;

	private static synchronized Map<String, String> table() {
		if (table != null) return table;
		table = new HashMap<String, String>();
		try {
			Enumeration<URL> roots = StatCollector.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if (!"file".equals(root.getProtocol())) continue;
				File[] domains = new File(root.toURI()).listFiles();
				for (File d : domains == null ? new File[0] : domains) {
					InputStream in = StatCollector.class.getResourceAsStream("/assets/" + d.getName() + "/lang/en_US.lang");
					if (in == null) continue;
					try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
						for (String line; (line = r.readLine()) != null;) {
							int eq = line.indexOf('=');
							if (eq > 0 && !line.startsWith("#")) table.put(line.substring(0, eq), line.substring(eq + 1));
						}
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new RuntimeException("Can't read the lang files", e);
		}
		return table;
	}

	/** The text of the key, or the key itself when it has none. */
	public static String func_74838_a(String key) {
		String s = table().get(key);
		return s == null ? key : s;
	}

	/** The text of the key with its %s (and other) places filled. */
	public static String func_74837_a(String key, Object... args) {
		String s = func_74838_a(key);
		try {
			return String.format(s, args);
		} catch (IllegalFormatException e) {
			return "Format error: " + s;
		}
	}

	/** Whether the key has a text. */
	public static boolean func_94522_b(String key) {
		return table().containsKey(key);
	}
}
