/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import net.minecraft.event.ClickEvent;

/** Colour, emphasis and click action of a piece of chat; unset values come from the parent style. */
public class ChatStyle {
	private ChatStyle parent;
	private EnumChatFormatting color;
	private Boolean bold;
	private Boolean italic;
	private ClickEvent clickEvent;

	/** getColor */
	public EnumChatFormatting func_150215_a() {
		return color != null ? color : parent != null ? parent.func_150215_a() : null;
	}

	/** getBold */
	public boolean func_150223_b() {
		return bold != null ? bold : parent != null && parent.func_150223_b();
	}

	/** getItalic */
	public boolean func_150242_c() {
		return italic != null ? italic : parent != null && parent.func_150242_c();
	}

	/** setColor */
	public ChatStyle func_150238_a(EnumChatFormatting c) {
		color = c;
		return this;
	}

	/** setBold */
	public ChatStyle func_150227_a(Boolean b) {
		bold = b;
		return this;
	}

	/** setItalic */
	public ChatStyle func_150217_b(Boolean b) {
		italic = b;
		return this;
	}

	/** setChatClickEvent */
	public ChatStyle func_150241_a(ClickEvent e) {
		clickEvent = e;
		return this;
	}

	/** setParentStyle */
	public ChatStyle func_150221_a(ChatStyle p) {
		parent = p;
		return this;
	}

	/** getFormattingCode: the codes of the colour and emphasis in force. */
	public String func_150218_j() {
		StringBuilder b = new StringBuilder();
		if (func_150215_a() != null) b.append(func_150215_a());
		if (func_150223_b()) b.append(EnumChatFormatting.BOLD);
		if (func_150242_c()) b.append(EnumChatFormatting.ITALIC);
		return b.toString();
	}

	boolean isEmpty() {
		return color == null && bold == null && italic == null && clickEvent == null;
	}

	EnumChatFormatting ownColor() {
		return color;
	}

	Boolean ownBold() {
		return bold;
	}

	Boolean ownItalic() {
		return italic;
	}

	ClickEvent ownClick() {
		return clickEvent;
	}
}
