/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.command;

import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/** Who runs a command: a player or the server console. */
public interface ICommandSender {

	/** getCommandSenderName */
	String func_70005_c_();

	/** addChatMessage */
	void func_145747_a(IChatComponent message);

	/** canCommandSenderUseCommand */
	boolean func_70003_b(int level, String command);

	/** getPlayerCoordinates */
	ChunkCoordinates func_82114_b();

	/** getEntityWorld */
	World func_130014_f_();
}
