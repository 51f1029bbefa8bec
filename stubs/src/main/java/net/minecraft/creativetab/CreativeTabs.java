/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.creativetab;

import net.minecraft.item.Item;

/** A tab of the creative inventory, with a label and an icon item. */
public abstract class CreativeTabs {
	private final String label;

	public CreativeTabs(String label) {
		this.label = label;
	}

	public String func_78013_b() {
		return label;
	}

	public String func_78024_c() {
		return "itemGroup." + label;
	}

	/** The item drawn on the tab. */
	public abstract Item func_78016_d();
}
