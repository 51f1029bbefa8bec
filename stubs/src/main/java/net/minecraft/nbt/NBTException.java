/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.nbt;

/** A data tag that could not be read. */
public class NBTException extends Exception {
	public NBTException(String message) {
		super(message);
	}
}
