/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): the game's /gamemode command. */
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.WorldSettings;

/**
 * /gamemode &lt;survival|creative&gt; [player], for operators (s and c, or 0 and 1, do as well): the
 * game mode of the sender or of the named player.
 */
public class CommandGameMode extends CommandBase {

	public String func_71517_b() {
		return "gamemode";
	}

	public int func_82362_a() {
		return 2;
	}

	public String func_71518_a(ICommandSender sender) {
		return "commands.gamemode.usage";
	}

	public void func_71515_b(ICommandSender sender, String[] args) {
		if (args.length < 1) throw new WrongUsageException("commands.gamemode.usage");
		String m = args[0];
		WorldSettings.GameType type = m.equals("survival") || m.equals("s") ? WorldSettings.GameType.SURVIVAL
			: m.equals("creative") || m.equals("c") ? WorldSettings.GameType.CREATIVE
			: WorldSettings.GameType.func_77146_a(func_71532_a(sender, m, 0, 1));
		if (args.length < 2 && !(sender instanceof EntityPlayerMP)) throw new CommandException("commands.generic.player.notFound");
		EntityPlayerMP p = args.length > 1 ? func_82359_c(sender, args[1]) : (EntityPlayerMP) sender;
		p.func_71033_a(type);
		p.field_70143_R = 0.0F;
		ChatComponentTranslation mode = new ChatComponentTranslation("gameMode." + type.name().toLowerCase(java.util.Locale.ROOT));
		if (p != sender) p.func_145747_a(new ChatComponentTranslation("gameMode.changed"));
		sender.func_145747_a(p == sender ? new ChatComponentTranslation("commands.gamemode.success.self", mode)
			: new ChatComponentTranslation("commands.gamemode.success.other", p.func_70005_c_(), mode));
	}
}
