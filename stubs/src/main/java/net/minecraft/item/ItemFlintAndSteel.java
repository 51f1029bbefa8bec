/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

/** Flint and steel. */
public class ItemFlintAndSteel extends Item {
	public ItemFlintAndSteel() {
		field_77777_bU = 1;
		func_77656_e(64);
	}
}
