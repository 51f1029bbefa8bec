/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package com.mojang.authlib;

import java.util.UUID;

/** A player's identity: a UUID and a name. Profiles with the same id and name are equal. */
public class GameProfile {
	private final UUID id;
	private final String name;

	public GameProfile(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GameProfile)) return false;
		GameProfile p = (GameProfile) o;
		return java.util.Objects.equals(id, p.id) && java.util.Objects.equals(name, p.name);
	}

	public int hashCode() {
		return java.util.Objects.hash(id, name);
	}
}
