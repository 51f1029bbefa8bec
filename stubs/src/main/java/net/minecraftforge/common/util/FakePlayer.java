/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

/** A server player without a connection, for machines acting as a player: it hears no chat. */
public class FakePlayer extends EntityPlayerMP {
	public FakePlayer(WorldServer world, GameProfile profile) {
		super(MinecraftServer.func_71276_C(), world, profile, new ItemInWorldManager(world));
	}

	public void func_145747_a(IChatComponent message) {
	}
}
