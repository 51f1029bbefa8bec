/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): a team of the scoreboard. */
package net.minecraft.scoreboard;

/** A team of the scoreboard, known by its name. */
public class ScorePlayerTeam extends Team {
	private final String name;

	public ScorePlayerTeam(String name) {
		this.name = name;
	}

	/** getRegisteredName */
	public String func_96661_b() {
		return name;
	}
}
