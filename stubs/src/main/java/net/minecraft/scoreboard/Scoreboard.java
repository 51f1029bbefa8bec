/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): the server's scoreboard, as far as its teams. */
package net.minecraft.scoreboard;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/**
 * The teams by name, and the team each player (by name) is on, one at most. The worlds keep it
 * with the data that all dimensions share, and save it as scoreboard.dat with that data.
 */
public class Scoreboard extends WorldSavedData {
	private final Map<String, ScorePlayerTeam> teams = new HashMap<String, ScorePlayerTeam>();
	private final Map<String, ScorePlayerTeam> playersTeams = new HashMap<String, ScorePlayerTeam>();

	public Scoreboard(String name) {
		super(name);
	}

	/** getTeam: the team of that name, or null. */
	public ScorePlayerTeam func_96508_e(String name) {
		return teams.get(name);
	}

	/** createTeam */
	public ScorePlayerTeam func_96527_f(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
		ScorePlayerTeam t = new ScorePlayerTeam(name);
		teams.put(name, t);
		func_76185_a();
		return t;
	}

	/** addPlayerToTeam: the player leaves the team he was on; false when there is no such team. */
	public boolean func_151392_a(String player, String team) {
		ScorePlayerTeam t = teams.get(team);
		if (t == null) return false;
		playersTeams.put(player, t);
		func_76185_a();
		return true;
	}

	/** getPlayersTeam: the team the player is on, or null. */
	public ScorePlayerTeam func_96509_i(String player) {
		return playersTeams.get(player);
	}

	public void func_76184_a(NBTTagCompound nbt) {
		NBTTagCompound t = nbt.func_74775_l("Teams"), p = nbt.func_74775_l("Players");
		for (Object name : t.func_150296_c()) func_96527_f((String) name);
		for (Object name : p.func_150296_c()) func_151392_a((String) name, p.func_74779_i((String) name));
		func_76186_a(false);
	}

	public void func_76187_b(NBTTagCompound nbt) {
		NBTTagCompound t = new NBTTagCompound(), p = new NBTTagCompound();
		for (String name : teams.keySet()) t.func_74757_a(name, true);
		for (Map.Entry<String, ScorePlayerTeam> e : playersTeams.entrySet()) p.func_74778_a(e.getKey(), e.getValue().func_96661_b());
		nbt.func_74782_a("Teams", t);
		nbt.func_74782_a("Players", p);
	}
}
