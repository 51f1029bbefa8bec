/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

/** The settings a new world is made with. */
public final class WorldSettings {
	private final long seed;
	private final GameType gameType;
	private final boolean mapFeatures;
	private final boolean hardcore;
	private final WorldType terrainType;
	private String generatorOptions = "";

	public WorldSettings(long seed, GameType gameType, boolean mapFeatures, boolean hardcore, WorldType terrainType) {
		this.seed = seed;
		this.gameType = gameType;
		this.mapFeatures = mapFeatures;
		this.hardcore = hardcore;
		this.terrainType = terrainType;
	}

	/** getSeed */
	public long func_77160_d() {
		return seed;
	}

	/** getGameType */
	public GameType func_77162_e() {
		return gameType;
	}

	/** isMapFeaturesEnabled */
	public boolean func_77164_g() {
		return mapFeatures;
	}

	/** getTerrainType */
	public WorldType func_77165_h() {
		return terrainType;
	}

	/** setGeneratorOptions: a flat world's layers, as the game writes them ("" for the classic ones). */
	public WorldSettings func_82750_a(String options) {
		generatorOptions = options;
		return this;
	}

	/** getGeneratorOptions */
	public String func_82749_j() {
		return generatorOptions;
	}

	/** The player's game mode. */
	public static enum GameType {
		NOT_SET(-1), SURVIVAL(0), CREATIVE(1), ADVENTURE(2);

		private final int id;

		GameType(int id) {
			this.id = id;
		}

		/** getID */
		public int func_77148_a() {
			return id;
		}

		/** getByID */
		public static GameType func_77146_a(int id) {
			for (GameType t : values()) if (t.id == id) return t;
			return SURVIVAL;
		}
	}
}
