/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain config file in Forge's layout: categories {@code name { ... }} holding typed keys
 * ({@code S:}, {@code I:}, {@code B:}, {@code D:}), each with its comment. The file is read when
 * the object is made; a getter creates a missing key with its default; {@link #save} writes every
 * key back, values as they are (a getter's range applies only to what it returns).
 */
public class Configuration {
	private final File file;
	private final Map<String, Map<String, Property>> categories = new LinkedHashMap<String, Map<String, Property>>();
	private final Map<String, String> categoryComments = new LinkedHashMap<String, String>();

	public Configuration(File file) {
		this.file = file;
		if (!file.isFile()) return;
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String category = null, line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				if (line.endsWith("{")) category = line.substring(0, line.length() - 1).trim();
				else if (line.equals("}")) category = null;
				else if (category != null && line.length() > 2 && line.charAt(1) == ':' && line.indexOf('=') > 2) {
					int eq = line.indexOf('=');
					category(category).put(line.substring(2, eq), new Property(line.charAt(0), line.substring(eq + 1)));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Can't read the config file " + file, e);
		}
	}

	private Map<String, Property> category(String name) {
		Map<String, Property> c = categories.get(name);
		if (c == null) categories.put(name, c = new LinkedHashMap<String, Property>());
		return c;
	}

	/** The key, made with the default when the file doesn't hold it. */
	private Property get(String category, String key, char type, String def, String comment) {
		Property p = category(category).get(key);
		if (p == null) category(category).put(key, p = new Property(type, def));
		if (comment != null) p.comment = comment;
		return p;
	}

	public Property get(String category, String key, int defaultValue) {
		return get(category, key, 'I', Integer.toString(defaultValue), null);
	}

	public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
		String v = get(category, name, 'B', Boolean.toString(defaultValue),
			comment + " [default: " + defaultValue + "]").value.trim();
		return v.equalsIgnoreCase("true") ? true : v.equalsIgnoreCase("false") ? false : defaultValue;
	}

	public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
		String v = get(category, name, 'I', Integer.toString(defaultValue),
			comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]").value;
		int i;
		try {
			i = Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return i < minValue ? minValue : i > maxValue ? maxValue : i;
	}

	public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
		String v = get(category, name, 'S', Float.toString(defaultValue),
			comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]").value;
		float f;
		try {
			f = Float.parseFloat(v.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return f < minValue ? minValue : f > maxValue ? maxValue : f;
	}

	public String getString(String name, String category, String defaultValue, String comment, String[] validValues) {
		return get(category, name, 'S', defaultValue, comment + " [default: " + defaultValue + "]").value;
	}

	public void setCategoryComment(String category, String comment) {
		category(category);
		categoryComments.put(category, comment);
	}

	/** Read by Forge's config screen only, which the host does not have. */
	public void setCategoryRequiresMcRestart(String category, boolean requires) {
	}

	/** Read by Forge's config screen only, which the host does not have. */
	public void setCategoryRequiresWorldRestart(String category, boolean requires) {
	}

	/** Writes every category and key to the file. */
	public void save() {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) dir.mkdirs();
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
			out.println("# Configuration file");
			for (Map.Entry<String, Map<String, Property>> c : categories.entrySet()) {
				out.println();
				String comment = categoryComments.get(c.getKey());
				if (comment != null) out.println("# " + comment);
				out.println(c.getKey() + " {");
				for (Map.Entry<String, Property> k : c.getValue().entrySet()) {
					Property p = k.getValue();
					if (p.comment != null) out.println("    # " + p.comment);
					out.println("    " + p.type + ":" + k.getKey() + "=" + p.value);
					out.println();
				}
				out.println("}");
			}
		} catch (IOException e) {
			throw new RuntimeException("Can't write the config file " + file, e);
		}
	}
}
