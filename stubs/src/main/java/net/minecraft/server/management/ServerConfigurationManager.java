/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

/** The server's players. */
public class ServerConfigurationManager {
	/** playerEntityList */
	public final List field_72404_b = new ArrayList();
	private final MinecraftServer server;

	public ServerConfigurationManager(MinecraftServer server) {
		this.server = server;
	}

	/** createPlayerForUser: a player of the profile in the overworld. */
	public EntityPlayerMP func_148545_a(GameProfile profile) {
		WorldServer w = server.func_71218_a(0);
		return new EntityPlayerMP(server, w, profile, new ItemInWorldManager(w));
	}

	/**
	 * playerLoggedIn: it gets its connection and the game mode of the server's world of its
	 * dimension, joins that world and the list; handlers hear of it.
	 */
	public void func_72377_c(EntityPlayerMP p) {
		WorldServer w = server.func_71218_a(p.field_71093_bK);
		p.field_70170_p = p.field_71134_c.field_73092_a = w;
		p.field_71075_bZ.field_75098_d = p.field_71075_bZ.field_75102_a
			= w.func_72912_H().func_76077_q() == WorldSettings.GameType.CREATIVE;
		new NetHandlerPlayServer(p);
		field_72404_b.add(p);
		p.field_70170_p.func_72838_d(p);
		FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(p));
	}

	/** transferPlayerToDimension: the player moves to the dimension's world, where the teleporter places it. */
	public void transferPlayerToDimension(EntityPlayerMP p, int dim, Teleporter t) {
		p.func_71027_c(dim);
		t.func_77185_a(p, p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70177_z);
	}

	/** playerLoggedOut */
	public void func_72367_e(EntityPlayerMP p) {
		FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(p));
		p.field_70170_p.func_72973_f(p);
		field_72404_b.remove(p);
	}

	/** The operators, by profile id. */
	private final java.util.Set<java.util.UUID> ops = new java.util.HashSet<java.util.UUID>();

	/** canSendCommands: the profile is an operator. */
	public boolean func_152596_g(GameProfile profile) {
		return profile != null && ops.contains(profile.getId());
	}

	/** Host side: makes the profile an operator, or no longer one (the op and deop commands). */
	public void setOp(GameProfile profile, boolean op) {
		if (op) ops.add(profile.getId());
		else ops.remove(profile.getId());
	}

	/** getPlayerByUsername */
	public EntityPlayerMP func_152612_a(String name) {
		for (Object o : field_72404_b) if (((EntityPlayerMP) o).func_70005_c_().equalsIgnoreCase(name)) return (EntityPlayerMP) o;
		return null;
	}

}
