/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.nbt;

/**
 * Reads a data tag as a command line writes it: {name:value,...}, where a value is a tag in braces,
 * a number (with b, s, L, f or d for a byte, short, long, float or double; a whole number without
 * one is an int, one with a point a double) or a string, quoted or not.
 */
public class JsonToNBT {
	private final String s;
	private int at;

	private JsonToNBT(String s) {
		this.s = s.trim();
	}

	/** The tag the text holds. */
	public static NBTBase func_150315_a(String text) throws NBTException {
		JsonToNBT r = new JsonToNBT(text);
		NBTTagCompound tag = r.compound();
		if (r.at != r.s.length()) throw new NBTException("Unexpected text after the tag: " + r.s.substring(r.at));
		return tag;
	}

	private NBTTagCompound compound() throws NBTException {
		NBTTagCompound tag = new NBTTagCompound();
		expect('{');
		while (peek() != '}') {
			int colon = s.indexOf(':', at);
			if (colon < 0) throw new NBTException("No value for " + s.substring(at));
			String name = s.substring(at, colon).trim();
			at = colon + 1;
			if (peek() == '{') tag.func_74782_a(name, compound());
			else value(tag, name);
			if (peek() == ',') at++;
		}
		expect('}');
		return tag;
	}

	private void value(NBTTagCompound tag, String name) throws NBTException {
		int end = at;
		if (s.charAt(at) == '"') end = Math.max(at, s.indexOf('"', at + 1)) + 1;
		while (end < s.length() && s.charAt(end) != ',' && s.charAt(end) != '}') end++;
		String v = s.substring(at, end).trim();
		at = end;
		if (v.isEmpty()) throw new NBTException("No value for " + name);
		try {
			char last = Character.toLowerCase(v.charAt(v.length() - 1));
			String n = v.substring(0, v.length() - 1);
			if (last == 'b') tag.func_74774_a(name, Byte.parseByte(n));
			else if (last == 's') tag.func_74777_a(name, Short.parseShort(n));
			else if (last == 'l') tag.func_74772_a(name, Long.parseLong(n));
			else if (last == 'f') tag.func_74776_a(name, Float.parseFloat(n));
			else if (last == 'd' || v.matches("-?\\d*\\.\\d+")) tag.func_74780_a(name, Double.parseDouble(last == 'd' ? n : v));
			else tag.func_74768_a(name, Integer.parseInt(v));
		} catch (NumberFormatException e) {
			tag.func_74778_a(name, v.length() > 1 && v.startsWith("\"") ? v.substring(1, v.length() - 1) : v);
		}
	}

	/** The next character past any spaces. */
	private char peek() throws NBTException {
		while (at < s.length() && s.charAt(at) == ' ') at++;
		if (at >= s.length()) throw new NBTException("Unclosed tag: " + s);
		return s.charAt(at);
	}

	private void expect(char c) throws NBTException {
		if (peek() != c) throw new NBTException("Expected " + c + " at " + at + " in " + s);
		at++;
	}
}
