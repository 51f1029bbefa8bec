/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/** A command's defaults (level 4, the sender's permission) and the argument parsers. */
public abstract class CommandBase implements ICommand {

	/** getRequiredPermissionLevel */
	public int func_82362_a() {
		return 4;
	}

	public List func_71514_a() {
		return null;
	}

	public boolean func_71519_b(ICommandSender sender) {
		return sender.func_70003_b(func_82362_a(), func_71517_b());
	}

	public List func_71516_a(ICommandSender sender, String[] args) {
		return null;
	}

	/** parseInt */
	public static int func_71526_a(ICommandSender sender, String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new CommandException("commands.generic.num.invalid", s);
		}
	}

	/** parseIntWithMin */
	public static int func_71528_a(ICommandSender sender, String s, int min) {
		return func_71532_a(sender, s, min, Integer.MAX_VALUE);
	}

	/** parseIntBounded */
	public static int func_71532_a(ICommandSender sender, String s, int min, int max) {
		int v = func_71526_a(sender, s);
		if (v < min) throw new CommandException("commands.generic.num.tooSmall", v, min);
		if (v > max) throw new CommandException("commands.generic.num.tooBig", v, max);
		return v;
	}

	/** getPlayer: the player of that name, or the sender itself when the name is its own. */
	public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
		EntityPlayerMP p = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
		if (p == null) throw new CommandException("commands.generic.player.notFound");
		return p;
	}

	/** getListOfStringsMatchingLastWord */
	public static List func_71530_a(String[] args, String... options) {
		String last = args[args.length - 1];
		List out = new ArrayList();
		for (String o : options) if (o.regionMatches(true, 0, last, 0, last.length())) out.add(o);
		return out;
	}

	public int compareTo(Object o) {
		return func_71517_b().compareTo(((ICommand) o).func_71517_b());
	}
}
