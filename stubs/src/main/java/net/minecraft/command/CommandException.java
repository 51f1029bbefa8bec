/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.command;

/** A command failed: the message is a lang key with its arguments. */
public class CommandException extends RuntimeException {
	private final Object[] errorObjects;

	public CommandException(String message, Object... args) {
		super(message);
		errorObjects = args;
	}

	/** getErrorOjbects */
	public Object[] func_74844_a() {
		return errorObjects;
	}
}
