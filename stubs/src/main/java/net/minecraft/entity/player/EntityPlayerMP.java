/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.player;

public class EntityPlayerMP extends net.minecraft.entity.player.EntityPlayer {
	/** playerNetServerHandler: the connection; null for a player without one. */
	public net.minecraft.network.NetHandlerPlayServer field_71135_a;
import com.mojang.authlib.GameProfile;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.stats.Achievement;
import net.minecraft.stats.StatisticsFile;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

/**
 * A player on the server. Chat sent to it is printed on the host's standard output as
 * {@code [chat] <text>}; it keeps its achievements in its statistics file.
 */
public class EntityPlayerMP extends EntityPlayer {
	public final MinecraftServer field_71133_b;
	public final ItemInWorldManager field_71134_c;
	public NetHandlerPlayServer field_71135_a;
	private final StatisticsFile field_147103_bO = new StatisticsFile();

	public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile, ItemInWorldManager manager) {
		super(world, profile);
		field_71133_b = server;
		field_71134_c = manager;
		manager.field_73090_b = this;
	}

	/** addChatMessage: printed for the host's console. */
	public void func_145747_a(IChatComponent message) {
		System.out.println("[chat] " + message.func_150260_c());
	}

	/** canCommandSenderUseCommand: every command, unless the server says the player is no operator. */
	public boolean func_70003_b(int level, String command) {
		return true;
	}

	/** getPlayerCoordinates */
	public ChunkCoordinates func_82114_b() {
		return new ChunkCoordinates((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u + 0.5D), (int) Math.floor(field_70161_v));
	}

	/** getStatFile */
	public StatisticsFile func_147099_x() {
		return field_147103_bO;
	}

	public void func_71064_a(Achievement stat, int amount) {
		if (stat != null) field_147103_bO.func_150871_b(this, stat, amount);
	}
}
