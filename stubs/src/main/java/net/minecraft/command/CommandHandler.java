/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

/**
 * The server's commands by name and alias. A command line runs the named command if the
 * sender may use it; failures come back to the sender in red, as the game shows them.
 */
public class CommandHandler {
	private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

	/** registerCommand */
	public ICommand func_71560_a(ICommand c) {
		commands.put(c.func_71517_b(), c);
		if (c.func_71514_a() != null)
			for (Object a : c.func_71514_a()) if (!commands.containsKey(a)) commands.put((String) a, c);
		return c;
	}

	/** executeCommand: 1 when it ran, 0 otherwise. */
	public int func_71556_a(ICommandSender sender, String line) {
		line = line.trim();
		if (line.startsWith("/")) line = line.substring(1);
		String[] words = line.split(" ");
		ICommand c = commands.get(words[0]);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (c == null) {
			sender.func_145747_a(red(new ChatComponentTranslation("commands.generic.notFound")));
			return 0;
		}
		if (!c.func_71519_b(sender)) {
			sender.func_145747_a(red(new ChatComponentTranslation("commands.generic.permission")));
			return 0;
		}
		try {
			c.func_71515_b(sender, args);
			return 1;
		} catch (WrongUsageException e) {
			sender.func_145747_a(red(new ChatComponentTranslation("commands.generic.usage",
				new ChatComponentTranslation(e.getMessage(), e.func_74844_a()))));
		} catch (CommandException e) {
			sender.func_145747_a(red(new ChatComponentTranslation(e.getMessage(), e.func_74844_a())));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.func_145747_a(red(new ChatComponentTranslation("commands.generic.exception")));
		}
		return 0;
	}

	private static IChatComponent red(IChatComponent c) {
		c.func_150256_b().func_150238_a(EnumChatFormatting.RED);
		return c;
	}
}
