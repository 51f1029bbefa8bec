/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.scoreboard;

/** A scoreboard team. The host keeps no scoreboard, so no entity is on a team. */
public abstract class Team {
}
