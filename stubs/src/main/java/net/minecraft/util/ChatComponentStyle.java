/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

/** The style and the appended pieces shared by the chat components. */
public abstract class ChatComponentStyle implements IChatComponent {
	protected List field_150264_a = new ArrayList();
	private ChatStyle style;

	public IChatComponent func_150255_a(ChatStyle s) {
		style = s;
		for (Object o : field_150264_a) ((IChatComponent) o).func_150256_b().func_150221_a(s);
		return this;
	}

	public ChatStyle func_150256_b() {
		if (style == null) {
			style = new ChatStyle();
			for (Object o : field_150264_a) ((IChatComponent) o).func_150256_b().func_150221_a(style);
		}
		return style;
	}

	public IChatComponent func_150258_a(String text) {
		return func_150257_a(new ChatComponentText(text));
	}

	public IChatComponent func_150257_a(IChatComponent c) {
		c.func_150256_b().func_150221_a(func_150256_b());
		field_150264_a.add(c);
		return this;
	}

	public List func_150253_a() {
		return field_150264_a;
	}

	public String func_150260_c() {
		StringBuilder b = new StringBuilder(func_150261_e());
		for (Object o : field_150264_a) b.append(((IChatComponent) o).func_150260_c());
		return b.toString();
	}

	public String func_150254_d() {
		StringBuilder b = new StringBuilder();
		String own = func_150261_e();
		if (!own.isEmpty()) b.append(func_150256_b().func_150218_j()).append(own).append(EnumChatFormatting.RESET);
		for (Object o : field_150264_a) b.append(((IChatComponent) o).func_150254_d());
		return b.toString();
	}

	/**
	 * This gives only the plain text, while the vanilla class gives a debug form listing its style
	 * and siblings.
	 */
	public String toString() {
		return func_150260_c();
	}
}
