/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import net.minecraft.util.EnumChatFormatting;

/** How rare an item is; it colours the item's name. */
public enum EnumRarity {
	common(EnumChatFormatting.WHITE, "Common"),
	uncommon(EnumChatFormatting.YELLOW, "Uncommon"),
	rare(EnumChatFormatting.AQUA, "Rare"),
	epic(EnumChatFormatting.LIGHT_PURPLE, "Epic");

	public final EnumChatFormatting field_77937_e;
	public final String field_77934_f;

	EnumRarity(EnumChatFormatting color, String name) {
		field_77937_e = color;
		field_77934_f = name;
	}
}
