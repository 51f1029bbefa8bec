/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): the game's /scoreboard command, as far as adding and joining teams. */
package net.minecraft.command;

import java.util.Arrays;
import java.util.List;

import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;

/**
 * /scoreboard teams add &lt;name&gt; and /scoreboard teams join &lt;team&gt; [player ...], for
 * operators: a new team on the worlds' scoreboard, and players (by name; the sender when none is
 * named) put on a team.
 */
public class CommandScoreboard extends CommandBase {

	public String func_71517_b() {
		return "scoreboard";
	}

	public int func_82362_a() {
		return 2;
	}

	public String func_71518_a(ICommandSender sender) {
		return "commands.scoreboard.usage";
	}

	public void func_71515_b(ICommandSender sender, String[] args) {
		if (args.length < 3 || !args[0].equals("teams")) throw new WrongUsageException("commands.scoreboard.usage");
		Scoreboard board = MinecraftServer.func_71276_C().func_71218_a(0).func_96441_U();
		String team = args[2];
		if (args[1].equals("add")) {
			if (board.func_96508_e(team) != null) throw new CommandException("commands.scoreboard.teams.add.alreadyExists", team);
			board.func_96527_f(team);
			sender.func_145747_a(new ChatComponentTranslation("commands.scoreboard.teams.add.success", team));
		} else if (args[1].equals("join")) {
			if (board.func_96508_e(team) == null) throw new CommandException("commands.scoreboard.teamNotFound", team);
			List<String> names = args.length > 3 ? Arrays.asList(args).subList(3, args.length) : Arrays.asList(sender.func_70005_c_());
			for (String name : names) board.func_151392_a(name, team);
			sender.func_145747_a(new ChatComponentTranslation("commands.scoreboard.teams.join.success", names.size(), team, String.join(", ", names)));
		} else {
			throw new WrongUsageException("commands.scoreboard.usage");
		}
	}
}
