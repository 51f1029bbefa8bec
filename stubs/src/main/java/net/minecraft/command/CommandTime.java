/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): the game's /time command. */
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;

/**
 * /time set &lt;value|day|night&gt; and /time add &lt;value&gt;, for operators: the time of day of the
 * worlds, which the other dimensions share with the overworld (its total age runs on untouched).
 */
public class CommandTime extends CommandBase {

	public String func_71517_b() {
		return "time";
	}

	public int func_82362_a() {
		return 2;
	}

	public String func_71518_a(ICommandSender sender) {
		return "commands.time.usage";
	}

	public void func_71515_b(ICommandSender sender, String[] args) {
		if (args.length > 1 && (args[0].equals("set") || args[0].equals("add"))) {
			boolean set = args[0].equals("set");
			int t = set && args[1].equals("day") ? 1000 : set && args[1].equals("night") ? 13000 : func_71528_a(sender, args[1], 0);
			World w = MinecraftServer.func_71276_C().field_71305_c[0];
			w.func_72877_b(set ? t : w.func_72820_D() + t);
			sender.func_145747_a(new ChatComponentTranslation(set ? "commands.time.set" : "commands.time.added", t));
			return;
		}
		throw new WrongUsageException("commands.time.usage");
	}
}
