/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.stats;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;

/** An achievement: its place on the page, icon and the achievement it follows. */
public class Achievement extends StatBase {
	public final int field_75993_a;
	public final int field_75991_b;
	public final Achievement field_75992_c;
	public final ItemStack field_75990_d;
	private final String description;
	private boolean special;

	public Achievement(String id, String name, int column, int row, Item icon, Achievement parent) {
		this(id, name, column, row, new ItemStack(icon), parent);
	}

	public Achievement(String id, String name, int column, int row, Block icon, Achievement parent) {
		this(id, name, column, row, new ItemStack(icon), parent);
	}

	public Achievement(String id, String name, int column, int row, ItemStack icon, Achievement parent) {
		super(id, new ChatComponentTranslation("achievement." + name));
		field_75990_d = icon;
		description = "achievement." + name + ".desc";
		field_75993_a = column;
		field_75991_b = row;
		field_75992_c = parent;
	}

	@Override
	public Achievement func_75966_h() {
		super.func_75966_h();
		return this;
	}

	/** A special achievement (drawn differently). */
	public Achievement func_75987_b() {
		special = true;
		return this;
	}

	public boolean func_75984_f() {
		return special;
	}

	@Override
	public Achievement func_75971_g() {
		super.func_75971_g();
		AchievementList.field_76007_e.add(this);
		return this;
	}

	public String func_75989_e() {
		return description;
	}
}
