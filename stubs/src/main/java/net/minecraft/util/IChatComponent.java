/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.event.ClickEvent;

/** A piece of chat: its own text, its style and the pieces appended to it. */
public interface IChatComponent {

	/** setChatStyle */
	IChatComponent func_150255_a(ChatStyle style);

	/** getChatStyle */
	ChatStyle func_150256_b();

	/** appendText */
	IChatComponent func_150258_a(String text);

	/** appendSibling */
	IChatComponent func_150257_a(IChatComponent c);

	/** getUnformattedTextForChat: this piece's own text. */
	String func_150261_e();

	/** getUnformattedText: the whole text, without codes. */
	String func_150260_c();

	/** getFormattedText: the whole text with colour codes. */
	String func_150254_d();

	/** getSiblings */
	List func_150253_a();

	/** Chat components to and from JSON text, as the game sends them. */
	public static class Serializer {

		/** componentToJson */
		public static String func_150696_a(IChatComponent c) {
			StringBuilder b = new StringBuilder("{");
			if (c instanceof ChatComponentTranslation) {
				ChatComponentTranslation t = (ChatComponentTranslation) c;
				b.append("\"translate\":").append(quote(t.func_150268_i()));
				if (t.func_150271_j().length > 0) {
					b.append(",\"with\":[");
					for (int i = 0; i < t.func_150271_j().length; i++) {
						Object a = t.func_150271_j()[i];
						b.append(i > 0 ? "," : "").append(a instanceof IChatComponent ? func_150696_a((IChatComponent) a) : quote(String.valueOf(a)));
					}
					b.append(']');
				}
			} else {
				b.append("\"text\":").append(quote(c.func_150261_e()));
			}
			ChatStyle s = c.func_150256_b();
			if (s.ownColor() != null) b.append(",\"color\":").append(quote(s.ownColor().func_96297_d()));
			if (s.ownBold() != null) b.append(",\"bold\":").append(s.ownBold());
			if (s.ownItalic() != null) b.append(",\"italic\":").append(s.ownItalic());
			if (s.ownClick() != null) b.append(",\"clickEvent\":{\"action\":").append(quote(s.ownClick().func_150669_a().func_150673_b()))
				.append(",\"value\":").append(quote(s.ownClick().func_150668_b())).append('}');
			if (!c.func_150253_a().isEmpty()) {
				b.append(",\"extra\":[");
				for (int i = 0; i < c.func_150253_a().size(); i++)
					b.append(i > 0 ? "," : "").append(func_150696_a((IChatComponent) c.func_150253_a().get(i)));
				b.append(']');
			}
			return b.append('}').toString();
		}

		/** jsonToComponent; broken input throws a RuntimeException. */
		public static IChatComponent func_150699_a(String json) {
			int[] pos = {0};
			Object v = parse(json, pos);
			skip(json, pos);
			if (pos[0] != json.length()) throw new IllegalArgumentException("trailing text in chat JSON");
			return toComponent(v);
		}

		private static IChatComponent toComponent(Object v) {
			if (v instanceof String) return new ChatComponentText((String) v);
			if (v instanceof List) {
				IChatComponent c = null;
				for (Object o : (List) v) {
					if (c == null) c = toComponent(o);
					else c.func_150257_a(toComponent(o));
				}
				if (c == null) throw new IllegalArgumentException("empty chat array");
				return c;
			}
			if (!(v instanceof java.util.Map)) throw new IllegalArgumentException("not chat JSON");
			java.util.Map m = (java.util.Map) v;
			IChatComponent c;
			if (m.containsKey("text")) {
				// A JSON number comes here as a Double, so {"text":5} gives the text "5.0" in this
				// stub, unlike the game's Gson-based reader, which keeps the digits as written and
				// gives "5".
				c = new ChatComponentText(String.valueOf(m.get("text")));
			} else if (m.containsKey("translate")) {
				List with = m.get("with") instanceof List ? (List) m.get("with") : new ArrayList();
				Object[] args = new Object[with.size()];
				for (int i = 0; i < args.length; i++) {
					IChatComponent a = toComponent(with.get(i));
					args[i] = a instanceof ChatComponentText && a.func_150253_a().isEmpty() && a.func_150256_b().isEmpty() ? a.func_150261_e() : a;
				}
				c = new ChatComponentTranslation(String.valueOf(m.get("translate")), args);
			} else {
				throw new IllegalArgumentException("chat JSON without text");
			}
			ChatStyle s = new ChatStyle();
			if (m.get("color") != null) s.func_150238_a(EnumChatFormatting.func_96300_b(String.valueOf(m.get("color"))));
			if (m.get("bold") instanceof Boolean) s.func_150227_a((Boolean) m.get("bold"));
			if (m.get("italic") instanceof Boolean) s.func_150217_b((Boolean) m.get("italic"));
			if (m.get("clickEvent") instanceof java.util.Map) {
				java.util.Map e = (java.util.Map) m.get("clickEvent");
				ClickEvent.Action a = ClickEvent.Action.func_150672_a(String.valueOf(e.get("action")));
				if (a != null) s.func_150241_a(new ClickEvent(a, String.valueOf(e.get("value"))));
			}
			c.func_150255_a(s);
			if (m.get("extra") instanceof List) for (Object o : (List) m.get("extra")) c.func_150257_a(toComponent(o));
			return c;
		}

		private static String quote(String s) {
			StringBuilder b = new StringBuilder("\"");
			for (char ch : s.toCharArray()) {
				if (ch == '"' || ch == '\\') b.append('\\').append(ch);
				else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
				else b.append(ch);
			}
			return b.append('"').toString();
		}

		private static void skip(String s, int[] p) {
			while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
		}

		private static char next(String s, int[] p) {
			skip(s, p);
			if (p[0] >= s.length()) throw new IllegalArgumentException("chat JSON ends early");
			return s.charAt(p[0]);
		}

		private static Object parse(String s, int[] p) {
			char c = next(s, p);
			if (c == '{') {
				java.util.Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
				p[0]++;
				if (next(s, p) == '}') { p[0]++; return m; }
				while (true) {
					Object k = parse(s, p);
					if (!(k instanceof String) || next(s, p) != ':') throw new IllegalArgumentException("bad chat JSON object");
					p[0]++;
					m.put((String) k, parse(s, p));
					char d = next(s, p);
					p[0]++;
					if (d == '}') return m;
					if (d != ',') throw new IllegalArgumentException("bad chat JSON object");
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				p[0]++;
				if (next(s, p) == ']') { p[0]++; return l; }
				while (true) {
					l.add(parse(s, p));
					char d = next(s, p);
					p[0]++;
					if (d == ']') return l;
					if (d != ',') throw new IllegalArgumentException("bad chat JSON array");
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				p[0]++;
				while (true) {
					if (p[0] >= s.length()) throw new IllegalArgumentException("unterminated chat JSON string");
					char d = s.charAt(p[0]++);
					if (d == '"') return b.toString();
					if (d == '\\') {
						char e = s.charAt(p[0]++);
						switch (e) {
						case 'n': b.append('\n'); break;
						case 't': b.append('\t'); break;
						case 'r': b.append('\r'); break;
						case 'b': b.append('\b'); break;
						case 'f': b.append('\f'); break;
						case 'u': b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
						default: b.append(e);
						}
					} else {
						b.append(d);
					}
				}
			}
			int start = p[0];
			while (p[0] < s.length() && ",:]} \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
			String w = s.substring(start, p[0]);
			if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
			if (w.equals("null")) return null;
			try {
				return Double.valueOf(w);
			} catch (NumberFormatException e) {
				// An unquoted word that is not true, false, null or a number throws in this stub,
				// unlike the game, whose Gson reader parses leniently and takes such a word as a
				// string.
				throw new IllegalArgumentException("bad chat JSON value " + w);
			}
		}
	}
}
