/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): the game's /difficulty command. */
package net.minecraft.command;

import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;

/** /difficulty &lt;peaceful|easy|normal|hard&gt; (or p, e, n, h, or 0 to 3), for operators: the difficulty of every world. */
public class CommandDifficulty extends CommandBase {

	public String func_71517_b() {
		return "difficulty";
	}

	public int func_82362_a() {
		return 2;
	}

	public String func_71518_a(ICommandSender sender) {
		return "commands.difficulty.usage";
	}

	public void func_71515_b(ICommandSender sender, String[] args) {
		if (args.length < 1) throw new WrongUsageException("commands.difficulty.usage");
		EnumDifficulty d = null;
		for (EnumDifficulty e : EnumDifficulty.values())
			if (e.name().equalsIgnoreCase(args[0]) || e.name().substring(0, 1).equalsIgnoreCase(args[0])) d = e;
		if (d == null) d = EnumDifficulty.values()[func_71532_a(sender, args[0], 0, 3)];
		for (World w : MinecraftServer.func_71276_C().field_71305_c) w.field_73013_u = d;
		sender.func_145747_a(new ChatComponentTranslation("commands.difficulty.success",
			new ChatComponentTranslation("options.difficulty." + d.name().toLowerCase(Locale.ROOT))));
	}
}
