/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.scoreboard;

/** A scoreboard team: players on the same one are teammates. */
public abstract class Team {
}
