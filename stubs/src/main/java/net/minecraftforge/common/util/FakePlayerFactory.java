/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.WorldServer;

/** Hands out one fake player per world and profile. */
public class FakePlayerFactory {
	private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
	private static final Map<WorldServer, Map<GameProfile, FakePlayer>> players = new HashMap<WorldServer, Map<GameProfile, FakePlayer>>();

	/** The fake player of the plain Minecraft profile. */
	public static FakePlayer getMinecraft(WorldServer world) {
		return get(world, MINECRAFT);
	}

	public static FakePlayer get(WorldServer world, GameProfile profile) {
		Map<GameProfile, FakePlayer> m = players.get(world);
		if (m == null) players.put(world, m = new HashMap<GameProfile, FakePlayer>());
		FakePlayer p = m.get(profile);
		if (p == null) m.put(profile, p = new FakePlayer(world, profile));
		return p;
	}
}
